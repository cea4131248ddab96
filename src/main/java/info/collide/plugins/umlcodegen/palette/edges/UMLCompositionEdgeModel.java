/*
 * An association edge model whose association starts with ending visibility priwate, ending
 * navigation allowed and starting navigation forbidden; both constructors apply these after the
 * superclass creates the Association.
 */
package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.plugins.umlcodegen.model.Association;
import info.collide.plugins.umlcodegen.model.VisibilityKind;
import info.collide.util.UniqueID;

import java.io.Serializable;

public class UMLCompositionEdgeModel extends UMLAssociationEdgeModel implements Serializable {
	
	/** Constructor. */
	public UMLCompositionEdgeModel() {
		super();
		setAssociationProperties();
	}

	public UMLCompositionEdgeModel(UniqueID startingNode, UniqueID endingNode) {
		super(startingNode, endingNode);
		setAssociationProperties();
	}

	private void setAssociationProperties() {
		// Loading from XML replaces the Association and, with it, these defaults.
		associationObject.setEndingElementVisibility(VisibilityKind.priwate);
		
		associationObject.setEndingElementNavigation(Association.NavigationKind.allowed);
		associationObject.setStartingElementNavigation(Association.NavigationKind.forbidden);
	}
}
