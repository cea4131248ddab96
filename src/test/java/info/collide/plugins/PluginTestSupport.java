package info.collide.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.frames.FrameController;
import info.collide.frames.GraphApplication;
import info.collide.frames.PaletteContainer;
import info.collide.frames.ReferenceFrame;
import info.collide.frames.ReferenceFrameContainer;
import info.collide.freestyler.general.pluginloader.PluginConfiguration;
import info.collide.freestyler.general.pluginloader.PluginDialog;
import info.collide.freestyler.general.pluginloader.PluginWrapper;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.UndoClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.rules.ExternalResource;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * What the plug-ins' tests share: a reference frame loaded as the plug-in loader loads it into a
 * stand-in program, the running program's Plug-ins menu and plug-in dialog, a page saved and
 * opened again, and two programs in one sync session.
 */
public class PluginTestSupport {

	public interface Check {
		void run(ReferenceFrame frame) throws Exception;
	}

	/** what the palette asked the application for: the edge templates of setEdgeMode ("delete" for none) */
	public final List<Object> edgeModes = new ArrayList<Object>();

	/** the palettes the palette space shows */
	public final List<Object> palettes = new ArrayList<Object>();

	/** the one page of the stand-in application */
	public final JGraph page = new JGraph();

	/** the stand-in program's frame controller, once a frame is loaded */
	public FrameController controller;

	/** a stand-in program: its application shows the page, its palette space keeps the palettes */
	public ReferenceFrameContainer container() {
		final GraphApplication app = (GraphApplication) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { GraphApplication.class }, (p, m, a) -> {
					if (m.getName().equals("getActiveGraph"))
						return page;
					if (m.getName().equals("getGraphs"))
						return new JGraph[] { page };
					if (m.getName().equals("setEdgeMode"))
						edgeModes.add(a[0] == null ? "delete" : a[0]);
					return null;
				});
		final PaletteContainer space = (PaletteContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { PaletteContainer.class }, (p, m, a) -> {
					if (m.getName().equals("addPalette"))
						palettes.add(a[0]);
					if (m.getName().equals("removePalette"))
						palettes.remove(a[0]);
					return m.getReturnType() == boolean.class ? false : null;
				});
		return (ReferenceFrameContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ReferenceFrameContainer.class }, (p, m, a) -> m.getName().equals("getGraphApplication") ? app
						: m.getName().equals("getPaletteSpace") ? space : null);
	}

	/**
	 * Creates the frame by its class name as the plug-in loader does, checks its icon and its
	 * compatibility, and adds it to a frame controller of the stand-in program, its palette shown.
	 */
	public ReferenceFrame load(String frameClass) throws Exception {
		ReferenceFrame frame = (ReferenceFrame) Class.forName(frameClass).getDeclaredConstructor().newInstance();
		assertNotNull(frame.getIcon());
		assertEquals("1", ResourceBundle.getBundle(frameClass.substring(0, frameClass.lastIndexOf('.')).replace('.', '/')
				+ "/compatibility").getString(FrameController.COMPATIBILITY_TAG));
		controller = new FrameController(container());
		controller.addReferenceFrame(frame, true);
		assertEquals(1, palettes.size());
		return frame;
	}

	/** removes the frame from the controller; its palette leaves the palette space */
	public void remove(ReferenceFrame frame) {
		controller.removeReferenceFrame("mode." + frame.getIdentifier());
		assertEquals(0, palettes.size());
		assertTrue(controller.getLoadedReferenceFrames().isEmpty());
	}

	public static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	/** the palette's first graph */
	public static JGraph paletteGraph(ReferenceFrame frame) {
		return find((Container) frame.getPalette().getUI(), JGraph.class).get(0);
	}

	/** the classes of the nodes the palette's graphs show */
	public static Set<Class<?>> shownNodeTypes(ReferenceFrame frame) {
		Set<Class<?>> shown = new HashSet<Class<?>>();
		for (JGraph palette : find((Container) frame.getPalette().getUI(), JGraph.class))
			for (Node n : palette.getNodeArray()) {
				assertNotNull(n.getUI());
				shown.add(n.getClass());
			}
		return shown;
	}

	/** the palette shows a node of every node type the frame associates, and no other */
	public static void assertShowsItsNodeTypes(ReferenceFrame frame) {
		Set<Class<?>> associated = new HashSet<Class<?>>();
		for (Association a : frame.getNodeAssociations())
			associated.add(a.getElementClass());
		assertEquals(associated, shownNodeTypes(frame));
	}

	/** a page that makes the frame's nodes and edges from their models */
	public static JGraph graph(ReferenceFrame frame) {
		JGraph g = new JGraph();
		for (Association a : frame.getNodeAssociations())
			g.getNodeFactory().insert(a.getModelClass(), a.getElementClass());
		for (Association a : frame.getEdgeAssociations())
			g.getEdgeFactory().insert(a.getModelClass(), a.getElementClass());
		return g;
	}

	/** writes the graph as an XML file holds it and reads it into the other */
	public static JGraph reopen(JGraph graph, JGraph into) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		graph.writeToXMLTree(doc);
		StringWriter file = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
		into.configureByXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(file.toString()))).getDocumentElement());
		return into;
	}

	/** writes the graph as an indented XML file would hold it and reads it back */
	public static JGraph saveAndOpen(JGraph graph) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		graph.writeToXMLTree(doc);
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter file = new StringWriter();
		t.transform(new DOMSource(doc), new StreamResult(file));
		JGraph opened = new JGraph();
		opened.configureByXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(file.toString()))).getDocumentElement());
		return opened;
	}

	public static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(what, condition.getAsBoolean());
	}

	/**
	 * As FreeStylerTest.answered, for an action that may show the window or not: gives back the window
	 * answered, or null when the action ended without one.
	 */
	@SuppressWarnings("unchecked")
	public static <W extends Window> W answeredIfShown(Runnable action, Class<W> type, Consumer<W> answer) throws Exception {
		return (W) FreeStylerTest.answered(action, new Object[] { type, answer })[0];
	}

	/** runs the check in the program, started for it and closed after */
	public static void inTheProgram(Check check) throws Exception {
		FreeStylerTest.start();
		try {
			check.run(null);
		} finally {
			FreeStylerTest.stop();
		}
	}

	/** for a test class's @ClassRule: the program runs while the class's tests run */
	public static ExternalResource program() {
		return new ExternalResource() {
			protected void before() throws Throwable {
				FreeStylerTest.start();
			}

			protected void after() {
				try {
					FreeStylerTest.stop();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	/** the running program's frame of the type, among the plug-ins it knows */
	public static ReferenceFrame known(Class<?> type) {
		for (ReferenceFrame f : FreeStylerTest.fs.getFrameController().getKnownReferenceFrames())
			if (type.isInstance(f))
				return f;
		return null;
	}

	/** the entry for the frame in the Plug-ins menu's load (0) or remove (1) submenu */
	public static JMenuItem entry(int submenu, ReferenceFrame frame) {
		FreeStylerTest.fs.getMenubar().updateMenuItemStates();
		String name = frame.getLocalizedIdentifier().getMessage();
		for (Component c : ((JMenu) FreeStylerTest.fs.getMenubar().getMenu(4).getMenuComponent(submenu)).getMenuComponents())
			if (c instanceof JMenuItem && name.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		return null;
	}

	/** clicks the frame's entry of the Plug-ins menu's load (0) or remove (1) submenu, on the event thread */
	public static void click(final int submenu, final ReferenceFrame frame) throws Exception {
		FreeStylerTest.edt(() -> {
			JMenuItem item = entry(submenu, frame);
			assertNotNull(item);
			item.doClick();
			return null;
		});
	}

	/**
	 * The running program loads the plug-in of the type from its Plug-ins menu and shows its
	 * palette; the check runs while it is loaded; then the menu removes it.
	 */
	public static ReferenceFrame loadFromTheMenuAndRemove(Class<?> type, Check whileLoaded) throws Exception {
		ReferenceFrame frame = known(type);
		assertNotNull(frame);
		click(0, frame);
		assertTrue(FreeStylerTest.fs.getFrameController().getLoadedReferenceFrames().contains(frame));
		assertSame(frame.getPalette(), FreeStylerTest.fs.getPaletteSpace().getCurrentPalette());
		// Without a window manager the frame can come to report 0,0 while the screen still shows it
		// where the program centred it; centred once more, both agree and the mouse finds the palette.
		FreeStylerTest.placeFrame(() -> FreeStylerTest.fs.getFrame().setLocationRelativeTo(null));
		if (whileLoaded != null)
			whileLoaded.run(frame);
		click(1, frame);
		assertFalse(FreeStylerTest.fs.getFrameController().getLoadedReferenceFrames().contains(frame));
		return frame;
	}

	/** the running program's plug-in dialog, searching on the event thread, finds the plug-in of the type */
	public static PluginDialog foundByThePluginDialogSearch(final Class<?> type) throws Exception {
		Callable<PluginDialog> search = () -> {
			PluginConfiguration configuration = new PluginConfiguration();
			PluginDialog dialog = new PluginDialog(FreeStylerTest.fs, FreeStylerTest.fs.getFrameController(), configuration);
			dialog.searchForPlugins();
			boolean found = false;
			for (PluginWrapper plugin : configuration.getKnownPlugins())
				found |= plugin.getRefFrameClassName().equals(type.getName());
			assertTrue(found);
			return dialog;
		};
		return SwingUtilities.isEventDispatchThread() ? search.call() : FreeStylerTest.edt(search);
	}

	/** removes every plug-in the running program has loaded */
	public static void unloadAll() throws Exception {
		FreeStylerTest.edt(() -> {
			FrameController fc = FreeStylerTest.fs.getFrameController();
			for (ReferenceFrame f : new ArrayList<ReferenceFrame>(fc.getLoadedReferenceFrames()))
				fc.removeReferenceFrame("mode." + f.getIdentifier());
			return null;
		});
	}

	/**
	 * Two programs, alice and bob, on a sync server of their own: alice shares her page ga in a
	 * session, bob joins it with his page gb. Through the undo client as the program does, or
	 * through plain sync clients.
	 */
	public static class Session implements AutoCloseable {

		public final JGraph ga, gb;

		private final ServerProcess server = new ServerProcess();

		private UndoClient undoAlice, undoBob;

		private MmClient alice, bob;

		public Session(String label, boolean undo, JGraph ga, JGraph gb) throws Exception {
			this.ga = ga;
			this.gb = gb;
			try {
				SyncTree tree;
				if (undo) {
					undoAlice = new UndoClient("alice");
					undoBob = new UndoClient("bob");
					undoAlice.createSession(new SyncLabel(""));
					undoAlice.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"), false);
					undoAlice.createMMSession(new MmClient("localhost", "alice", server.port), new SyncLabel(label));
					undoBob.joinMMSession(new MmClient("localhost", "bob", server.port), new SyncLabel(label));
					tree = ga.init(undoAlice, SyncTree.ROOT);
					undoAlice.writeSyncTree(tree);
					gb.join(undoBob, undoBob.readSyncTree(tree.getLabel()));
				} else {
					alice = new MmClient("localhost", "alice", server.port);
					bob = new MmClient("localhost", "bob", server.port);
					SyncLabel session = new SyncLabel(label);
					alice.createSession(session, true);
					bob.joinSession(session, true);
					tree = ga.init(alice, SyncTree.ROOT);
					alice.writeSyncTree(tree);
					gb.join(bob, bob.readSyncTree(tree.getLabel()));
				}
			} catch (Exception e) {
				try {
					close();
				} catch (Exception c) {
					e.addSuppressed(c);
				}
				throw e;
			}
		}

		/** both pages leave, both programs leave the session, the server stops */
		public void close() throws Exception {
			try {
				ga.leave();
				gb.leave();
			} finally {
				try {
					if (undoAlice != null) {
						undoAlice.leaveMMSession();
						undoBob.leaveMMSession();
					}
					if (alice != null) {
						alice.leaveSession();
						bob.leaveSession();
					}
				} finally {
					server.stop();
				}
			}
		}
	}
}
