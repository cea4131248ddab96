package info.collide.graph;

import info.collide.graph.event.GraphAdapter;
import info.collide.graph.event.NodeEvent;
import info.collide.graph.event.SelectionEvent;
import info.collide.graph.event.SelectionListener;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Use an object of this type to choose from
 * one or more than one node.
 * 
 * A SelectionHandler is an action handler that
 * actively needs to attach to and detach from
 * a graph, so at certain times in a node's lifecycle
 * a selection handler is active and at other times
 * not. We therefore make sure that a selection handler
 * can be attached to only exactly <b>one</b> graph at a
 * time.
 *
 */
public abstract class SelectionHandler extends GraphAdapter implements
        MouseListener {

    /** The graph that this selection handler attached to */
    private JGraph graph;

    /** list of SelectionListeners */
    private List listenerList = new ArrayList();

    /**
     * Default constructor, which will <b>not</b>
     * attach this selection model to any graph.
     * Please use {@link #attachToGraph(JGraph)}
     * to attach the model to a graph.
     */
    public SelectionHandler() {
    }

    /**
     * Adds a SelectionListener
     * 
     * @param listener
     *            SelectionListener
     */
    public void addSelectionListener(SelectionListener listener) {
        listenerList.add(listener);
    }

    /**
     * Removes a SelectionListener
     * 
     * @param listener
     *            SelectionListener
     */
    public void removeSelectionListener(SelectionListener listener) {
        if (listenerList.contains(listener)) {
            listenerList.remove(listener);
        }
    }

    /**
     * send event to all selection listeners
     * 
     * @param node
     *            Node
     * @param id
     *            int, 1 for selected, 2 for deselected
     */
    protected void fireSelectionEvent(Node node, int id) {
        // only initialize if needed
        SelectionEvent event = null;
        // Synchronizing on the handler covers only the dispatch; add and remove are not
        // synchronized.
        synchronized (this) {
            for (Iterator iterator = listenerList.iterator(); iterator.hasNext();) {
                SelectionListener listener = (SelectionListener) iterator
                        .next();
                if (event == null) {
                    // The event is built only if there is at least one listener, and all listeners
                    // share it.
                    event = new SelectionEvent(this, id, node);
                }
                switch (id) {
                case 1:
                    listener.nodeSelected(event);
                    break;
                case 2:
                    listener.nodeDeselected(event);
                    break;
                // Ids other than 1 and 2 reach no listener.
                default:
                    break;
                }

            }
        }
    }

    /**
     * Listen to mouse to check if clicked
     * 
     * @param e
     *            the event
     */
    public void nodeAdded(NodeEvent e) {
        // Every added node's UI gets this handler as a mouse listener, so clicks reach
        // mouseClicked.
        e.getNode().getUI().addMouseListener(this);
    }

    /**
     * remove mouse listener
     * 
     * @param e
     *            the node event
     */
    public void nodeRemoved(NodeEvent e) {
        e.getNode().getUI().removeMouseListener(this);
    }

    /**
     * Nothing is done when mouse is pressed
     * 
     * @param e
     *            the event
     */
    public void mousePressed(MouseEvent e) {
    }

    /**
     * Nothing is done when mouse is released
     * 
     * @param e
     *            the event
     */
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Nothing is done when mouse enters component
     * 
     * @param e
     *            the event
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Nothing is done when mouse leaves component
     * 
     * @param e
     *            the event
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Nothing is done when mouse is clicked
     * 
     * @param e
     *            the event
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * This method is only called internally.
     * This method binds the ActionHandler to one instance
     * of JGraph. It is necessary that a SelectionHandler
     * registers itself as graph listener to be able to do
     * its work consistently.
     *
     * @param graph The graph this selection handler wants to
     *  be attached to.
     */
    void attachToGraph(JGraph graph) {
        // A handler may be attached to only one graph at a time; detach first to move it.
        if (this.graph != null) {
            throw new IllegalArgumentException(
                    "Selection handler already attached to graph");
        }
        if (graph == null) {
            throw new IllegalArgumentException(
                    "Selection handler can't be attached to null");
        }
        this.graph = graph;
        // Registering before the loop means nodes added from now on get a listener via nodeAdded.
        graph.addGraphListener(this);
        // To not miss any nodes added previously, we need to 
        // iterate all nodes in the graph and start to observe
        // their GUI parts.
        Vector v = graph.getNodeVector();
        for (int i = 0; i < v.size(); i++) {
            ((Node) v.elementAt(i)).getUI().addMouseListener(this);
        }
    }

    /**
     * The graph this action handler operates on actively.
     *
     * @return the underlying graph
     */
    protected JGraph getGraph() {
        return graph;
    }
    
    /**
     * Detaches from the associated JGraph.
     * This method is only called internally.
     * This method clears the link the ActionHandler has
     * with one instance of JGraph. It is necessary to
     * unregister from the graph to avoid ghost objects
     * that can't be garbage collected.
     */
    void detachFromGraph() {
        if (graph == null) {
            throw new IllegalArgumentException(
                    "Selection handler can't be detached from null");
        }
        // Unregistering first stops nodeAdded from attaching listeners while the existing nodes
        // are cleaned up.
        graph.removeGraphListener(this);
        // Iterate all nodes in the graph and stop observing
        // their GUI parts.
        Vector v = graph.getNodeVector();
        for (int i = 0; i < v.size(); i++) {
            ((Node) v.elementAt(i)).getUI().removeMouseListener(this);
        }
        // Clearing the graph allows attachToGraph to be called again.
        graph = null;
    }
}
