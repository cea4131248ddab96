package info.collide.mm.core;

import info.collide.mm.sync.SyncLabel;
import info.collide.user.User;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * AuxInfo is an auxillary class for MatchMaker. It is included in each
 * SyncActionEvent triggered by MatchMaker. It contains auxillary information
 * that is needed to properly handle clients and events.
 *
 */

public class AuxInfo implements Serializable {

	private static final String CSTR = "AuxInfo";

	/** true iff this AuxInfo is part of a running Transaction */
	protected boolean isTransaction;


	protected SyncLabel sessionLabel; // Label of session for which this event
										// occurred.

	protected SyncLabel clientLabel; // The label of a client object corresponding
										// to the originator.

	protected String ip; // Holds IP of originating client.

	protected String userName;

	/**
	 * Creates an AuxInfo object with the client label "unknown".
	 *
	 */
	public AuxInfo(SyncLabel sessionLabel, String userName)
			throws java.net.UnknownHostException {
		// The client label is a fixed placeholder, so events built this way carry no real client
		// label until setClientLabel is called.
		this(sessionLabel, new SyncLabel("unknown"), userName);
	}

	/**
	 * Creates an AuxInfo object which automatically sets the ip to the client
	 * machine.
	 *
	 * @param sessionLabel
	 *                The label of the relevant matchmaker session.
	 * @param clientLabel
	 *                The label of the client in the current session for which
	 *                this event occurred.
	 * @param userName
	 *                The user name, or null to use the current user's name.
	 */

	public AuxInfo(SyncLabel sessionLabel, SyncLabel clientLabel, String userName)
			throws java.net.UnknownHostException {
		this.sessionLabel = sessionLabel;
		this.clientLabel = clientLabel;
		// A null name falls back to the name held by the User singleton. Any non-null value, even
		// an empty one, is kept as given.
		if (userName == null) {
			this.userName = User.getInstance().getUserName();
		} else {
			this.userName = userName;
		}
		// Resolved on the machine that runs this constructor, not taken from any argument. If the
		// local host cannot be resolved, UnknownHostException aborts construction.
		this.ip = InetAddress.getLocalHost().getHostAddress();
	}

	/**
	 * Sets the SessionLabel
	 *
	 * @param sl
	 *                The new SessionLabel
	 */

	public void setSessionLabel(SyncLabel sl) {
		this.sessionLabel = sl;
	}

	/**
	 * Gets the SessionLabel
	 *
	 * @return The SessionLabel
	 */

	public SyncLabel getSessionLabel() {
		return this.sessionLabel;
	}

	/**
	 * Sets the ClientLabel
	 *
	 * @param cl
	 *                The new ClientLabel
	 */

	public void setClientLabel(SyncLabel cl) {
		this.clientLabel = cl;
	}

	/**
	 * Gets the ClientLabel
	 *
	 * @return The ClientLabel
	 */

	public SyncLabel getClientLabel() {
		return this.clientLabel;
	}

	/**
	 * Gets the IP of the client machine that created the event
	 * for which this AuxInfo object was created.
	 *
	 * @return String representation of IP address of originating client.
	 */

	public String getIP() {
		return this.ip;
	}

	protected String paramString() {
		// Leaves out isTransaction, so two infos differing only in that flag print the same.
		return "sessionLabel=" + this.sessionLabel + ",clientLabel="
				+ this.clientLabel + ",ip=" + this.ip + ",user="+this.userName;
	}

	/**
	 * @return The userName
	 */
	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String username){
		this.userName=username;
	}

	/**
	 * Return a String representation of this object.
	 *
	 * @return A String representation of this object.
	 */
	@Override
 public String toString() {
		return CSTR + "[" + this.paramString() + "]";
	}

	/**
	 * Returns is a transaction is running, false else.
	 * @return whether or not a transaction is running
	 */
	public boolean isTransaction() {
		return this.isTransaction;
	}

	/**
	 * Sets whether a transaction is running or not.
	 * @param isTransaction if transaction is running
	 */
	public void isTransaction(boolean isTransaction) {
		// This setter overload shares the getter's name. The flag is false until it is called.
		this.isTransaction = isTransaction;
	}


}
