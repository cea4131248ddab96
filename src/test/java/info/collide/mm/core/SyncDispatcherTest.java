/*
 * Checks SyncDispatcher. A sync or action event for a label must reach the listeners at that label
 * and at each label above it. Listeners on sibling branches and removed listeners must get
 * nothing. User events must go to user-event listeners by type. Calls records each callback as a
 * string, so the order and kind of calls can be compared directly.
 */
package info.collide.mm.core;

import static org.junit.Assert.assertEquals;

import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.UserEvent;
import info.collide.mm.sync.UserEventListener;
import info.collide.util.TypedLogStream;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SyncDispatcherTest {

    /**
     * Implements both listener interfaces and adds one entry per callback: the kind and label for
     * sync events, the action and label for action events, and the new user name for user events.
     */
    static class Calls implements SyncListener, UserEventListener {
        List<String> calls = new ArrayList<String>();
        public void objectCreated(SyncEvent e) { calls.add("created " + e.getLabel()); }
        public void objectChanged(SyncEvent e) { calls.add("changed " + e.getLabel()); }
        public void objectDeleted(SyncEvent e) { calls.add("deleted " + e.getLabel()); }
        public void actionExecuted(SyncActionEvent e) { calls.add(e.getAction() + " " + e.getLabel()); }
        public void userJoined(UserEvent e) { calls.add("joined " + e.getNewUserName()); }
        public void userLeft(UserEvent e) { calls.add("left " + e.getNewUserName()); }
        public void userChanged(UserEvent e) { calls.add("renamed " + e.getNewUserName()); }
    }

    @Test
    public void eventsReachTheListenersOfTheNodeAndOfTheNodesAboveIt() {
        SyncDispatcher d = new SyncDispatcher(TypedLogStream.NULL_STREAM);
        Calls root = new Calls(), a = new Calls(), b = new Calls(), removed = new Calls();
        d.addSyncListener(new SyncLabel("/"), root);
        d.addSyncListener(new SyncLabel("/a"), a);
        d.addSyncListener(new SyncLabel("/b"), b);
        d.addSyncListener(new SyncLabel("/a"), removed);
        // Added and then removed at /a, so it must receive nothing.
        d.removeSyncListener(new SyncLabel("/a"), removed);

        SyncLabel x = new SyncLabel("/a/x");
        // No listener is registered at /a/x itself; the count 2 is the listeners at /a and at /,
        // reached through its parent labels.
        assertEquals(2, d.dispatchSyncEvent(new SyncEvent(2, x, "o", "u")));
        d.dispatchSyncEvent(new SyncEvent(3, x, "o", "u"));
        d.dispatchSyncActionEvent(new SyncActionEvent(x, "move", "arg", "u"));
        // Type 2 arrives as a change and type 3 as a deletion, and the action event arrives with
        // its action name.
        assertEquals("[changed /a/x, deleted /a/x, move /a/x]", a.calls.toString());
        // The root listener sees the same three events, in the same order, as the one at /a.
        assertEquals(a.calls, root.calls);
        // /b is a sibling of /a, not a parent of /a/x.
        assertEquals(0, b.calls.size());
        assertEquals(0, removed.calls.size());
    }

    @Test
    public void userEventsGoToTheUserEventListenersByType() {
        SyncDispatcher d = new SyncDispatcher(TypedLogStream.NULL_STREAM);
        Calls users = new Calls();
        d.addUserEventListener(users);
        SyncLabel session = new SyncLabel("S");
        d.dispatchUserEvent(new UserEvent(UserEvent.JOIN, "ann", session));
        d.dispatchUserEvent(new UserEvent(UserEvent.CHANGE, "ann", "anna", session));
        d.dispatchUserEvent(new UserEvent(UserEvent.LEAVE, "anna", session));
        assertEquals("[joined ann, renamed anna, left anna]", users.calls.toString());
    }
}
