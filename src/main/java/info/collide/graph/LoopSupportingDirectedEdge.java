package info.collide.graph;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A directed edge that also supports loops. If both ends of the edge
 * are the same node, the edge is drawn as an arc with an arrowhead;
 * otherwise it is drawn like a {@link SimpleDirectedEdge}.
 *
 * @see info.collide.graph.SimpleDirectedEdge
 */
public class LoopSupportingDirectedEdge extends SimpleDirectedEdge implements
        LoopSupportingEdge {

    /**
     * Create a new edge with empty model
     */
    public LoopSupportingDirectedEdge() {
        this(new LoopSupportingDirectedEdgeModel());
    }

    /**
     * Create a new edge with the given model
     */
    public LoopSupportingDirectedEdge(LoopSupportingDirectedEdgeModel model) {
        super(model);
    }

    /**
     * Create a new directed edge from node1 to node2.
     * 
     * @param node1
     *            the start node
     * @param node2
     *            the end node
     */
    public LoopSupportingDirectedEdge(Node node1, Node node2) {
        this(new LoopSupportingDirectedEdgeModel(node1.getUID(), node2.getUID()));
    }

    /**
     * create an edgeobject, optionally without automatically instantiating the model
     * this variant is useful if a model already exists (normally, when restoring an
     * edge-object from xml). The benefit lies in avoiding the overhead of unnecessarily
     * creating objects.
     */
    public LoopSupportingDirectedEdge(boolean createModel) {
        super(false); // no model
        if (createModel) {
            model = new LoopSupportingDirectedEdgeModel();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see info.collide.graph.AbstractEdge#getPreferredBounds()
     */
    public Rectangle getPreferredBounds() {
        // r[0] and r[1] are the bounds of the first and second node of the model, in that order.
        Rectangle[] r = edgeContainer.getBoundsForNodes(model.getNodes());
        // A loop's bounds come from the single node's bounds only, so r[1] is not read in this
        // case.
        if (model.hasLoop())
            return computeLoopRect(r[0]);
        else
            return r[0].union(r[1]);
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see info.collide.graph.LoopSupportingEdge#edgeComponentPositionInLoop(double, int)
     */
    public Point edgeComponentPositionInLoop(double position, int normal) {
        Dimension size = getSize(); 
        int w = size.width;
        int h = size.height;

        // the point lies on the unit circle (on 45 degrees), determine bounds
        double oneMinusRezipSqrtOf2DividedByTwo = 0.1463932107496464;
        // The factor is 1 - 1/sqrt(2) halved, so x and y land on the 45 degree point of the
        // ellipse inscribed in the w by h bounds; for w = h = 100 this gives about (15, 15).
        double x = w * oneMinusRezipSqrtOf2DividedByTwo; 
        double y = h * oneMinusRezipSqrtOf2DividedByTwo;
        
        // calculate compensation to move the point off the 
        // ellipse border to the outside (positive: offset) or inside (negative: offset)
        double fact = -normal / Math.sqrt(w*w + h*h);
        x -= w * fact;
        y -= h * fact;

        // round to int values
        return new Point( (int) (Math.round(x)), (int) (Math.round(y)));
    }

    /**
     * {@inheritDoc}
     * 
     * @see info.collide.graph.AbstractEdge#drawEdge(java.awt.Graphics2D,
     *      java.awt.Rectangle[])
     */
    protected void drawEdge(Graphics2D g, Rectangle[] r) {
        if (model.hasLoop()) {
            // The 5 pixel margin leaves room for the arrowhead, which reaches 5 pixels past the
            // arc's right edge.
            int width = this.getWidth() - 5;
            int height = this.getHeight() - 5;
            
            // The arc spans 270 degrees counterclockwise from three o'clock, leaving the quarter
            // between six and three o'clock open.
            g.drawArc(0, 0, width, height, 0, 270);
            // The arrowhead sits at the arc's start point on the right edge at half height,
            // opening upward.
            g.fillPolygon(new int[] { width, width - 5, width + 5 },
                    new int[] { height / 2, height / 2 - 5, height / 2 - 5 },
                    3);
        } else {
            Rectangle r0 = r[0];
            Rectangle r1 = r[1];
            int x1, x2, y1, y2;
            // Each axis is handled on its own: separated rectangles are joined edge to edge,
            // overlapping ones centre to centre.
            if (r0.x + r0.width < r1.x) { // r0 is to the left of r1
                x1 = r0.x + r0.width;
                x2 = r1.x;
            } else if (r0.x >= r1.x + r1.width) { // r0 is to the right of r1
                x1 = r0.x;
                x2 = r1.x + r1.width;
            } else { // r0 and r1 overlap
                x1 = r0.x + r0.width / 2;
                x2 = r1.x + r1.width / 2;
            }
            if (r0.y + r0.height < r1.y) { // r0 is above r1
                y1 = r0.y + r0.height;
                y2 = r1.y;
            } else if (r0.y >= r1.y + r1.height) { // r0 is below r1
                y1 = r0.y;
                y2 = r1.y + r1.height;
            } else { // r0 and r1 overlap
                y1 = r0.y + r0.height / 2;
                y2 = r1.y + r1.height / 2;
            }

            g.drawLine(x1, y1, x2, y2);
            // The arrowhead is a right triangle with its corner on the line's end point, its legs
            // pointing back toward the start on each axis.
            g.fillPolygon(new int[] { x2, x2 - ((x1 < x2) ? 7 : -7), x2 },
                    new int[] { y2, y2, y2 - ((y1 < y2) ? 7 : -7) }, 3);
            g.drawPolygon(new int[] { x2, x2 - ((x1 < x2) ? 7 : -7), x2 },
                    new int[] { y2, y2, y2 - ((y1 < y2) ? 7 : -7) }, 3);
        }
    }
    
    /**
     * keep this in a central place to have a unified way of calculating/extending the
     * edge when converting this straight line edge to a self-pointing edge.
     */
    private Rectangle computeLoopRect(Rectangle nodeRect) {
        int _width = nodeRect.width;
        int _height = nodeRect.height;
        int width;
        int height;
        // Only the longer side is cut to four fifths; a 50 by 100 node gives a 50 by 80 rectangle.
        if (_height > _width) {
          width = _width;
          height = _height * 4 / 5;
        } else {
          width = _width * 4 / 5;
          height = _height;
        }
        // The loop rectangle is shifted by half its size, so its centre lies on the node's top
        // left corner.
        return new Rectangle(nodeRect.x - width / 2, nodeRect.y - height / 2, width,
            height);  	
    }

}
