package info.collide.graph;

import info.collide.util.UniqueID;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A directed edge drawn between two nodes. The visual representation
 * includes an arrowhead at the second node to indicate the direction.
 * 
 * @see info.collide.graph.SimpleEdge
 */
public class SimpleDirectedEdge extends SimpleEdge implements DirectedEdge {

    /**
     * Create a new directed edge with empty model
     */
    public SimpleDirectedEdge() {
        this(new SimpleDirectedEdgeModel());
    }

    /**
     * Create a new edge with given model
     *
     * @param model model to use
     */
    public SimpleDirectedEdge(SimpleDirectedEdgeModel model) {
        super(model);
    }

    /**
     * Create a new directed edge from node1 to node2.
     *
     * @param node1 the start node
     * @param node2 the end node
     */
    public SimpleDirectedEdge(Node node1, Node node2) {
        this(new SimpleDirectedEdgeModel(node1.getUID(), node2.getUID()));
    }

    /**
     * create an edgeobject, optionally without automatically instantiating the model
     * this variant is useful if a model already exists (normally, when restoring an
     * edge-object from xml). The benefit lies in avoiding the overhead of unnecessarily
     * creating objects.
     */
    public SimpleDirectedEdge(boolean createModel) {
        super(false); //no model
        if(createModel) {
            model = new SimpleDirectedEdgeModel();
        }
    }

    /** {@inheritDoc} */
    public UniqueID getFromID() {
        return getNode1ID();
    }

    /** {@inheritDoc} */
    public UniqueID getToID() {
        return getNode2ID();
    }

    /**
     * Convenience method to get the start node of this edge,
     * i.e. the node from where this edge originates.
     *
     * @return the source node of the edge
     */
    public Node getFrom() {
        // Returns whatever the container finds for the start ID, which may be null if that node is
        // not there.
        return edgeContainer.getNodeByID(getFromID());
    }

    /**
     * Convenience method to get the end node of this edge,
     * i.e. the node to where this edge is directed.
     *
     * @return the destination node of the edge
     */
    public Node getTo() {
        return edgeContainer.getNodeByID(getToID());
    }

    /**
     * Draw the edge. The edge's display is a directed line between the
     * nodes it connects, with an arrow head drawn at its end.
     *
     * @param g graphics object to draw on
     * @param r bounds of the two nodes
     */
    protected void drawEdge(Graphics2D g, Rectangle[] r) {
        int x1, x2, y1, y2;
        if (r[0].x + r[0].width < r[1].x) { // r0 is to the left of r1
            x1 = r[0].x + r[0].width;
            x2 = r[1].x;
        } else if (r[0].x >= r[1].x + r[1].width) { // r0 is to the right of r1
            x1 = r[0].x;
            x2 = r[1].x + r[1].width;
        } else { // r0 and r1 overlap
            x1 = r[0].x + r[0].width / 2;
            x2 = r[1].x + r[1].width / 2;
        }
        if (r[0].y + r[0].height < r[1].y) { // r0 is above r1
            y1 = r[0].y + r[0].height;
            y2 = r[1].y;
        } else if (r[0].y >= r[1].y + r[1].height) { // r0 is below r1
            y1 = r[0].y;
            y2 = r[1].y + r[1].height;
        } else { // r0 and r1 overlap
            y1 = r[0].y + r[0].height / 2;
            y2 = r[1].y + r[1].height / 2;
        }

        g.drawLine(x1, y1, x2, y2);
        g.fillPolygon(new int[] {
            x2,
            x2 - ((x1 < x2) ? 7 : -7),
            x2
        }, new int[] {
            y2,
            y2,
            y2 - ((y1 < y2) ? 7 : -7)
        }, 3);
        g.drawPolygon(new int[] {
            x2,
            x2 - ((x1 < x2) ? 7 : -7),
            x2
        }, new int[] {
            y2,
            y2,
            y2 - ((y1 < y2) ? 7 : -7)
        }, 3);
    }

    protected String getEdgeValue(){
        // Appends the short class names (text after the last dot) of start and end node, e.g.
        // ":A->B"; throws if either node cannot be found.
        return  super.getEdgeValue() + ":" + getFrom().getClass().getName().substring(getFrom().getClass().getName().lastIndexOf(".") +1) + "->" + getTo().getClass().getName().substring(getTo().getClass().getName().lastIndexOf(".") +1);
    }


}
