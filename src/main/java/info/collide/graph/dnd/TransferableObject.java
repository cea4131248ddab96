/*
 * Wraps a serializable object for drag transfer with a single flavor represented by, and named
 * after, the object's runtime class. A DnDTarget that lists that exact class will match it.
 */
package info.collide.graph.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

public class TransferableObject implements Transferable, Serializable, Cloneable {

    private Object object;
    // we can transfer these flavors:
    private DataFlavor[] flavors;


    public TransferableObject(Object object) {

        // object must be "serializable" otherwise we can't reasonably achieve any transfers...
        if (!(object instanceof Serializable)) {
            // A null argument also fails the instanceof test, and building the message then throws
            // NullPointerException.
            throw new IllegalArgumentException("Argument class \"" + object.getClass().getName() + "\" not serializable");
        }

        this.object = object;

        // we can transfer these (one)  flavors:
        flavors = new DataFlavor[1];

        // The runtime class becomes the representation class, not a declared type: passing a
        // String gives a java.lang.String flavor.
        flavors[0] = new DataFlavor(object.getClass(), object.getClass().getName());
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        for (int i = 0 ; i < flavors.length ; i++) {
            if (flavor.equals(flavors[i])) {
                return  object;
            }
        }
        throw new UnsupportedFlavorException(flavor);
    }


    public DataFlavor[] getTransferDataFlavors()   { return flavors; }


    /**
     * Checks only the first entry, which is the only one the constructor creates.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)   {     return flavors[0].equals(flavor);    }

}
