/*
 * Couples two programs over an XMPP server on localhost port 5222 and checks what reaches the
 * joiner. The two programs are the test's own instance and a second instance started on the event
 * thread. The tests are skipped when nothing listens on that port. Every login dialog is answered
 * by registering a fresh account, and session names carry System.nanoTime() so that each run uses
 * new names. createAndJoin has the first program create the session and then calls join, which
 * connects the second program and joins each listed room whose name starts with the session name.
 * Several helpers from CouplingTest are reused.
 */
package info.collide.freestyler.coupling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.mm.jabber.JabberSessionTest;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.draw.Stroke;
import info.collide.plugins.argumentation.FactNode;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two programs coupled in one document session over XMPP (scripts/prosody.sh start):
 * each registers a new account through the login dialog.
 */
public class JabberCouplingTest {

	/**
	 * Shared by every test in the class. b stays null when the class is skipped.
	 */
	static FreeStyler a, b;

	@BeforeClass
	public static void start() throws Exception {
		// A plain socket connect only probes the port; the socket is closed again at once.
		boolean up;
		try (Socket s = new Socket("localhost", 5222)) {
			up = true;
		} catch (Exception e) {
			up = false;
		}
		// A failed assumption skips the whole class instead of failing it.
		assumeTrue("no XMPP server on localhost:5222", up);
		FreeStylerTest.start();
		a = FreeStylerTest.fs;
		b = FreeStylerTest.edt(new Callable<FreeStyler>() {
			public FreeStyler call() {
				FreeStyler f = new FreeStyler();
				f.start();
				return f;
			}
		});
		// Set after both programs have started, so that from here on their sessions couple over
		// XMPP.
		FreeStylerProperties.setProperty("coupling.mode", "jabber");
	}

	@AfterClass
	public static void stop() throws Exception {
		// Puts the mode back to matchmaker for the test classes that run afterwards.
		FreeStylerProperties.setProperty("coupling.mode", "matchmaker");
		// b is null when the assumption skipped start, and then neither program needs stopping.
		if (b != null) {
			FreeStylerTest.edt(new Callable<Object>() {
				public Object call() {
					FSCouplingManager.getInstance(b).leaveSession();
					FSCouplingManager.getInstance(a).leaveSession();
					b.getFrame().dispose();
					return null;
				}
			});
			FreeStylerTest.stop();
		}
	}

	/** Runs the action, registering a new account in the login dialogs that it opens. */
	static <T> T register(String name, Callable<T> action) throws Exception {
		// The nanoTime suffix makes each registered account name new, e.g. "anna" becomes "anna"
		// followed by the current nanosecond count.
		return JabberSessionTest.answered(action, name + System.nanoTime(), JabberSessionTest.REGISTER);
	}

	/** The first program creates the session, the second joins it as the Session menu's dialogs do. */
	static void createAndJoin(final String session) throws Exception {
		register("anna", new Callable<Object>() {
			public Object call() throws Exception {
				// Runs inside register because creating the session opens the login dialogs.
				FSCouplingManager.getInstance(a).createSession("localhost", 5222, session, "anna");
				return null;
			}
		});
		join(session);
	}

	/** The second program joins the session as the Session menu's dialogs do. */
	static void join(String session) throws Exception {
		final FSCouplingManager m = FSCouplingManager.getInstance(b);
		// Connecting opens login dialogs as well, which register answers with a "bert" account.
		ExtendedCouplingClient client = register("bert", new Callable<ExtendedCouplingClient>() {
			public ExtendedCouplingClient call() throws Exception {
				return m.connectToServer("localhost", "bert");
			}
		});
		// off the event thread, which the first program needs to hand its tree over
		// (the two programs share it here)
		// the session as the server lists it (a chat room)
		for (SyncLabel room : client.getSessions()) {
			// A room's name is the session name followed by "@" and more text, so matching on the
			// prefix finds it, and the second program joins every room that matches.
			if (room.toString().startsWith(session + "@")) {
				m.joinSession(client, room);
			}
		}
	}

	@Test
	public void sessionMenuCreatesASessionOfTheCurrentPage() throws Exception {
		// A new name on each run, so this test never meets a room left behind from an earlier run.
		final String session = "page" + System.nanoTime();
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				// This class has no per-test setup, so each test leaves any open session first.
				CouplingTest.leaveSessions(a, b);
				a.newDocument();
				b.newDocument();
				CouplingTest.load(a);
				CouplingTest.load(b);
				// Page 1 gets a node at (20, 20). The test then goes back to page 0 and places a
				// node there, so page 0 is the current page when the session is created.
				a.getPageComposer().addNewPageAfterCurrent();
				CouplingTest.page(a, 1).getGraph().addNode(new FactNode(), new Point(20, 20));
				a.getPageComposer().gotoPage(0);
				CouplingTest.page(a, 0).getGraph().addNode(new FactNode(), new Point(50, 50));
				return null;
			}
		});
		// Session -> Create, at page level, under the session's name, registering in the login dialogs
		List<Object> answers = new ArrayList<Object>();
		// The answers come in pairs: the class of a window to wait for, then the code that handles
		// it. This pair picks page level, sets the name and confirms.
		answers.add(FSCouplingDialog.class);
		answers.add((Consumer<Window>) w -> {
			FSCouplingDialog d = (FSCouplingDialog) w;
			assertNotNull(d.pageRadio);
			d.pageRadio.doClick();
			d.setSessionName(new SyncLabel(session));
			d.okButton.doClick();
		});
		answers.addAll(JabberSessionTest.logins("anna" + System.nanoTime(), JabberSessionTest.REGISTER));
		// The menu click runs through answered, so the dialogs it opens are handled in the listed
		// order.
		assertNotNull(FreeStylerTest.answered(() -> a.getMenuMap().get("actions.session.create").doClick(),
				answers.toArray())[0]);
		// the page is marked once its session is created
		CouplingTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A page's tab gets an icon once its session exists, so this waits for the session
				// to be created.
				return a.getPageComposer().getPagePane().getIconAt(0) != null;
			}
		});
		join(session);
		// the joiner gets the page beside its own, and none of the other pages
		assertEquals(2, b.getPageComposer().getNumberOfPages());
		// This is only the node from page 0; the node on page 1 was not shared.
		assertEquals(1, CouplingTest.page(b, 1).getGraph().getNodeVector().size());
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				// The test checks both directions: the first program's node should reach the
				// joiner's page 1, and the joiner's stroke should reach the first program's page
				// 0.
				CouplingTest.page(a, 0).getGraph().addNode(new FactNode(), new Point(90, 90));
				Stroke s = new Stroke(Color.red, 2f, Stroke.LineStyle.NORMAL);
				s.addPoint(1, 1);
				s.addPoint(20, 20);
				CouplingTest.page(b, 1).getStrokeDrawingArea().addStroke(s);
				return null;
			}
		});
		CouplingTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CouplingTest.page(b, 1).getGraph().getNodeVector().size() == 2
						&& CouplingTest.page(a, 0).getStrokeDrawingArea().getStrokes().size() == 1;
			}
		});
		assertEquals(2, CouplingTest.page(b, 1).getGraph().getNodeVector().size());
		assertEquals(1, CouplingTest.page(a, 0).getStrokeDrawingArea().getStrokes().size());
		// The joiner's own page 0 stays out of the session.
		assertEquals(0, CouplingTest.page(b, 0).getGraph().getNodeVector().size());
	}

	@Test
	public void pluginsLoadedAndRemovedReachTheOther() throws Exception {
		// Runs the shared plug-in scenario with the XMPP create-and-join and a new session name.
		CouplingTest.pluginsReachTheOther(a, b, new Callable<Object>() {
			public Object call() throws Exception {
				createAndJoin("plugins" + System.nanoTime());
				return null;
			}
		});
	}

	@Test
	public void joinedProgramGetsThePagesAndSeesNewNodes() throws Exception {
		final String session = "collide" + System.nanoTime();
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				CouplingTest.leaveSessions(a, b);
				a.newDocument();
				b.newDocument();
				CouplingTest.load(a);
				CouplingTest.load(b);
				return null;
			}
		});
		// Gives the first program two pages, so the joiner has to receive both.
		FreeStylerTest.click("toolbar.page.insertbehind");
		createAndJoin(session);
		assertEquals(2, b.getPageComposer().getNumberOfPages());
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				// Placed on the second page to check that a page after the first one is coupled
				// too.
				CouplingTest.page(a, 1).getGraph().addNode(new FactNode(), new Point(50, 50));
				return null;
			}
		});
		CouplingTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CouplingTest.page(b, 1).getGraph().getNodeVector().size() == 1;
			}
		});
		assertEquals(1, CouplingTest.page(b, 1).getGraph().getNodeVector().size());
	}
}
