package info.collide.graph.layout;

/**
 * This is the layout engine interface. It is the common
 * interface for all graph layout engines.
 */
public interface LayoutEngine {

	/**
	 * layout the given volatile graph element
	 */
	public void doLayout(GraphPartition gp);

	/**
	 * The graph layout object will not be used
	 * any more by the graph itself.
	 */
	public void stop();
}
