package info.collide.graph.event;

import info.collide.graph.Edge;

import java.awt.AWTEvent;

/**
 * This is a graph event and is raised when an edge is added,
 * removed or moved.
 */
public class EdgeEvent extends AWTEvent {

	/** Identifier for an edge event when an edge has been added */
	public static final int EDGE_ADDED   = 1;
	
	/** Identifier for an edge event when an edge has been removed */
	public static final int EDGE_REMOVED = 2;
	
	/** Identifier for an edge event when an edge has been moved */
	public static final int EDGE_MOVED   = 3;
	
	private Edge edge;
	
	/**
	 * create a new edge event
	 */
	public EdgeEvent(Object source, int id, Edge edge) {
		super(source, id);
		this.edge = edge;
	} 

	/**
	 * returns the edge of this event
	 */
	public Edge getEdge() {
		return edge;
	}

	/**
	 * convert this object to a string
	 */
	public String toString() {
		// The source class name is read from the base source field, so a null source is rejected
		// by the AWTEvent constructor before this can run.
		return getClass().getName()+"[source="+source.getClass().getName()+",edge="+
			edge+"]";
	}
}
