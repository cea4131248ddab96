/*
 * Makes an AWT component a drag source. The constructor registers a copy-or-move gesture
 * recognizer on the component. When a gesture is recognized, the transferred object is either the
 * fixed default data or whatever the DataSource returns for that gesture. After a drop that ends
 * in a successful move, the DragListener is handed the data that was dragged. dispose detaches the
 * listener and clears the references.
 */
package info.collide.graph.dnd;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class DnDSource implements DragSourceListener, DragGestureListener {
  
    /**
     * One default DragSource is shared by all instances to start their drags.
     */
    private static final DragSource dragSource = DragSource.getDefaultDragSource();
  
    private Component component;
    private Transferable defaultTransferable;
    private DataSource dataSource;
    private DragListener dragListener;
    private Object defaultData;
    /**
     * Holds the data of the drag in progress, so that dragDropEnd reports the object that was
     * actually transferred even if setData replaces defaultData during the drag.
     */
    private Object currentData;
    private DragGestureRecognizer dragGestureRecognizer;

    public DnDSource (Component component, DataSource dataSource) {
        this(component, null, dataSource, null);
    }


    public DnDSource (Component component, DataSource dataSource, DragListener dragListener) {
        this(component, null, dataSource, dragListener);
    }


    public DnDSource (Component component, Object data) {
        this(component, new TransferableObject(data), null, null);
        // Set after delegating, because the delegated constructor receives only the wrapped
        // transferable and not the raw object.
        defaultData = data;
    }


    public DnDSource (Component component, Object data, DragListener dragListener) {
        this(component, new TransferableObject(data), null, dragListener);
        defaultData = data;
    }


    protected DnDSource (Component component, Transferable defaultTransferable, DataSource dataSource, DragListener dragListener) {
        this.component = component;
        this.defaultTransferable = defaultTransferable;
        this.dataSource = dataSource;
        this.dragListener = dragListener;

        // From here on, gestures on the component are reported to dragGestureRecognized.
        dragGestureRecognizer = dragSource.createDefaultDragGestureRecognizer(component, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }


    public void dispose () {
        // Removing the listener stops new drags; the fields are nulled afterwards, so the instance
        // cannot be reused.
        dragGestureRecognizer.removeDragGestureListener(this);
        component = null;
        defaultTransferable = null;
        dataSource = null;
        dragListener = null;
        defaultData = null;
        currentData = null;
        dragGestureRecognizer = null;
    }


    public Component getComponent () {
        return component;
    }


  /**
   * Changes the data of this DnDSource.
   * @param data the data to be transfered, when there is no DataSource.
   */
    public void setData(Object data) {
        defaultTransferable = new TransferableObject(data);
        defaultData = data;
    }


  /**
   * DragGestureListener.
   */
    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        Transferable t;

        // A DataSource takes priority over the default data and is asked anew on every gesture,
        // along with the input event that triggered it.
        if(dataSource == null) {
            t = defaultTransferable;
            currentData = defaultData;
        } else {
            currentData = dataSource.getData(component, dge.getTriggerEvent());
            t = new TransferableObject(currentData);
        }

        // t can be null only on the default path, when no default transferable was given; in that
        // case no drag starts.
        if (t != null) {
            // A null cursor lets the DragSource pick its default drag cursor.
            dragSource.startDrag(dge, null, t, this);
        }
    }


  /**
   * DragSourceListener methods.
   */
    @Override
    public void dragDropEnd (DragSourceDropEvent dsde) {
        // If the target effect is a successful move, notify the listener
        if ( (dsde.getDropAction () == DnDConstants.ACTION_MOVE) &&
             (dsde.getDropSuccess ()) && (dragListener != null)) {
            // The listener is told only about successful moves; copies and failed drops do not
            // notify it.
            dragListener.moveCompleted(this, currentData);
        }
    }
  

    @Override
  public void dragEnter (DragSourceDragEvent dsde) {
  }


    @Override
    public void dragExit (DragSourceEvent dse) {
    }


    @Override
    public void dragOver (DragSourceDragEvent dsde) {
    }


    @Override
    public void dropActionChanged (DragSourceDragEvent dsde) {
  }
  
}
