package info.collide.graph.event;

import java.util.EventListener;

/**
 * This is the listener interface for graph events
 */
public interface GraphListener extends EventListener {
	/**
	 * a new node was added to the graph
	 */
	public void nodeAdded(NodeEvent e);

	/**
	 * a node was removed from the graph
	 */
	public void nodeRemoved(NodeEvent e);

	/**
	 * a node changed its position
	 */
	public void nodeMoved(NodeEvent e);

	/**
	 * a new edge was added to the graph
	 */
	public void edgeAdded(EdgeEvent e);

	/**
	 * an edge was removed from the graph
	 */
	public void edgeRemoved(EdgeEvent e);

	/**
	 * an edge changed
	 */
	public void edgeMoved(EdgeEvent e);
}
