package info.collide.archive.metadata;

import info.collide.frames.FrameControllerPointer;
import info.collide.frames.ReferenceFrame;
import info.collide.graph.Node;
import info.collide.graph.event.GraphAdapter;
import info.collide.graph.event.NodeEvent;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>
 * overview: Manages features of translator palette
 * </p>
 * 
 */
public class PaletteController extends GraphAdapter {
	/** Saves reference of a FrameController to obtain the new node. */
	private FrameControllerPointer framecontrollerpointer;

	/**
	 * Creates a new PaletteController for translator palettes. The parameter is a reference to a FrameController to obtain information about the new node.
	 */
	public PaletteController(FrameControllerPointer framecontrollerpointer) {
		super();
		this.framecontrollerpointer = framecontrollerpointer;
	}

	/**
	 * This handler is to add a newly palettes to the given node in the graph.
	 * 
	 * @param e
	 *            The NodeEvent representing the node addition to be processed.
	 */
	public void nodeAdded(NodeEvent e) {
		// Without a frame controller there are no defined, known or loaded types to match against,
		// so the node's palette is left untouched.
		if (this.framecontrollerpointer.getFrameController() == null) {
			return;
		}

		Node node = e.getNode();
		Vector palettes = getMatchingPalettes(node);

		// Matches are joined with ", " in match order. For example, ["A", "B"] becomes "A, B". No
		// match yields "" and still overwrites the node's palette.
		String palette = "";
		for (int i = 0; i < palettes.size(); ++i) {
			if (i > 0) {
				palette += ", ";
			}
			palette += (String) palettes.elementAt(i);
		}

		node.getModel().setPalette(palette);
	}

	/**
	 * Returns a Vector of all opened palettes, that are matched by the node.
	 * 
	 * @param node
	 *            The Node to be checked.
	 * @return A Vector of all opened palettes, that are matched by the node.
	 */
	private Vector getMatchingPalettes(Node node) {
		Vector possibleTypes = getPossibleNodeTypes(node);
		Vector openTypes = getOpenPalettes();
		Vector types = new Vector();

		// The result keeps the order of the possible types, filtered down to those whose
		// identifier is currently loaded as a reference frame.
		for (int i = 0; i < possibleTypes.size(); ++i) {
			if (openTypes.contains(possibleTypes.elementAt(i))) {
				types.add(possibleTypes.elementAt(i));
			}
		}

		return types;
	}

	/**
	 * Returns a vector of all palettes that are possibly associated with the node.
	 * 
	 * @param node
	 *            The Node to be checked.
	 * @return A vector of all palettes that are possibly associated with the node.
	 */
	private Vector getPossibleNodeTypes(Node node) {
		Vector possibleTypes = new Vector();
		Hashtable definedtypes = this.framecontrollerpointer.getFrameController().getDefinedTypes();
		Hashtable knowntypes = this.framecontrollerpointer.getFrameController().getKnownTypes();

		// Defined types are looked up by the Class object, but known types are looked up by the
		// class name string. Each table must be keyed accordingly.
		String definedType = (String) definedtypes.get(((Object) node).getClass());
		Vector knownTypes = (Vector) knowntypes.get(((Object) node).getClass().getName());

		// The defined type comes first, followed by the known types in their stored order.
		// Duplicates of earlier entries are skipped.
		if (definedType != null) {
			possibleTypes.add(definedType);
		}
		if (knownTypes != null) {
			for (int i = 0; i < knownTypes.size(); i++) {
				String type = (String) knownTypes.elementAt(i);
				if (!possibleTypes.contains(type)) {
					possibleTypes.add(type);
				}
			}
		}

		return possibleTypes;
	}

	/**
	 * Returns a vector with all names of opened palettes
	 * 
	 * @return A vector with all opened palettes.
	 */
	private Vector getOpenPalettes() {
		Vector openPalettes = new Vector();
		Iterator iter = this.framecontrollerpointer.getFrameController().getLoadedReferenceFrames().iterator();
		while (iter.hasNext()) {
			ReferenceFrame refframe = (ReferenceFrame) iter.next();
			openPalettes.add(refframe.getIdentifier());
		}
		return openPalettes;
	}
}
