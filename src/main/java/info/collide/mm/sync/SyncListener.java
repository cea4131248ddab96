package info.collide.mm.sync;

/**
 * Receives the SyncEvents for the synchronization tree node it is
 * registered on (and for all nodes below it).
 */
public interface SyncListener {

	/**
	 * A node was created (event type 1).
	 * @param event the event
	 */
	public void objectCreated(SyncEvent event);

	/**
	 * The object of a node was changed (event type 2).
	 * @param event the event
	 */
	public void objectChanged(SyncEvent event);

	/**
	 * A node was deleted (event type 3).
	 * @param event the event
	 */
	public void objectDeleted(SyncEvent event);

	/**
	 * An action was executed on a node (event type 11).
	 * @param event the event
	 */
	public void actionExecuted(SyncActionEvent event);
}
