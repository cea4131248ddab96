/*
 * Popup action that deletes the edges attached to one node, or to each node selected in the graph.
 */
package info.collide.popup.action;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

import java.util.Vector;

/**
 * Removes the edges of a node (node menu) or of the selected nodes (graph
 * menu).
 */
public class EraseEdges extends PopupAction {

	private static final long serialVersionUID = 1L;

	public EraseEdges() {
		super(PopupProp.getProp("eraseedges"));
	}

	public void graphAction(PopupEvent e) {
		Vector nodes = jgraph.getSelectedNodes();
		for (int i = 0; i < nodes.size(); i++) {
			jgraph.removeEdgesOfNode((Node) nodes.elementAt(i), null);
		}
	}

	public void nodeAction(PopupEvent e) {
		// A node held by a container other than a JGraph is left unchanged.
		if (node.getNodeContainer() instanceof JGraph) {
			((JGraph) node.getNodeContainer()).removeEdgesOfNode(node, null);
		}
	}

	public void strokeAction(PopupEvent e) {
	}
}
