package info.collide.graph.event;

import info.collide.graph.Node;

import java.awt.AWTEvent;

/**
 * This is a graph event and is raised when a node is added,
 * removed or moved.
 */
public class NodeEvent extends AWTEvent {

	/** Identifier for a node event when a node has been added */
	public static final int NODE_ADDED   = 1;
	
	/** Identifier for a node event when a node has been removed */
	public static final int NODE_REMOVED = 2;
	
	/** Identifier for a node event when a node has been moved */
	public static final int NODE_MOVED   = 3;
	
	private Node node;
	
	/**
	 * Creates a new node event
	 */
	public NodeEvent(Object source, int id, Node node) {
		super(source, id);
		this.node = node;
	} 

	/**
	 * returns the node of this event
	 */
	public Node getNode() {
		return node;
	}

	/**
	 * convert this object to a string
	 */
	public String toString() {
		// The source class name is read from the base source field, which AWTEvent never lets be
		// null.
		return getClass().getName()+"[source="+source.getClass().getName()+",node="+
			node+"]";
	}
}
