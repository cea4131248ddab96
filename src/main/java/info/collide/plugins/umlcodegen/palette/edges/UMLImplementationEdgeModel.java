/*
 * Stores an implementation edge's two node IDs through the parent model, plus a flag the edge sets
 * after it adds the interface to the class model.
 */
package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.graph.StyledEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

public class UMLImplementationEdgeModel extends StyledEdgeModel implements
		Serializable {
	
	/**
	 * Transient, so it reads false again after deserialization.
	 */
	private transient boolean ifaceClassLinked = false;
	
	public UMLImplementationEdgeModel() {

	}

	public UMLImplementationEdgeModel(UniqueID node1, UniqueID node2) {
		super(node1, node2);
	}

	public void setIfaceClassLinked(boolean ifaceClassLinked) {
		this.ifaceClassLinked = ifaceClassLinked;
	}

	public boolean isIfaceClassLinked() {
		return ifaceClassLinked;
	}

}
