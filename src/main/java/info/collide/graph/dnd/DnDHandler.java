package info.collide.graph.dnd;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.util.ImageFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.geom.Point2D;
import java.util.Hashtable;

import javax.swing.JComponent;

/**
 * Handles dragging and dropping of the node views of a JGraph.
 */
public class DnDHandler implements DragGestureListener {

    /**
     * Shared by all handlers; one system drag source serves every graph.
     */
    private static final DragSource dragSource = DragSource.getDefaultDragSource();

    /**
     * Static so that every handler in this VM can tell a drag is running, even one started by
     * another graph.
     */
    private static boolean isDraggingVM;

    /**
     * Static: the offset of the last drag start in any handler, read by drop targets of other
     * graphs.
     */
    private static Point dragOffset;

    private JGraph jGraph;
    private Node dragNode;

    private DropTargetImpl dropTargetImpl;
    private DragSourceImpl dragSourceImpl;

    private Hashtable viewToNode;
    private Hashtable viewToEdge;
    private Hashtable viewToGestureRecognizer;
    private DragImageHandler dragImageHandler;
    private boolean dragEnabled;
    private boolean dropEnabled;
    private boolean moveEnabled;
    private boolean localDragCompleted;
    /**
     * View location saved at drag start so a failed drop can put the view back.
     */
    private Point startDragNodeLocation;

    public DnDHandler(JGraph jGraph) {
        this.jGraph = jGraph;

        dragImageHandler = new DragImageHandler(jGraph);

        // Create objects that implement the drop interfaces
        dropTargetImpl = new DropTargetImpl(this);
        dragSourceImpl = new DragSourceImpl(this);

        // Establish a couple of hashtables for view/node lookups
        viewToNode = new Hashtable();
        viewToEdge = new Hashtable();

        viewToGestureRecognizer = new Hashtable();

        // Dragging is on by default while drop and move stay off until set.
        dragEnabled = true;
    }


    /**
     * Sets the handler whose drop target the drops are passed on to; null clears the proxy.
     */
    public void setProxyDnDHandler(DnDHandler dndHandler) {
        if (dndHandler != null) {
            dropTargetImpl.setProxyDropTargetImpl(dndHandler.getDropTargetImpl());
        } else {
            dropTargetImpl.setProxyDropTargetImpl(null);
        }
    }


    DropTargetImpl getDropTargetImpl() {
        return dropTargetImpl;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setMoveEnabled(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
        dropTargetImpl.setMoveEnabled(moveEnabled);
    }

    public void setDropEnabled(boolean dropEnabled) {
        this.dropEnabled = dropEnabled;
        dropTargetImpl.setDropEnabled(dropEnabled);
    }

    public void setLocalDragCompleted(boolean localDragCompleted) {
        this.localDragCompleted = localDragCompleted;
    }

    public DragImageHandler getDragImageHandler() {
        return dragImageHandler;
    }

    public JGraph getJGraph() {
        return jGraph;
    }

    public Node viewToNode(Component view) {
        return (Node) viewToNode.get(view);
    }

    public Edge viewToEdge(Component view) {
        return (Edge) viewToEdge.get(view);
    }

    public boolean isDragging() {
        return dragNode != null;
    }

    public boolean isDraggingNotLocal() {
        // True when a drag started in another handler of this VM, since this handler has no drag
        // node.
        return isDraggingVM && (dragNode == null);
    }

    public Node getDragNode() {
        return dragNode;
    }

    /**
     * Passing a node starts a drag, passing null ends it; the JGraph is told only on these
     * transitions, not on node-to-node changes.
     */
    public void setDragNode(Node dragNode) {
        final Node lastDragNode;
        lastDragNode = this.dragNode;
        this.dragNode = dragNode;

        isDraggingVM = (dragNode != null);

        // Tell the JGraph a drag has ended or started
        if ((lastDragNode != null) && (dragNode == null)) {
            // Reset ui position if drop failed
            if (!localDragCompleted) {
                // Without a completed local drop the view goes back to where the drag began.
                lastDragNode.getUI().setLocation(startDragNodeLocation);
            }
            jGraph.dragEnded(lastDragNode, localDragCompleted);

        } else if ((lastDragNode == null) && (dragNode != null)) {
            startDragNodeLocation = dragNode.getUI().getLocation();
            jGraph.dragStarted(dragNode);
            // Reset after the start is reported so a completion flag left from an earlier drag
            // cannot be reused.
            localDragCompleted = false;
        }
    }

    /**
     * location is in screen coordinates; the graph is told the drag ended only when the drop fell
     * outside its visible area.
     */
    public void setDragNodeForDragFailed(Point location) {
        // Convert the screen location into JGraph coordinates to find out whether the drop
        // happened on the visible part of the local JGraph
        int x = (int) (location.getX() - jGraph.getLocationOnScreen().getX());
        int y = (int) (location.getY() - jGraph.getLocationOnScreen().getY());
        Point screenLocation = new Point(x, y);

        final Node lastDragNode;
        lastDragNode = dragNode;
        this.dragNode = null;

        // Always false here, since dragNode was cleared just above.
        isDraggingVM = (dragNode != null);

        // Tell the JGraph the drag has ended if the drop was outside of it
        if ((lastDragNode != null) && !jGraph.getVisibleRect().contains(screenLocation)) {
            jGraph.dragEnded(lastDragNode, false);
        }
    }


    public Point getDragOffset() {
        return dragOffset;
    }


    public void addComponent(Component c) {
        // Every component in the view tree gets its own DropTarget so drops on child components
        // are also caught.
        new DropTarget(c, dropTargetImpl);

        // Descend (depth first) through the View
        if (c instanceof Container) {
            Component components[] = ((Container) c).getComponents();
            for (int i = 0; i < components.length; i++) {
                addComponent(components[i]);
            }
        }
    }


    public void removeComponent(Component c) {
        // Clears the drop targets set by addComponent across the same subtree.
        c.setDropTarget(null);

        if (c instanceof Container) {
            Component components[] = ((Container) c).getComponents();
            for (int i = 0; i < components.length; i++) {
                removeComponent(components[i]);
            }
        }
    }


    /**
     * Registers the view of a node for dragging and as drop target.
     */
    public void addNode(Node node) {
        JComponent view;
        view = node.getUI();

        viewToNode.put(view, node);

        // The recognizer is kept so removeNode can detach it from the view.
        DragGestureRecognizer dgr =
                dragSource.createDefaultDragGestureRecognizer(view,
                        DnDConstants.ACTION_COPY_OR_MOVE, this);
        viewToGestureRecognizer.put(view, dgr);
        addComponent(view);
    }

    public void removeNode(Node node) {
        removeComponent(node.getUI());

        DragGestureRecognizer dgr =
                (DragGestureRecognizer) (viewToGestureRecognizer.get(node.getUI()));
        // Throws NullPointerException if the node was never added with addNode.
        dgr.setComponent(null);

        viewToGestureRecognizer.remove(node.getUI());
        viewToNode.remove(node.getUI());
    }

    public void addEdge(Edge edge) {
        // Edge views become drop targets but, unlike node views, get no drag gesture recognizer.
        viewToEdge.put(edge.getEdgeView(), edge);
        addComponent(edge.getEdgeView());
    }

    public void removeEdge(Edge edge) {
        removeComponent(edge.getEdgeView());
        viewToEdge.remove(edge.getEdgeView());
    }


    // DragGestureListener

    /**
     * Called by DragGestureRecognizer when a drag gesture is detected.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        // Since all the listeners for all the DragGestureRecognizers
        // wind up here, only start the drag if we're enabled.
        if (dragEnabled) {
            Component view;

            // Set the data of the context of the event that started the
            // drag to be the node the drag started from. The target will
            // need to do something with this node.
            view = dge.getComponent();
            setDragNode(((Node) viewToNode.get(view)));
            // Origin relative to the dragged view; stored statically for other handlers.
            dragOffset = dge.getDragOrigin();

            //compute drag offset as a percentage of the view size
            Dimension size = view.getSize();
            // Offset scaled by view size, for example 30,10 in a 120x40 view gives 0.25,0.25; a
            // zero width or height gives infinity or NaN.
            Point2D.Float offsetFactor =
                    new Point2D.Float((float) dragOffset.x / (float) size.width,
                            (float) dragOffset.y / (float) size.height);
            dragImageHandler.setDragImage(ImageFactory.createImage(dragNode), offsetFactor);

            // The cursor shows a drop as possible only when move or drop is enabled.
            if (moveEnabled || dropEnabled) {
                dragSource.startDrag(dge, DragSource.DefaultMoveDrop, new TransferableNode(
                        dragNode), dragSourceImpl);
            } else {
                dragSource.startDrag(dge, DragSource.DefaultMoveNoDrop, new TransferableNode(
                        dragNode), dragSourceImpl);
            }
        }
    }
}
