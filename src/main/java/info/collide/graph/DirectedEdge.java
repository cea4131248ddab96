package info.collide.graph;

import info.collide.util.UniqueID;

/**
 * 
 *	An edge that is directed. Both the model of the edge and the edge itself need to implement 
 *  this interface.
 *
 */
public interface DirectedEdge extends Edge {
	
	
	/**
	 * Gets the identifier of the node the edge was drawn from.
	 * @return The id of the source node, or null if the edge is not directed.
	 */
	public UniqueID getFromID();
	
	/**
	 * Gets the identifier of the node the edge was drawn to.
	 * @return The id of the target node, or null if the edge is not directed.
	 */
	public UniqueID getToID();
	
	/**
	 * Gets the source node of the edge.
	 * @return The source node, or null if the edge is not directed.
	 */
	public Node getFrom();
	
	/**
	 * Gets the target node of the edge.
	 * @return The target node, or null if the edge is not directed.
	 */
	public Node getTo();

}
