/*
 * Checks when LockManager makes an entry wait. An entry with the arguments the writer test uses
 * blocks while another ticket holds the parent node with those arguments, and goes ahead once that
 * ticket quits. The list-form entry, an entry at the root with other arguments and an entry on a
 * sibling branch all enter at once.
 */
package info.collide.mm.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.collide.mm.sync.SyncLabel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class LockManagerTest {

    private static final SyncLabel ROOT = new SyncLabel("/");
    private static final SyncLabel A = new SyncLabel("/a");
    private static final SyncLabel A_CHILD = new SyncLabel("/a/x");
    private static final SyncLabel B = new SyncLabel("/b");

    /**
     * Starts a thread that calls permissionToEnter for the ticket and sets entered only after that
     * call returns, so the flag shows whether the entry had to wait.
     */
    private static Thread enterLater(final LockManager m, final long ticket, final SyncLabel node,
            final AtomicBoolean entered) {
        Thread t = new Thread() {
            public void run() {
                m.permissionToEnter(Long.valueOf(ticket), new Object(), 12, node, null);
                entered.set(true);
            }
        };
        t.start();
        return t;
    }

    @Test
    public void aWriterWaitsForAWriterAboveOrBelowItsNode() throws Exception {
        LockManager m = new LockManager(new HashMap());
        assertTrue(m.permissionToEnter(1L, new Object(), 12, A, null));
        AtomicBoolean entered = new AtomicBoolean();
        Thread t = enterLater(m, 2, A_CHILD, entered);
        // Half a second with no entry shows that ticket 2 at /a/x is held back by ticket 1 at /a.
        t.join(500);
        assertFalse(entered.get());
        m.permissionToQuit(1L);
        // Quitting ticket 1 releases the waiting thread; two seconds bound the wait.
        t.join(2000);
        assertTrue(entered.get());
        assertTrue(m.permissionToPerform(2L, new Transaction()));
        // Ticket 1 has quit, so it may no longer perform.
        assertFalse(m.permissionToPerform(1L, new Transaction()));
    }

    @Test
    public void readersAndOtherBranchesDoNotWait() {
        LockManager m = new LockManager(new HashMap());
        assertTrue(m.permissionToEnter(1L, new Object(), Arrays.asList(A)));
        assertTrue(m.permissionToEnter(2L, new Object(), 5, ROOT, null));
        assertTrue(m.permissionToEnter(3L, new Object(), 12, B, null));
    }
}
