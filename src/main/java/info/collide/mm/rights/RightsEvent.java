package info.collide.mm.rights;

import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;

/**
 * Tells the clients of a session that the rights at a node changed
 * (event type 91); the event's object is the new {@link MmRights}.
 */
public class RightsEvent extends SyncEvent {

	public RightsEvent(SyncLabel label, MmRights rights, String userName) {
		// 91 is the event type that marks a change of rights.
		super(91, label, rights, userName);
	}
}
