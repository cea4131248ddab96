package info.collide.graph;

import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * The model for SimpleDirectedEdges. The only benefit of this "own" class
 * is, to have an own serialisable class name instead of using the simple one.
 * 
 */
public class SimpleDirectedEdgeModel extends SimpleEdgeModel implements
        Serializable {

    /**
     * Create an empty model.
     */
    public SimpleDirectedEdgeModel() {
    }

    /**
     * Create a model with initial node(s)
     * @param node1ID id of 1st node for edge
     * @param node2ID id of 2nd node for edge
     */
    public SimpleDirectedEdgeModel(UniqueID node1ID, UniqueID node2ID) {
        // Both IDs are passed to the superclass unchanged, so their order defines the direction
        // from node1 to node2.
        super(node1ID, node2ID);
    }
}
