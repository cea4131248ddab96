package info.collide.plugins.moon;

import info.collide.graph.StyledEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * Model of the edge from an image node to the calcad input node that took its measure.
 */
public class MoonInputEdgeModel extends StyledEdgeModel implements Serializable {

	public MoonInputEdgeModel() {
	}

	/**
	 * node1 is the image node and node2 the input node, in the order MoonInputEdge passes them.
	 */
	public MoonInputEdgeModel(UniqueID node1, UniqueID node2) {
		super(node1, node2);
	}
}
