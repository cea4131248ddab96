package info.collide.graph;

import info.collide.graph.event.GraphAdapter;
import info.collide.graph.event.NodeEvent;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * Decides, from the mouse, which nodes are sticky. Like a
 * {@link SelectionHandler} it is attached to exactly one graph at a time and
 * listens to the views of all its nodes.
 */
public abstract class StickyHandler extends GraphAdapter implements MouseListener {

    private JGraph graph;

    /**
     * While attached, every node added later gets this handler as a mouse listener, and removed
     * nodes lose it.
     */
    public void nodeAdded(NodeEvent e) {
        e.getNode().getUI().addMouseListener(this);
    }

    public void nodeRemoved(NodeEvent e) {
        e.getNode().getUI().removeMouseListener(this);
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * A handler serves one graph at a time, so a second attach without a detach throws. Nodes
     * already in the graph are registered here, because nodeAdded only covers later ones.
     */
    void attachToGraph(JGraph graph) {
        if (this.graph != null) {
            throw new IllegalArgumentException("Sticky handler already attached to graph");
        }
        if (graph == null) {
            throw new IllegalArgumentException("Sticky handler can't be attached to null");
        }
        this.graph = graph;
        graph.addGraphListener(this);
        Vector v = graph.getNodeVector();
        for (int i = 0; i < v.size(); i++) {
            ((Node) v.elementAt(i)).getUI().addMouseListener(this);
        }
    }

    protected JGraph getGraph() {
        return graph;
    }

    /**
     * Undoes attachToGraph and throws if not attached. Afterwards getGraph returns null and the
     * handler can be attached again.
     */
    void detachFromGraph() {
        if (graph == null) {
            throw new IllegalArgumentException("Sticky handler can't be detached from null");
        }
        graph.removeGraphListener(this);
        Vector v = graph.getNodeVector();
        for (int i = 0; i < v.size(); i++) {
            ((Node) v.elementAt(i)).getUI().removeMouseListener(this);
        }
        graph = null;
    }
}
