package info.collide.plugins.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.frames.FrameController;
import info.collide.frames.GraphApplication;
import info.collide.frames.PaletteContainer;
import info.collide.frames.ReferenceFrame;
import info.collide.frames.ReferenceFrameContainer;
import info.collide.graph.ColorChoosableEdge;
import info.collide.plugins.functions.importer.BioBlastImporter;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The jobs of the function plotting plug-in, through its reference frame, palette and nodes.
 */
public class FunctionsPluginTest {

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


	private FunctionTermNode term(JGraph g, String t, int y) {
		FunctionTermNode n = new FunctionTermNode(t);
		g.addNode(n, new Point(0, y));
		return n;
	}

	private ColorChoosableEdge join(JGraph g, Node term, Node plot, Color c) throws Exception {
		ColorChoosableEdge e = new ColorChoosableEdge(term, plot);
		g.addEdge(e);
		e.setChosenColor(c);
		return e;
	}

	/** true if a pixel near (x, y) has about the colour c */
	private static boolean near(java.awt.image.BufferedImage img, java.awt.geom.Point2D p, Color c) {
		for (int dx = -3; dx <= 3; dx++)
			for (int dy = -3; dy <= 3; dy++) {
				int x = (int) Math.round(p.getX()) + dx, y = (int) Math.round(p.getY()) + dy;
				if (x < 0 || y < 0 || x >= img.getWidth() || y >= img.getHeight())
					continue;
				Color pix = new Color(img.getRGB(x, y));
				if (Math.abs(pix.getRed() - c.getRed()) + Math.abs(pix.getGreen() - c.getGreen()) + Math.abs(pix.getBlue() - c.getBlue()) < 90)
					return true;
			}
		return false;
	}

	private static java.awt.image.BufferedImage paint(FunctionDisplay d) {
		d.setSize(200, 200);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		d.paint(g);
		g.dispose();
		return img;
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
				if (f instanceof FunctionFrame)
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
		ReferenceFrame frame = (ReferenceFrame) Class.forName("info.collide.plugins.functions.FunctionFrame")
				.getDeclaredConstructor().newInstance();
		assertNotNull(frame.getIcon());
		assertEquals("1", ResourceBundle.getBundle("info/collide/plugins/functions/compatibility")
				.getString(FrameController.COMPATIBILITY_TAG));
		FrameController fc = new FrameController(container());
		fc.addReferenceFrame(frame, true);
		JGraph palette = find((Container) frame.getPalette().getUI(), JGraph.class).get(0);
		Set<Class<?>> shown = new HashSet<Class<?>>();
		for (Node n : palette.getNodeArray())
			shown.add(n.getClass());
		assertEquals(Set.of(FunctionTermNode.class, FunctionNode.class), shown);
		for (JToggleButton b : find((Container) frame.getPalette().getUI(), JToggleButton.class))
			if (b.getClass() == JToggleButton.class)
				b.doClick();
		assertTrue(edgeModes.get(0) instanceof ColorChoosableEdge);
		assertEquals("delete", edgeModes.get(2));
		fc.removeReferenceFrame("mode." + frame.getIdentifier());
		assertEquals(0, palettes.size());
	}

	@Test
	public void termsArePlottedInTheirColoursOverTheirValues() throws Exception {
		FunctionNode plot = new FunctionNode();
		page.addNode(plot, new Point(300, 0));
		join(page, term(page, "x^2", 0), plot, Color.red);
		join(page, term(page, "2*sin(x)", 100), plot, Color.blue);
		FunctionTermNode bad = term(page, "x^", 200);
		page.addEdge(new ColorChoosableEdge(bad, plot));
		FunctionDisplay d = ((FunctionPanel) plot.getUI()).getScreen();
		d.setAutoScale(false);
		assertEquals(3, d.getTermSet().getNumberOfTerms());
		java.awt.image.BufferedImage img = paint(d);
		assertTrue(near(img, d.toScreen(2, 4), Color.red));
		assertTrue(near(img, d.toScreen(-3, 9), Color.red));
		assertTrue(near(img, d.toScreen(-Math.PI / 2, -2), Color.blue));
		assertFalse(near(img, d.toScreen(-Math.PI / 2, -2), Color.red));
		// the bad term is shown red in its node and not plotted
		assertEquals(0, ((FunctionTermModel) bad.getModel()).getPoints(-10, 10, 0.1).size());
		assertEquals(Color.red, find((Container) bad.getUI(), javax.swing.JTextField.class).get(0).getForeground());
		assertEquals(Color.black, find((Container) page.getNodeArray()[1].getUI(), javax.swing.JTextField.class).get(0).getForeground());
	}

	@Test
	public void zoomScrollingAndOptionsChangeTheViewAndAreKept() throws Exception {
		FunctionFrame frame = new FunctionFrame();
		JGraph g = graph(frame);
		FunctionNode plot = new FunctionNode();
		g.addNode(plot, new Point(300, 0));
		join(g, term(g, "x", 0), plot, Color.red);
		FunctionPanel panel = (FunctionPanel) plot.getUI();
		for (JButton b : find(panel, JButton.class))
			if ("plus".equals(b.getActionCommand()))
				b.doClick();
		assertEquals(0.5, panel.getScreen().getZoom(), 0);
		double[] before = panel.getScreen().getRange();
		panel.scrollXBy(2.5);
		assertEquals(before[0] + 2 * (before[1] - before[0]) / 10, panel.getScreen().getRange()[0], 1e-9);
		for (JCheckBox c : find(panel, JCheckBox.class))
			if (c.getText().equals(FunctionsProp.getProp("option.drawgrid")))
				c.doClick();
		assertFalse(panel.getScreen().isDrawGrid());
		SimpleFunctionModel m = (SimpleFunctionModel) plot.getModel();
		assertEquals(0.5, m.getZoom(), 0);
		assertFalse(m.isGridDrawn());
		// opened on the event thread, as the program does
		final JGraph[] holder = new JGraph[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			try {
				holder[0] = reopen(g, graph(frame));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		JGraph opened = holder[0];
		FunctionNode o = (FunctionNode) opened.getNode(plot.getUID());
		FunctionDisplay d = ((FunctionPanel) o.getUI()).getScreen();
		assertEquals(0.5, d.getZoom(), 0);
		assertEquals(panel.getScreen().getTranslateX(), d.getTranslateX(), 1e-9);
		assertFalse(d.isDrawGrid());
		assertTrue(d.isDrawTicks());
		assertEquals(1, d.getTermSet().getNumberOfTerms());
		assertEquals("x", ((FunctionTermModel) opened.getNode(g.getNodeArray()[1].getUID()).getModel()).getTerm());
	}

	@Test
	public void aTermsValueTableListsXAndY() throws Exception {
		FunctionTermNode t = term(page, "x^2", 0);
		FunctionNode plot = new FunctionNode();
		page.addNode(plot, new Point(300, 0));
		TableTabData data = new TableTabData(t, join(page, t, plot, Color.red));
		javax.swing.JTable table = data.getTable();
		assertEquals(101, table.getRowCount());
		assertEquals(-1000.0, ((Number) table.getValueAt(0, 0)).doubleValue(), 1e-9);
		assertEquals(1000000.0, ((Number) table.getValueAt(0, 1)).doubleValue(), 1e-6);
		assertEquals(400.0, ((Number) table.getValueAt(51, 1)).doubleValue(), 1e-6);
	}

	@Test
	public void theTableContentHoldsTypedValues() throws Exception {
		NewTableContent content = new NewTableContent(1);
		content.setValueAt("1.5", 0, 0);
		content.setValueAt("3", 0, 1);
		assertEquals(2, content.getRowCount());
		content.setValueAt("x", 1, 0);
		assertEquals(null, content.getValueAt(1, 0));
		NewTableModel m = content.getTableDataClone();
		assertEquals(1.5, m.data[0][0], 0);
		assertEquals(3.0, new NewTableContent(m).getValueAt(0, 1));
		content.setValueAt("", 0, 0);
		assertEquals(1, content.getRowCount());
	}

	@Test
	public void bioBlastRunFilesBecomeRows() throws Exception {
		java.io.File dir = java.nio.file.Files.createTempDirectory("bioblast").toFile();
		java.io.File[] runs = new java.io.File[2];
		for (int i = 0; i < 2; i++) {
			runs[i] = new java.io.File(dir, "run" + i + ".txt");
			java.nio.file.Files.write(runs[i].toPath(), ("Run\t" + (i + 1) + "\nRun length\t120\nCO2\t" + (300 + i * 100)
					+ "\nCrop\twheat\nGrowing area\t20\nFirst planting day\t1\nHarvest\t100\nLighting\t16\n"
					+ "Day\tA\tB\tBiomass\tEdible\n1\t0\t0\t10.5\t2.0\n2\t0\t0\t" + (50 + i) + ".7\t20.0\n").getBytes("UTF-8"));
		}
		Thread chooser = new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof javax.swing.JDialog && w.isShowing()) {
						for (JButton b : find((Container) w, JButton.class))
							if (b.getText().equals(javax.swing.UIManager.getString("OptionPane.okButtonText")))
								javax.swing.SwingUtilities.invokeLater(b::doClick);
						return;
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		});
		chooser.start();
		final BioBlastImporter[] importer = new BioBlastImporter[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> importer[0] = new BioBlastImporter());
		chooser.join();
		Double[][] rows = importer[0].getDataFromFiles(runs);
		assertEquals(2, rows.length);
		assertEquals(300.0, rows[0][0], 0);
		assertEquals(50.0, rows[0][1], 0);
		assertEquals(400.0, rows[1][0], 0);
		assertEquals(51.0, rows[1][1], 0);
		assertEquals(FunctionsProp.getProp("BioBlastImporter.2"), importer[0].getColumnNames()[0]);
	}

	@Test
	public void aSecondProgramSeesTheTermsAndTheirPlot() throws Exception {
		ServerProcess server = new ServerProcess();
		UndoClient alice = new UndoClient("alice");
		UndoClient bob = new UndoClient("bob");
		try {
			alice.createSession(new SyncLabel(""));
			alice.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"), false);
			alice.createMMSession(new MmClient("localhost", "alice", server.port), new SyncLabel("Fun"));
			bob.joinMMSession(new MmClient("localhost", "bob", server.port), new SyncLabel("Fun"));
			FunctionFrame frame = new FunctionFrame();
			final JGraph ga = graph(frame), gb = graph(frame);
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));
			FunctionTermNode t = new FunctionTermNode("x^2");
			FunctionNode plot = new FunctionNode();
			ga.addNode(t, new Point(0, 0));
			ga.addNode(plot, new Point(300, 0));
			ga.addEdge(new ColorChoosableEdge(t, plot));
			waitFor("page reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			final FunctionNode b = (FunctionNode) gb.getNode(plot.getUID());
			waitFor("bob plots the term", () -> ((FunctionPanel) b.getUI()).getScreen().getTermSet().getNumberOfTerms() == 1);
			FunctionTermNode a = (FunctionTermNode) ga.getNode(t.getUID());
			javax.swing.JTextField field = find((Container) a.getUI(), javax.swing.JTextField.class).get(0);
			field.setText("x^3");
			a.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_3, '3'));
			final Node bt = gb.getNode(t.getUID());
			waitFor("term reaches bob", () -> "x^3".equals(((FunctionTermModel) bt.getModel()).getTerm()));
			ga.leave();
			gb.leave();
		} finally {
			alice.leaveMMSession();
			bob.leaveMMSession();
			server.stop();
		}
	}
}
