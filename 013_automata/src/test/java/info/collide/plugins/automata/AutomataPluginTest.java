package info.collide.plugins.automata;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.frames.Association;
import info.collide.frames.FrameController;
import info.collide.frames.GraphApplication;
import info.collide.frames.PaletteContainer;
import info.collide.frames.ReferenceFrame;
import info.collide.frames.ReferenceFrameContainer;
import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;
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
import java.awt.Point;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.JToggleButton;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Jobs 1 to 3 of the automata plug-in, through its reference frame and palette.
 */
public class AutomataPluginTest {

	/** what the palette asked the application for: the last edge template of setEdgeMode */
	private final List<Object> edgeModes = new ArrayList<Object>();

	private final List<Object> palettes = new ArrayList<Object>();

	private final JGraph page = new JGraph();

	private ReferenceFrameContainer container() {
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

	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	static JGraph reopen(JGraph graph, JGraph into) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		graph.writeToXMLTree(doc);
		StringWriter file = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
		into.configureByXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(file.toString()))).getDocumentElement());
		return into;
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(what, condition.getAsBoolean());
	}

	static JGraph graph(ReferenceFrame frame) {
		JGraph g = new JGraph();
		for (Association a : frame.getNodeAssociations())
			g.getNodeFactory().insert(a.getModelClass(), a.getElementClass());
		for (Association a : frame.getEdgeAssociations())
			g.getEdgeFactory().insert(a.getModelClass(), a.getElementClass());
		return g;
	}


	/** clicks the entry of the Plug-ins submenu (0 load, 1 remove) named like the frame */
	static boolean clickPluginEntry(final int submenu, final ReferenceFrame frame) throws Exception {
		return FreeStylerTest.edt(() -> {
			FreeStylerTest.fs.getMenubar().updateMenuItemStates();
			javax.swing.JMenu menu = (javax.swing.JMenu) FreeStylerTest.fs.getMenubar().getMenu(4).getMenuComponent(submenu);
			for (Component c : menu.getMenuComponents())
				if (c instanceof javax.swing.JMenuItem
						&& frame.getLocalizedIdentifier().getMessage().equals(((javax.swing.JMenuItem) c).getText())) {
					((javax.swing.JMenuItem) c).doClick();
					return true;
				}
			return false;
		});
	}

	@Test
	public void theProgramLoadsThePluginFromItsMenuAndRemovesIt() throws Exception {
		FreeStylerTest.start();
		try {
			ReferenceFrame frame = null;
			for (ReferenceFrame f : FreeStylerTest.fs.getFrameController().getKnownReferenceFrames())
				if (f instanceof AutomataRefFrame)
					frame = f;
			assertNotNull(frame);
			assertTrue(clickPluginEntry(0, frame));
			assertTrue(FreeStylerTest.fs.getFrameController().getLoadedReferenceFrames().contains(frame));
			assertEquals(frame.getPalette(), FreeStylerTest.fs.getPaletteSpace().getCurrentPalette());
			assertTrue(clickPluginEntry(1, frame));
			assertFalse(FreeStylerTest.fs.getFrameController().getLoadedReferenceFrames().contains(frame));
		} finally {
			FreeStylerTest.stop();
		}
	}

	@Test
	public void pluginLoadsShowsItsNodeTypesAndIsRemoved() throws Exception {
		ReferenceFrame frame = (ReferenceFrame) Class.forName("info.collide.plugins.automata.AutomataRefFrame")
				.getDeclaredConstructor().newInstance();
		assertNotNull(frame.getIcon());
		assertEquals("1", ResourceBundle.getBundle("info/collide/plugins/automata/compatibility")
				.getString(FrameController.COMPATIBILITY_TAG));
		FrameController fc = new FrameController(container());
		fc.addReferenceFrame(frame, true);
		JGraph palette = find((Container) frame.getPalette().getUI(), JGraph.class).get(0);
		Set<Class<?>> shown = new HashSet<Class<?>>();
		for (Node n : palette.getNodeArray())
			shown.add(n.getClass());
		Set<Class<?>> associated = new HashSet<Class<?>>();
		for (Association a : frame.getNodeAssociations())
			associated.add(a.getElementClass());
		assertEquals(associated, shown);
		for (JToggleButton b : find((Container) frame.getPalette().getUI(), JToggleButton.class))
			if (b.getClass() == JToggleButton.class)
				b.doClick();
		assertTrue(edgeModes.get(0) instanceof Transition);
		assertTrue(edgeModes.get(1) instanceof StartTransition);
		assertEquals("delete", edgeModes.get(2));
		fc.removeReferenceFrame("mode." + frame.getIdentifier());
		assertEquals(0, palettes.size());
	}

	@Test
	public void transitionsJoinStatesAndTheStartLeadsToAState() throws Exception {
		JGraph g = new JGraph();
		for (Rule r : new AutomataRefFrame().getRules())
			g.addRule((EdgeRule) r);
		StateNode q0 = new StateNode(), q1 = new StateNode();
		StartNode start = new StartNode();
		SimulationNode sim = new SimulationNode();
		for (Node n : new Node[] { q0, q1, start, sim })
			g.addNode(n, new Point(0, 0));
		g.addEdge(new StartTransition(start, q0));
		g.addEdge(new Transition(new TransitionModel(q0.getUID(), q1.getUID())));
		g.addEdge(new Transition(new TransitionModel(q1.getUID(), q1.getUID())));
		for (Edge e : new Edge[] { new StartTransition(q0, q1), new Transition(new TransitionModel(start.getUID(), q1.getUID())),
				new Transition(new TransitionModel(q1.getUID(), start.getUID())), new Transition(new TransitionModel(q0.getUID(), sim.getUID())) }) {
			try {
				g.addEdge(e);
				fail("edge accepted");
			} catch (EdgeNotAllowedException expected) {
			}
		}
		assertEquals(3, g.getEdgeArray().length);
	}

	@Test
	public void aSavedAutomatonOpensWithItsStatesTransitionsAndWord() throws Exception {
		AutomataRefFrame frame = new AutomataRefFrame();
		JGraph g = graph(frame);
		StateNode q0 = new StateNode();
		StateModel m = (StateModel) q0.getModel();
		m.setState("even");
		m.setAccepting(true);
		m.setMooreOutput("1");
		StartNode start = new StartNode();
		SimulationNode sim = new SimulationNode();
		((SimulationModel) sim.getModel()).setWord("aab");
		g.addNode(q0, new Point(0, 0));
		g.addNode(start, new Point(100, 0));
		g.addNode(sim, new Point(200, 0));
		g.addNode(new TransitionTableNode(), new Point(300, 0));
		g.addEdge(new StartTransition(start, q0));
		TransitionModel t = new TransitionModel(q0.getUID(), q0.getUID());
		t.setLabel("a,b/x");
		g.addEdge(new Transition(t));
		JGraph opened = reopen(g, graph(frame));
		StateModel m2 = (StateModel) opened.getNode(q0.getUID()).getModel();
		assertEquals("even", m2.getState());
		assertTrue(m2.isAccepting());
		assertEquals("1", m2.getMooreOutput());
		assertEquals("aab", ((SimulationModel) opened.getNode(sim.getUID()).getModel()).getWord());
		assertEquals(4, opened.getNodeArray().length);
		assertEquals(2, opened.getEdgeArray().length);
		for (Edge e : opened.getEdgeArray())
			if (e instanceof Transition)
				assertEquals("a,b/x", e.toString());
	}

	@Test(timeout = 30000)
	public void aSecondProgramSeesTheAutomatonAndTheSimulation() throws Exception {
		ServerProcess server = new ServerProcess();
		UndoClient alice = new UndoClient("alice");
		UndoClient bob = new UndoClient("bob");
		try {
			alice.createSession(new SyncLabel(""));
			alice.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"), false);
			alice.createMMSession(new MmClient("localhost", "alice", server.port), new SyncLabel("Auto"));
			bob.joinMMSession(new MmClient("localhost", "bob", server.port), new SyncLabel("Auto"));
			AutomataRefFrame frame = new AutomataRefFrame();
			final JGraph ga = graph(frame), gb = graph(frame);
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));
			StateNode q = new StateNode();
			((StateModel) q.getModel()).setState("q");
			StartNode start = new StartNode();
			SimulationNode sim = new SimulationNode();
			((SimulationModel) sim.getModel()).setWord("ab");
			ga.addNode(q, new Point(0, 0));
			ga.addNode(start, new Point(100, 0));
			ga.addNode(sim, new Point(200, 0));
			ga.addEdge(new StartTransition(start, q));
			ga.addEdge(new Transition(new TransitionModel(q.getUID(), q.getUID())));
			waitFor("automaton reaches bob", () -> gb.getNodeArray().length == 3 && gb.getEdgeArray().length == 2);
			assertEquals("q", gb.getNode(q.getUID()).toString());
			SimulationNode a = (SimulationNode) ga.getNode(sim.getUID());
			javax.swing.SwingUtilities.invokeAndWait(() -> a.cb_simulation.doClick());
			final SimulationNode b = (SimulationNode) gb.getNode(sim.getUID());
			waitFor("simulation reaches bob", () -> ((SimulationModel) b.getModel()).simulationInProgress());
			waitFor("bob marks the current state", () -> ((StateNode) gb.getNode(q.getUID())).isActive());
			ga.leave();
			gb.leave();
		} finally {
			alice.leaveMMSession();
			bob.leaveMMSession();
			server.stop();
		}
	}
}
