package info.collide.argunaut.remoteapi.freestylerimplementation.messageboard;

/**
 * interface for objects which should schedule a deletion.
 * 
 *
 */
public interface ScheduledDeletable {

	/**
	 * tells this object to delete itself.
	 */
	public abstract void removeMe();

}
