/*
 * Tests the sync server over RMI on loopback. Class setup starts one server process, and most
 * tests open their clients on its port. Tests that need a server started differently start their
 * own ServerProcess and stop it themselves: one to look up the registry, one in passive mode with
 * -p. Recorder queues every sync and user event a client receives, and its next method waits for
 * the following one, so each assertion checks events in arrival order.
 */
package info.collide.mm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.UserEvent;
import info.collide.mm.sync.UserEventListener;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sync server through RMI on loopback: started as a program, and used
 * by two MmClients.
 */
public class MmServerTest {

    /**
     * Shared by the tests that use the default server. It is set once in startServer and stopped
     * after all tests.
     */
    private static ServerProcess server;

    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ServerProcess();
        port = server.port;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** the README command starts the server, which then keeps running */
    @Test
    public void serverProgramStartsAndKeepsRunning() throws Exception {
        ServerProcess p = new ServerProcess();
        try {
            // The object bound under this registry name must implement both SyncServer and
            // SyncServerSession. A freshly started server holds no sessions.
            Object remote = LocateRegistry.getRegistry("localhost", p.port).lookup("MmServer TNG");
            assertTrue(remote instanceof SyncServer && remote instanceof SyncServerSession);
            assertEquals(0, ((SyncServer) remote).getSessions().length);
            // The pause checks that the process is still running a second later, not only right
            // after it binds.
            Thread.sleep(1000);
            assertTrue(p.isAlive());
        } finally {
            p.stop();
        }
    }

    /** create, join, create/change/delete/action and leave reach the other client */
    @Test
    public void twoClientsShareASession() throws Exception {
        MmClient alice = new MmClient("localhost", "alice", port);
        MmClient bob = new MmClient("localhost", "bob", port);
        SyncLabel session = new SyncLabel("Shared");
        // The user listener is added before the second client joins, so the join is recorded. The
        // sync listener is added on the joining client after it joins.
        alice.createSession(session, true);
        Recorder aliceUsers = new Recorder();
        alice.addUserEventListener(aliceUsers);
        bob.joinSession(session, true);
        Recorder rec = new Recorder();
        bob.addSyncListener(SyncTree.ROOT, rec);
        bob.addUserEventListener(rec);
        assertEquals("bob", ((UserEvent) aliceUsers.next()).getNewUserName());

        alice.writeSyncTree(new SyncTree(SyncTree.ROOT, "root"));
        // Writing the root tree reaches the joined client as a type 1 event, the same type that a
        // creation produces below.
        assertEquals(1, rec.next().getType());

        // createObject returns the new label, a child of ROOT. The event carries that label, the
        // object and the name of the user who made the change.
        SyncLabel x = alice.createObject(SyncTree.ROOT, "first");
        SyncEvent e = rec.next();
        assertEquals(1, e.getType());
        assertEquals(x, e.getLabel());
        assertEquals(SyncTree.ROOT, x.getParentLabel());
        assertEquals("first", e.getObject());
        assertEquals("alice", e.getUserName());

        alice.changeObject(x, "second");
        e = rec.next();
        assertEquals(2, e.getType());
        assertEquals("second", e.getObject());
        // Reading the tree through the receiving client shows that the server holds the new
        // object, beyond the event having arrived.
        assertEquals("second", bob.readSyncTree(x).getObject());

        // An action arrives as a SyncActionEvent of type 11 that carries the action name and its
        // argument.
        alice.execAction(x, "concat", "!");
        SyncActionEvent a = (SyncActionEvent) rec.next();
        assertEquals(11, a.getType());
        assertEquals(x, a.getLabel());
        assertEquals("concat", a.getAction());
        assertEquals("!", a.getArgument());

        alice.deleteObject(x);
        e = rec.next();
        assertEquals(3, e.getType());
        assertEquals(x, e.getLabel());
        // After the deletion, the label reads back as null.
        assertNull(bob.readSyncTree(x));

        // Leaving reaches the remaining client as a LEAVE user event that names the user who left.
        // A client count of 1, read through the client that left, shows that one client remains.
        alice.leaveSession();
        UserEvent left = (UserEvent) rec.next();
        assertEquals(UserEvent.LEAVE, left.getType());
        assertEquals("alice", left.getNewUserName());
        assertEquals(1, alice.getClientCount(session));
        bob.leaveSession();
    }

    /** a passive server (-p) makes the clients fetch their events */
    @Test
    public void masqueradedClientsFetchTheirEvents() throws Exception {
        // The -p server is passive. The reader's session info reports it as masqueraded, and its
        // listener still receives the events, which the client fetches itself.
        ServerProcess passive = new ServerProcess("-p");
        int p = passive.port;
        MmClient writer = new MmClient("localhost", "w", p);
        MmClient reader = new MmClient("localhost", "r", p);
        SyncLabel session = new SyncLabel("Passive");
        writer.createSession(session);
        reader.joinSession(session);
        assertTrue(reader.getSessionInfo(session).getClientIsMasqueraded());
        Recorder rec = new Recorder();
        reader.addSyncListener(SyncTree.ROOT, rec);
        writer.writeSyncTree(new SyncTree(SyncTree.ROOT, "root"));
        SyncLabel x = writer.createObject(SyncTree.ROOT, "polled");
        // The first event is the root write above. Only the second is checked, against the label
        // that was created.
        rec.next();
        assertEquals(x, rec.next().getLabel());
        passive.stop();
    }

    /**
     * Creating a session name already in use and joining a name that no session has must both
     * reach the caller as RemoteException. Destroying the session makes sessionExists false again.
     */
    @Test
    public void sessionsAreCreatedOnceAndJoinedOnlyIfTheyExist() throws Exception {
        MmClient c = new MmClient("localhost", "c", port);
        c.createSession(new SyncLabel("Once"));
        assertTrue(c.sessionExists(new SyncLabel("Once")));
        MmClient d = new MmClient("localhost", "d", port);
        try {
            d.createSession(new SyncLabel("Once"));
            fail("created twice");
        } catch (RemoteException expected) {
        }
        try {
            d.joinSession(new SyncLabel("Nowhere"));
            fail("joined a missing session");
        } catch (RemoteException expected) {
        }
        c.destroySession(new SyncLabel("Once"));
        assertTrue(!d.sessionExists(new SyncLabel("Once")));
    }

    /** an action on a missing node releases its lock, so a later write goes through */
    @Test(timeout = 20000)
    public void actionOnAMissingNodeReleasesItsLock() throws Exception {
        MmClient c = new MmClient("localhost", "c", port);
        c.createSession(new SyncLabel("Missing"));
        c.writeSyncTree(new SyncTree(SyncTree.ROOT, "root"));
        // newChildLabel only makes a label and no object is created there, so the action targets a
        // missing node. The write that follows would block if the action kept its lock, and the 20
        // s timeout turns that into a failure.
        c.execAction(c.newChildLabel(SyncTree.ROOT), "concat", "!");
        c.writeSyncTree(new SyncTree(SyncTree.ROOT, "again"));
        assertEquals("again", c.readSyncTree(SyncTree.ROOT).getObject());
        c.leaveSession();
    }

    /** a transaction that fails on the server reaches its caller as an error */
    @Test(timeout = 20000)
    public void failedTransactionReachesItsCaller() throws Exception {
        MmClient c = new MmClient("localhost", "c", port);
        SyncLabel session = new SyncLabel("Failing");
        c.createSession(session);
        c.writeSyncTree(new SyncTree(SyncTree.ROOT, "root"));
        // The transaction goes straight to the server's remote interface with an AuxInfo for this
        // client in the session. Its action on a label with no object must come back as
        // RemoteException rather than return normally.
        Transaction t = new Transaction();
        t.execAction(c.newChildLabel(SyncTree.ROOT), "concat", "!");
        SyncServerSession server = (SyncServerSession) LocateRegistry.getRegistry("localhost", port)
                .lookup(MmServer.SERVER_NAME);
        try {
            server.performTransaction(new AuxInfo(session, c.getClientLabel(), "c"), t);
            fail("a failed transaction returned as done");
        } catch (RemoteException expected) {
        }
        c.leaveSession();
    }

    /** records the events a client receives */
    static class Recorder implements SyncListener, UserEventListener {
        /**
         * The queue is unbounded and thread-safe, so listener callbacks can add events while the
         * test thread waits in next.
         */
        BlockingQueue<SyncEvent> events = new LinkedBlockingQueue<SyncEvent>();

        /**
         * Waits up to 10 s for the next event. poll returns null on timeout, and that fails the
         * test.
         */
        SyncEvent next() throws InterruptedException {
            SyncEvent e = events.poll(10, TimeUnit.SECONDS);
            if (e == null)
                fail("no event arrived");
            return e;
        }

        public void objectCreated(SyncEvent e) { events.add(e); }
        public void objectChanged(SyncEvent e) { events.add(e); }
        public void objectDeleted(SyncEvent e) { events.add(e); }
        public void actionExecuted(SyncActionEvent e) { events.add(e); }
        public void userJoined(UserEvent e) { events.add(e); }
        public void userLeft(UserEvent e) { events.add(e); }
        public void userChanged(UserEvent e) { events.add(e); }
    }
}
