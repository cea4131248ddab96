package info.collide.graph.event;

import java.util.EventListener;

/**
 * This is the node listerer interface to get events from nodes
 */
public interface NodeListener extends EventListener {
	/**
	 * a new edge has been added to this node
	 */
	public void edgeAdded(NeighborEvent e);

	/**
	 * an existing edge has been removed from this node
	 */
	public void edgeRemoved(NeighborEvent e);

	/**
	 * A neighbor has changed its state 
	 */
	public void stateChanged(NeighborEvent e);
}
