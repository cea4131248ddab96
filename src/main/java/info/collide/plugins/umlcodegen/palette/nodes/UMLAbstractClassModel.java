/*
 * Model for abstract-class nodes; every constructor forwards to UMLClassModel, so storage, change
 * events and XML handling are inherited unchanged.
 */
package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.plugins.umlcodegen.model.Class;
import info.collide.util.UniqueID;

public class UMLAbstractClassModel extends UMLClassModel
{
	public UMLAbstractClassModel() {
		super();
	}

	public UMLAbstractClassModel(UniqueID id) {
		super(id);
	}
	
	public UMLAbstractClassModel(Class newClass, boolean newMinimalView, UniqueID id) {
		super(newClass, newMinimalView, id);
	}
}
