package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.graph.Node;

/**
 * This class represents an association edge.
 */
public class AssociationEdge extends UMLAssociationEdge {

	/**
	 * Creates a new Edge with a blank model
	 */
	public AssociationEdge() {
		// This class adds no state; all construction is passed up unchanged.
		super();
	}

	/**
	 * Creates a new edge with a given model
	 * 
	 * @param model
	 *            The model for this edge
	 */
	public AssociationEdge(AssociationEdgeModel model) {
		// Accepts only an AssociationEdgeModel, which ties this edge type to its own model type.
		super(model);
	}

	/**
	 * Creates a new edge.
	 * 
	 * @param node1
	 *            One node of this edge
	 * @param node2
	 *            The other node of this edge
	 */
	public AssociationEdge(Node node1, Node node2) {
		super(node1, node2);
	}

	/**
	 * Creates a new edge without initializing its view.
	 * 
	 * @param createModel
	 *            Indicates whether the model of the edge should be created anew or reused from another reference.
	 */
	public AssociationEdge(boolean createModel) {
		super(createModel);
	}
}
