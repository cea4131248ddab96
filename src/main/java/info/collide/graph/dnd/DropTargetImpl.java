/*
 * Acts as the drop target of a JGraph, working with a DnDHandler that tracks whether a drag
 * started inside the graph. During a local drag the dragged node follows the pointer in dragOver,
 * and the drop only confirms the move. External drags are accepted with the user's action, show
 * the shared drag image and end with the data passed to jGraph.dropData. When a proxy is set and
 * no local drag is running, dragOver and drop are forwarded to it. Events arriving from other drop
 * targets are converted into graph coordinates first.
 */
package info.collide.graph.dnd;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.util.Utility;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

public class DropTargetImpl implements DropTargetListener {

    private DropTarget dropTarget;
    private DnDHandler dndHandler;
    private DragImageHandler dragImageHandler;
    private JGraph jGraph;
    private boolean dropEnabled;
    private boolean moveEnabled;
    private DropTargetImpl proxyDropTargetImpl;



    public DropTargetImpl(DnDHandler dndHandler) {

        this.dndHandler = dndHandler;
        jGraph = dndHandler.getJGraph();
        dragImageHandler = dndHandler.getDragImageHandler();
        // Registering here makes the graph component deliver its drag events to this listener;
        // both modes start out enabled.
        dropTarget = new DropTarget(jGraph, this);
        dropEnabled = true;
        moveEnabled = true;
    }


    public void setDropEnabled(boolean dropEnabled)  { this.dropEnabled = dropEnabled; }

    public void setMoveEnabled(boolean moveEnabled)  { this.moveEnabled = moveEnabled; }

    public DropTarget getDropTarget()   { return dropTarget; }

    public void dragEnter(DropTargetDragEvent dtde) { acceptDrag(dtde); }

    public void dragExit(DropTargetEvent dte)  {

        // On leaving, the image is hidden only for foreign drags or when both modes are disabled;
        // in every other case it stays as last painted.
        if (dndHandler.isDraggingNotLocal() || (!dropEnabled && !moveEnabled)) {
            dragImageHandler.hideDragImage();
        }
    }

    /**
     * Package-private. While a proxy is set, dragOver and drop for drags not started in the graph
     * go to it instead of being handled here; passing null turns forwarding off.
     */
    void setProxyDropTargetImpl(DropTargetImpl proxyDropTargetImpl) {
        this.proxyDropTargetImpl = proxyDropTargetImpl;
        if (proxyDropTargetImpl == null) {
            Utility.debugln("proxyDropTargetImpl==null");
        }
        else {
            Utility.debugln("proxyDropTargetImpl set");
        }
    }

    public void dragOver(DropTargetDragEvent dtde)  {

        // Acceptance is decided first, whichever branch below then runs.
        acceptDrag(dtde);

        // in local move-mode, move the node with the mouse

        if (dndHandler.isDragging() && moveEnabled) {
            // dragging local, move node, and validate...
            Node node = dndHandler.getDragNode();
            Point loc;
            // The event may come from a drop target on another component. Its point is then
            // relative to that component and has to be converted.
            if (!dtde.getSource().equals(dropTarget)) {
                Component component = ((DropTarget) dtde.getSource()).getComponent();
                loc = translateProxyLocation(component, dtde.getLocation());
            }
            else {
                loc = dtde.getLocation();
            }
            Point o = dndHandler.getDragOffset();
            // Subtracting the grab offset keeps the grabbed point of the node under the pointer:
            // pointer (120, 80) with offset (20, 10) places the node at (100, 70). Invalidating
            // the node and then validating the graph makes the new location take effect.
            node.getUI().setLocation(new Point(loc.x - o.x, loc.y - o.y));
            node.getUI().invalidate();
            jGraph.validate();
        }
        else if (proxyDropTargetImpl != null && !dndHandler.isDragging()) {
            // jam stuff into proxy, if there is one...
            proxyDropTargetImpl.dragOver(dtde);
        }

         // dragging external nodes over...?
        else if ((dndHandler.isDraggingNotLocal() && dropEnabled) || dndHandler.isDragging()) {
            Point loc;
            if (!dtde.getSource().equals(dropTarget)) {
                // translate the proxy point into jGraph local coordinates...
                Component component = ((DropTarget) dtde.getSource()).getComponent();
                loc = translateProxyLocation(component, dtde.getLocation());
            }
            else {
                loc = dtde.getLocation();
            }

            // A local drag with moving disabled also reaches this branch, so in that case the
            // image follows the pointer rather than the node.
            dragImageHandler.showDragImageAt(loc);
        }

    }

    // pure dragging drop, dropEnabled on local, or dropping from foreign source here:

    public void drop(DropTargetDropEvent dtde) {

        // Forwarding is tested before the enabled flags, so the proxy gets every non-local drop
        // even when dropping is disabled here.
        if (proxyDropTargetImpl != null && !dndHandler.isDragging()) {
            proxyDropTargetImpl.drop(dtde);
        }

        else if (!dropEnabled){
            // A disabled drop still records a local drag as completed when moving is enabled; in
            // that case dragOver has already repositioned the node.
            dndHandler.setLocalDragCompleted(dndHandler.isDragging() && moveEnabled);
            dtde.rejectDrop();
        }

        else if (!dndHandler.isDragging()){

            try {
                Transferable tr = dtde.getTransferable();
                DataFlavor[] flavors = dtde.getCurrentDataFlavors();

                if (flavors.length != 0) {
                    Point loc;
                    if (!dtde.getSource().equals(dropTarget)) {
                        // translate the proxy point into jGraph local coordinates...
                        Component component = ((DropTarget) dtde.getSource()).getComponent();
                        loc = translateProxyLocation(component, dtde.getLocation());
                    }
                    else {
                        loc = dtde.getLocation();
                    }
                    Point o = dndHandler.getDragOffset();
                    if (o == null) o = new Point(0, 0); // external drops may have no drag offset

                    // accept regardless of the user's drop action
                    dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                    // take the data of the first flavor
                    Object data = tr.getTransferData(flavors[0]);

                    // Completion is signalled before jGraph.dropData runs, so the source is told
                    // of success before the graph processes the data. Whatever the first flavor
                    // holds is passed on, not only node models.
                    dtde.getDropTargetContext().dropComplete(true);
                    jGraph.dropData(data, new Point(loc.x - o.x, loc.y - o.y));
                }
                else {
                    System.err.println("DropTargetImpl: No flavors, rejecting drop!");
                    dtde.rejectDrop();
                }

            } // try
            catch(IOException exception) {
                System.err.println(exception);
                // The drop was already accepted when reading failed, so it is completed as a
                // failure instead of being rejected.
                dtde.getDropTargetContext().dropComplete(false);
            }

            catch(UnsupportedFlavorException ufException ) {
                System.err.println(ufException);
                dtde.getDropTargetContext().dropComplete(false);
            }

        }
        else {
            // dragging local ok onto local:
            dndHandler.setLocalDragCompleted(true);
            // A local drop needs no data transfer: the node already sits where dragOver put it,
            // and only the completion is reported.
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            dtde.getDropTargetContext().dropComplete(true);
        }
    }


    public void dropActionChanged(DropTargetDragEvent dtde)  {  acceptDrag(dtde);  }


    // translates a position in proxy drop target local coords to our local coordinates
    private Point translateProxyLocation(Component proxy, Point proxyLocation) {

        // Both components are mapped through screen coordinates. With the proxy at screen (100,
        // 50), the graph at (40, 20) and a proxy point (10, 10), the graph point is (70, 40). Both
        // components must be showing, or getLocationOnScreen throws.
        Point locjGraph = jGraph.getLocationOnScreen();
        Point locProxy = proxy.getLocationOnScreen();

        return new Point(proxyLocation.x + locProxy.x - locjGraph.x, proxyLocation.y + locProxy.y - locjGraph.y);
    }


    // decides whether to accept a drag operation for local(move) or external drags
    private void acceptDrag(DropTargetDragEvent dtde) {

        // A local drag is accepted as a move whatever action the user chose. With moving disabled,
        // a local drag is rejected, because the second test requires that no local drag is
        // running.
        if (dndHandler.isDragging() && moveEnabled) {
            dtde.acceptDrag(DnDConstants.ACTION_MOVE);
        }

         // while dragging external nodes over...
        else if (!dndHandler.isDragging() && dropEnabled) {
            dtde.acceptDrag(dtde.getDropAction());
        }
        else {
            dtde.rejectDrag();
        }
    }
}
