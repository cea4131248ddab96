package info.collide.mm.core;

import info.collide.mm.sync.SyncLabel;

import java.io.Serializable;

/**
 * SessionInfo is an auxillary class for MatchMaker. It contains session
 * informations like the session label or the creation time of the session.
 *
 */

public class SessionInfo implements Serializable {

	private static final String CSTR = "SessionInfo";

	private SyncLabel sessionLabel; // Label of session for which this event
	// occurred.
	private boolean clientIsMasqueraded; // Is the client listed in this session
	// masqueraded

	private String sessionCreatedBy;

	private long createTime;

	/**
	 * Creates an SessionInfo object with all field initialized.
	 * @param sessionLabel
	 * @param clientIsMasqueraded
	 */
	public SessionInfo(SyncLabel sessionLabel, boolean clientIsMasqueraded) {
		// Creator is left null, so getSessionCreatedBy returns null for sessions built this way.
		this(sessionLabel,clientIsMasqueraded, null);
	}

	/**
	 * Creates an SessionInfo object with all field initialized.
	 *
	 * @param sessionLabel
	 *            of created session
	 * @param clientIsMasqueraded
	 * @param sessionCreatedBy
	 */
	public SessionInfo(SyncLabel sessionLabel, boolean clientIsMasqueraded, String sessionCreatedBy) {
		this.sessionLabel = sessionLabel;
		this.clientIsMasqueraded = clientIsMasqueraded;
		this.sessionCreatedBy=sessionCreatedBy;
		// Stamped once, in milliseconds since the epoch, when this object is constructed. No
		// setter changes it later.
		this.createTime=System.currentTimeMillis();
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
	 * Does the session start masqueraded?
	 *
	 * @return boolean true if masqueraded
	 */

	public boolean getClientIsMasqueraded() {
		return this.clientIsMasqueraded;
	}

	/**
	 * Return a String representation of this object.
	 *
	 * @return A String representation of this object.
	 */
	@Override
 public String toString() {
		// Creator and creation time are left out, so two infos with equal label and flag print the
		// same.
		return CSTR + "[" + "sessionLabel=" + this.sessionLabel
				+ ",clientIsMasqueraded=" + this.clientIsMasqueraded + "]";
	}

	/**
	 * @return The createTime
	 */
	public long getCreateTime() {
		return this.createTime;
	}

	/**
	 * @return The sessionCreatedBy
	 */
	public String getSessionCreatedBy() {
		return this.sessionCreatedBy;
	}
}
