package info.collide.graph.event;

import info.collide.graph.Node;

import java.awt.AWTEvent;

/**
 * This is a selection event and is raised when a node is selected
 * or deselected.
 */
public class SelectionEvent extends AWTEvent {

	/** Identifier for a selection event when a node has been selected */
	public static final int NODE_SELECTED   = 1;
	
	/** Identifier for a selection event when a node has been deselected */
	public static final int NODE_DESELECTED = 2;
	
	private Node node;
	
	/**
	 * Creates a new selection event
	 */
	public SelectionEvent(Object source, int id, Node node) {
		super(source, id);
		this.node = node;
	} 

	/**
	 * Returns the node of this event
	 */
	public Node getNode() {
		return node;
	}

	/**
	 * Converts this object to a string
	 */
	public String toString() {
		// The source class name is read from the base source field, which AWTEvent never lets be
		// null.
		return getClass().getName()+"[source="+source.getClass().getName()+",node="+
			node+"]";
	}
}
