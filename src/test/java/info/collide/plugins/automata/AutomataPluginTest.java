/*
 * Tests the automata plug-in at several levels: loading it through the program's menu or by class
 * name, the edge rules its reference frame supplies, saving and reopening an automaton, two
 * synchronised sessions, and whole simulations driven by a java.awt.Robot that moves the real
 * mouse and presses real keys. The GUI tests share the fields page and sim.
 * withASimulationNodeFromThePalette fills both before it runs its check, so simulate, current and
 * onThePage only work inside such a check. Screen positions come from onScreen on the event
 * dispatch thread. drag, click and simulate send real input, then pause so the interface can catch
 * up before the next step.
 */
package info.collide.plugins.automata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;
import info.collide.freestyler.popup.DeleteSelectionAction;
import info.collide.freestyler.popup.NodeStrokeMode;
import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.NodeMouseTest;
import info.collide.plugins.PluginTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * The automata plug-in, through its reference frame and palette; the simulation
 * with a node the mouse places from the palette in the running program.
 */
public class AutomataPluginTest extends PluginTestSupport {

	/**
	 * Built in a field initializer, so the checked AWTException of the Robot constructor has to be
	 * declared by the class's constructor.
	 */
	private final Robot robot = new Robot();

	/** the running program's page and the simulation node the mouse put on it */
	private JGraph page;

	/**
	 * Set by withASimulationNodeFromThePalette to the last SimulationNode found in the page's node
	 * array. The delete-and-undo test looks it up again after the node comes back.
	 */
	private SimulationNode sim;

	/**
	 * Has no body; it exists only to declare throws Exception, which Java requires because the
	 * robot field's initializer can throw a checked exception.
	 */
	public AutomataPluginTest() throws Exception {
	}

	/**
	 * Reads the location on the event dispatch thread and adds (dx, dy) to the top-left corner. A
	 * negative offset picks the centre on that axis instead. For example, an 80x20 button at
	 * screen (300, 200) with dx = dy = -1 gives (340, 210), and with (10, 8) gives (310, 208).
	 */
	private Point onScreen(Component c, int dx, int dy) throws Exception {
		return FreeStylerTest.edt(() -> {
			Point p = c.getLocationOnScreen();
			p.translate(dx < 0 ? c.getWidth() / 2 : dx, dy < 0 ? c.getHeight() / 2 : dy);
			return p;
		});
	}

	/** the mouse presses at a, moves to b and releases there (a click where a is b) */
	private void drag(Point a, Point b) throws Exception {
		robot.mouseMove(a.x, a.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Moves in ten equal steps 40 ms apart so the component sees a drag rather than a jump.
		// Integer division places step 3 of a move from (0, 0) to (100, 50) at (30, 15). When a
		// equals b the loop is skipped and only a press and release remain.
		for (int i = 1; i <= 10 && !a.equals(b); i++) {
			Thread.sleep(40);
			robot.mouseMove(a.x + (b.x - a.x) * i / 10, a.y + (b.y - a.y) * i / 10);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// waitForIdle waits until the event queue has drained after the release. The further 300
		// ms pause gives later work time to finish before the next input arrives.
		robot.waitForIdle();
		Thread.sleep(300);
	}

	/**
	 * Presses and releases at the centre of c, because the offsets -1, -1 select the middle.
	 */
	private void click(Component c) throws Exception {
		Point p = onScreen(c, -1, -1);
		drag(p, p);
	}

	/**
	 * In the running program with the plug-in loaded, the mouse drags the simulation node from
	 * the palette onto the page; the automaton's states ("name", "+" if accepting, "/output"), its
	 * start (to the first state) and transitions ("from>to:label", states by index) are put on
	 * the page; then the check runs.
	 */
	private void withASimulationNodeFromThePalette(String[] states, String[] transitions, Check check) throws Exception {
		inTheProgram(f -> loadFromTheMenuAndRemove(AutomataRefFrame.class, frame -> {
			// page must be set before the palette drag, because the drop point onScreen(page, 400,
			// 40) is measured on it.
			page = FreeStylerTest.fs.getCurrentPage().getGraph();
			// Each SimulationNode on the palette is grabbed 10 px right and 8 px down from its
			// view's corner and dropped at (400, 40) on the page.
			for (Node n : paletteGraph(frame).getNodeArray())
				if (n instanceof SimulationNode)
					drag(onScreen((Component) n.getUI(), 10, 8), onScreen(page, 400, 40));
			// The automaton is built in one block on the event dispatch thread, so the Swing views
			// of the new nodes are created there.
			FreeStylerTest.edt(() -> {
				List<StateNode> q = new ArrayList<StateNode>();
				for (String name : states) {
					StateNode s = new StateNode();
					StateModel m = (StateModel) s.getModel();
					// The regexes split the state string. "even+" gives the name "even",
					// accepting, and output "" because no slash means the whole string is removed.
					// "s1/1" gives the name "s1", not accepting, and Moore output "1".
					m.setState(name.replaceAll("[+]|/.*", ""));
					m.setAccepting(name.contains("+"));
					m.setMooreOutput(name.replaceAll("^[^/]*/?", ""));
					// State i is placed at x = 100 * i on the row y = 250, so the states never
					// overlap.
					page.addNode(s, new Point(100 * q.size(), 250));
					q.add(s);
				}
				StartNode start = new StartNode();
				page.addNode(start, new Point(0, 200));
				// The start node sits left of the states, and its StartTransition always leads to
				// the first state given.
				page.addEdge(new StartTransition(start, q.get(0)));
				for (String t : transitions) {
					// Only the first and third characters are read as indices, so each transition
					// joins states 0 to 9. For example, "1>0:a/y" runs from q[1] to q[0] with the
					// label "a/y".
					TransitionModel m = new TransitionModel(q.get(t.charAt(0) - '0').getUID(), q.get(t.charAt(2) - '0').getUID());
					m.setLabel(t.substring(4));
					page.addEdge(new Transition(m));
				}
				// After the loop, sim holds the last SimulationNode in node-array order. If there
				// is none, it keeps its old value.
				for (Node n : page.getNodeArray())
					sim = n instanceof SimulationNode ? (SimulationNode) n : sim;
				return null;
			});
			// Runs after the event-dispatch block has returned, with page and sim already set.
			check.run(frame);
		}));
	}

	/** the mouse types the word into the node's field, ticks Simulate and clicks Step once per letter */
	private void simulate(String word) throws Exception {
		// A ticked Simulate box is unticked first, so the word can be edited again.
		if (sim.cb_simulation.isSelected())
			click(sim.cb_simulation);
		click(sim.tf_rest);
		// Ctrl+A selects the text already in the field, so the typed word replaces it instead of
		// being added to it.
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_A);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		// Each character is sent as a single key with no Shift, so letters come out lower case.
		// The appended newline sends Enter in the field.
		for (char c : (word + "\n").toCharArray()) {
			robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
			robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
		}
		// Ticks Simulate and then presses Step once per character, so a word of n letters is
		// consumed in n steps, as the assertion on tf_consumed checks.
		click(sim.cb_simulation);
		for (int i = 0; i < word.length(); i++)
			click(sim.b_step);
		assertEquals(word, sim.tf_consumed.getText());
	}

	/** the names of the states the simulation is in, "+" after an accepting one */
	private String current() throws Exception {
		// Joins the names of the active StateNodes in node-array order and adds "+" after an
		// accepting one. It returns "" when no state is active, as after a rejected word.
		return FreeStylerTest.edt(() -> {
			String names = "";
			for (Node n : page.getNodeArray())
				if (n instanceof StateNode && ((StateNode) n).isActive())
					names += n + (((StateModel) n.getModel()).isAccepting() ? "+" : "");
			return names;
		});
	}

	@Test
	public void theProgramLoadsThePluginFromItsMenuAndRemovesIt() throws Exception {
		// Passing null means the plug-in is only loaded through the menu and removed, with nothing
		// checked in between.
		inTheProgram(f -> loadFromTheMenuAndRemove(AutomataRefFrame.class, null));
	}

	@Test
	public void pluginLoadsShowsItsNodeTypesAndIsRemoved() throws Exception {
		ReferenceFrame frame = load("info.collide.plugins.automata.AutomataRefFrame");
		assertShowsItsNodeTypes(frame);
		// Only buttons whose class is exactly JToggleButton are clicked, and subclasses are
		// skipped. The recorded edge modes are then expected in the order Transition,
		// StartTransition, "delete".
		for (JToggleButton b : find((Container) frame.getPalette().getUI(), JToggleButton.class))
			if (b.getClass() == JToggleButton.class)
				b.doClick();
		assertTrue(edgeModes.get(0) instanceof Transition);
		assertTrue(edgeModes.get(1) instanceof StartTransition);
		assertEquals("delete", edgeModes.get(2));
		remove(frame);
	}

	@Test
	public void transitionsJoinStatesAndTheStartLeadsToAState() throws Exception {
		JGraph g = new JGraph();
		// Every rule of the frame is cast to EdgeRule. The graph then enforces the plug-in's edge
		// rules without the running program.
		for (Rule r : new AutomataRefFrame().getRules())
			g.addRule((EdgeRule) r);
		StateNode q0 = new StateNode(), q1 = new StateNode();
		StartNode start = new StartNode();
		SimulationNode sim = new SimulationNode();
		// All nodes share the point (0, 0), because position plays no part in the edge rules.
		for (Node n : new Node[] { q0, q1, start, sim })
			g.addNode(n, new Point(0, 0));
		// These are the three allowed kinds of edge: the start to a state, a transition between
		// two states, and a self-loop.
		g.addEdge(new StartTransition(start, q0));
		g.addEdge(new Transition(new TransitionModel(q0.getUID(), q1.getUID())));
		g.addEdge(new Transition(new TransitionModel(q1.getUID(), q1.getUID())));
		// Refused in turn: a StartTransition between two states, a transition leaving the start
		// node, one entering the start node, and one entering the simulation node.
		for (Edge e : new Edge[] { new StartTransition(q0, q1), new Transition(new TransitionModel(start.getUID(), q1.getUID())),
				new Transition(new TransitionModel(q1.getUID(), start.getUID())), new Transition(new TransitionModel(q0.getUID(), sim.getUID())) }) {
			try {
				g.addEdge(e);
				fail("edge accepted");
			} catch (EdgeNotAllowedException expected) {
			}
		}
		// Only the three allowed edges remain, which shows that refused edges leave nothing
		// behind.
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
		// The transition table is added too, so the reopened page must hold 4 nodes: state, start,
		// simulation and table.
		g.addNode(new TransitionTableNode(), new Point(300, 0));
		g.addEdge(new StartTransition(start, q0));
		TransitionModel t = new TransitionModel(q0.getUID(), q0.getUID());
		t.setLabel("a,b/x");
		g.addEdge(new Transition(t));
		// The page is reopened into a new graph of the same frame. Nodes are then looked up by
		// their UIDs, which the save keeps.
		JGraph opened = reopen(g, graph(frame));
		StateModel m2 = (StateModel) opened.getNode(q0.getUID()).getModel();
		assertEquals("even", m2.getState());
		assertTrue(m2.isAccepting());
		assertEquals("1", m2.getMooreOutput());
		assertEquals("aab", ((SimulationModel) opened.getNode(sim.getUID()).getModel()).getWord());
		// There are 2 edges: the StartTransition and the self-loop on q0.
		assertEquals(4, opened.getNodeArray().length);
		assertEquals(2, opened.getEdgeArray().length);
		// Only Transition edges are compared, because a Transition's toString gives its label.
		// That shows the "a,b/x" label survived the save.
		for (Edge e : opened.getEdgeArray())
			if (e instanceof Transition)
				assertEquals("a,b/x", e.toString());
	}

	@Test(timeout = 30000)
	public void aSecondProgramSeesTheAutomatonAndTheSimulation() throws Exception {
		AutomataRefFrame frame = new AutomataRefFrame();
		// ga is one program's page and gb the second program's, named "bob" in the wait messages.
		try (Session session = new Session("Auto", true, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;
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
			// Waits until bob has all 3 nodes and both edges before anything is read from gb.
			waitFor("automaton reaches bob", () -> gb.getNodeArray().length == 3 && gb.getEdgeArray().length == 2);
			assertEquals("q", gb.getNode(q.getUID()).toString());
			SimulationNode a = (SimulationNode) ga.getNode(sim.getUID());
			// Simulate is ticked on the node ga holds for that UID, on the event dispatch thread.
			javax.swing.SwingUtilities.invokeAndWait(() -> a.cb_simulation.doClick());
			final SimulationNode b = (SimulationNode) gb.getNode(sim.getUID());
			// Both the running simulation and the active state have to reach bob, each checked by
			// its own wait.
			waitFor("simulation reaches bob", () -> ((SimulationModel) b.getModel()).simulationInProgress());
			waitFor("bob marks the current state", () -> ((StateNode) gb.getNode(q.getUID())).isActive());
		}
	}

	@Test(timeout = 30000)
	public void theSecondProgramsTableFollowsALabelAndAStateEditedByTheFirst() throws Exception {
		AutomataRefFrame frame = new AutomataRefFrame();
		try (Session session = new Session("Table", true, graph(frame), graph(frame))) {
			StateNode q = new StateNode();
			TransitionTableNode table = new TransitionTableNode();
			session.ga.addNode(q, new Point(0, 0));
			session.ga.addNode(table, new Point(100, 0));
			session.ga.addEdge(new Transition(new TransitionModel(q.getUID(), q.getUID())));
			// The one self-loop on bob's page shows the automaton has arrived.
			waitFor("automaton reaches bob", () -> session.gb.getEdgeArray().length == 1);
			// A one-element array works as a counter that the listener lambda can change while the
			// variable stays effectively final.
			final int[] told = new int[1];
			((TransitionTableView) session.gb.getNode(table.getUID()).getUI()).table.getModel().addTableModelListener(e -> told[0]++);
			Transition loop = (Transition) session.ga.getEdgeArray()[0];
			// setText alone sends no key event, so the field's first key listener is called
			// directly with a null event, as typing would trigger it.
			loop.labelField.setText("b");
			loop.labelField.getKeyListeners()[0].keyReleased(null);
			// Exactly one table event comes from the label change.
			waitFor("bob's table told of the label", () -> told[0] == 1);
			StateNode alicesQ = (StateNode) session.ga.getNode(q.getUID());
			((StateModel) alicesQ.getModel()).setState("z");
			alicesQ.propagateModel();
			waitFor("bob's table told of the state", () -> told[0] == 2);
		}
	}

	@Test(timeout = 120000)
	public void theEvenADfaRejectsAabAndAcceptsAaOnANodeFromThePalette() throws Exception {
		// The page has transitions on a only, each flipping between even and odd. After "aab" the
		// b finds no transition, so no state is active and current() is "". "aa" goes even, odd,
		// even and ends in the accepting state.
		withASimulationNodeFromThePalette(new String[] { "even+", "odd" }, new String[] { "0>1:a", "1>0:a" }, frame -> {
			simulate("aab");
			assertEquals("", current());
			simulate("aa");
			assertEquals("even+", current());
		});
	}

	@Test(timeout = 120000)
	public void aMealyAndMooreMachineGivesItsOutputsOnANodeFromThePalette() throws Exception {
		// On "aba" the machine runs s0 -a/x-> s1 -b/z-> s1 -a/y-> s0. The Mealy outputs are "xzy",
		// and the Moore outputs of the four visited states s0, s1, s1, s0 are "0110".
		withASimulationNodeFromThePalette(new String[] { "s0/0", "s1/1" }, new String[] { "0>1:a/x", "1>0:a/y", "1>1:b/z" }, frame -> {
			click(sim.cb_mealy);
			click(sim.cb_moore);
			simulate("aba");
			assertEquals("xzy", sim.tf_mealy.getText());
			assertEquals("0110", sim.tf_moore.getText());
		});
	}

	/** the page's node of the type */
	private <T extends Node> T onThePage(Class<T> type) throws Exception {
		// Returns the first node of the type in node-array order, or null when the page has none.
		return FreeStylerTest.edt(() -> {
			for (Node n : page.getNodeArray())
				if (type.isInstance(n))
					return type.cast(n);
			return null;
		});
	}

	/**
	 * A table and a simulation node from the palette, each lassoed by the freehand
	 * selection and deleted, leave the page without an error, a transition drawn then too; Edit -
	 * Undo brings each back, and each works again.
	 */
	@Test(timeout = 120000)
	public void aTableAndASimulationNodeAreDeletedAndUndoBringsThemBack() throws Exception {
		withASimulationNodeFromThePalette(new String[] { "even+", "odd" }, new String[] { "0>1:a" }, frame -> {
			// A transition table is placed from the palette next to the simulation node, so both
			// kinds can be deleted in turn.
			NodeMouseTest.fromThePalette(TransitionTableNode.class, 100, 400);
			FreehandSelectionControl control = FreehandSelectionControl.getInstance(FreeStylerTest.fs.getPageComposer());
			// Takes the second edge, the even-to-odd transition, when the array keeps the order of
			// adding with the start edge first. node1 is then even and node2 odd.
			Node odd = page.getEdgeArray()[1].getNode2(), even = page.getEdgeArray()[1].getNode1();
			for (Class<? extends Node> type : new Class[] { TransitionTableNode.class, SimulationNode.class }) {
				Node n = onThePage(type);
				FreeStylerTest.edt(() -> {
					// The node's bounds, grown by 5 px on every side, become a four-corner polygon
					// lasso in the nodes-and-strokes mode. The whole view therefore falls inside
					// the selection.
					control.setSelectionMode(NodeStrokeMode.NODES_AND_STROKES);
					Rectangle r = n.getUI().getBounds();
					r.grow(5, 5);
					control.addArea(new Polygon(new int[] { r.x, r.x + r.width, r.x + r.width, r.x }, new int[] { r.y, r.y, r.y + r.height, r.y + r.height }, 4));
					new DeleteSelectionAction("delete", NodeStrokeMode.NODES_AND_STROKES, control, FreeStylerTest.fs.getPageComposer()).actionPerformed(null);
					// The selection mode is cleared after the delete. Then an odd-to-even
					// transition is drawn, to show that the page still takes edges after the
					// deletion.
					control.setSelectionMode(null);
					page.addEdge(new Transition(new TransitionModel(odd.getUID(), even.getUID())));
					return null;
				});
				assertFalse(page.contains(n));
				// The two undos take back the drawn transition and the deletion. That leaves the
				// start edge and the even-to-odd transition, 2 edges.
				FreeStylerTest.click("actions.undo");
				FreeStylerTest.click("actions.undo");
				assertEquals(2, page.getEdgeArray().length);
			}
			FreeStylerTest.edt(() -> {
				// An odd-to-even transition labelled "a" completes the even-a automaton, so the
				// restored simulation node has something to run.
				TransitionModel back = new TransitionModel(odd.getUID(), even.getUID());
				back.setLabel("a");
				page.addEdge(new Transition(back));
				return null;
			});
			// 3 rows: the start row plus the two transitions, read from the table node the undo
			// brought back.
			assertEquals(3, ((TransitionTableView) onThePage(TransitionTableNode.class).getUI()).table.getRowCount());
			// sim is read from the page again, so the simulation runs on the node that is there
			// after undo.
			sim = onThePage(SimulationNode.class);
			simulate("aa");
			assertEquals("even+", current());
		});
	}
}
