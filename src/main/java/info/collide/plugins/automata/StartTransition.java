package info.collide.plugins.automata;

import info.collide.graph.Node;
import info.collide.graph.SimpleDirectedEdge;

/**
 * A directed edge for the start transition of the automaton.
 *
 * @see StartTransitionModel
 * @see SimpleDirectedEdge
 */
public class StartTransition extends SimpleDirectedEdge {

	/**
	 * Calls {@link #StartTransition(StartTransitionModel)}.
	 */
	public StartTransition() {
		// Delegates with a new model that has no endpoints.
		this(new StartTransitionModel());
	}

	/**
	 * Constructor for a new StartTransition for an existing
	 * StartTransitionModel. See {@link SimpleDirectedEdge#SimpleDirectedEdge(Model)}.
	 */
	public StartTransition(StartTransitionModel model) {
		super(model);
	}

	/**
	 * Constructor for a new StartTransition. See {@link SimpleDirectedEdge}.
	 *
	 * @param node1  From node
	 * @param node2  To node
	 */
	public StartTransition(Node node1, Node node2) {
		// Only the node IDs are kept in the model, not the Node objects.
		this(new StartTransitionModel(node1.getUID(), node2.getUID()));
	}

	/**
	 * A new StartTransition without model. See
	 * {@link SimpleDirectedEdge#SimpleDirectedEdge(boolean)}.
	 *
	 * @param createModel  Whether to create the accompanying model.
	 */
	public StartTransition(boolean createModel) {
		// Without createModel the model stays unset until one is assigned.
		super(false);

		if (createModel) {
			model = new StartTransitionModel();
		}
	}

	/**
	 * @return no label: the start transition takes no input symbol, as the transition table shows it.
	 */
	public String toString() {
		return "";
	}
}
