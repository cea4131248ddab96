package info.collide.freestyler.popup;

import info.collide.freestyler.graph.NodeJGraph;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

/**
 * Extension of the <code>PopupAction</code> class, implementing selecting all
 * the nodes.
 * 
 */
public class SelectAllAction extends PopupAction {

	/**
	 * Constructor.
	 */
	public SelectAllAction() {
		// Default English label.
		super("All Nodes");
	}

	/**
	 * Constructor.
	 * 
	 * @param njg
	 *            the <code>NodeJGraph</code> parameter.
	 */
	public SelectAllAction(NodeJGraph njg) {
		this();
		// Binds the action to the given graph after the label constructor has run.
		jgraph = njg;
	}

	/**
	 * Implementation of the <code>graphActon</code> method. Selects all the
	 * nodes in the graph.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void graphAction(PopupEvent e) {
		// A graph that is not a NodeJGraph is ignored, and the action then has no effect.
		try {
			((NodeJGraph) jgraph).setSelectedAllNodes(true);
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
