/*
 * Builds, at construction, one outline shape for an edge from p1 to p2 ending in an open arrow
 * head at p2, and paints it in two colours. paint reuses that stored Area, so changing the fields
 * later changes nothing that is drawn.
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
 * This class paints a normal arrow head at the end of the edge.
 */
public class ActivityArrow2D
{

    protected Point2D p1;

    protected Point2D p2;

    protected double thickness;

    protected double angle;

    protected double size;

    protected BasicStroke stroke;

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

    public ActivityArrow2D(Point2D p1, Point2D p2, double thickness,
			   double angle, double size, Color foreground, Color background)
    {
	this.p1 = p1;
	this.p2 = p2;
	this.thickness = thickness;
	this.angle = angle;
	this.size = size;
	this.foreground = foreground;
	this.background = background;
	this.stroke = new BasicStroke((float) thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

	// Angle pointing from p2 back toward p1, with screen y flipped to grow upward; the sin terms
	// below are subtracted to flip it back.
	direction = Math.atan2(p2.getY() - p1.getY(), p1.getX() - p2.getX());

	x1 = (int) Math.round(p1.getX());
	y1 = (int) Math.round(p1.getY());
	x2 = (int) Math.round(p2.getX());
	y2 = (int) Math.round(p2.getY());

	// Wing tips sit size back from p2, angle/2 to each side: p1 (0,0), p2 (10,0), angle π/2 and
	// size 4 give direction π and tips (7,-3) and (7,3).
	x3 = (int) Math.round(p2.getX() + Math.cos(direction - angle / 2) * size);
	y3 = (int) Math.round(p2.getY() - Math.sin(direction - angle / 2) * size);
	x4 = (int) Math.round(p2.getX() + Math.cos(direction + angle / 2) * size);
	y4 = (int) Math.round(p2.getY() - Math.sin(direction + angle / 2) * size);
	x5 = (int) Math.round(p2.getX() + Math.cos(direction) * size);
	y5 = (int) Math.round(p2.getY() - Math.sin(direction) * size);

	Shape shaft = stroke.createStrokedShape(new Line2D.Double(x1, y1, x2, y2));

	Shape leftWing = stroke.createStrokedShape(new Line2D.Double(x3, y3, x2, y2));
	Shape rightWing = stroke.createStrokedShape(new Line2D.Double(x4, y4, x2, y2));

	// Merging the stroked pieces makes the outline follow only the outer contour, not the overlaps
	// where the wings meet the shaft at p2.
	this.area = new Area(shaft);
	this.area.add(new Area(leftWing));
	this.area.add(new Area(rightWing));
    }

    public void paint(Graphics2D g)
    {
	// Fills the band with background, then outlines it in foreground; the colour and antialiasing
	// hint stay set on g afterwards.
	g.setColor(background);
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	g.fill(area);
	g.setColor(foreground);
	g.draw(area);
    }

}
