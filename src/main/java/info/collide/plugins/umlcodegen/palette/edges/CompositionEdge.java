package info.collide.plugins.umlcodegen.palette.edges;

/**
 * This class represents a composition edge.
 */
public class CompositionEdge extends UMLCompositionEdge
{

    /**
     * Creates a new Edge with a blank model
     */
    public CompositionEdge()
    {
        // This class adds no state; construction is passed up unchanged.
        super();
    }

    /**
     * Creates a new edge with a given model
     *
     * @param newModel The model for this edge
     */
    public CompositionEdge(CompositionEdgeModel newModel)
    {
        // Accepts only a CompositionEdgeModel, which ties this edge type to its own model type.
        super(newModel);
    }

    /**
     * Creates a new edge without initializing its view.
     * @param createModel when true, a new blank model is created.
     */
    public CompositionEdge(boolean createModel)
    {
        super(createModel);
    }
}
