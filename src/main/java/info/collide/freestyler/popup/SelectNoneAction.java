package info.collide.freestyler.popup;

import info.collide.freestyler.graph.NodeJGraph;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

/**
 * Extension of the <code>PopupAction</code> class, implementing deselection of
 * all the nodes.
 * 
 */
public class SelectNoneAction extends PopupAction {

	/**
	 * Constructor.
	 */
	public SelectNoneAction() {
		// Default English label.
		super("No Node");
	}

	/**
	 * Constructor.
	 * 
	 * @param njg
	 *            the <code>NodeJGraph</code> parameter.
	 */
	public SelectNoneAction(NodeJGraph njg) {
		this();
		// Binds the action to the given graph after the label constructor has run.
		jgraph = njg;
	}

	/**
	 * Implementation of the <code>graphActon</code> method. Has the
	 * <code>NodeJGraph</code> to deselect all nodes.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void graphAction(PopupEvent e) {
		// A graph that is not a NodeJGraph is ignored, and the action then has no effect.
		try {
			((NodeJGraph) jgraph).setSelectedAllNodes(false);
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
	 * Implementation of the <code>stokeAction</code> method. Does nothing.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void strokeAction(PopupEvent e) {
	}
}
