package info.collide.plugins.genetics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.frames.FrameController;
import info.collide.frames.GraphApplication;
import info.collide.frames.PaletteContainer;
import info.collide.frames.ReferenceFrame;
import info.collide.frames.ReferenceFrameContainer;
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
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The jobs of the genetics plug-in, through its reference frame, palette and nodes.
 */
public class GeneticsPluginTest {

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


	interface Action {
		void run() throws Exception;
	}

	/** runs the action on the event thread, as the program runs its nodes' actions */
	static void edt(Action a) throws Exception {
		final Exception[] failure = new Exception[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			try {
				a.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	private static MendelCrossBreedingNode mendel(String[] father, String[] mother) {
		MendelCrossBreedingNode n = new MendelCrossBreedingNode();
		MendelCrossBreedingModel m = (MendelCrossBreedingModel) n.getModel();
		m.setFather(father, m.getMother());
		m.setMother(mother, m.getFather());
		return n;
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
				if (f instanceof GeneticsFrame)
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
		ReferenceFrame frame = (ReferenceFrame) Class.forName("info.collide.plugins.genetics.GeneticsFrame")
				.getDeclaredConstructor().newInstance();
		assertNotNull(frame.getIcon());
		assertEquals("1", ResourceBundle.getBundle("info/collide/plugins/genetics/compatibility")
				.getString(FrameController.COMPATIBILITY_TAG));
		FrameController fc = new FrameController(container());
		fc.addReferenceFrame(frame, true);
		Set<Class<?>> shown = new HashSet<Class<?>>();
		for (JGraph palette : find((Container) frame.getPalette().getUI(), JGraph.class))
			for (Node n : palette.getNodeArray())
				shown.add(n.getClass());
		Set<Class<?>> associated = new HashSet<Class<?>>();
		for (Association a : frame.getNodeAssociations())
			associated.add(a.getElementClass());
		assertEquals(associated, shown);
		for (JToggleButton b : find((Container) frame.getPalette().getUI(), JToggleButton.class))
			if (b.getClass() == JToggleButton.class)
				b.doClick();
		assertTrue(edgeModes.get(0) instanceof InheritanceEdge);
		assertTrue(edgeModes.get(1) instanceof InfoEdge);
		assertEquals("delete", edgeModes.get(2));
		fc.removeReferenceFrame("mode." + frame.getIdentifier());
		assertEquals(0, palettes.size());
	}

	@Test
	public void twoPickedChildrenBecomeTheParentsOfTheNextNode() throws Exception {
		edt(() -> {
		MendelCrossBreedingNode first = mendel(new String[] { "Aa", "", "" }, new String[] { "Aa", "", "" });
		MendelCrossBreedingNode next = new MendelCrossBreedingNode();
		page.addNode(first, new Point(0, 0));
		page.addNode(next, new Point(400, 0));
		page.addEdge(new InheritanceEdge(new InheritanceEdgeModel(first.getUID(), next.getUID())));
		first.actionPerformed(new ActionEvent(first, 0, "switch!"));
		for (String cell : new String[] { "1;1", "2;2" }) {
			JToggleButton pick = new JToggleButton();
			pick.setName(MendelTable.NAME_TOGGLEBUTTON + cell);
			pick.setSelected(true);
			first.actionPerformed(new ActionEvent(pick, 0, MendelTable.BUTTON_ACTION));
		}
		MendelCrossBreedingModel m = (MendelCrossBreedingModel) next.getModel();
		assertEquals("AA", m.getFather().toString());
		assertEquals("aa", m.getMother().toString());
		assertEquals("Aa", m.getDataAt(1, 2));
		});
	}

	@Test
	public void populationsStepThroughGenerationsUnderSelection() throws Exception {
		PopulationNode population = new PopulationNode();
		RelativeFitnessNode fitness = new RelativeFitnessNode();
		GenerationControlNode control = new GenerationControlNode();
		BarDiagrammNode bars = new BarDiagrammNode();
		((RelativeFitnessModel) fitness.getModel()).setFitness(2, Double.valueOf(0));
		page.addNode(population, new Point(0, 0));
		page.addNode(fitness, new Point(150, 0));
		page.addNode(control, new Point(0, 150));
		page.addNode(bars, new Point(0, 250));
		page.addEdge(new InfoEdge(new InfoEdgeModel(control.getUID(), population.getUID())));
		page.addEdge(new InfoEdge(new InfoEdgeModel(control.getUID(), fitness.getUID())));
		page.addEdge(new InfoEdge(new InfoEdgeModel(population.getUID(), bars.getUID())));
		assertArrayEquals(new double[] { 0.25, 0.5, 0.25 }, ((BarDiagrammModel) bars.getModel()).getParts(), 1e-12);
		for (JButton b : find((Container) control.getUI(), JButton.class))
			b.doClick();
		// by hand: p = q = 1/2, so 1/4 : 1/2 : 1/4 before selection; aa has fitness 0,
		// leaving 1/4 : 1/2 out of 3/4
		double[] parts = ((PopulationModel) population.getModel()).getPopulation();
		assertArrayEquals(new double[] { 1.0 / 3, 2.0 / 3, 0 }, parts, 1e-12);
		assertArrayEquals(parts, ((BarDiagrammModel) bars.getModel()).getParts(), 1e-12);
		assertEquals(1, ((GenerationControlModel) control.getModel()).getGeneration());
		for (JButton b : find((Container) control.getUI(), JButton.class))
			b.doClick();
		// p = 2/3, q = 1/3: 4/9 : 4/9 : 1/9, then aa removed
		assertArrayEquals(new double[] { 0.5, 0.5, 0 }, ((PopulationModel) population.getModel()).getPopulation(), 1e-12);
	}

	@Test
	public void aSavedPageOpensWithParentsPopulationAndEdges() throws Exception {
		edt(() -> {
		GeneticsFrame frame = new GeneticsFrame();
		JGraph g = graph(frame);
		MendelCrossBreedingNode cross = mendel(new String[] { "Aa", "Bb", "" }, new String[] { "aa", "Bb", "" });
		MendelCrossBreedingNode next = new MendelCrossBreedingNode();
		PopulationNode population = new PopulationNode();
		((PopulationModel) population.getModel()).setPopulationPart(0, Double.valueOf(0.6));
		GenerationControlNode control = new GenerationControlNode();
		g.addNode(cross, new Point(0, 0));
		g.addNode(next, new Point(400, 0));
		g.addNode(population, new Point(0, 400));
		g.addNode(control, new Point(200, 400));
		g.addEdge(new InheritanceEdge(new InheritanceEdgeModel(cross.getUID(), next.getUID())));
		g.addEdge(new InfoEdge(new InfoEdgeModel(control.getUID(), population.getUID())));
		// saved and opened as a file, like the program's pages
		java.io.File file = java.io.File.createTempFile("genetics", ".xml");
		info.collide.graph.util.JGraphSaver.saveJGraph(g, file);
		JGraph opened = info.collide.graph.util.JGraphLoader.loadJGraph(file, frame.getPackagePrefixes());
		MendelCrossBreedingModel m = (MendelCrossBreedingModel) opened.getNode(cross.getUID()).getModel();
		assertEquals("AaBb", m.getFather().toString());
		assertEquals("aaBb", m.getMother().toString());
		assertEquals("AaBB", m.getDataAt(1, 1));
		assertEquals(0.6, ((PopulationModel) opened.getNode(population.getUID()).getModel()).getDominantPercent(), 0);
		assertEquals(4, opened.getNodeArray().length);
		assertEquals(2, opened.getEdgeArray().length);
		});
	}

	@Test
	public void aSecondProgramSeesTheNodesAndTheGenerationSteps() throws Exception {
		ServerProcess server = new ServerProcess();
		UndoClient alice = new UndoClient("alice");
		UndoClient bob = new UndoClient("bob");
		try {
			alice.createSession(new SyncLabel(""));
			alice.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"), false);
			alice.createMMSession(new MmClient("localhost", "alice", server.port), new SyncLabel("Gen"));
			bob.joinMMSession(new MmClient("localhost", "bob", server.port), new SyncLabel("Gen"));
			GeneticsFrame frame = new GeneticsFrame();
			final JGraph ga = graph(frame), gb = graph(frame);
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));
			PopulationNode population = new PopulationNode();
			GenerationControlNode control = new GenerationControlNode();
			ga.addNode(population, new Point(0, 0));
			ga.addNode(control, new Point(200, 0));
			ga.addEdge(new InfoEdge(new InfoEdgeModel(control.getUID(), population.getUID())));
			waitFor("page reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			((PopulationModel) ga.getNode(population.getUID()).getModel()).setPopulationPart(0, Double.valueOf(0.5));
			((PopulationModel) ga.getNode(population.getUID()).getModel()).setPopulationPart(2, Double.valueOf(0));
			((GenerationControlNode) ga.getNode(control.getUID())).step();
			final Node b = gb.getNode(population.getUID());
			// p = 3/4: 9/16, 6/16, 1/16
			waitFor("the generation reaches bob", () -> Math.abs(((PopulationModel) b.getModel()).getDominantPercent() - 9.0 / 16) < 1e-9);
			final Node bc = gb.getNode(control.getUID());
			waitFor("the count reaches bob", () -> ((GenerationControlModel) bc.getModel()).getGeneration() == 1);
			ga.leave();
			gb.leave();
		} finally {
			alice.leaveMMSession();
			bob.leaveMMSession();
			server.stop();
		}
	}

	@Test
	public void theStandaloneMainsOpenTheirWindows() throws Exception {
		Runnable[] mains = { () -> GeneticsPalette.main(new String[0]), () -> MendelCrossBreedingNode.main(new String[0]),
				() -> PopulationNode.main(new String[0]), () -> RelativeFitnessNode.main(new String[0]),
				() -> SVGPhenoPanel.main(new String[0]), () -> ConfigurationPanel.main(new String[0]) };
		for (Runnable main : mains) {
			Set<Window> before = new HashSet<Window>(java.util.Arrays.asList(Window.getWindows()));
			javax.swing.SwingUtilities.invokeAndWait(main);
			JFrame opened = null;
			for (Window w : Window.getWindows())
				if (!before.contains(w) && w instanceof JFrame && w.isShowing())
					opened = (JFrame) w;
			assertNotNull(opened);
			assertTrue(opened.getContentPane().getComponentCount() > 0);
			opened.dispose();
		}
	}
}
