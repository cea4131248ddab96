/*
 * Wraps a graph Node for drag transfer, offering one flavor whose representation class is the
 * runtime class of the node's model and returning that model as the data.
 */
package info.collide.graph.dnd;

import info.collide.graph.Node;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

public class TransferableNode implements Transferable, Serializable, Cloneable {

    private Node node;
    // we can transfer these flavors:
    private DataFlavor[] flavors;


    public TransferableNode(Node node) {

        this.node = node;

        // we can transfer these flavors:
        flavors = new DataFlavor[1];
        // The flavor's presentable name is the full class name in quotes followed by node model,
        // for example "com.example.Shape" node model.
        Class modelClass = node.getModel().getClass();

        flavors[0] = new DataFlavor(modelClass,  "\"" + modelClass.getName() + "\" node model");
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        for (int i = 0 ; i < flavors.length ; i++) {
            if (flavor.equals(flavors[i])) {
                // The model is fetched from the node at transfer time, not when this object is
                // built.
                return  node.getModel();
            }
        }
        throw new UnsupportedFlavorException(flavor);
    }


    public DataFlavor[] getTransferDataFlavors()   { return flavors; }


    public boolean isDataFlavorSupported(DataFlavor flavor)   { return flavors[0].equals(flavor);  }

}
