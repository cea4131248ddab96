package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.util.UniqueID;

/**
 * The Model for the ImplementationEdge
 */
public class ImplementationEdgeModel extends UMLImplementationEdgeModel
{
    /**
     * Creates a new, blank EdgeModel
     */
    public ImplementationEdgeModel()
    {
        // This class adds no fields; it exists as the distinct model type for ImplementationEdge.
        super();
    }

    /**
     * Creates a new Model with direct setting of the from and to node
     * 
     * @param from
     *            the UID of the "from" Node
     * @param to
     *            the UID of the "to" Node
     */
    public ImplementationEdgeModel(UniqueID from, UniqueID to)
    {
        // The UIDs are passed up in the order given, with no check here that they differ.
        super(from, to);
    }
}
