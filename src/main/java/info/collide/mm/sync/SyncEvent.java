package info.collide.mm.sync;

import info.collide.mm.undo.history.UndoProperties;
import info.collide.mm.user.ServerUser;

import java.io.Serializable;

/**
 * A SyncEvent tells the clients of a session about a change of the
 * synchronization tree. Types: 1 created, 2 changed, 3 deleted,
 * 11 action executed, 21/22/23 user joined/left/changed, 91 rights changed.
 */
public class SyncEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Type of the event.
	 */
	protected int type;

	/**
	 * Label of the node the event is about.
	 */
	protected SyncLabel label;

	/**
	 * Object of the event (the node's object or tree).
	 */
	protected Object object;

	/**
	 * Name of the user who caused the event.
	 */
	protected String userName;

	/**
	 * The user who caused the event, may be null.
	 */
	protected ServerUser user;

	/**
	 * The undo properties of the event.
	 */
	protected UndoProperties properties;

	public SyncEvent(int type, SyncLabel label, Object object, String userName,
			ServerUser user, UndoProperties properties) {
		this.type = type;
		this.label = label;
		this.object = object;
		this.userName = userName;
		this.user = user;
		// Null undo properties become a fresh UndoProperties, so getProperties never returns null.
		this.properties = properties == null ? new UndoProperties() : properties;
	}

	public SyncEvent(int type, SyncLabel label, Object object, String userName,
			UndoProperties properties) {
		// Events built from a name alone carry no ServerUser, and getUser returns null for them.
		this(type, label, object, userName, null, properties);
	}

	public SyncEvent(int type, SyncLabel label, Object object, String userName) {
		this(type, label, object, userName, null, null);
	}

	public SyncEvent(int type, SyncLabel label, Object object, ServerUser user,
			UndoProperties properties) {
		// The name is taken from the user; a null user leaves both the name and the user null.
		this(type, label, object, user == null ? null : user.getUsername(), user, properties);
	}

	public SyncEvent(int type, SyncLabel label, Object object, ServerUser user) {
		this(type, label, object, user, null);
	}

	public int getType() {
		return type;
	}

	public SyncLabel getLabel() {
		return label;
	}

	public Object getObject() {
		return object;
	}

	public String getUserName() {
		return userName;
	}

	public ServerUser getUser() {
		return user;
	}

	public UndoProperties getProperties() {
		return properties;
	}

	/**
	 * @return true if the event may be undone: a create, change, delete or action
	 */
	public boolean isUndoable() {
		// The literal 11 equals SyncActionEvent.ACTION. User events (21 to 23) and rights changes
		// (91) are never undoable.
		return type == 1 || type == 2 || type == 3 || type == 11;
	}

	public String toString() {
		return "SyncEvent[" + type + ",\"" + label + "\",\"" + object + "\",\"" + userName + "\"]";
	}
}
