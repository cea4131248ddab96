package info.collide.freestyler.popup;

import info.collide.freestyler.graph.NodeJGraph;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

/**
 * Extension of the <code>PopupAction</code> class, implementing selection
 * inversion for the nodes.
 * 
 */
public class SelectInvertAction extends PopupAction {

	/**
	 * Constructor.
	 */
	public SelectInvertAction() {
		// Default English label.
		super("Invert");
	}

	/**
	 * Constructor.
	 * 
	 * @param njg
	 *            the <code>NodeJGraph</code> object on which the action
	 *            operates.
	 */
	public SelectInvertAction(NodeJGraph njg) {
		this();
		// Binds the action to the given graph after the label constructor has run.
		jgraph = njg;
	}

	/**
	 * Implementation of the <code>graphActon</code> method. Tells the
	 * <code>NodeJGraph</code> to invert its selected nodes.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void graphAction(PopupEvent e) {
		// A graph that is not a NodeJGraph is ignored, and the action then has no effect.
		// Inverting twice restores the original selection.
		try {
			((NodeJGraph) jgraph).invertNodeSelection();
		} catch (ClassCastException ex) {
		}
	}

	/**
	 * Implementation of the <code>nodeAction</code> method. Does nothing.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void nodeAction(PopupEvent e) {
	}

	/**
	 * Implementation of the <code>strokeAction</code> method. Does nothing.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void strokeAction(PopupEvent e) {
	}
}
