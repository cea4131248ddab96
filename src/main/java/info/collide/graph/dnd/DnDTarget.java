/*
 * Makes an AWT component a drop target that accepts copy and move drags only for configured data
 * classes and hands each dropped object to a DropListener. The constructor registers this instance
 * as the component's DropTarget listener and turns each class array into either a lookup table or
 * a flag. Drag events go through acceptDrag and the drop goes through acceptDrop; both pick a
 * flavor with getDataFlavorFor. On a successful drop the transfer data of that flavor is read and
 * passed to the listener together with the drop point.
 */
package info.collide.graph.dnd;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Hashtable;

// Helper class for simple drop target creation.
//
//      example:
//
//              DnDTarget dnight = new DnDTarget(myContainer,  DnDTarget.ACCEPT_ANY,  my_DnD_listener);
//
//

public class DnDTarget implements DropTargetListener {

    /**
     * Shared value for every table entry, since only the keys matter and Hashtable refuses null
     * values.
     */
    private static final Object dummy = new Object();

    /**
     * ACCEPT_ANY and ACCEPT_NONE are both empty but are distinct array instances, and the
     * constructor tells them apart by reference. A caller's own empty array therefore builds an
     * empty table that matches nothing.
     */
    public static final Class[] ACCEPT_ANY = {};
    public static final Class[] ACCEPT_NONE = {};

    private Component component;
    private DropTarget dropTarget;
    private Hashtable copyAcceptHash;
    private Hashtable moveAcceptHash;
    private boolean acceptAnyCopy;
    private boolean acceptAnyMove;
    private boolean acceptNoCopy;
    private boolean acceptNoMove;
    private DropListener dropListener;

    public DnDTarget(Component comp, DropListener listener) {
        this(comp, ACCEPT_ANY, ACCEPT_ANY, listener);
    }

    public DnDTarget(Component comp, Class[] acceptedClasses, DropListener listener) {
        this(comp, acceptedClasses, acceptedClasses, listener);
    }

    public DnDTarget(Component comp, Class[] copyAcceptedClasses, Class[] moveAcceptedClasses, DropListener listener) {

        component = comp;
        // Creating the DropTarget with this listener makes it the component's drop target, so drag
        // events over comp arrive at this instance.
        dropTarget = new DropTarget(comp, this);
        dropListener = listener;

        // store the arrays as hashes.

        if (copyAcceptedClasses == ACCEPT_ANY) {
            acceptAnyCopy = true;
        }
        else if (copyAcceptedClasses == ACCEPT_NONE) {
            acceptNoCopy = true;
        }
        else {
            // Only this branch builds a table. With either flag set the copy table stays null, and
            // getDataFlavorFor decides from the flag before it would look the table up.
            copyAcceptHash = new Hashtable();
            for (int i = 0 ; i < copyAcceptedClasses.length ; i++) {
                copyAcceptHash.put(copyAcceptedClasses[i], dummy);
            }
        }

        if (moveAcceptedClasses == ACCEPT_ANY) {
            acceptAnyMove = true;
        }
        else if (moveAcceptedClasses == ACCEPT_NONE) {
            acceptNoMove = true;
        }
        else {
            moveAcceptHash = new Hashtable();
            for (int i = 0 ; i < moveAcceptedClasses.length ; i++) {
                moveAcceptHash.put(moveAcceptedClasses[i], dummy);
            }
        }
    }

    public DropTarget getDropTarget() { return dropTarget; }

    public boolean isAcceptingEverything()  { return (copyAcceptHash == null) && (moveAcceptHash == null); }

    public boolean isAcceptingEveryCopy()   { return (copyAcceptHash == null);  }

    public boolean isAcceptingEveryMove()   {   return (moveAcceptHash == null);    }


    public void dragEnter(DropTargetDragEvent dtde) { acceptDrag(dtde);   }

    public void dragExit(DropTargetEvent dte) { }

    public void dragOver(DropTargetDragEvent dtde) { acceptDrag(dtde); }

    public void drop(DropTargetDropEvent dtde) {

        DataFlavor dataFlavor;
        // acceptDrop has to run before the transfer data is read; when no flavor fits it has
        // already rejected the drop, and control reaches the failure completion at the end.
        if ((dataFlavor = acceptDrop(dtde)) != null) {
            try {
                Object obj = dtde.getTransferable().getTransferData(dataFlavor);
                if (dropListener != null)
                    dropListener.dropCompleted(component, obj, dtde.getLocation());
                // Success is reported only after the listener returns. An IOException or
                // UnsupportedFlavorException is printed and falls through to the failure
                // completion.
                dtde.dropComplete(true);
                return;
            }
            catch (IOException ioex) {
                System.err.println(ioex);
            }
            catch (UnsupportedFlavorException ufex) {
                System.err.println(ufex);
            }
        }
        dtde.dropComplete(false);
    }


    public void dropActionChanged(DropTargetDragEvent dtde)  {  acceptDrag(dtde); }

    /**
     * Called for enter, over and action-change events, so acceptance follows the user's current
     * action each time; the chosen flavor is returned but the drag callbacks discard it.
     */
    protected DataFlavor acceptDrag(DropTargetDragEvent dtde) {

        DataFlavor dataFlavor = getDataFlavorFor(dtde.getDropAction(), dtde.getCurrentDataFlavors());
        if (dataFlavor != null)
            dtde.acceptDrag(dtde.getDropAction());
        else
            dtde.rejectDrag();
        return dataFlavor;
    }

    protected DataFlavor acceptDrop(DropTargetDropEvent dtde) {
        DataFlavor dataFlavor = getDataFlavorFor(dtde.getDropAction(), dtde.getCurrentDataFlavors());

        if (dataFlavor != null)
            dtde.acceptDrop(dtde.getDropAction());
        else
            dtde.rejectDrop();
        return dataFlavor;
    }

    /**
     * Returns the first offered flavor whose representation class is an exact key in the table, in
     * the order the source lists them; a subclass of an accepted class does not match. With String
     * accepted and flavors [InputStream, String], the second flavor is returned.
     */
    private DataFlavor testAcceptHash(Hashtable acceptHash, DataFlavor dataFlavors[]) {

        for (int i = 0, n = dataFlavors.length ; i < n ; i++) {
            Class representationClass = dataFlavors[i].getRepresentationClass();
            if (acceptHash.containsKey(representationClass)) {
                return dataFlavors[i];
            }
        }
        return null;
    }

    private DataFlavor getDataFlavorFor(int action, DataFlavor[] dataFlavors) {

        // Only the plain copy and move actions are handled; any other value, such as ACTION_LINK
        // or the combined ACTION_COPY_OR_MOVE, yields null and so a rejection. With an accept-any
        // flag the source's first listed flavor is used.
        if (action == DnDConstants.ACTION_COPY) {
            if (acceptNoCopy)
                return null;
            if (acceptAnyCopy)
                return dataFlavors[0];
            return testAcceptHash(copyAcceptHash, dataFlavors);
        }
        else if (action == DnDConstants.ACTION_MOVE) {
            if (acceptNoMove)
                return null;
            if (acceptAnyMove)
                return dataFlavors[0];
            return testAcceptHash(moveAcceptHash, dataFlavors);
        }
        else
            return null;
    }

}
