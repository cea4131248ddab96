package info.collide.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A line from p1 to p2 ending in a diamond at p2: its side points lie
 * <code>size</code> away from p2, half the <code>angle</code> (radians) off
 * the line on either side. The diamond is filled with the background colour
 * and outlined in the foreground colour.
 */
public class Diamond2D {

	protected Line2D shaft;

	protected Polygon diamond;

	protected BasicStroke stroke;

	protected Color foreground;

	protected Color background;

	public Diamond2D(Point2D p1, Point2D p2, double thickness, double angle,
			double size, Color foreground, Color background) {
		this.foreground = foreground;
		this.background = background;
		this.stroke = new BasicStroke((float) thickness, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);
		// Direction from p2 back towards p1, with y negated because screen y grows downwards;
		// hence the minus signs in the y terms below.
		double direction = Math.atan2(p2.getY() - p1.getY(), p1.getX()
				- p2.getX());
		double x2 = p2.getX(), y2 = p2.getY();
		double x3 = x2 + Math.cos(direction - angle / 2) * size;
		double y3 = y2 - Math.sin(direction - angle / 2) * size;
		double x4 = x2 + Math.cos(direction + angle / 2) * size;
		double y4 = y2 - Math.sin(direction + angle / 2) * size;
		// Far corner of a rhombus with side size and tip angle angle. For example, size 10 at
		// angle π/2 gives 2·10·cos(π/4) ≈ 14.1.
		double back = 2 * size * Math.cos(angle / 2);
		double x5 = x2 + Math.cos(direction) * back;
		double y5 = y2 - Math.sin(direction) * back;
		diamond = new Polygon();
		diamond.addPoint((int) Math.round(x2), (int) Math.round(y2));
		diamond.addPoint((int) Math.round(x3), (int) Math.round(y3));
		diamond.addPoint((int) Math.round(x5), (int) Math.round(y5));
		diamond.addPoint((int) Math.round(x4), (int) Math.round(y4));
		// The shaft stops at the far corner so it does not run through the diamond.
		shaft = new Line2D.Double(p1.getX(), p1.getY(), x5, y5);
	}

	public void paint(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(stroke);
		g.setColor(foreground);
		g.draw(shaft);
		// The fill covers the round cap of the shaft end; the outline is drawn last so it stays on
		// top.
		g.setColor(background);
		g.fill(diamond);
		g.setColor(foreground);
		g.draw(diamond);
	}
}
