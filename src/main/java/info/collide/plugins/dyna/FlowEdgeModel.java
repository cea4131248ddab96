package info.collide.plugins.dyna;

import info.collide.graph.SimpleDirectedEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * Model of a FlowEdge: the node it starts from and the node it leads to.
 */
public class FlowEdgeModel extends SimpleDirectedEdgeModel implements Serializable {

    public FlowEdgeModel() {
	super();
    }

    /**
     * The direction decides whether the rate fills or drains the stock.
     */
    public FlowEdgeModel(UniqueID from, UniqueID to) {
	super(from, to);
    }
}
