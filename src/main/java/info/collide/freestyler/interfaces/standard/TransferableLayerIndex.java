package info.collide.freestyler.interfaces.standard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The position of a layer, dragged between the layer buttons of the layer
 * toolbar to reorder the layers.
 */
public class TransferableLayerIndex implements Transferable {

	/**
	 * The receiving side must ask for this same flavor object, compared with equals; the data it
	 * gets back is the boxed Integer, not a copy.
	 */
	public static final DataFlavor myFlavor = new DataFlavor(Integer.class,
			"layer index");

	private Integer index;

	public TransferableLayerIndex(Integer index) {
		this.index = index;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { myFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return myFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException {
		// Any other flavor is refused with the exception the Transferable contract requires,
		// rather than returning null.
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return index;
	}
}
