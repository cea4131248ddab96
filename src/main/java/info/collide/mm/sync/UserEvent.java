package info.collide.mm.sync;

/**
 * UserEvent represents all events that result from user
 * action.
 */
public class UserEvent extends SyncEvent {

	/**
	 * Class Name.
	 */
	private static final String CSTR = "UserEvent";

	// User Event Types
	/**
	 * Static final integer constant for a user joined event.
	 */
	public static final int JOIN = 21;

	/**
	 * Static final integer constant for a user left event.
	 */
	public static final int LEAVE = 22;

	/**
	 * Static final integer constant for a user changed event.
	 */
	public static final int CHANGE = 23;

	// event type strings
	private static final String JOIN_STR = "userjoined";
	private static final String LEAVE_STR = "userleft";
	private static final String CHANGE_STR = "userchanged";

	private long time_stamp;

	/**
	 * @param eventtype the user event type
	 * @param username the user name of this user event
	 * @param sessionlabel needed sync label
	 */
	public UserEvent(int eventtype, String username, SyncLabel sessionlabel) {
		// An empty old name marks a plain join or leave. UserEventObject.toString then prints only
		// the new name.
		this(eventtype, "", username, sessionlabel);
	}

	/**
	 * @param eventtype
	 * @param oldName old user name
	 * @param newName new user name
	 * @param sessionlabel
	 */
	public UserEvent(int eventtype, String oldName, String newName, SyncLabel sessionlabel) {
		// The placeholder object given to the superclass is replaced right below by a
		// UserEventObject. The name getters rely on that, since they cast object back to
		// UserEventObject.
		super(eventtype, sessionlabel, "dummy object", newName, null, null);
		UserEventObject ueo = new UserEventObject(oldName,newName);
		object = ueo;
		// The timestamp is local epoch milliseconds taken at construction. setTimeStamp may
		// overwrite it later, for example with a received value.
		time_stamp = System.currentTimeMillis();
	}

	/**
	 * Returns the session the current event is associated to.
	 * @return sessionlabel of the current event
	 */
	public SyncLabel getSessionLabel() {
		return label;
	}


	/**
	 * Returns the old user name.
	 * @return the old user name (string)
	 */
	public String getOldUserName() {
		return ((UserEventObject)object).getOldUserName();
	}

	/**
	 * Returns the new user name.
	 * @return the new user name (string)
	 */
	public String getNewUserName() {
		return ((UserEventObject)object).getNewUserName();
	}

	/**
	 * Direct access on the Events timestamp.
	 * @return timestamp of this event
	 */
	public long getTimeStamp() {
		return time_stamp;
	}

	/**
	 * Set a new timestamp for this event.
	 * 
	 * @param time_stamp
	 *            New timestamp
	 */
	public void setTimeStamp(long time_stamp) {
		this.time_stamp = time_stamp;
	}

	public String toString() {
		String out;
		switch (this.type) {
		case JOIN:
			out = CSTR + "[JOIN,";
			break;
		case LEAVE:
			out = CSTR + "[LEAVE,";
			break;
		case CHANGE:
			out = CSTR + "[CHANGE,";
			break;
		default:
			// An unknown type returns early with a "?" marker. The object, label and timestamp
			// part is left out.
			return CSTR + "[" + this.type + "?,";
		}
		// Example for a join of user u1: UserEvent[JOIN,"u1","<label>";"<millis>"]. A semicolon,
		// not a comma, separates the label from the timestamp.
		out += "\"" + object.toString() + "\",\"" + label.toString() + "\";\""
		+ time_stamp + "\"]";

		return out;
	}
		
	/**
	 * Maps a type constant to its event string, for example JOIN to "userjoined". Any other value
	 * yields an empty string, never null.
	 */
	public static String getUserEventString(int userEventType) {
		String retval;
		switch (userEventType) {
		case UserEvent.CHANGE:
			retval = CHANGE_STR;
			break;
		case UserEvent.JOIN:
			retval = JOIN_STR;
			break;
		case UserEvent.LEAVE:
			retval = LEAVE_STR;
			break;
		default:
			retval = "";
			break;
		}
		return retval;

	}

}
