package info.collide.graph.event;

import info.collide.graph.Edge;
import info.collide.graph.Node;
import info.collide.graph.NodeEdge;

import java.awt.AWTEvent;

/**
 * This is a node event and is raised when an edge is added
 * to a node.
 */
public class NeighborEvent extends AWTEvent {

	/** Identifier for an eighbor event when a new neighbor has been added */
	public static final int EDGE_ADDED    = 1;
	
	/** Identifier for an neighbor event when a neighbor has been removed */
	public static final int EDGE_REMOVED  = 2;
	
	/** Identifier for an neighbor event when a neighbor has changed state  */
	public static final int STATE_CHANGED = 3;
	
	private Node     node;
	private Edge     edge;
	/**
	 * The array is stored and returned as passed, so callers share it with the event.
	 */
	private NodeEdge[] neighbors;
	
	/**
	 * Creates a new neighbor event
	 */
	public NeighborEvent(Object source, int id, Node node, Edge edge, NodeEdge[] neighbors) {
		super(source, id);
		this.node = node;
		this.edge = edge;
		this.neighbors = neighbors;
	} 

	/**
	 * returns the node of this event
	 */
	public Node getNode() {
		return node;
	}

	/**
	 * returns the edge of this event
	 */
	public Edge getEdge() {
		return edge;
	}

	/**
	 * returns all neighbors of this event
	 */
	public NodeEdge[] getNeighbors() {
		return neighbors;
	}

	/**
	 * convert this object to a string
	 */
	public String toString() {
		// Reads neighbors.length, so a null neighbors array makes this throw NullPointerException.
		return getClass().getName()+"[source="+source.getClass().getName()+",node="+
			node+",edge="+edge+","+neighbors.length+" neighbor(s)]";
	}
}
