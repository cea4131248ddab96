/*
 * Tests the genetics plug-in across its nodes. It covers loading, palette edge modes, picking
 * children in the Mendel cross node, header editing, configured phenotype views, the inheritance
 * rule, the population model under fitness and generation control, saving to a file, sharing
 * through a session and the standalone main methods. edt() runs node actions on the event thread
 * and rethrows on the caller any exception the action raised. mendel() builds a cross node from
 * genotype strings, press() clicks showing buttons by action command, and configure() drives the
 * node's configuration panel. Tests run inside the program need a display, and the typing test
 * also needs a real keyboard and mouse.
 */
package info.collide.plugins.genetics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.collide.freestyler.main.FreeStylerTest;
import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * The jobs of the genetics plug-in, through its reference frame, palette and nodes.
 */
public class GeneticsPluginTest extends PluginTestSupport {

	/**
	 * Like Runnable, but the action may throw checked exceptions.
	 */
	interface Action {
		void run() throws Exception;
	}

	/** runs the action on the event thread, as the program runs its nodes' actions */
	static void edt(Action a) throws Exception {
		// A one-slot array carries the action's exception out of the lambda, and it is rethrown
		// once invokeAndWait returns; an unchecked exception is not caught here and surfaces from
		// invokeAndWait itself.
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

	/**
	 * The father is set first, so the mother is then set with the new father, as in
	 * CrossBreedingTest.
	 */
	private static MendelCrossBreedingNode mendel(String[] father, String[] mother) {
		MendelCrossBreedingNode n = new MendelCrossBreedingNode();
		MendelCrossBreedingModel m = (MendelCrossBreedingModel) n.getModel();
		m.setFather(father, m.getMother());
		m.setMother(mother, m.getFather());
		return n;
	}

	@Test
	public void theProgramLoadsThePluginFromItsMenuAndRemovesIt() throws Exception {
		inTheProgram(f -> loadFromTheMenuAndRemove(GeneticsFrame.class, null));
	}

	@Test
	public void pluginLoadsShowsItsNodeTypesAndIsRemoved() throws Exception {
		ReferenceFrame frame = load("info.collide.plugins.genetics.GeneticsFrame");
		assertShowsItsNodeTypes(frame);
		// Only plain JToggleButtons are clicked, and subclasses such as check boxes are skipped;
		// the recorded modes must be inheritance, info, then "delete".
		for (JToggleButton b : find((Container) frame.getPalette().getUI(), JToggleButton.class))
			if (b.getClass() == JToggleButton.class)
				b.doClick();
		assertTrue(edgeModes.get(0) instanceof InheritanceEdge);
		assertTrue(edgeModes.get(1) instanceof InfoEdge);
		assertEquals("delete", edgeModes.get(2));
		remove(frame);
	}

	@Test
	public void twoPickedChildrenBecomeTheParentsOfTheNextNode() throws Exception {
		edt(() -> {
		MendelCrossBreedingNode first = mendel(new String[] { "Aa", "", "" }, new String[] { "Aa", "", "" });
		MendelCrossBreedingNode next = new MendelCrossBreedingNode();
		page.addNode(first, new Point(0, 0));
		page.addNode(next, new Point(400, 0));
		page.addEdge(new InheritanceEdge(new InheritanceEdgeModel(first.getUID(), next.getUID())));
		// "switch!" is sent before picking; each pick is a selected toggle named like the table's
		// cell button, with row;column after the name prefix.
		first.actionPerformed(new ActionEvent(first, 0, "switch!"));
		for (String cell : new String[] { "1;1", "2;2" }) {
			JToggleButton pick = new JToggleButton();
			pick.setName(MendelTable.NAME_TOGGLEBUTTON + cell);
			pick.setSelected(true);
			first.actionPerformed(new ActionEvent(pick, 0, MendelTable.BUTTON_ACTION));
		}
		// In the Aa x Aa table, cell 1;1 is AA and cell 2;2 is aa; they become the linked node's
		// father and mother, so its cell 1;2 crosses A with a.
		MendelCrossBreedingModel m = (MendelCrossBreedingModel) next.getModel();
		assertEquals("AA", m.getFather().toString());
		assertEquals("aa", m.getMother().toString());
		assertEquals("Aa", m.getDataAt(1, 2));
		});
	}

	@Test
	public void pickingInTheNextNodeLeavesItsAncestorAlone() throws Exception {
		edt(() -> {
		MendelCrossBreedingNode first = mendel(new String[] { "Aa", "", "" }, new String[] { "Aa", "", "" });
		MendelCrossBreedingNode next = mendel(new String[] { "Aa", "", "" }, new String[] { "Aa", "", "" });
		page.addNode(first, new Point(0, 0));
		page.addNode(next, new Point(400, 0));
		page.addEdge(new InheritanceEdge(new InheritanceEdgeModel(first.getUID(), next.getUID())));
		next.actionPerformed(new ActionEvent(next, 0, "switch!"));
		for (String cell : new String[] { "1;1", "2;2" }) {
			JToggleButton pick = new JToggleButton();
			pick.setName(MendelTable.NAME_TOGGLEBUTTON + cell);
			pick.setSelected(true);
			next.actionPerformed(new ActionEvent(pick, 0, MendelTable.BUTTON_ACTION));
		}
		// Picks in the later node must not travel back along the edge: the first node keeps Aa x
		// Aa.
		assertEquals("Aa", ((MendelCrossBreedingModel) first.getModel()).getFather().toString());
		assertEquals("Aa", ((MendelCrossBreedingModel) first.getModel()).getMother().toString());
		});
	}

	/** clicks the button of the node with the action command */
	static void press(Container ui, String command) {
		// Every showing button with the command is clicked, not only the first one; a matching
		// button in a hidden panel is skipped.
		for (JButton b : find(ui, JButton.class))
			if (command.equals(b.getActionCommand()) && b.isShowing())
				b.doClick();
	}

	@Test
	public void tickingIntermediaryGivesOneTwoOneInThePhenotypeTable() throws Exception {
		inTheProgram(program -> loadFromTheMenuAndRemove(GeneticsFrame.class, f -> FreeStylerTest.edt(() -> {
			MendelCrossBreedingNode n = mendel(new String[] { "Aa", "", "" }, new String[] { "Aa", "", "" });
			JGraph g = FreeStylerTest.fs.getCurrentPage().getGraph();
			g.addNode(n, new Point(0, 0));
			Container ui = (Container) g.getNode(n.getUID()).getUI();
			press(ui, "config!");
			// The first check box of the configuration panel is ticked, which the test's 1:2:1
			// result relies on.
			find(ui, JCheckBox.class).get(0).doClick();
			// basic shape, basic colour, character, its dominant, recessive and heterozygous state
			List<JComboBox> boxes = find(ui, JComboBox.class);
			boxes.get(0).setSelectedItem("circle");
			// Indices 3, 5 and 4 pick the dominant, recessive and heterozygous states; the colours
			// counted below come out red for AA, white for aa and pink for the two heterozygous
			// cells.
			boxes.get(2).setSelectedIndex(PhenoView.CHARACTER_COLOR);
			boxes.get(3).setSelectedIndex(3);
			boxes.get(4).setSelectedIndex(5);
			boxes.get(5).setSelectedIndex(4);
			press(ui, "ok!");
			// Only panels whose names start with the label prefix, the child cells, are counted by
			// colour.
			Map<Color, Integer> shown = new HashMap<Color, Integer>();
			for (SVGPhenoPanel p : find(ui, SVGPhenoPanel.class))
				if (p.getName() != null && p.getName().startsWith(MendelTable.NAME_LABEL))
					shown.merge(p.getSVGColor(), 1, Integer::sum);
			assertEquals(Map.of(Color.red, 1, Color.pink, 2, Color.white, 1), shown);
			return null;
		})));
	}

	@Test
	public void aDihybridHeaderCellLeftGivesTheCrossOfTheNewGametes() throws Exception {
		edt(() -> {
		MendelCrossBreedingNode n = mendel(new String[] { "Aa", "Bb", "" }, new String[] { "Aa", "Bb", "" });
		page.addNode(n, new Point(0, 0));
		// updateUI is called so the view holds the table's fields before the loop searches them by
		// name.
		n.updateUI();
		// the father's gamete Ab becomes AB, the mother's AB becomes aB
		for (String[] edit : new String[][] { { "0;2", "AB" }, { "1;0", "aB" } })
			for (AllelTextField cell : find((Container) n.getUI(), AllelTextField.class))
				if (cell.getName().equals(MendelTable.NAME_FIELD + edit[0])) {
					cell.setText(edit[1]);
					n.focusLost(new java.awt.event.FocusEvent(cell, java.awt.event.FocusEvent.FOCUS_LOST));
				}
		MendelCrossBreedingModel m = (MendelCrossBreedingModel) n.getModel();
		// The headers read back as father AaBB and mother aaBb, and the table is rebuilt from
		// them: the father's row holds AB twice and aB twice, and the last row, mother gamete ab,
		// crosses them to AaBb and aaBb.
		assertEquals("AaBB aaBb", m.getFather() + " " + m.getMother());
		assertArrayEquals(new String[] { "", "AB", "AB", "aB", "aB" }, m.getTable()[0]);
		assertArrayEquals(new String[] { "ab", "AaBb", "AaBb", "aaBb", "aaBb" }, m.getTable()[4]);
		});
	}

	/**
	 * gives the first pair a look through the node's configuration panel: a circle, the character
	 * and the indices of its dominant and recessive state
	 */
	static void configure(Container ui, int character, int dominant, int recessive) {
		// The panel opens with "config!" and applies with "ok!"; combo 1 is left unchanged.
		press(ui, "config!");
		List<JComboBox> boxes = find(ui, JComboBox.class);
		boxes.get(0).setSelectedItem("circle");
		boxes.get(2).setSelectedIndex(character);
		boxes.get(3).setSelectedIndex(dominant);
		boxes.get(4).setSelectedIndex(recessive);
		press(ui, "ok!");
	}

	/** the parent read back from an edited header keeps the look the children take */
	@Test
	public void aHeaderCellLeftShowsThePhenotypesOfTheNewCross() throws Exception {
		inTheProgram(program -> loadFromTheMenuAndRemove(GeneticsFrame.class, f -> FreeStylerTest.edt(() -> {
			JGraph g = FreeStylerTest.fs.getCurrentPage().getGraph();
			g.addNode(mendel(new String[] { "Aa", "Bb", "" }, new String[] { "Aa", "Bb", "" }), new Point(0, 0));
			// the node the page shows
			MendelCrossBreedingNode n = (MendelCrossBreedingNode) g.getNodeArray()[0];
			Container ui = (Container) n.getUI();
			// A red, aa white
			configure(ui, PhenoView.CHARACTER_COLOR, 3, 5);
			// the father's gamete Ab becomes AB: AaBB x AaBb
			for (AllelTextField cell : find(ui, AllelTextField.class))
				if (cell.getName().equals(MendelTable.NAME_FIELD + "0;2")) {
					cell.setText("AB");
					n.focusLost(new java.awt.event.FocusEvent(cell, java.awt.event.FocusEvent.FOCUS_LOST));
					break;
				}
			assertEquals("AaBB", ((MendelCrossBreedingModel) n.getModel()).getFather().toString());
			Map<Color, Integer> shown = new HashMap<Color, Integer>();
			for (SVGPhenoPanel p : find(ui, SVGPhenoPanel.class))
				if (p.getName() != null && p.getName().startsWith(MendelTable.NAME_LABEL))
					shown.merge(p.getSVGColor(), 1, Integer::sum);
			// AaBB x AaBb gives 16 children, and only the A gene sets the colour: AA and Aa are
			// red, aa is white, so 3 in 4 are red, 12 red and 4 white.
			assertEquals(Map.of(Color.red, 12, Color.white, 4), shown);
			return null;
		})));
	}

	/** the phenotype views of a cross shown render until drawn at their size, then no more */
	@Test
	public void thePhenotypeViewsStopRenderingOnceDrawn() throws Exception {
		inTheProgram(program -> loadFromTheMenuAndRemove(GeneticsFrame.class, f -> {
			JGraph g = FreeStylerTest.fs.getCurrentPage().getGraph();
			// Counts renderings finished by any of the views; it is written on the renderer's side
			// and read on the test thread, so it is atomic.
			java.util.concurrent.atomic.AtomicInteger renderings = new java.util.concurrent.atomic.AtomicInteger();
			org.apache.batik.swing.gvt.GVTTreeRendererAdapter counter = new org.apache.batik.swing.gvt.GVTTreeRendererAdapter() {
				public void gvtRenderingCompleted(org.apache.batik.swing.gvt.GVTTreeRendererEvent e) {
					renderings.incrementAndGet();
				}
			};
			List<SVGPhenoPanel> views = FreeStylerTest.edt(() -> {
				MendelCrossBreedingNode n = mendel(new String[] { "Aa", "", "" }, new String[] { "Aa", "", "" });
				g.addNode(n, new Point(0, 0));
				Container ui = (Container) g.getNode(n.getUID()).getUI();
				for (SVGPhenoPanel p : find(ui, SVGPhenoPanel.class))
					p.addGVTTreeRendererListener(counter);
				// AA and Aa medium, aa small
				configure(ui, PhenoView.CHARACTER_SIZE, 1, 0);
				return find(ui, SVGPhenoPanel.class);
			});
			// quiet for a second within a few
			boolean quiet = false;
			// Allows up to five one-second windows and passes on the first one with no rendering;
			// if every window sees a rendering, the test fails.
			for (int i = 0; i < 5 && !quiet; i++) {
				renderings.set(0);
				Thread.sleep(1000);
				quiet = renderings.get() == 0;
			}
			assertTrue("still rendering", quiet);
			// drawn at its size: halved and moved to the middle
			SVGPhenoPanel aa = views.get(views.size() - 1);
			assertEquals(MendelTable.NAME_LABEL + "2;2", aa.getName());
			assertEquals(new java.awt.geom.AffineTransform(0.5, 0, 0, 0.5, 7, 7), aa.getRenderingTransform());
		}));
	}

	@Test
	public void inheritanceEdgesOnlyJoinMendelNodes() throws Exception {
		inTheProgram(program -> loadFromTheMenuAndRemove(GeneticsFrame.class, f -> FreeStylerTest.edt(() -> {
			JGraph g = FreeStylerTest.fs.getCurrentPage().getGraph();
			MendelCrossBreedingNode first = new MendelCrossBreedingNode(), next = new MendelCrossBreedingNode();
			PopulationNode population = new PopulationNode();
			g.addNode(first, new Point(0, 0));
			g.addNode(next, new Point(400, 0));
			g.addNode(population, new Point(0, 400));
			g.addEdge(new InheritanceEdge(new InheritanceEdgeModel(first.getUID(), next.getUID())));
			try {
				g.addEdge(new InheritanceEdge(new InheritanceEdgeModel(population.getUID(), next.getUID())));
				org.junit.Assert.fail("inheritance edge from a population accepted");
			} catch (info.collide.graph.EdgeNotAllowedException refused) {
				// The refusal message must be the one from the plug-in's properties for the
				// inheritance rule.
				assertEquals(GeneticsProp.getProperty("rule.inheritance.mendel"), refused.getMessage());
			}
			// Only the edge between the two Mendel nodes remains.
			assertEquals(1, g.getEdgeArray().length);
			return null;
		})));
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
		// Before any step, the bars already show the population's 1/4, 1/2, 1/4.
		assertArrayEquals(new double[] { 0.25, 0.5, 0.25 }, ((BarDiagrammModel) bars.getModel()).getParts(), 1e-12);
		// Every button of the control is clicked; the generation count of 1 below shows that one
		// generation ran.
		for (JButton b : find((Container) control.getUI(), JButton.class))
			b.doClick();
		// by hand: p = q = 1/2, so 1/4 : 1/2 : 1/4 before selection; aa has fitness 0,
		// leaving 1/4 : 1/2 out of 3/4
		double[] parts = ((PopulationModel) population.getModel()).getPopulation();
		// AA 1/4 and Aa 1/2 out of 3/4 give 1/3 and 2/3, with aa at 0.
		assertArrayEquals(new double[] { 1.0 / 3, 2.0 / 3, 0 }, parts, 1e-12);
		assertArrayEquals(parts, ((BarDiagrammModel) bars.getModel()).getParts(), 1e-12);
		assertEquals(1, ((GenerationControlModel) control.getModel()).getGeneration());
		for (JButton b : find((Container) control.getUI(), JButton.class))
			b.doClick();
		// p = 2/3, q = 1/3: 4/9 : 4/9 : 1/9, then aa removed
		assertArrayEquals(new double[] { 0.5, 0.5, 0 }, ((PopulationModel) population.getModel()).getPopulation(), 1e-12);
	}

	@Test
	public void sharesTypedIntoThePopulationStayAndMakeTheNextGeneration() throws Exception {
		inTheProgram(program -> loadFromTheMenuAndRemove(GeneticsFrame.class, f -> {
			JGraph g = FreeStylerTest.fs.getCurrentPage().getGraph();
			PopulationNode population = new PopulationNode();
			GenerationControlNode control = new GenerationControlNode();
			Container ui = FreeStylerTest.edt(() -> {
				g.addNode(population, new Point(10, 10));
				g.addNode(control, new Point(10, 200));
				g.addEdge(new InfoEdge(new InfoEdgeModel(control.getUID(), population.getUID())));
				return (Container) g.getNode(population.getUID()).getUI();
			});
			java.awt.Robot robot = new java.awt.Robot();
			// The auto delay spaces out the robot's events so the field can keep up.
			robot.setAutoDelay(30);
			for (javax.swing.JTextField field : find(ui, javax.swing.JTextField.class)) {
				// Each share field must be at least 30 pixels wide before the robot clicks its
				// middle.
				assertTrue(field.getWidth() >= 30);
				Point p = FreeStylerTest.edt(() -> field.getLocationOnScreen());
				robot.mouseMove(p.x + field.getWidth() / 2, p.y + field.getHeight() / 2);
				robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
				robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
				// End and then four backspaces clear the field's old text from the right.
				robot.keyPress(KeyEvent.VK_END);
				robot.keyRelease(KeyEvent.VK_END);
				for (int i = 0; i < 4; i++) {
					robot.keyPress(KeyEvent.VK_BACK_SPACE);
					robot.keyRelease(KeyEvent.VK_BACK_SPACE);
				}
				// Types 0.4 into the field named part1 and 0.3 into the others, giving 0.3, 0.4,
				// 0.3.
				for (int key : new int[] { KeyEvent.VK_0, KeyEvent.VK_PERIOD, field.getName().equals("part1") ? KeyEvent.VK_4 : KeyEvent.VK_3 }) {
					robot.keyPress(key);
					robot.keyRelease(key);
				}
			}
			// Lets the event queue handle all typed keys before the model is read.
			robot.waitForIdle();
			PopulationModel m = (PopulationModel) g.getNode(population.getUID()).getModel();
			// Compared with no tolerance, so the typed shares must be kept as typed.
			assertArrayEquals(new double[] { 0.3, 0.4, 0.3 }, m.getPopulation(), 0);
			FreeStylerTest.edt(() -> {
				press((Container) g.getNode(control.getUID()).getUI(), "Next generation");
				return null;
			});
			// p = q = 0.5
			assertArrayEquals(new double[] { 0.25, 0.5, 0.25 }, ((PopulationModel) g.getNode(population.getUID()).getModel()).getPopulation(), 1e-12);
		}));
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
		// Loaded with the frame's package prefixes.
		JGraph opened = info.collide.graph.util.JGraphLoader.loadJGraph(file, frame.getPackagePrefixes());
		MendelCrossBreedingModel m = (MendelCrossBreedingModel) opened.getNode(cross.getUID()).getModel();
		assertEquals("AaBb", m.getFather().toString());
		assertEquals("aaBb", m.getMother().toString());
		// Cell 1;1 crosses the first gametes of AaBb and aaBb, AB and aB, giving AaBB.
		assertEquals("AaBB", m.getDataAt(1, 1));
		// The dominant share reads back the 0.6 set on part 0.
		assertEquals(0.6, ((PopulationModel) opened.getNode(population.getUID()).getModel()).getDominantPercent(), 0);
		assertEquals(4, opened.getNodeArray().length);
		assertEquals(2, opened.getEdgeArray().length);
		});
	}

	@Test
	public void aSecondProgramSeesTheNodesAndTheGenerationSteps() throws Exception {
		GeneticsFrame frame = new GeneticsFrame();
		try (Session session = new Session("Gen", true, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;
			PopulationNode population = new PopulationNode();
			GenerationControlNode control = new GenerationControlNode();
			ga.addNode(population, new Point(0, 0));
			ga.addNode(control, new Point(200, 0));
			ga.addEdge(new InfoEdge(new InfoEdgeModel(control.getUID(), population.getUID())));
			waitFor("page reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			((PopulationModel) ga.getNode(population.getUID()).getModel()).setPopulationPart(0, Double.valueOf(0.5));
			((PopulationModel) ga.getNode(population.getUID()).getModel()).setPopulationPart(2, Double.valueOf(0));
			((GenerationControlNode) ga.getNode(control.getUID())).step();
			// With AA at 0.5, aa at 0 and Aa at 0.5, p = 0.5 + 0.5/2 = 3/4; the step ran on the
			// first graph, so its result must show on the second.
			final Node b = gb.getNode(population.getUID());
			// p = 3/4: 9/16, 6/16, 1/16
			waitFor("the generation reaches bob", () -> Math.abs(((PopulationModel) b.getModel()).getDominantPercent() - 9.0 / 16) < 1e-9);
			final Node bc = gb.getNode(control.getUID());
			// The generation count must reach the second graph as well.
			waitFor("the count reaches bob", () -> ((GenerationControlModel) bc.getModel()).getGeneration() == 1);
		}
	}

	@Test
	public void theStandaloneMainsOpenTheirWindows() throws Exception {
		// Each main should open a frame of its own.
		Runnable[] mains = { () -> GeneticsPalette.main(new String[0]), () -> MendelCrossBreedingNode.main(new String[0]),
				() -> PopulationNode.main(new String[0]), () -> RelativeFitnessNode.main(new String[0]),
				() -> SVGPhenoPanel.main(new String[0]), () -> ConfigurationPanel.main(new String[0]) };
		for (Runnable main : mains) {
			// Windows open before the main runs, so the new one can be told apart.
			Set<Window> before = new HashSet<Window>(java.util.Arrays.asList(Window.getWindows()));
			// The main runs on the event thread, and its frame must be showing when invokeAndWait
			// returns; a frame shown later is missed.
			javax.swing.SwingUtilities.invokeAndWait(main);
			JFrame opened = null;
			for (Window w : Window.getWindows())
				if (!before.contains(w) && w instanceof JFrame && w.isShowing())
					opened = (JFrame) w;
			assertNotNull(opened);
			assertTrue(opened.getContentPane().getComponentCount() > 0);
			// Disposing the frame keeps it out of the next main's check.
			opened.dispose();
		}
	}
}
