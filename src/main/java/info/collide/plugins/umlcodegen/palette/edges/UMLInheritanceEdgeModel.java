/*
 * Stores an inheritance edge's two node IDs through the parent model, plus a flag the edge sets
 * after it adds the superclass or superinterface to the child model.
 */
package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.graph.StyledEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

public class UMLInheritanceEdgeModel extends StyledEdgeModel implements
		Serializable {

	/**
	 * Not transient, unlike the implementation model's flag, so default serialization writes it
	 * with the edge.
	 */
	private boolean ifaceClassLinked = false;

	public UMLInheritanceEdgeModel() {

	}

	public UMLInheritanceEdgeModel(UniqueID node1, UniqueID node2) {
		super(node1, node2);
	}

	public void setIfaceClassLinked(boolean ifaceClassLinked) {
		this.ifaceClassLinked = ifaceClassLinked;
	}

	public boolean isIfaceClassLinked() {
		return ifaceClassLinked;
	}
}
