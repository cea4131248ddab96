package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * The Model for the InheritanceEdge
 */
public class InheritanceEdgeModel extends UMLInheritanceEdgeModel implements Serializable
{

    /**
     * Creates a new, blank EdgeModel
     */
    public InheritanceEdgeModel()
    {
        // This class adds no fields; it exists as the distinct model type for InheritanceEdge.
        super();
    }

    /**
     * Creates a new Model with direct setting of the from and to node.
     *
     * @param node1 The UID of the node from which the inheritance is refined.
     * @param node2 The UID of the node to which the inheritances leads.
     */
    public InheritanceEdgeModel(UniqueID node1, UniqueID node2)
    {
        // The UIDs are passed up in the order given, with no check here that they differ or that
        // they form no cycle.
        super(node1, node2);
    }

}
