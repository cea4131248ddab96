package info.collide.graph;

import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * The model for LoopSupportingDirectedEdges. The only benefit of this "own"
 * class is, to have an own serialisable class name instead of using the simple
 * one.
 * 
 */
public class LoopSupportingDirectedEdgeModel extends SimpleDirectedEdgeModel
        implements Serializable {

    /**
     * Create an empty model.
     */
    public LoopSupportingDirectedEdgeModel() {
    }

    /**
     * Create a model with initial node(s)
     * @param node1ID id of 1st node for edge
     * @param node2ID id of 2nd node for edge
     */
    public LoopSupportingDirectedEdgeModel(UniqueID node1ID, UniqueID node2ID) {
        // Both IDs go to the superclass unchanged, so node1ID is the start node and node2ID the
        // end node.
        super(node1ID, node2ID);
    }
}
