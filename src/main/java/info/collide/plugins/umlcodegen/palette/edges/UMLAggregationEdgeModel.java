/*
 * An association edge model whose association starts with ending-element navigation set to
 * allowed; both constructors apply this after the superclass has created the Association object.
 */
package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.plugins.umlcodegen.model.Association;
import info.collide.util.UniqueID;

import java.io.Serializable;

public class UMLAggregationEdgeModel extends UMLAssociationEdgeModel implements Serializable {

	/** Constructor. */
	public UMLAggregationEdgeModel() {
		super();
		setAssociationProperties();
	}

	public UMLAggregationEdgeModel(UniqueID startingNode, UniqueID endingNode) {
		super(startingNode, endingNode);
		setAssociationProperties();
	}

	private void setAssociationProperties() {
		// Aggregation edges are navigable at their ending node by default
		associationObject.setEndingElementNavigation(Association.NavigationKind.allowed);
	}
}
