package info.collide.plugins.umlcodegen.palette.edges;

/**
 * This class represents an inheritance edge.
 */
public class InheritanceEdge extends UMLInheritanceEdge
{

    /**
     * Creates a new Edge with a blank model
     */
    public InheritanceEdge()
    {
        // This class adds no state; construction is passed up unchanged.
        super();
    }

    /**
     * Creates a new edge with a given model
     *
     * @param newModel The model for this edge
     */
    public InheritanceEdge(InheritanceEdgeModel newModel)
    {
        // Accepts only an InheritanceEdgeModel, which ties this edge type to its own model type.
        super(newModel);
    }

    /**
     * Creates a new edge without initializing its view.
     *
     * @param createModel
     *            when true, a new blank model is created.
     */
    public InheritanceEdge(boolean createModel)
    {
        super(createModel);
    }
}
