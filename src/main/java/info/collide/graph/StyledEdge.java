package info.collide.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A directed edge drawn from border to border of its nodes, in the thickness
 * and colour of its model (or in the background colour, if one was set), with
 * an arrow head of the model's angle.
 */
public class StyledEdge extends SimpleDirectedEdge {

    /** components drawn on the edge; subclasses fill the slots */
    protected EdgeComponent[] edgeComponents = new EdgeComponent[1];

    public StyledEdge() {
        this(new StyledEdgeModel());
    }

    public StyledEdge(StyledEdgeModel model) {
        super(model);
    }

    public StyledEdge(Node node1, Node node2) {
        this(new StyledEdgeModel(node1.getUID(), node2.getUID()));
    }

    public StyledEdge(boolean createModel) {
        super(false);
        if (createModel) {
            model = new StyledEdgeModel();
        }
    }

    public void setThickness(float thickness) {
        ((StyledEdgeModel) model).setLineThickness(thickness);
        repaint();
    }

    public float getThickness() {
        return ((StyledEdgeModel) model).getLineThickness();
    }

    /**
     * The components set in {@link #edgeComponents}, without empty slots.
     */
    public EdgeComponent[] getEdgeComponents() {
        List l = new ArrayList();
        for (int i = 0; edgeComponents != null && i < edgeComponents.length; i++) {
            if (edgeComponents[i] != null) {
                l.add(edgeComponents[i]);
            }
        }
        return (EdgeComponent[]) l.toArray(new EdgeComponent[l.size()]);
    }

    protected void drawEdge(Graphics2D g, Rectangle[] r) {
        StyledEdgeModel m = (StyledEdgeModel) model;
        // Nodes whose rectangles overlap get no line and no arrow head.
        if (r[0].intersects(r[1])) {
            return;
        }
        // The line runs from r[1]'s centre towards r[0]'s, so its nearest crossing with r[0] is
        // the border point of r[0] facing r[1]. "to" is found the same way in reverse.
        Point2D from = getLineRectIntersection(new Line2D.Double(r[1].getCenterX(), r[1].getCenterY(),
                r[0].getCenterX(), r[0].getCenterY()), r[0]);
        Point2D to = getLineRectIntersection(new Line2D.Double(r[0].getCenterX(), r[0].getCenterY(),
                r[1].getCenterX(), r[1].getCenterY()), r[1]);
        if (from == null || to == null) {
            return;
        }
        // Draws on a copy, so the antialiasing, colour and stroke set here stay out of the
        // caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // A background colour set on the edge overrides the model's line colour. A null line
        // colour falls back to black.
        g2.setColor(isBackgroundSet() ? getBackground() : (m.getLineColor() != null ? m.getLineColor() : Color.black));
        g2.setStroke(new BasicStroke(m.getLineThickness()));
        g2.draw(new Line2D.Double(from, to));
        // The arrow head is a triangle with its tip at "to" and sides swung lineAngle either way
        // off the line. Its size grows with thickness: thickness 1 gives 10 px.
        if (m.getLineAngle() > 0) {
            double size = 8 + 2 * m.getLineThickness();
            double dir = Math.atan2(to.getY() - from.getY(), to.getX() - from.getX());
            int[] xs = { (int) to.getX(), (int) (to.getX() - size * Math.cos(dir - m.getLineAngle())),
                    (int) (to.getX() - size * Math.cos(dir + m.getLineAngle())) };
            int[] ys = { (int) to.getY(), (int) (to.getY() - size * Math.sin(dir - m.getLineAngle())),
                    (int) (to.getY() - size * Math.sin(dir + m.getLineAngle())) };
            g2.fillPolygon(xs, ys, 3);
        }
        g2.dispose();
    }

    /**
     * The point where the line crosses the border of the rectangle nearest to
     * the line's start, or null if it does not cross it.
     */
    public static Point2D getLineRectIntersection(Line2D line, Rectangle2D rect) {
        double x1 = line.getX1(), y1 = line.getY1();
        double dx = line.getX2() - x1, dy = line.getY2() - y1;
        double best = Double.MAX_VALUE;
        // Each entry is a side as {coordinate, kind}: kind 0 is a vertical side (x fixed), kind 1
        // a horizontal side (y fixed).
        double[][] sides = { { rect.getMinX(), 0 }, { rect.getMaxX(), 0 }, { rect.getMinY(), 1 }, { rect.getMaxY(), 1 } };
        for (int i = 0; i < sides.length; i++) {
            boolean vertical = sides[i][1] == 0;
            double d = vertical ? dx : dy;
            // A line parallel to this side never crosses it.
            if (d == 0) {
                continue;
            }
            // t is the fraction along the line, 0 at its start and 1 at its end. A line from x=0
            // to x=10 and a side at x=4 give t=0.4.
            double t = (sides[i][0] - (vertical ? x1 : y1)) / d;
            double other = vertical ? y1 + t * dy : x1 + t * dx;
            boolean inside = vertical ? other >= rect.getMinY() && other <= rect.getMaxY()
                    : other >= rect.getMinX() && other <= rect.getMaxX();
            // Only crossings within the segment and on the side itself count. The smallest t is
            // the crossing nearest the start.
            if (t >= 0 && t <= 1 && inside && t < best) {
                best = t;
            }
        }
        // Null if the segment does not reach the border.
        return best == Double.MAX_VALUE ? null : new Point2D.Double(x1 + best * dx, y1 + best * dy);
    }
}
