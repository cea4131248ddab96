package info.collide.plugins.calcad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import info.collide.graph.ForbiddenCycleRule;
import info.collide.graph.Rule;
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
 * The jobs of the calculator plug-in, through its reference frame and palette.
 */
public class CalcadPluginTest {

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


	static void refused(JGraph g, Edge e) {
		try {
			g.addEdge(e);
			fail("edge accepted");
		} catch (EdgeNotAllowedException expected) {
		}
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
				if (f instanceof CalcadRefFrame)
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
		ReferenceFrame frame = (ReferenceFrame) Class.forName("info.collide.plugins.calcad.CalcadRefFrame")
				.getDeclaredConstructor().newInstance();
		assertNotNull(frame.getIcon());
		assertEquals("1", ResourceBundle.getBundle("info/collide/plugins/calcad/compatibility")
				.getString(FrameController.COMPATIBILITY_TAG));
		FrameController fc = new FrameController(container());
		fc.addReferenceFrame(frame, true);
		assertEquals(1, palettes.size());
		JGraph palette = find((Container) frame.getPalette().getUI(), JGraph.class).get(0);
		Set<Class<?>> shown = new HashSet<Class<?>>();
		for (Node n : palette.getNodeArray())
			shown.add(n.getClass());
		assertEquals(Set.of(InputNode.class, OutputNode.class), shown);
		for (JToggleButton b : find((Container) frame.getPalette().getUI(), JToggleButton.class))
			b.doClick();
		assertTrue(((CalcadEdge) edgeModes.get(1)).isInverse());
		assertFalse(((CalcadEdge) edgeModes.get(0)).isInverse());
		assertEquals("delete", edgeModes.get(2));
		fc.removeReferenceFrame("mode." + frame.getIdentifier());
		assertEquals(0, palettes.size());
	}

	private InputNode input(JGraph g, double v) {
		InputNode n = new InputNode();
		g.addNode(n, new Point(10, 10));
		n.setValue(v);
		return n;
	}

	private OutputNode output(JGraph g, boolean sum) {
		OutputNode n = new OutputNode();
		g.addNode(n, new Point(200, 10));
		if (n.isSum() != sum)
			n.toggleOperation();
		return n;
	}

	private static CalcadEdge edge(JGraph g, Node from, Node to, boolean inverse) throws Exception {
		CalcadEdgeModel m = new CalcadEdgeModel(from.getUID(), to.getUID());
		m.setInverse(inverse);
		CalcadEdge e = new CalcadEdge(m);
		g.addEdge(e);
		return e;
	}

	@Test
	public void sumsProductsAndInversesAreComputedDownstream() throws Exception {
		JGraph g = new JGraph();
		InputNode two = input(g, 2), three = input(g, 3);
		OutputNode sum = output(g, true), product = output(g, false), total = output(g, true);
		edge(g, two, sum, false);
		edge(g, three, sum, false);
		edge(g, two, product, false);
		CalcadEdge inv = edge(g, three, product, false);
		assertEquals(5.0, sum.getDoubleValue(), 1e-9);
		assertEquals(6.0, product.getDoubleValue(), 1e-9);
		inv.toggleInverse();
		assertEquals(2.0 / 3, product.getDoubleValue(), 1e-9);
		edge(g, sum, total, false);
		edge(g, product, total, true);
		assertEquals(5 - 2.0 / 3, total.getDoubleValue(), 1e-9);
		two.setValue(4);
		assertEquals(7.0, sum.getDoubleValue(), 1e-9);
		assertEquals(4.0 / 3, product.getDoubleValue(), 1e-9);
		assertEquals(7 - 4.0 / 3, total.getDoubleValue(), 1e-9);

		JGraph h = new JGraph();
		InputNode three2 = input(h, 3);
		OutputNode invSum = output(h, true), invProduct = output(h, false);
		edge(h, three2, invSum, true);
		edge(h, three2, invProduct, true);
		assertEquals(-3.0, invSum.getDoubleValue(), 1e-9);
		assertEquals(1.0 / 3, invProduct.getDoubleValue(), 1e-9);
		Color normal = invProduct.getUI().getBackground();
		three2.setValue(0);
		assertTrue(Double.isInfinite(invProduct.getDoubleValue()));
		assertEquals(OutputNode.ALARM_BG, invProduct.getUI().getBackground());
		three2.setValue(3);
		assertEquals(normal, invProduct.getUI().getBackground());
	}

	@Test
	public void cyclesAndEdgesIntoInputsAreRefused() throws Exception {
		JGraph g = new JGraph();
		for (Rule r : new CalcadRefFrame().getRules()) {
			if (r instanceof ForbiddenCycleRule)
				g.addRule((ForbiddenCycleRule) r);
			else
				g.addRule((EdgeRule) r);
		}
		InputNode in = input(g, 1);
		OutputNode a = output(g, true), b = output(g, true);
		edge(g, in, a, false);
		edge(g, a, b, false);
		refused(g, new CalcadEdge(new CalcadEdgeModel(b.getUID(), a.getUID())));
		refused(g, new CalcadEdge(new CalcadEdgeModel(a.getUID(), in.getUID())));
		assertEquals(2, g.getEdgeArray().length);
	}

	@Test
	public void aSavedPageOpensWithItsValuesAndEdges() throws Exception {
		CalcadRefFrame frame = new CalcadRefFrame();
		JGraph g = graph(frame);
		InputNode in = input(g, 2.5);
		in.setHeadline("price");
		OutputNode out = output(g, false);
		edge(g, in, out, true);
		JGraph opened = reopen(g, graph(frame));
		InputNode in2 = (InputNode) opened.getNode(in.getUID());
		OutputNode out2 = (OutputNode) opened.getNode(out.getUID());
		assertEquals(2.5, in2.getDoubleValue(), 0);
		assertEquals("price", in2.getHeadline());
		assertTrue(out2.isProduct());
		assertTrue(((CalcadEdge) opened.getEdgeArray()[0]).isInverse());
		assertEquals(0.4, out2.getDoubleValue(), 1e-9);
	}

	@Test
	public void aSecondProgramSeesTheNodesAndComputesTheSame() throws Exception {
		ServerProcess server = new ServerProcess();
		UndoClient alice = new UndoClient("alice");
		UndoClient bob = new UndoClient("bob");
		try {
			alice.createSession(new SyncLabel(""));
			alice.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"), false);
			alice.createMMSession(new MmClient("localhost", "alice", server.port), new SyncLabel("Calc"));
			bob.joinMMSession(new MmClient("localhost", "bob", server.port), new SyncLabel("Calc"));
			CalcadRefFrame frame = new CalcadRefFrame();
			final JGraph ga = graph(frame), gb = graph(frame);
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));

			// the page holds the nodes the sync layer makes from the shared models
			InputNode in = new InputNode();
			((InputNodeModel) in.getModel()).setValue(2);
			ga.addNode(in, new Point(10, 10));
			OutputNode out = output(ga, true);
			edge(ga, in, out, false);
			waitFor("page reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			final OutputNode bOut = (OutputNode) gb.getNode(out.getUID());
			waitFor("bob computes the sum", () -> bOut.getDoubleValue() == 2.0);
			((InputNode) ga.getNode(in.getUID())).setValue(7);
			waitFor("new value reaches bob", () -> bOut.getDoubleValue() == 7.0);
			ga.leave();
			gb.leave();
		} finally {
			alice.leaveMMSession();
			bob.leaveMMSession();
			server.stop();
		}
	}
}
