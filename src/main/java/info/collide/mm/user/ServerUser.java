package info.collide.mm.user;

import info.collide.mm.sync.SyncLabel;

import java.awt.Color;
import java.io.Serializable;

/**
 * This class stores all needed informations about one connected user.
 * 
 */
public class ServerUser implements Serializable {

	private String userName; // A human readable user name

	private Color userColor; // The userColor used to paint objects of
								// this user

	private Long connectionTime; // The connection time of this user

	private SyncLabel userLabel; // the label to identify this user

	/**
	 * Constructs a new server user
	 * 
	 * @param username
	 * @param userColor
	 * @param userLabel
	 */
	public ServerUser(String username, Color userColor, SyncLabel userLabel) {
		this.userName = username;
		this.userColor = userColor;
		this.userLabel = userLabel;
		// Stamped once at construction and never reassigned in this class, so it records when this
		// object was created, in milliseconds since the epoch.
		connectionTime = new Long(System.currentTimeMillis());
	}

	/**
	 * @return The connection time of this user
	 */
	public long getConnectionTime() {
		// Cannot be null, since the constructor always sets it.
		return connectionTime.longValue();
	}

	/**
	 * @return username
	 */
	public String getUsername() {
		return userName;
	}

	/**
	 * Sets the username
	 * 
	 * @param string
	 */
	public void setUsername(String string) {
		userName = string;
	}

	/**
	 * @return User Color
	 */
	public Color getUserColor() {
		return userColor;
	}

	/**
	 * @return user Name
	 */
	@Override
	public String toString() {
		// Returns whatever userName holds, including null, and follows later setUsername calls.
		return userName;
	}

	/**
	 * @return assigned SyncLabel to the Server User
	 */
	public SyncLabel getUserLabel() {
		return userLabel;
	}

}
