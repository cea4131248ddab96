package info.collide.plugins.argumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.frames.FrameController;
import info.collide.frames.GraphApplication;
import info.collide.frames.PaletteContainer;
import info.collide.frames.ReferenceFrame;
import info.collide.frames.ReferenceFrameContainer;
import info.collide.graph.Edge;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.UndoClient;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyEvent;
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
 * The jobs of the argumentation plug-in, through its reference frame and palette.
 */
public class ArgumentationPluginTest {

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

	/** types the text into the node's text pane, as a user does */
	static void type(ArgumentationNode n, String text) {
		javax.swing.JTextPane pane = find((Container) n.getUI(), javax.swing.JTextPane.class).get(0);
		pane.setText(text);
		n.keyReleased(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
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
				if (f instanceof ArgumentationRefFrame)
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
		ReferenceFrame frame = (ReferenceFrame) Class.forName("info.collide.plugins.argumentation.ArgumentationRefFrame")
				.getDeclaredConstructor().newInstance();
		assertNotNull(frame.getIcon());
		assertEquals("1", ResourceBundle.getBundle("info/collide/plugins/argumentation/compatibility")
				.getString(FrameController.COMPATIBILITY_TAG));
		FrameController fc = new FrameController(container());
		fc.addReferenceFrame(frame, true);
		assertEquals(1, palettes.size());
		assertEquals("mode.Argumentation", fc.getCurrentMode());
		JGraph palette = find((Container) frame.getPalette().getUI(), JGraph.class).get(0);
		Set<Class<?>> shown = new HashSet<Class<?>>();
		for (Node n : palette.getNodeArray())
			shown.add(n.getClass());
		Set<Class<?>> associated = new HashSet<Class<?>>();
		for (Association a : frame.getNodeAssociations())
			associated.add(a.getElementClass());
		assertEquals(associated, shown);
		fc.removeReferenceFrame("mode.Argumentation");
		assertEquals(0, palettes.size());
		assertTrue(fc.getLoadedReferenceFrames().isEmpty());
	}

	@Test
	public void proAndContraTogglesDrawLabelledEdges() throws Exception {
		ArgumentationRefFrame frame = new ArgumentationRefFrame();
		new FrameController(container()).addReferenceFrame(frame, true);
		Container ui = (Container) frame.getPalette().getUI();
		for (JToggleButton b : find(ui, JToggleButton.class)) {
			b.doClick();
			b.doClick();
		}
		// each toggle, selected, asked for its edge mode; deselecting returned to node mode
		assertEquals(4, edgeModes.size());
		ArgumentationEdgeModel pro = (ArgumentationEdgeModel) ((Edge) edgeModes.get(2)).getEdgeModel();
		ArgumentationEdgeModel contra = (ArgumentationEdgeModel) ((Edge) edgeModes.get(3)).getEdgeModel();
		assertEquals("+", pro.getLabel());
		assertEquals(Color.blue, pro.getLineColor());
		assertEquals("-", contra.getLabel());
		assertEquals(Color.red, contra.getLineColor());
		assertEquals("delete", edgeModes.get(1));
		assertTrue(((ArgumentationEdgeModel) ((Edge) edgeModes.get(0)).getEdgeModel()).isEditable());
	}

	private static final Class<?>[] NODES = { PositionNode.class, ModalOperatorNode.class, FactNode.class,
			ExceptionNode.class, ConclusionNode.class, ExpositionNode.class, SynthesisNode.class, SupportNode.class };

	@Test
	public void everyNodeTypeIsJoinedSavedAndOpenedAgain() throws Exception {
		ArgumentationRefFrame frame = new ArgumentationRefFrame();
		JGraph g = graph(frame);
		ArgumentationNode last = null;
		for (int i = 0; i < NODES.length; i++) {
			ArgumentationNode n = (ArgumentationNode) NODES[i].getDeclaredConstructor().newInstance();
			type(n, "claim " + i);
			g.addNode(n, new Point(10, 60 * i));
			if (last != null)
				g.addEdge(new ArgumentationEdge(new ArgumentationEdgeModel(last.getUID(), n.getUID(), Math.PI / 6, 1f, Color.red, "-", false)));
			last = n;
		}
		JGraph opened = reopen(g, graph(frame));
		assertEquals(NODES.length, opened.getNodeArray().length);
		assertEquals(NODES.length - 1, opened.getEdgeArray().length);
		for (Node n : g.getNodeArray()) {
			Node o = opened.getNode(n.getUID());
			assertEquals(n.getClass(), o.getClass());
			assertEquals(((ArgumentationNodeModel) n.getModel()).getText(), ((ArgumentationNodeModel) o.getModel()).getText());
			assertTrue(((ArgumentationNodeModel) o.getModel()).getText().startsWith("claim "));
		}
		assertEquals("-", ((ArgumentationEdgeModel) opened.getEdgeArray()[0].getEdgeModel()).getLabel());
	}

	@Test
	public void copiesKeepTheirNodeType() throws Exception {
		for (Class<?> c : NODES) {
			ArgumentationNode n = (ArgumentationNode) c.getDeclaredConstructor().newInstance();
			Object copy = ((ArgumentationNodeModel) n.getModel()).clone();
			assertEquals(n.getModel().getClass(), copy.getClass());
			assertNotSame(n.getModel().getUID(), ((ArgumentationNodeModel) copy).getUID());
		}
	}

	@Test
	public void aSecondProgramSeesTheNodesAndTheTypedLabel() throws Exception {
		ServerProcess server = new ServerProcess();
		UndoClient alice = new UndoClient("alice");
		UndoClient bob = new UndoClient("bob");
		try {
			alice.createSession(new SyncLabel(""));
			alice.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"), false);
			alice.createMMSession(new MmClient("localhost", "alice", server.port), new SyncLabel("Arg"));
			bob.joinMMSession(new MmClient("localhost", "bob", server.port), new SyncLabel("Arg"));
			ArgumentationRefFrame frame = new ArgumentationRefFrame();
			final JGraph ga = graph(frame), gb = graph(frame);
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));

			FactNode fact = new FactNode();
			ConclusionNode conclusion = new ConclusionNode();
			type(fact, "it rains");
			ga.addNode(fact, new Point(0, 0));
			ga.addNode(conclusion, new Point(300, 0));
			ga.addEdge(new ArgumentationEdge(new ArgumentationEdgeModel(fact.getUID(), conclusion.getUID(), Math.PI / 6, 1f, Color.gray, " ", true)));
			waitFor("graph reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			assertEquals("it rains", ((ArgumentationNodeModel) gb.getNode(fact.getUID()).getModel()).getText());
			assertEquals(FactNode.class, gb.getNode(fact.getUID()).getClass());

			ArgumentationEdge edge = (ArgumentationEdge) ga.getEdgeArray()[0];
			edge.labelField.setText("because");
			edge.keyReleased(new KeyEvent(edge.labelField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e'));
			final ArgumentationEdge bEdge = (ArgumentationEdge) gb.getEdgeArray()[0];
			waitFor("label reaches bob", () -> "because".equals(((ArgumentationEdgeModel) bEdge.getEdgeModel()).getLabel()));
			assertEquals("because", bEdge.labelField.getText());
			assertFalse(((ArgumentationEdgeModel) bEdge.getEdgeModel()).getLabel().isEmpty());
			ga.leave();
			gb.leave();
		} finally {
			alice.leaveMMSession();
			bob.leaveMMSession();
			server.stop();
		}
	}
}
