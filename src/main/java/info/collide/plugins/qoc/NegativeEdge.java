package info.collide.plugins.qoc;

import info.collide.graph.Node;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Edge that counts against an option. It is drawn dashed and in red shades.
 */
public class NegativeEdge extends EvaluationEdge {
	
	/** dash styles for the line stroke */
	protected static float dashArray[] = {8.5f, 8.5f};
	protected static final Stroke DASHED_STROKE =
		new BasicStroke( 5.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
        1.0f,dashArray,0.0f);
	

	/**
	 * Creates an edge with no end points and an empty model.
	 */
	public NegativeEdge() {
		this( new NegativeEdgeModel() );
	}
	
	
	/**
	 * Creates an edge with the specified model.
	 * @param model Model which has to be used by this edge.
	 */
	public NegativeEdge(NegativeEdgeModel model) {
		super(model);
	}
	
	
	/**
	 * Creates an edge with its two end points.
	 * @param node1 Source of this edge.
	 * @param node2 Destination of this edge.
	 */
	public NegativeEdge(Node node1, Node node2) {
		this( new NegativeEdgeModel(node1.getUID(), node2.getUID()) );
	}
	
	
	/**
     * This constructor can be used by partially derived classes
     * to allow a derived Model to be set.
     */
    public NegativeEdge(boolean createModel) {
    	super(false); // save time by not creating model here
    	if (createModel)
    		model = new NegativeEdgeModel();
    }
    
    
	protected Color computeColor(int weight) {
		// Weight 100 gives (255,0,0), weight 50 gives (255,100,100), weight 0 gives (255,200,200).
		// A weight above 100 or below -27 puts a component outside 0 to 255, and Color throws
		// IllegalArgumentException.
		int tmp = 100 - weight;
		tmp *= 2;// more color effects...:)
		return new Color(255, tmp, tmp);
	}

	
	protected Stroke getStroke() {
		return DASHED_STROKE;
	}

}
