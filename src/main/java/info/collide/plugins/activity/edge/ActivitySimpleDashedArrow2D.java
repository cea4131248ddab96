/*
 * Builds, at construction, the outline of a dashed straight edge from p1 to p2 with no head, and
 * paints it in two colours. The rounded end points are joined by a line widened with a dashed
 * round-capped stroke, and the resulting Area is what paint fills and outlines.
 */
package info.collide.plugins.activity.edge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * This class paints the edge as a dashed line without an arrow head.
 */
public class ActivitySimpleDashedArrow2D {

	protected Point2D p1;
	protected Point2D p2;
	protected double thickness;
	protected double angle;
	protected double size;

	/**
	 * Alternating on and off lengths in user-space units: 8.5 drawn, 8.5 skipped, repeating along
	 * the line.
	 */
	protected float[] dashArray = {8.5f, 8.5f};

	protected BasicStroke dashStroke;
	protected double direction;

	protected int x1;
	protected int y1;
	protected int x2;
	protected int y2;
	protected int x3;
	protected int y3;
	protected int x4;
	protected int y4;
	protected int x5;
	protected int y5;

	protected Area area;
	protected Color foreground;
	protected Color background;

	public ActivitySimpleDashedArrow2D(Point2D p1, Point2D p2, double thickness,
			double angle, double size, Color foreground, Color background) {
		this.p1 = p1;
		this.p2 = p2;
		this.thickness = thickness;
		this.angle = angle;
		this.size = size;
		this.foreground = foreground;
		this.background = background;
		// Round caps lengthen each dash by half the thickness at both ends, so with thickness 3
		// dashes appear 11.5 long and gaps 5.5; phase 0 starts the pattern with a dash at p1.
		this.dashStroke = new BasicStroke((float) thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, dashArray, 0.0f);

		direction = Math.atan2(p2.getY() - p1.getY(), p1.getX() - p2.getX());

		x1 = (int) Math.round(p1.getX());
		y1 = (int) Math.round(p1.getY());
		x2 = (int) Math.round(p2.getX());
		y2 = (int) Math.round(p2.getY());

		x3 = (int) Math.round(p2.getX() + Math.cos(direction - angle / 2)
				* size);
		y3 = (int) Math.round(p2.getY() - Math.sin(direction - angle / 2)
				* size);
		x4 = (int) Math.round(p2.getX() + Math.cos(direction + angle / 2)
				* size);
		y4 = (int) Math.round(p2.getY() - Math.sin(direction + angle / 2)
				* size);
		x5 = (int) Math.round(p2.getX() + Math.cos(direction) * size);
		y5 = (int) Math.round(p2.getY() - Math.sin(direction) * size);

		// Each dash becomes its own closed piece of the shape, so paint outlines every dash
		// separately.
		Shape shaft = dashStroke.createStrokedShape(new Line2D.Double(x1, y1, x2, y2));

		this.area = new Area(shaft);
	}

	/**
	 * Background fill, then foreground border; both the colour and the antialiasing hint are left
	 * set on g.
	 */
	public void paint(Graphics2D g) {
		g.setColor(background);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.fill(area);
		g.setColor(foreground);
		g.draw(area);
	}
}
