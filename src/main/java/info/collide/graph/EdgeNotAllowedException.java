package info.collide.graph;

/**
 * The EdgeNotAllowedException indicates an edge that is not allowed by the
 * edge rules of a graph.
 *
 */
public class EdgeNotAllowedException extends Exception{

	/** The edge that is not allowed */
	private Edge edge;
	/** String describing why edge is not allowed */
	private String message;

	/**
	 * Constructs an Exception that indicates an Edge not to be allowed
	 * @param edge Edge not allowed
	 * @param message String describing why Edge is not allowed
	 */
	public EdgeNotAllowedException(Edge edge, String message){
		this.edge = edge;
		// The message is kept in this class's own field, and getMessage is overridden to return
		// it, because the superclass message is never set.
		this.message = message;
	}

	/**
	 * getter for indicated edge
	 * @return Edge not allowed
	 */
	public Edge getEdge(){
		return edge;
	}

	/**
	 * getter for message
	 * @return String describing why edge is not allowed
	 */
	public String getMessage(){
		return message;
	}

}
