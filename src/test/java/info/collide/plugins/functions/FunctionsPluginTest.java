/*
 * Tests the function plotting plug-in through PluginTestSupport in several settings. Some tests
 * load it from the menu of the running program and work on the page with the mouse and keyboard.
 * Others load its frame into a test program, or build pages of term and plot nodes directly and
 * paint the plot offscreen. The remaining tests cover the table classes, the BioBlast importer,
 * and a two-program sync session. Tests that build pages share the page and edgeModes fields of
 * the base class, which JUnit creates anew for each test.
 */
package info.collide.plugins.functions;

import static info.collide.graph.NodeMouseTest.edge;
import static info.collide.graph.NodeMouseTest.fromThePalette;
import static info.collide.graph.NodeMouseTest.move;
import static info.collide.graph.NodeMouseTest.on;
import static info.collide.graph.NodeMouseTest.tool;
import static info.collide.graph.NodeMouseTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.graph.ColorChoosableEdge;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.functions.importer.BioBlastImporter;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.NodeMouseTest;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * The jobs of the function plotting plug-in, through its reference frame, palette and nodes.
 */
public class FunctionsPluginTest extends PluginTestSupport {

	/**
	 * A term node is placed at x 0 and the given height.
	 */
	private FunctionTermNode term(JGraph g, String t, int y) {
		FunctionTermNode n = new FunctionTermNode(t);
		g.addNode(n, new Point(0, y));
		return n;
	}

	/**
	 * The colour is set after addEdge, on the edge already in the graph.
	 */
	private ColorChoosableEdge join(JGraph g, Node term, Node plot, Color c) throws Exception {
		ColorChoosableEdge e = new ColorChoosableEdge(term, plot);
		g.addEdge(e);
		e.setChosenColor(c);
		return e;
	}

	/** true if a pixel near (x, y) has about the colour c */
	private static boolean near(java.awt.image.BufferedImage img, java.awt.geom.Point2D p, Color c) {
		// The search covers a 7 by 7 square around the rounded point and skips pixels outside the
		// image. A pixel counts as the colour when its summed channel differences are under 90.
		// For red, a pixel (230, 10, 10) differs by 45 and matches, and (200, 30, 30) differs by
		// 115 and does not.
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
		// The display is sized to match the 200 by 200 image before painting, so toScreen
		// coordinates fall inside it.
		d.setSize(200, 200);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		d.paint(g);
		g.dispose();
		return img;
	}

	@Test
	public void theProgramLoadsThePluginFromItsMenuAndRemovesIt() throws Exception {
		// The check's frame argument is not used; only the menu load and removal are tested.
		inTheProgram(f -> loadFromTheMenuAndRemove(FunctionFrame.class, null));
	}

	/** both node types dragged from the palette onto the page and moved; a term typed there is plotted, a bad one refused */
	@Test
	public void onThePageATypedTermIsPlottedAndABadOneRefused() throws Exception {
		inTheProgram(f -> loadFromTheMenuAndRemove(FunctionFrame.class, frame -> {
			FunctionTermNode term = fromThePalette(FunctionTermNode.class, 100, 40);
			FunctionNode plot = fromThePalette(FunctionNode.class, 350, 40);
			move(term, 20, 30);
			move(plot, 20, 30);
			tool(FunctionsProp.getProp("button.colorededge"));
			edge(term, plot);
			tool(FunctionsProp.getProp("button.colorededge"));
			javax.swing.JTextField field = find((Container) term.getUI(), javax.swing.JTextField.class).get(0);
			// The click lands near the field's right end, so the backspace typed next removes the
			// character before the caret there before the term is entered.
			NodeMouseTest.click(on(field, field.getWidth() - 3, field.getHeight() / 2));
			type("\b(x+1)^2");
			FunctionTermSet plotted = ((FunctionPanel) plot.getUI()).getScreen().getTermSet();
			assertSame(term.getModel(), plotted.getTermAt(0));
			// The range 3 to 3 in steps of 1 gives one point: (3 + 1)^2 = 16 at x = 3.
			assertEquals(new Point2D.Double(3, 16), plotted.getTermAt(0).getPoints(3, 3, 1).get(0));
			assertEquals(Color.black, field.getForeground());
			// "(x+1)^2+" has no right operand, so the term yields no points and the field turns
			// red.
			type("+");
			assertEquals(0, plotted.getTermAt(0).getPoints(3, 3, 1).size());
			assertEquals(Color.red, field.getForeground());
		}));
	}

	@Test
	public void pluginLoadsShowsItsNodeTypesAndIsRemoved() throws Exception {
		ReferenceFrame frame = load("info.collide.plugins.functions.FunctionFrame");
		assertEquals(Set.of(FunctionTermNode.class, FunctionNode.class), shownNodeTypes(frame));
		for (JToggleButton b : find((Container) frame.getPalette().getUI(), JToggleButton.class))
			if (b.getClass() == JToggleButton.class)
				b.doClick();
		assertTrue(edgeModes.get(0) instanceof ColorChoosableEdge);
		// A null edge template is recorded as "delete" by the test program's setEdgeMode.
		assertEquals("delete", edgeModes.get(2));
		remove(frame);
	}

	@Test
	public void termsArePlottedInTheirColoursOverTheirValues() throws Exception {
		FunctionNode plot = new FunctionNode();
		page.addNode(plot, new Point(300, 0));
		join(page, term(page, "x^2", 0), plot, Color.red);
		join(page, term(page, "2*sin(x)", 100), plot, Color.blue);
		FunctionTermNode bad = term(page, "x^", 200);
		// The bad term is joined without choosing a colour; it is still counted among the plot's
		// terms.
		page.addEdge(new ColorChoosableEdge(bad, plot));
		FunctionDisplay d = ((FunctionPanel) plot.getUI()).getScreen();
		// With auto scaling off, the mapping from values to screen points is the same during the
		// painting as for the toScreen calls.
		d.setAutoScale(false);
		assertEquals(3, d.getTermSet().getNumberOfTerms());
		java.awt.image.BufferedImage img = paint(d);
		// The red x^2 passes through (2, 4) and (-3, 9), and the blue 2*sin(x) through (-pi/2,
		// -2).
		assertTrue(near(img, d.toScreen(2, 4), Color.red));
		assertTrue(near(img, d.toScreen(-3, 9), Color.red));
		assertTrue(near(img, d.toScreen(-Math.PI / 2, -2), Color.blue));
		// At x = -pi/2, x^2 is about 2.47, so no red lies near y = -2 there.
		assertFalse(near(img, d.toScreen(-Math.PI / 2, -2), Color.red));
		// the bad term is shown red in its node and not plotted
		assertEquals(0, ((FunctionTermModel) bad.getModel()).getPoints(-10, 10, 0.1).size());
		assertEquals(Color.red, find((Container) bad.getUI(), javax.swing.JTextField.class).get(0).getForeground());
		// Index 1 is taken as the x^2 term, added just after the plot; its valid term keeps its
		// field black.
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
		// One click on the plus button gives zoom 0.5.
		assertEquals(0.5, panel.getScreen().getZoom(), 0);
		double[] before = panel.getScreen().getRange();
		panel.scrollXBy(2.5);
		// Scrolling by 2.5 must move the left edge by two tenths of the range width; for a range
		// from -10 to 10, it moves to -6.
		assertEquals(before[0] + 2 * (before[1] - before[0]) / 10, panel.getScreen().getRange()[0], 1e-9);
		for (JCheckBox c : find(panel, JCheckBox.class))
			if (c.getText().equals(FunctionsProp.getProp("option.drawgrid")))
				c.doClick();
		assertFalse(panel.getScreen().isDrawGrid());
		// Zoom and grid option are also written into the node's model, which is what saving keeps.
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
		// Ticks were not touched before saving and are still drawn after reopening.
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
		// 101 rows step from -1000 to 1000 by 20. Row 0 holds (-1000, 1000000), and row 51 holds x
		// = -1000 + 51 * 20 = 20, so y = 400.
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
		// Filling row 0 adds an empty row after it for the next entry.
		assertEquals(2, content.getRowCount());
		content.setValueAt("x", 1, 0);
		// Text that is not a number leaves the cell empty.
		assertEquals(null, content.getValueAt(1, 0));
		NewTableModel m = content.getTableDataClone();
		assertEquals(1.5, m.data[0][0], 0);
		assertEquals(3.0, new NewTableContent(m).getValueAt(0, 1));
		// Clearing the only filled cell drops the row, leaving just the empty one.
		content.setValueAt("", 0, 0);
		assertEquals(1, content.getRowCount());
	}

	@Test
	public void theTableContentTakesEmptyAndWideData() throws Exception {
		final NewTableContent content = new NewTableContent(1);
		content.setData(new Double[0][0]);
		assertEquals(0, content.getRowCount());
		// Eleven columns bring up a dialog, which is closed; the table then shows two columns.
		FreeStylerTest.answered(() -> content.setData(new Double[1][11]), javax.swing.JDialog.class, w -> w.dispose());
		assertEquals(2, new javax.swing.JTable(content).getColumnCount());
	}

	@Test
	public void theTableShowsTheColumnsOfNewData() throws Exception {
		NewTableContent content = new NewTableContent(1);
		javax.swing.JTable table = new javax.swing.JTable(content);
		content.setData(new Double[][] { { 1.0, 2.0, 3.0 } });
		// A table made before setData picks up the three columns of the new data.
		assertEquals(3, table.getColumnCount());
	}

	@Test
	public void theTableContentKeepsTheColumnsOfItsModel() throws Exception {
		NewTableModel m = new NewTableModel();
		m.data = new Double[][] { { 1.0, 2.0, 3.0 } };
		m.rows = 1;
		assertEquals(3.0, new NewTableContent(m).getTableDataClone().data[0][2], 0);
	}

	@Test
	public void bioBlastRunFilesBecomeRows() throws Exception {
		java.io.File dir = java.nio.file.Files.createTempDirectory("bioblast").toFile();
		java.io.File[] runs = new java.io.File[2];
		for (int i = 0; i < 2; i++) {
			runs[i] = new java.io.File(dir, "run" + i + ".txt");
			// Each run file has header lines, then day rows under column names. CO2 is 300 in the
			// first run and 400 in the second, and day 2 Biomass is 50.7 and 51.7.
			java.nio.file.Files.write(runs[i].toPath(), ("Run\t" + (i + 1) + "\nRun length\t120\nCO2\t" + (300 + i * 100)
					+ "\nCrop\twheat\nGrowing area\t20\nFirst planting day\t1\nHarvest\t100\nLighting\t16\n"
					+ "Day\tA\tB\tBiomass\tEdible\n1\t0\t0\t10.5\t2.0\n2\t0\t0\t" + (50 + i) + ".7\t20.0\n").getBytes("UTF-8"));
		}
		final BioBlastImporter[] importer = new BioBlastImporter[1];
		// The importer's constructor shows a dialog, which is answered with the OK button.
		FreeStylerTest.answered(() -> importer[0] = new BioBlastImporter(), javax.swing.JDialog.class, w -> {
			for (JButton b : find(w, JButton.class))
				if (b.getText().equals(javax.swing.UIManager.getString("OptionPane.okButtonText")))
					b.doClick();
		});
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
		FunctionFrame frame = new FunctionFrame();
		// Both pages make nodes from the frame's associations, and the session goes through undo
		// clients as the program does.
		try (Session session = new Session("Fun", true, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;
			FunctionTermNode t = new FunctionTermNode("x^2");
			FunctionNode plot = new FunctionNode();
			ga.addNode(t, new Point(0, 0));
			ga.addNode(plot, new Point(300, 0));
			ga.addEdge(new ColorChoosableEdge(t, plot));
			// Both nodes and the edge must reach the second page before its plot node can be
			// looked up.
			waitFor("page reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			final FunctionNode b = (FunctionNode) gb.getNode(plot.getUID());
			waitFor("bob plots the term", () -> ((FunctionPanel) b.getUI()).getScreen().getTermSet().getNumberOfTerms() == 1);
			FunctionTermNode a = (FunctionTermNode) ga.getNode(t.getUID());
			javax.swing.JTextField field = find((Container) a.getUI(), javax.swing.JTextField.class).get(0);
			field.setText("x^3");
			// The term is changed by setting the field's text and passing the node the key release
			// it handles, as typing would.
			a.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_3, '3'));
			final Node bt = gb.getNode(t.getUID());
			waitFor("term reaches bob", () -> "x^3".equals(((FunctionTermModel) bt.getModel()).getTerm()));
		}
	}
}
