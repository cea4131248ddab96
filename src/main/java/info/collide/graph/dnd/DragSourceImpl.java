package info.collide.graph.dnd;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Ends a node drag started by a {@link DnDHandler}: the node is handed back
 * to the handler whether the drop succeeded or failed.
 */
public class DragSourceImpl implements DragSourceListener {

    private DnDHandler handler;

    public DragSourceImpl(DnDHandler handler) {
        this.handler = handler;
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
        // The drag image is hidden whatever the outcome.
        handler.getDragImageHandler().hideDragImage();
        // On success the handler drops its drag node. On failure it gets the location where the
        // drop failed.
        if (dsde.getDropSuccess()) {
            handler.setDragNode(null);
        } else {
            handler.setDragNodeForDragFailed(dsde.getLocation());
        }
    }

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }
}
