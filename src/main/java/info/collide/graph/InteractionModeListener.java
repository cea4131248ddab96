package info.collide.graph;

/**
 * Interface to be implemented by all classes which want to be notified about interaction mode
 * changes of the graph pad.
 */
public interface InteractionModeListener {

	/**
	 * Notifies all listeners that the interaction mode of the given graph pad has changed to the
	 * given mode.
	 * 
	 * @param mode
	 *            the new interaction mode.
	 * @param graph
	 *            the graph pad which mode has changed.
	 */
	public void interactionModeChanged(int mode, JGraph graph);
}
