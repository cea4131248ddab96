package info.collide.plugins.dyna;

import info.collide.graph.SimpleDirectedEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * Model of a InfoEdge: the node it starts from and the node it leads to.
 */
public class InfoEdgeModel extends SimpleDirectedEdgeModel implements Serializable {

    public InfoEdgeModel() {
	super();
    }

    /**
     * Direction matters: a rate reads only from info edges leading to it.
     */
    public InfoEdgeModel(UniqueID from, UniqueID to) {
	super(from, to);
    }
}
