package info.collide.graph.layout;

import info.collide.graph.JGraph;
import info.collide.graph.event.GraphListener;

/**
 * This is the interface to a layout algorithm for
 * graphs.
 */
public interface GraphLayout extends GraphListener {

	/**
	 * Layout the current graph with the layout algorithm set,
	 * once.
	 */
	public void doLayout();

	/**
	 * Changes the jgraph for this layout
	 * @param graph the JGraph instance for this layout
	 */
	public void setGraph(JGraph graph);

	/**
	 * Returns the internal jgraph for this layout
	 */
	public JGraph getGraph();
	
	/**
	 * Removes this layout from the graph
	 */
	public void remove();
}
