package info.collide.freestyler.coupling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import info.collide.draw.Stroke;
import info.collide.freestyler.actions.PluginLoad;
import info.collide.freestyler.actions.PluginRemove;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.user.User;
import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.swing.FSCoupleDialog;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.Node;
import info.collide.graph.NodeMouseTest;
import info.collide.plugins.argumentation.FactNode;
import info.collide.plugins.argumentation.ArgumentationRefFrame;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.logiccircuit.LogicCircuitRefFrame;
import info.collide.plugins.logiccircuit.Switch;
import info.collide.plugins.petri.PetriRefFrame;
import info.collide.plugins.petri.PlaceNode;
import info.collide.plugins.petri.TransitionNode;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two programs coupled in one session over the sync server.
 */
public class CouplingTest {

	/**
	 * One sync server for all tests; it stops after them.
	 */
	static ServerProcess server;

	/**
	 * a is the program FreeStylerTest starts. b is a second one in the same JVM and shares its
	 * event thread.
	 */
	static FreeStyler a, b;

	@BeforeClass
	public static void start() throws Exception {
		server = new ServerProcess();
		FreeStylerTest.start();
		a = FreeStylerTest.fs;
		// b is built and started on the event thread like a.
		b = FreeStylerTest.edt(new Callable<FreeStyler>() {
			public FreeStyler call() {
				FreeStyler f = new FreeStyler();
				f.start();
				return f;
			}
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		// b's frame goes first, then the shared program, then the server.
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				b.getFrame().dispose();
				return null;
			}
		});
		FreeStylerTest.stop();
		server.stop();
	}

	/** Each test starts outside a session, which File -> New keeps. */
	@Before
	public void leaveSessions() throws Exception {
		FreeStylerTest.edt(() -> {
			leaveSessions(a, b);
			return null;
		});
	}

	static void leaveSessions(FreeStyler a, FreeStyler b) {
		// The joiner leaves before the creator.
		FSCouplingManager.getInstance(b).leaveSession();
		FSCouplingManager.getInstance(a).leaveSession();
	}

	static int pages(FreeStyler fs) {
		return fs.getPageComposer().getNumberOfPages();
	}

	/**
	 * Polls the condition on the event thread up to 100 times, 100 ms apart, about 10 seconds. It
	 * never fails by itself; the assertions after it do.
	 */
	static void waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !FreeStylerTest.edt(c); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * The first program creates the session, the second joins it as the
	 * Session menu's dialogs do once the server and session are chosen.
	 */
	static void createAndJoin(final String session) throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				// the first under the program's user name, the second under another
				FSCouplingManager.getInstance(a).createSession("localhost", server.port, session,
						User.getInstance().getUserName());
				// b connects under its own user name "bert", then joins the label named after the
				// session.
				FSCouplingManager m = FSCouplingManager.getInstance(b);
				m.joinSession(m.connectToServer("localhost", "bert", server.port), new SyncLabel(session));
				return null;
			}
		});
	}

	static NLayerComposer page(FreeStyler fs, int i) {
		return fs.getPageComposer().getPage(i);
	}

	/**
	 * Counts the clients of the session "doc" only; just the document test asks for it.
	 */
	static int clients() throws Exception {
		// asked of the server by a client of its own
		return new MmClient("localhost", "observer", server.port).getClientCount(new SyncLabel("doc"));
	}

	@Test
	public void documentSessionSharesPagesNodesStrokesAndPlugins() throws Exception {
		// the second program lacks a plug-in that the first one has
		final ReferenceFrame argumentation = known(b, ArgumentationRefFrame.class);
		b.getFrameController().getKnownReferenceFrames().remove(argumentation);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				a.newDocument();
				load(a);
				return null;
			}
		});
		// a gets a second page before the session; b must show both after joining.
		FreeStylerTest.click("toolbar.page.insertbehind");
		createAndJoin("doc");
		assertEquals(2, pages(b));
		assertEquals(2, clients());
		assertNotNull(known(b, ArgumentationRefFrame.class));

		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				Stroke s = new Stroke(Color.red, 2f, Stroke.LineStyle.NORMAL);
				s.addPoint(1, 1);
				s.addPoint(20, 20);
				page(a, 1).getStrokeDrawingArea().addStroke(s);
				page(a, 1).getGraph().addNode(new FactNode(), new Point(50, 50));
				return null;
			}
		});
		// The wait is on the node only; the stroke is checked as already there.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(b, 1).getGraph().getNodeVector().size() == 1;
			}
		});
		assertEquals(1, page(b, 1).getStrokeDrawingArea().getStrokes().size());
		final Node copy = page(b, 1).getGraph().getNodeVector().firstElement();
		// the graph holds the node made from the session's copy
		final FactNode node = (FactNode) page(a, 1).getGraph().getNodeVector().firstElement();
		assertTrue(copy instanceof FactNode);

		// moved and edited
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				// as a drag ends
				node.getUI().setLocation(new Point(120, 90));
				// Passes the moved node through the graph's drag end, as a finished drag would.
				page(a, 1).getGraph().dragEnded(node, true);
				node.setFontSize(21);
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			// Waits for both the move and the font size, which may arrive separately.
			public Boolean call() {
				return copy.getUI().getLocation().equals(new Point(120, 90))
						&& ((FactNode) copy).getFontSize() == 21;
			}
		});
		assertEquals(new Point(120, 90), copy.getUI().getLocation());
		assertEquals(21, ((FactNode) copy).getFontSize());

		// deleted, and a page added
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				page(a, 1).getGraph().removeNode(node);
				return null;
			}
		});
		FreeStylerTest.click("toolbar.page.insertbehind");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pages(b) == 3 && page(b, 1).getGraph().getNodeVector().isEmpty();
			}
		});
		assertEquals(0, page(b, 1).getGraph().getNodeVector().size());
		assertEquals(3, pages(b));

		// the second leaves: the first sees it, and nothing reaches the second any more
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				// Item states are refreshed first; doClick on a disabled item does nothing.
				b.getMenubar().updateMenuItemStates();
				b.getMenuMap().get("actions.session.leave").doClick();
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return clients() == 1;
			}
		});
		assertEquals(1, clients());
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				page(a, 0).getGraph().addNode(new FactNode(), new Point(10, 10));
				return null;
			}
		});
		// A fixed pause, since a node that should never arrive cannot be waited for.
		Thread.sleep(500);
		assertEquals(0, page(b, 0).getGraph().getNodeVector().size());
	}

	@Test
	public void pluginsLoadedAndRemovedReachTheOther() throws Exception {
		pluginsReachTheOther(a, b, new Callable<Object>() {
			public Object call() throws Exception {
				createAndJoin("plugins");
				return null;
			}
		});
	}

	/**
	 * From the Plug-ins menu's actions, the first program loads a plug-in before the session
	 * and another in it, with a node on the shared page; then removes the first one. The
	 * second program, which has none of them loaded, follows.
	 */
	static void pluginsReachTheOther(final FreeStyler a, final FreeStyler b, Callable<Object> createAndJoin)
			throws Exception {
		// before is loaded ahead of the session, during inside it.
		final ReferenceFrame before = known(a, LogicCircuitRefFrame.class), during = known(a, PetriRefFrame.class);
		joinWithPlugins(a, b, new Class<?>[] { LogicCircuitRefFrame.class }, new Class<?>[0], createAndJoin);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				new PluginLoad(a, during).actionPerformed(null);
				// A node of the first element class the loaded frame associates, made by
				// reflection.
				page(a, 0).getGraph().addNode((Node) during.getNodeAssociations()[0].getElementClass().newInstance(),
						new Point(40, 40));
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(b, 0).getGraph().getNodeVector().size() == 1;
			}
		});
		assertTrue(during.getNodeAssociations()[0].getElementClass()
				.isInstance(page(b, 0).getGraph().getNodeVector().firstElement()));
		// A plug-in loaded before the session reaches b too.
		assertNotNull(loaded(b, LogicCircuitRefFrame.class));
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				new PluginRemove(a, before).actionPerformed(null);
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loaded(b, LogicCircuitRefFrame.class) == null;
			}
		});
		assertNull(loaded(b, LogicCircuitRefFrame.class));
		// Removing one plug-in leaves the other loaded on b.
		assertNotNull(loaded(b, PetriRefFrame.class));
	}

	@Test
	public void pluginLoadedByTheJoinerReachesTheOther() throws Exception {
		joinersPluginReachesTheOther(a, b, () -> {
			createAndJoin("joiner");
			return null;
		});
	}

	@Test
	public void pluginRemovedByTheJoinerGoesOnTheOther() throws Exception {
		joinersPluginGoesOnTheOther(a, b, () -> {
			createAndJoin("joinerremoves");
			return null;
		});
	}

	/**
	 * Neither program has a plug-in loaded but the given ones, each on a new document; then
	 * the first creates the session and the second joins it.
	 */
	static void joinWithPlugins(final FreeStyler a, final FreeStyler b, final Class<?>[] onA,
			final Class<?>[] onB, Callable<Object> createAndJoin) throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				leaveSessions(a, b);
				for (FreeStyler fs : new FreeStyler[] { a, b }) {
					// A copy of the list, since removing frames while iterating over the live list
					// would change it.
					for (ReferenceFrame f : new java.util.ArrayList<ReferenceFrame>(fs.getFrameController()
							.getLoadedReferenceFrames())) {
						fs.getFrameController().removeReferenceFrame("mode." + f.getIdentifier());
					}
					// Each program gets a new document after its plug-ins are removed.
					fs.newDocument();
				}
				for (Class<?> c : onA) {
					new PluginLoad(a, known(a, c)).actionPerformed(null);
				}
				for (Class<?> c : onB) {
					new PluginLoad(b, known(b, c)).actionPerformed(null);
				}
				return null;
			}
		});
		// Called off the event thread; createAndJoin goes to the event thread itself.
		createAndJoin.call();
	}

	/** The second program loads a plug-in, joins and places a node of it. */
	static void joinersPluginReachesTheOther(final FreeStyler a, final FreeStyler b, Callable<Object> createAndJoin)
			throws Exception {
		joinWithPlugins(a, b, new Class<?>[0], new Class<?>[] { ArgumentationRefFrame.class }, createAndJoin);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				page(b, 0).getGraph().addNode(new FactNode(), new Point(40, 40));
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(a, 0).getGraph().getNodeVector().size() == 1;
			}
		});
		assertNotNull(loaded(a, ArgumentationRefFrame.class));
		assertTrue(page(a, 0).getGraph().getNodeVector().firstElement() instanceof FactNode);
	}

	/**
	 * Both programs load a plug-in, the second one another; it joins and removes its own, which
	 * goes on the first. The one of both stays loaded once on each.
	 */
	static void joinersPluginGoesOnTheOther(final FreeStyler a, final FreeStyler b, Callable<Object> createAndJoin)
			throws Exception {
		joinWithPlugins(a, b, new Class<?>[] { LogicCircuitRefFrame.class }, new Class<?>[] {
				LogicCircuitRefFrame.class, ArgumentationRefFrame.class }, createAndJoin);
		// Joining brings b's second plug-in to a first.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loaded(a, ArgumentationRefFrame.class) != null;
			}
		});
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				new PluginRemove(b, loaded(b, ArgumentationRefFrame.class)).actionPerformed(null);
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loaded(a, ArgumentationRefFrame.class) == null;
			}
		});
		assertNull(loaded(a, ArgumentationRefFrame.class));
		for (FreeStyler fs : new FreeStyler[] { a, b }) {
			// The plug-in both had stays loaded just once on each program.
			assertEquals(1, fs.getFrameController().getLoadedReferenceFrames().size());
			assertNotNull(loaded(fs, LogicCircuitRefFrame.class));
		}
	}

	/**
	 * The first loaded frame of the class, or null if none is loaded.
	 */
	static ReferenceFrame loaded(FreeStyler fs, Class<?> c) {
		for (ReferenceFrame f : fs.getFrameController().getLoadedReferenceFrames()) {
			if (c.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void joinsFromOutsideWithoutDialogs() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				a.newDocument();
				return null;
			}
		});
		FreeStylerTest.click("toolbar.page.insertbehind");
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				FSCouplingManager.getInstance(a).createSession("localhost", server.port, "outside", "anna");
				// A join without dialogs, which returns true once it succeeds.
				assertTrue(FSCouplingManager.getInstance(b).joinSessionExternal("localhost", server.port,
						"outside", "bert"));
				return null;
			}
		});
		assertEquals(2, pages(b));
		assertTrue(b.getPageComposer().getPage(0).isCoupled());
	}

	/** A node placed on the page of one program reaches the same page of the other. */
	static void nodeReaches(FreeStyler from, FreeStyler to, int page) throws Exception {
		// Counts first, so the check holds on pages that already have nodes.
		final int nodes = page(to, page).getGraph().getNodeVector().size();
		FreeStylerTest.edt(() -> {
			page(from, page).getGraph().addNode(new FactNode(), new Point(70, 70));
			return null;
		});
		waitFor(() -> page(to, page).getGraph().getNodeVector().size() == nodes + 1);
		assertEquals(nodes + 1, page(to, page).getGraph().getNodeVector().size());
	}

	/**
	 * A document opened and then shared, a document opened, then inserted, in the session and a new
	 * document in the session: the other program shows the same pages, and nodes go both ways.
	 */
	@Test
	public void openAndNewDocumentsReplaceThePagesOfTheSession() throws Exception {
		final java.io.File file = new java.io.File(FreeStylerTest.dir, "opened.xml");
		FreeStylerTest.edt(() -> {
			a.newDocument();
			load(a);
			page(a, 0).getGraph().addNode(new FactNode(), new Point(50, 50));
			return null;
		});
		FreeStylerTest.click("toolbar.page.insertbehind");
		FreeStylerTest.edt(() -> {
			Stroke s = new Stroke(Color.red, 2f, Stroke.LineStyle.NORMAL);
			s.addPoint(5, 5);
			s.addPoint(30, 30);
			page(a, 1).getStrokeDrawingArea().addStroke(s);
			// Saved and opened again before the session, so a shows an opened document when it is
			// shared.
			a.saveFile(file);
			a.loadFile(file, false);
			return null;
		});
		createAndJoin("opened");
		assertEquals(2, pages(b));
		assertTrue(page(b, 0).getGraph().getNodeVector().firstElement() instanceof FactNode);
		assertEquals(1, page(b, 1).getStrokeDrawingArea().getStrokes().size());

		FreeStylerTest.edt(() -> {
			// Opening again in the session replaces the pages: b keeps two pages, one node on page
			// 0 and the stroke on page 1.
			a.loadFile(file, false);
			return null;
		});
		waitFor(() -> pages(b) == 2 && page(b, 1).getStrokeDrawingArea().getStrokes().size() == 1);
		assertEquals(2, pages(b));
		assertEquals(1, page(b, 0).getGraph().getNodeVector().size());
		nodeReaches(a, b, 1);
		nodeReaches(b, a, 0);

		FreeStylerTest.edt(() -> {
			// Inserting the two-page file after the current two gives four pages; the inserted
			// stroke page is index 3.
			a.loadFile(file, true);
			return null;
		});
		waitFor(() -> pages(b) == 4);
		assertEquals(1, page(b, 3).getStrokeDrawingArea().getStrokes().size());

		FreeStylerTest.edt(() -> {
			// A new document leaves b with one empty page.
			a.newDocument();
			return null;
		});
		waitFor(() -> pages(b) == 1 && page(b, 0).getGraph().getNodeVector().isEmpty());
		assertEquals(1, pages(b));
		assertEquals(0, page(b, 0).getGraph().getNodeVector().size());
		nodeReaches(a, b, 0);
		nodeReaches(b, a, 0);
	}

	/**
	 * A document opened in the session brings the plug-in of its nodes, which neither program has
	 * loaded, to the other program: it shows the nodes, and a node of the plug-in placed there reaches
	 * the first.
	 */
	@Test
	public void openedDocumentBringsItsPluginToTheOther() throws Exception {
		final java.io.File file = new java.io.File(FreeStylerTest.dir, "petri.xml");
		FreeStylerTest.edt(() -> {
			a.newDocument();
			new PluginLoad(a, known(a, PetriRefFrame.class)).actionPerformed(null);
			page(a, 0).getGraph().addNode(new PlaceNode(), new Point(50, 50));
			a.saveFile(file);
			return null;
		});
		joinWithPlugins(a, b, new Class<?>[0], new Class<?>[0], () -> {
			createAndJoin("openplugin");
			return null;
		});
		// off the event thread, which the other program needs to take the pages (the two share it here)
		Thread open = new Thread(() -> a.loadFile(file, false));
		open.start();
		// The join waits 10 seconds at most; the test goes on even if the open still runs.
		open.join(10000);
		final java.util.List<JOptionPane> errors = messages();
		FreeStylerTest.edt(() -> {
			// Any message shown is closed by setting its value, so that no open dialog stays
			// behind, and is then counted.
			for (JOptionPane error : errors)
				error.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		assertEquals(0, errors.size());
		waitFor(() -> page(b, 0).getGraph().getNodeVector().size() == 1);
		assertTrue(page(b, 0).getGraph().getNodeVector().firstElement() instanceof PlaceNode);
		FreeStylerTest.edt(() -> {
			page(b, 0).getGraph().addNode(new TransitionNode(), new Point(90, 90));
			return null;
		});
		waitFor(() -> page(a, 0).getGraph().getNodeVector().size() == 2);
		assertTrue(page(a, 0).getGraph().getNodeVector().lastElement() instanceof TransitionNode);
	}

	/** The messages that windows show. */
	static java.util.List<JOptionPane> messages() {
		java.util.List<JOptionPane> shown = new java.util.ArrayList<JOptionPane>();
		// Only windows that are showing are searched.
		for (Window w : Window.getWindows())
			if (w.isShowing())
				shown.addAll(PluginTestSupport.find(w, JOptionPane.class));
		return shown;
	}

	/** Saves a document of one page with a node, then shows another one with a node. */
	static java.io.File savedWithANode(String name) throws Exception {
		// The saved document and the one shown afterwards both hold one node, at different places.
		final java.io.File file = new java.io.File(FreeStylerTest.dir, name);
		FreeStylerTest.edt(() -> {
			a.newDocument();
			load(a);
			page(a, 0).getGraph().addNode(new FactNode(), new Point(50, 50));
			a.saveFile(file);
			a.newDocument();
			page(a, 0).getGraph().addNode(new FactNode(), new Point(20, 20));
			return null;
		});
		return file;
	}

	/** Undo right after File -> Open leaves the opened document; a node placed then undoes and redoes. */
	@Test
	public void undoAfterOpenKeepsTheOpenedDocument() throws Exception {
		final java.io.File file = savedWithANode("undone.xml");
		FreeStylerTest.edt(() -> {
			a.loadFile(file, false);
			return null;
		});
		FreeStylerTest.click("actions.undo");
		// After the undo, a shows the opened document: one page, still coupled, one node.
		assertEquals(1, pages(a));
		assertTrue(page(a, 0).isCoupled());
		assertEquals(1, page(a, 0).getGraph().getNodeVector().size());
		FreeStylerTest.edt(() -> {
			page(a, 0).getGraph().addNode(new FactNode(), new Point(90, 90));
			return null;
		});
		FreeStylerTest.click("actions.undo");
		assertEquals(1, page(a, 0).getGraph().getNodeVector().size());
		FreeStylerTest.click("actions.redo");
		assertEquals(2, page(a, 0).getGraph().getNodeVector().size());
	}

	/**
	 * In a session, Undo right after File -> Open and after File -> New leaves both programs on the
	 * document, still shared: a node placed then reaches the other, and its Undo takes it out there.
	 */
	@Test
	public void undoAfterOpenAndNewInASessionKeepsTheDocumentShared() throws Exception {
		final java.io.File file = savedWithANode("sharedundo.xml");
		createAndJoin("undoopen");
		// Runs once after File -> Open (one node) and once after File -> New (none).
		for (final boolean open : new boolean[] { true, false }) {
			FreeStylerTest.edt(() -> {
				if (open)
					a.loadFile(file, false);
				else
					a.newDocument();
				return null;
			});
			final int nodes = open ? 1 : 0;
			waitFor(() -> pages(b) == 1 && page(b, 0).getGraph().getNodeVector().size() == nodes);
			// This undo must not leave the document opened or created just before.
			FreeStylerTest.click("actions.undo");
			assertEquals(nodes, page(a, 0).getGraph().getNodeVector().size());
			nodeReaches(a, b, 0);
			// Undoes the node that nodeReaches placed; b must lose it too.
			FreeStylerTest.click("actions.undo");
			waitFor(() -> page(b, 0).getGraph().getNodeVector().size() == nodes);
			assertEquals(nodes, page(b, 0).getGraph().getNodeVector().size());
			assertEquals(nodes, page(a, 0).getGraph().getNodeVector().size());
		}
	}

	static void stroke(FreeStyler fs, Color c) throws Exception {
		final FreeStyler f = fs;
		final Color color = c;
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				Stroke s = new Stroke(color, 2f, Stroke.LineStyle.NORMAL);
				s.addPoint(5, 5);
				s.addPoint(30, 30);
				page(f, 0).getStrokeDrawingArea().addStroke(s);
				return null;
			}
		});
	}

	/**
	 * Waits for the stroke count, then lists the colors in stroke order; it does not fail on
	 * timeout.
	 */
	static java.util.List<Color> colors(final FreeStyler fs, final int strokes) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(fs, 0).getStrokeDrawingArea().getStrokes().size() == strokes;
			}
		});
		java.util.List<Color> colors = new java.util.ArrayList<Color>();
		for (Stroke s : page(fs, 0).getStrokeDrawingArea().getStrokes()) {
			colors.add(s.getColor());
		}
		return colors;
	}

	/** The first draws red, the second blue, then the first undoes in the mode. */
	static void undoAfterBothDrew(String session, String mode) throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				a.newDocument();
				return null;
			}
		});
		createAndJoin(session);
		stroke(a, Color.red);
		// Each program waits for the other's stroke, so red comes before blue on both.
		colors(b, 1);
		stroke(b, Color.blue);
		colors(a, 2);
		// The mode is set just before the undo click that reads it.
		FreeStylerProperties.setProperty("undo.mode", mode);
		FreeStylerTest.click("actions.undo");
	}

	@Test
	public void undoInASessionFollowsTheUndoMode() throws Exception {
		try {
			// a local mode undoes one's own action only
			undoAfterBothDrew("local", "office.local");
			// Local: a's undo takes its own red stroke, and blue stays on both programs.
			assertEquals(java.util.Arrays.asList(Color.blue), colors(a, 1));
			assertEquals(java.util.Arrays.asList(Color.blue), colors(b, 1));
			// a global mode undoes the other user's newer action
			undoAfterBothDrew("global", "office.global");
			// Global: the newer blue stroke of b is undone instead.
			assertEquals(java.util.Arrays.asList(Color.red), colors(a, 1));
			assertEquals(java.util.Arrays.asList(Color.red), colors(b, 1));
		} finally {
			// Set back to local for the tests that follow.
			FreeStylerProperties.setProperty("undo.mode", "office.local");
		}
	}

	@Test
	public void pageSessionSharesOnePage() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				a.newDocument();
				// Each program gets two pages and the argumentation plug-in.
				a.getPageComposer().addNewPageAfterCurrent();
				b.newDocument();
				b.getPageComposer().addNewPageAfterCurrent();
				load(a);
				load(b);
				return null;
			}
		});
		// the first page of the first program, under the name its dialog offers
		SwingUtilities.invokeLater(new Runnable() {
			// Run later on the event thread, so this thread can find the dialog it shows and press
			// its OK button.
			public void run() {
				page(a, 0).createSession(a.getFrame(), "localhost", server.port);
			}
		});
		FSCoupleDialog dialog = null;
		// Looks for the dialog up to 100 times, 50 ms apart.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof FSCoupleDialog && w.isShowing()) {
					dialog = (FSCoupleDialog) w;
				}
			}
		}
		final FSCoupleDialog d = dialog;
		final String name = FreeStylerTest.edt(new Callable<String>() {
			public String call() {
				String name = d.getSessionName();
				d.getOkButton().doClick();
				return name;
			}
		});
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				// b's second page joins the session of a's first page. Only that page is shared,
				// so a's page 1 node stays local.
				assertTrue(page(b, 1).joinSession(b.getFrame(), "localhost", server.port, name));
				page(a, 0).getGraph().addNode(new FactNode(), new Point(30, 30));
				page(a, 1).getGraph().addNode(new FactNode(), new Point(30, 30));
				return null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page(b, 1).getGraph().getNodeVector().size() == 1;
			}
		});
		assertEquals(1, page(b, 1).getGraph().getNodeVector().size());
		assertEquals(0, page(b, 0).getGraph().getNodeVector().size());
		assertEquals(2, pages(b));
		// after leaving, the page is the second program's own again
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() throws Exception {
				page(b, 1).leaveSession();
				page(a, 0).getGraph().addNode(new FactNode(), new Point(60, 60));
				return null;
			}
		});
		// A fixed pause, since a node that should not arrive cannot be waited for.
		Thread.sleep(500);
		assertEquals(2, page(a, 0).getGraph().getNodeVector().size());
		assertEquals(1, page(b, 1).getGraph().getNodeVector().size());
	}

	/** A joined page shows the front layer of a new page: with the graph on top, the joiner's click reaches a switch. */
	@Test
	public void joinedPageShowsTheFrontLayerOfNewPages() throws Exception {
		// Set back to false in finally, so later tests keep the default.
		FreeStylerProperties.setProperty("graphlayer.ontop", "true");
		try {
			FreeStylerTest.edt(() -> {
				a.newDocument();
				b.newDocument();
				new PluginLoad(a, known(a, LogicCircuitRefFrame.class)).actionPerformed(null);
				page(a, 0).getGraph().addNode(new Switch(), new Point(60, 60));
				b.getFrame().toFront();
				return null;
			});
			createAndJoin("front");
			waitFor(() -> page(b, 0).getGraph().getNodeArray().length == 1);
			Switch s = (Switch) page(b, 0).getGraph().getNodeArray()[0];
			JToggleButton button = PluginTestSupport.find(s.getUI(), JToggleButton.class).get(0);
			// Clicks the middle of the switch's toggle button on b; a's switch must turn on too.
			NodeMouseTest.click(NodeMouseTest.on(button, button.getWidth() / 2, button.getHeight() / 2));
			waitFor(() -> ((Switch) page(a, 0).getGraph().getNodeArray()[0]).getModel().isOnVoltage());
			assertTrue(s.getModel().isOnVoltage());
			assertTrue(((Switch) page(a, 0).getGraph().getNodeArray()[0]).getModel().isOnVoltage());
		} finally {
			FreeStylerProperties.setProperty("graphlayer.ontop", "false");
		}
	}

	/** Loads the argumentation plug-in unless it is loaded. */
	static void load(FreeStyler fs) {
		// Returns early if the plug-in is already loaded, so it is never loaded twice.
		for (ReferenceFrame f : fs.getFrameController().getLoadedReferenceFrames()) {
			if (f instanceof ArgumentationRefFrame) {
				return;
			}
		}
		new PluginLoad(fs, known(fs, ArgumentationRefFrame.class)).actionPerformed(null);
	}

	/**
	 * The first known frame of the class, or null if none is known.
	 */
	static ReferenceFrame known(FreeStyler fs, Class<?> c) {
		for (ReferenceFrame f : fs.getFrameController().getKnownReferenceFrames()) {
			if (c.isInstance(f)) {
				return f;
			}
		}
		return null;
	}
}
