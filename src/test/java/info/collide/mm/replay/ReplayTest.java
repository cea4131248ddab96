/*
 * Records a short session once with the session logger into an XML file, then plays it with Replay
 * into fresh sessions that a listening client watches. The recording is a root write, a create, a
 * change, a breakpoint, an action and a delete, so each full replay yields events of types 1, 1,
 * 2, 11 and 3 in that order. Tests drive Replay through actionPerformed with command strings, and
 * read its frame only to dispose of it. The class is skipped when the default registry port is
 * taken.
 */
package info.collide.mm.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;

import info.collide.mm.core.MmClient;
import info.collide.mm.core.MmServer;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * a session recorded by the session logger is played back into a
 * live session by Replay, timed and step-wise. Replay joins through the
 * server's default port, so the server runs there.
 */
public class ReplayTest {

    private static final int PORT = MmServer.SERVER_REGISTRY_PORT;

    private static ServerProcess server;

    private static File log;

    private static SyncLabel x;

    @BeforeClass
    public static void record() throws Exception {
        boolean free;
        try {
            // Binding and closing a socket on the port tests whether it is free. If it is not,
            // assumeTrue skips every test in the class instead of failing them.
            new ServerSocket(PORT).close();
            free = true;
        } catch (Exception e) {
            free = false;
        }
        assumeTrue("port " + PORT + " is in use", free);
        server = new ServerProcess(PORT);
        MmClient author = new MmClient("localhost", "author", PORT);
        SyncLabel session = new SyncLabel("Recorded");
        author.createSession(session);
        // The logger is created before the author's first write, so every change below is
        // recorded.
        MemFriendlySessionLogger logger = new MemFriendlySessionLogger("localhost", session, PORT);
        author.writeSyncTree(new SyncTree(SyncTree.ROOT, "root"));
        x = author.createObject(SyncTree.ROOT, "one");
        author.changeObject(x, "two");
        // Marks a break after the change and before the action. Stepwise replay stops at this
        // point.
        logger.addBreadpoint();
        author.execAction(x, "concat", "!");
        author.deleteObject(x);
        // The log file is written into the server's directory.
        log = new File(server.dir, "session.xml");
        logger.writeToXmlFile(log.getPath());
        logger.dispose();
    }

    @AfterClass
    public static void stopServer() {
        // server stays null when the port was in use, because assumeTrue aborted record before the
        // server started.
        if (server != null)
            server.stop();
    }

    /**
     * Each test uses its own session name. The watcher creates that session, Replay then plays
     * into it by name, and the listener on ROOT collects what arrives.
     */
    private static Recorder watch(String sessionName) throws Exception {
        MmClient watcher = new MmClient("localhost", "watcher", PORT);
        watcher.createSession(new SyncLabel(sessionName));
        Recorder rec = new Recorder();
        watcher.addSyncListener(SyncTree.ROOT, rec);
        return rec;
    }

    private static void press(Replay replay, String command) {
        // A new JButton serves as the event source. The command string names the operation, as a
        // button of the frame would.
        replay.actionPerformed(new ActionEvent(new JButton(), ActionEvent.ACTION_PERFORMED, command));
    }

    @Test
    public void timedReplay() throws Exception {
        Recorder rec = watch("Timed");
        Replay replay = new Replay(log.getPath(), "localhost", "Timed", null);
        press(replay, "replay.play");
        // The events are checked in recorded order: root, created node, change to "two", the
        // concat action, and then the deletion of the same label.
        assertEquals(SyncTree.ROOT, rec.next(1).getLabel());
        assertEquals(x, rec.next(1).getLabel());
        assertEquals("two", rec.next(2).getObject());
        assertEquals("concat", ((SyncActionEvent) rec.next(11)).getAction());
        assertEquals(x, rec.next(3).getLabel());
        replay.getFrame().dispose();
    }

    @Test
    public void secondPlayWhileRunningStartsNoSecondReplay() throws Exception {
        Recorder rec = watch("Twice");
        Replay replay = new Replay(log.getPath(), "localhost", "Twice", null);
        press(replay, "replay.play");
        // A second play during the first must start no further replay. After the five recorded
        // events, no other event arrives within 2 s.
        press(replay, "replay.play");
        for (int type : new int[] { 1, 1, 2, 11, 3 })
            rec.next(type);
        assertNull(rec.events.poll(2, TimeUnit.SECONDS));
        replay.getFrame().dispose();
    }

    @Test
    public void stopEndsTheRunningReplay() throws Exception {
        watch("Stopped");
        Replay replay = new Replay(log.getPath(), "localhost", "Stopped", null);
        press(replay, "replay.play");
        // The playing thread is read from the private runner field so that the test can watch for
        // its end.
        Field runner = Replay.class.getDeclaredField("runner");
        runner.setAccessible(true);
        Thread played = (Thread) runner.get(replay);
        press(replay, "replay.stop");
        // no join: run holds the thread's monitor while it replays
        for (int i = 0; i < 100 && played.isAlive(); i++)
            Thread.sleep(100);
        assertFalse(played.isAlive());
        replay.getFrame().dispose();
    }

    @Test
    public void stepwiseReplay() throws Exception {
        Recorder rec = watch("Stepped");
        Replay replay = new Replay(log.getPath(), "localhost", "Stepped", null);
        // One step plays up to the breakpoint: the root write, the creation and the change.
        press(replay, "next_step");
        rec.next(1);
        rec.next(1);
        rec.next(2);
        // the action after the breakpoint waits for the next step
        assertNull(rec.events.poll(1, TimeUnit.SECONDS));
        press(replay, "next_step");
        rec.next(11);
        rec.next(3);
        replay.getFrame().dispose();
    }

    @Test
    public void recordedObjectsAreReadOnlyWithTheClassesOfTheProgramsObjects() throws Exception {
        // A Color survives being written to XML and read back, while a URL reads back as null.
        assertEquals(Color.red, writtenAndRead(Color.red));
        assertNull(writtenAndRead(new URL("http://localhost/")));
    }

    private static Object writtenAndRead(Object object) throws Exception {
        // The action is written as a child of a bare SyncActions element, and configureByXML reads
        // it back from that first child.
        Element parent = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("SyncActions");
        // Uses the label x set in record, so this test depends on the class setup having run.
        new SyncAction(new SyncEvent(1, x, object, "author"), "objectCreated", 0).writeToXMLTree(parent);
        SyncAction read = new SyncAction();
        read.configureByXML((Element) parent.getFirstChild());
        return read.getObject();
    }

    static class Recorder implements SyncListener {
        BlockingQueue<SyncEvent> events = new LinkedBlockingQueue<SyncEvent>();

        SyncEvent next(int type) throws InterruptedException {
            SyncEvent e = events.poll(10, TimeUnit.SECONDS);
            // A timeout is mapped to -1, so a missing event fails as a type mismatch rather than a
            // NullPointerException.
            assertEquals(type, e == null ? -1 : e.getType());
            return e;
        }

        public void objectCreated(SyncEvent e) { events.add(e); }
        public void objectChanged(SyncEvent e) { events.add(e); }
        public void objectDeleted(SyncEvent e) { events.add(e); }
        public void actionExecuted(SyncActionEvent e) { events.add(e); }
    }
}
