package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * The Model for the CompositionEdge
 */
public class CompositionEdgeModel extends UMLCompositionEdgeModel implements Serializable
{
	
    /**
     * Creates a new, blank EdgeModel
     */
    public CompositionEdgeModel()
    {
        // This class adds no fields; it exists as the distinct model type for CompositionEdge.
        super();
    }

    /**
     * Creates a new Model with direct setting of the from and to node.
     * @param from  the UID of the "from" Node
     * @param to    the UID of the "to" Node
     */
    public CompositionEdgeModel(UniqueID from, UniqueID to)
    {
        // The UIDs are passed up in the order given, with no check here that they differ.
        super(from, to);
    }
}
