package info.collide.mm.rights;

import info.collide.mm.sync.SyncLabel;

/**
 * Access to the rights that are kept for each node of a shared sync tree.
 * The int rights are bit sets over the action codes of {@link MmRights}.
 */
public interface MmRightsInterface {

	/**
	 * Returns the rights of users without own rights at the given node.
	 */
	int getDefaultRights(SyncLabel label);

	/**
	 * Returns the rights object of the given node.
	 */
	MmRights getMmRights(SyncLabel label);

	/**
	 * Returns the rights the given user has at the given node.
	 */
	int getUserRights(SyncLabel label, String user);

	/**
	 * Lets the given user fall back to the default rights of the given node.
	 */
	void removeExceptionalUser(SyncLabel label, String user);

	/**
	 * Sets the rights of users without own rights at the given node.
	 */
	void setDefaultRights(SyncLabel label, int newRights);

	/**
	 * Replaces the rights object of the given node.
	 */
	void setMmRights(SyncLabel label, MmRights newMmRights);

	/**
	 * Sets the rights of the given user at the given node.
	 */
	void setUserRights(SyncLabel label, String user, int newRights);
}
