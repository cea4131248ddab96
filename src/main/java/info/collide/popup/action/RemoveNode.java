package info.collide.popup.action;

import info.collide.graph.Node;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

import java.util.Vector;

/**
 * Removes a node. In a node's menu it removes that node; in a graph's menu
 * it removes the graph's selected nodes when built with <code>true</code>.
 */
public class RemoveNode extends PopupAction {

	private static final long serialVersionUID = 1L;

	private boolean selected;

	/**
	 * @param selected
	 *            whether the graph's menu entry removes the selected nodes.
	 */
	public RemoveNode(boolean selected) {
		super(PopupProp.getProp("removenode"));
		this.selected = selected;
	}

	public void graphAction(PopupEvent e) {
		if (!selected) {
			return;
		}
		// Works on a copy, so the loop walks a fixed list even if removing a node changes the
		// selection.
		Vector nodes = new Vector(jgraph.getSelectedNodes());
		for (int i = 0; i < nodes.size(); i++) {
			jgraph.removeNode((Node) nodes.elementAt(i));
		}
	}

	public void nodeAction(PopupEvent e) {
		// Removes the node from whichever container holds it, not only from a graph.
		node.getNodeContainer().removeNode(node);
	}

	public void strokeAction(PopupEvent e) {
	}
}
