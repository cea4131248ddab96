package info.collide.plugins.umlcodegen.palette.edges;

/**
 * This class represents an implementation edge.
 */
public class ImplementationEdge extends UMLImplementationEdge
{
	
	/**
	 * Default constructor.
	 */
    public ImplementationEdge()
    {
        // This class adds no state; construction is passed up unchanged.
        super();
    }

    /**
     * Creates a new edge with a given model
     *
     * @param model The model for this edge
     */
    public ImplementationEdge(ImplementationEdgeModel model)
    {
        // Accepts only an ImplementationEdgeModel, which ties this edge type to its own model
        // type.
        super(model);
    }

    /**
     * Creates a new edge without initializing its view.
     *
     * @param createModel
     *            when true, a new blank model is created.
     */
    public ImplementationEdge(boolean createModel)
    {
        super(createModel);
    }
}
