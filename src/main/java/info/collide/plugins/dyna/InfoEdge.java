package info.collide.plugins.dyna;

import info.collide.graph.SimpleDirectedEdge;

/**
 * An information edge: the node it leads to (a rate) reads the value of the node it starts from.
 */
public class InfoEdge extends SimpleDirectedEdge {

    /**
     * No drawEdge override, so it draws thinner than a FlowEdge.
     */
    public InfoEdge() {
	this(new InfoEdgeModel());
    }

    public InfoEdge(InfoEdgeModel model) {
	super(model);
    }

    public InfoEdge(boolean createModel) {
	super(false);
	if (createModel) {
	    model = new InfoEdgeModel();
	}
    }
}
