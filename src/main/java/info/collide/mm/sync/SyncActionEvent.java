package info.collide.mm.sync;

import info.collide.mm.undo.history.UndoProperties;
import info.collide.mm.user.ServerUser;

/**
 * Event of an action executed on a synchronization tree node (type 11).
 * The object of the event is the action's argument.
 */
public class SyncActionEvent extends SyncEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * The event type of all action events.
	 */
	public static final int ACTION = 11;

	/**
	 * Name of the action.
	 */
	private String action;

	public SyncActionEvent(SyncLabel label, String action, Object argument,
			String userName, UndoProperties properties) {
		// The type is always ACTION, so isUndoable returns true for every action event.
		super(ACTION, label, argument, userName, properties);
		this.action = action;
	}

	public SyncActionEvent(SyncLabel label, String action, Object argument, String userName) {
		// A null UndoProperties is replaced by an empty one in SyncEvent.
		this(label, action, argument, userName, null);
	}

	public SyncActionEvent(SyncLabel label, String action, Object argument,
			ServerUser user, UndoProperties properties) {
		super(ACTION, label, argument, user, properties);
		this.action = action;
	}

	public SyncActionEvent(SyncLabel label, String action, Object argument, ServerUser user) {
		this(label, action, argument, user, null);
	}

	public String getAction() {
		return action;
	}

	/**
	 * The argument lives in the inherited object field, so getObject returns the same value.
	 */
	public Object getArgument() {
		return object;
	}

	public String toString() {
		return "SyncActionEvent[\"" + label + "\",\"" + action + "\",\"" + object + "\",\"" + userName + "\"]";
	}
}
