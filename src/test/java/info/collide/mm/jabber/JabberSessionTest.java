package info.collide.mm.jabber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import info.collide.freestyler.main.FreeStylerTest;
import info.collide.mm.core.dialog.UserPasswordRequestV2;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.modes.OfficeGlobal;
import info.collide.mm.undo.modes.OfficeLocal;
import info.collide.user.User;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two JabberClients share a session (a chat room) on the XMPP server at localhost
 * (scripts/prosody.sh start). Both register new accounts through the login dialog.
 */
public class JabberSessionTest {

	JabberClient alice;
	JabberClient bob;
	Events bobSees = new Events();
	Events aliceSees = new Events();

	@BeforeClass
	public static void serverIsUp() {
		boolean up;
		try (Socket s = new Socket("localhost", 5222)) {
			up = true;
		} catch (Exception e) {
			up = false;
		}
		assumeTrue("no XMPP server on localhost:5222", up);
	}

	@After
	public void leave() throws Exception {
		for (JabberClient c : new JabberClient[] {bob, alice}) {
			if (c != null && c.inSession()) {
				c.leaveSession();
			}
		}
	}

	/** alice opens a session with a root tree. */
	SyncLabel aliceOpens() throws Exception {
		alice = register("alice");
		bob = register("bob");
		SyncLabel session = alice.createSession(new SyncLabel("collide" + System.nanoTime()));
		assertNotNull(session);
		alice.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"));
		assertEquals("document", alice.readSyncTree(SyncTree.ROOT).getObject());
		alice.addSyncListener(SyncTree.ROOT, aliceSees);
		return session;
	}

	/** bob finds the session among the server's sessions, joins it and gets the tree. */
	void bobJoins(SyncLabel session) throws Exception {
		assertTrue(Arrays.asList(bob.getSessions()).contains(session));
		assertEquals(session, bob.joinSession(session));
		assertEquals("document", bob.readSyncTree(SyncTree.ROOT).getObject());
		bob.addSyncListener(SyncTree.ROOT, bobSees);
	}

	@Test
	public void clientsSeeEachOthersCreationsChangesAndDeletions() throws Exception {
		bobJoins(aliceOpens());
		SyncLabel node = alice.createObject(SyncTree.ROOT, "node");
		assertEquals("node", bobSees.next(1, node).getObject());
		alice.changeObject(node, "moved node");
		assertEquals("moved node", bobSees.next(2, node).getObject());
		assertEquals("moved node", bob.readSyncTree(node).getObject());

		SyncLabel stroke = bob.createObject(SyncTree.ROOT, "stroke");
		assertEquals("stroke", aliceSees.next(1, stroke).getObject());
		bob.deleteObject(node);
		aliceSees.next(3, node);
		SyncTree tree = alice.readSyncTree(SyncTree.ROOT);
		assertEquals(1, tree.getChildCount());
		assertEquals(stroke, tree.childAt(0).getLabel());
	}

	@Test
	public void aClientChangesOnlyWhatItsRightsAllow() throws Exception {
		SyncLabel session = aliceOpens();
		SyncLabel node = alice.createObject(SyncTree.ROOT, "node");
		// bob may only read (bit 0) the node; the rights reach him with the tree
		alice.setUserRights(node, "bob", 1);
		bobJoins(session);
		assertEquals(1, bob.getUserRights(node, "bob"));
		bob.changeObject(node, "changed by bob");
		// where he changes it only locally, the change is rolled back to the current object
		bob.changeObject(node, "changed by bob", false);
		assertEquals("node", bobSees.next(2, node).getObject());
		bob.deleteObject(node);
		SyncLabel other = bob.createObject(SyncTree.ROOT, "other");
		aliceSees.next(1, other);
		assertEquals("node", alice.readSyncTree(node).getObject());
		assertEquals("node", bob.readSyncTree(node).getObject());

		// now bob may also change it (bit 1); this reaches him as a RightsEvent
		alice.setUserRights(node, "bob", 3);
		alice.changeObject(node, "changed by alice");
		bobSees.next(2, node);
		bob.changeObject(node, "changed by bob");
		waitFor(() -> "changed by bob".equals(alice.readSyncTree(node).getObject()));
	}

	@Test
	public void undoInASessionFollowsTheUndoMode() throws Exception {
		// as the program does: an undo client with the document root, then the session
		UndoClient aliceUndo = new UndoClient("alice");
		aliceUndo.createSession(new SyncLabel(""));
		aliceUndo.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"), false);
		alice = register("alice");
		aliceUndo.createMMSession(alice, new SyncLabel("collide" + System.nanoTime()));
		UndoClient bobUndo = new UndoClient("bob");
		bob = register("bob");
		bobUndo.joinMMSession(bob, alice.getSessionLabel());

		SyncLabel aliceNode = aliceUndo.createObject(SyncTree.ROOT, "alice's node");
		waitFor(() -> bobUndo.readSyncTree(aliceNode) != null);
		SyncLabel bobNode = bobUndo.createObject(SyncTree.ROOT, "bob's node");
		waitFor(() -> aliceUndo.readSyncTree(bobNode) != null);

		// a local mode undoes only the user's own actions
		User.getInstance().setUserName("bob");
		new OfficeLocal(bobUndo).performUndo();
		waitFor(() -> aliceUndo.readSyncTree(bobNode) == null);
		assertNotNull(bobUndo.readSyncTree(aliceNode));
		// a global mode undoes the other user's actions too
		new OfficeGlobal(bobUndo).performUndo();
		waitFor(() -> aliceUndo.readSyncTree(aliceNode) == null);
		assertNull(bobUndo.readSyncTree(aliceNode));
	}

	@Test
	public void aMessageIsReadOnlyWithTheClassesOfTheProgramsObjects() throws Exception {
		SimpleConverter converter = new SimpleConverter(Logger.getLogger("test"));
		SyncLabel node = new SyncLabel("node");
		String color = converter.convertToXMLMessage(new SyncEvent(2, node, Color.red, "alice"));
		assertEquals(Color.red, converter.convertSyncEventFromXMLMessage(color).getObject());
		String url = converter.convertToXMLMessage(new SyncEvent(2, node, new URL("http://localhost/"), "alice"));
		assertNull(converter.convertSyncEventFromXMLMessage(url));
	}

	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void aRejectedPasswordCanBeCorrectedInTheLoginDialog() throws Exception {
		String account = "carol" + System.nanoTime();
		answered(() -> new JabberClient("localhost", "carol"), account, REGISTER).leaveSession();
		JabberClient carol = answered(() -> new JabberClient("localhost", "carol"), account,
				new String[] {"wrong", "ok"}, new String[] {"secret", "ok"});
		assertTrue(carol.getJabberID().startsWith(account + "@"));
		carol.leaveSession();
	}

	/** The steps that register a new account in the login dialogs (see answered). */
	public static final String[][] REGISTER = {{"register"}, {"secret", "secret", "ok"}};

	/** Creates a client for a new account, registered through the login dialog. */
	static JabberClient register(String name) throws Exception {
		return answered(() -> new JabberClient("localhost", name), name + System.nanoTime(), REGISTER);
	}

	/**
	 * Runs the action on the event thread, as the program's session menu does, and answers there
	 * the login dialogs it shows in turn, each while it is shown: each step gives the passwords to
	 * type and, last, the command of the button to press. Fails, and does not wait on, when a
	 * dialog does not come or the action does not end.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T answered(Callable<T> action, String account, String[]... steps) throws Exception {
		Object[] result = new Object[2];
		Window[] shown = FreeStylerTest.answered(() -> {
			try {
				result[0] = action.call();
			} catch (Exception e) {
				result[1] = e;
			}
		}, logins(account, steps).toArray());
		for (int k = 0; k < steps.length; k++) {
			assertNotNull("no login dialog for " + Arrays.toString(steps[k]) + " (" + result[1] + ")", shown[k]);
		}
		if (result[1] != null) {
			throw (Exception) result[1];
		}
		return (T) result[0];
	}

	/**
	 * The answers to the login dialogs in turn, for FreeStylerTest.answered: each step gives the
	 * passwords to type and, last, the command of the button to press.
	 */
	public static List<Object> logins(String account, String[]... steps) {
		List<Object> answers = new ArrayList<Object>();
		for (String[] step : steps) {
			answers.add(UserPasswordRequestV2.class);
			answers.add((Consumer<Window>) w -> {
				field(w, JTextField.class, 0).setText(account);
				for (int k = 0; k < step.length - 1; k++) {
					field(w, JPasswordField.class, k).setText(step[k]);
				}
				button(w, step[step.length - 1]).doClick();
			});
		}
		return answers;
	}

	/** Records the sync events a client dispatches. */
	static class Events implements SyncListener {
		BlockingQueue<SyncEvent> events = new LinkedBlockingQueue<SyncEvent>();

		public void objectCreated(SyncEvent e) {
			events.add(e);
		}

		public void objectChanged(SyncEvent e) {
			events.add(e);
		}

		public void objectDeleted(SyncEvent e) {
			events.add(e);
		}

		public void actionExecuted(SyncActionEvent e) {
			events.add(e);
		}

		/** Waits for the event of the type at the label; a client also hears its own messages. */
		SyncEvent next(int type, SyncLabel label) throws InterruptedException {
			while (true) {
				SyncEvent e = events.poll(20, TimeUnit.SECONDS);
				assertNotNull("no event " + type + " at " + label, e);
				if (e.getType() == type && e.getLabel().equals(label)) {
					return e;
				}
			}
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static AbstractButton button(Container c, String command) {
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		collect(c, AbstractButton.class, found);
		for (AbstractButton b : found) {
			if (command.equals(b.getActionCommand())) {
				return b;
			}
		}
		return null;
	}

	/** The n-th field of exactly this type (a JPasswordField is no plain JTextField here). */
	static <T extends JTextField> T field(Container c, Class<T> type, int n) {
		List<T> found = new ArrayList<T>();
		collect(c, type, found);
		found.removeIf(f -> f.getClass() != type);
		return found.get(n);
	}

	static <T> void collect(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				collect((Container) child, type, found);
			}
		}
	}
}
