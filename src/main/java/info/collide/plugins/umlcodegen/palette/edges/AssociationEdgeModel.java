package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * The Model for the AssociationEdge
 */
public class AssociationEdgeModel extends UMLAssociationEdgeModel implements Serializable {

	/**
	 * Creates a new, blank EdgeModel
	 */
	public AssociationEdgeModel() {
		// This class adds no fields; it exists as the distinct model type for AssociationEdge.
		super();
	}

	/**
	 * Creates a new Model with direct setting of the from and to node.
	 * 
	 * @param from
	 *            the UID of the "from" Node
	 * @param to
	 *            the UID of the "to" Node
	 */
	public AssociationEdgeModel(UniqueID from, UniqueID to) {
		super(from, to);
	}
}
