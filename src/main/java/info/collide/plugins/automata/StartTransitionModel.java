/*
 * Edge model for the start transition; it keeps only the two endpoints held by
 * SimpleDirectedEdgeModel.
 */
package info.collide.plugins.automata;

import info.collide.graph.SimpleDirectedEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 *
 * @see SimpleDirectedEdgeModel
 */
public class StartTransitionModel extends SimpleDirectedEdgeModel implements Serializable {

	/**
	 * Empty constructor. See {@link SimpleDirectedEdgeModel#SimpleDirectedEdgeModel()}.
	 */
	public StartTransitionModel() {
		super();
	}

	/**
	 * node1 is the source and node2 the target, in the order StartTransition(Node, Node) passes
	 * the UIDs.
	 */
	public StartTransitionModel(UniqueID node1, UniqueID node2) {
		super(node1, node2);
	}
}
