/*
 * Unit tests of the automata plug-in's models, simulation and table on a bare JGraph, without the
 * running program. The helpers state, transition and start build an automaton on the shared graph
 * field. simulation adds a SimulationNode, enters the word, ticks the chosen modes and finally
 * Simulate. current and accepts read the simulation status's selected node IDs back through the
 * same graph, so every node must be added to that graph. JUnit creates a new instance for each
 * test method, so each test starts with an empty graph.
 */
package info.collide.plugins.automata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.util.UniqueID;

import java.awt.Point;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;

import org.junit.Test;

public class AutomataTest {

	private final JGraph graph = new JGraph();

	/**
	 * Every state is placed at (10, 10), because position plays no part in these tests.
	 */
	private StateNode state(String name, boolean accepting) {
		StateNode s = new StateNode();
		StateModel m = (StateModel) s.getModel();
		m.setState(name);
		m.setAccepting(accepting);
		graph.addNode(s, new Point(10, 10));
		return s;
	}

	private Transition transition(Node from, Node to, String label) throws Exception {
		TransitionModel m = new TransitionModel(from.getUID(), to.getUID());
		m.setLabel(label);
		Transition t = new Transition(m);
		graph.addEdge(t);
		return t;
	}

	/**
	 * Each call adds its own StartNode joined to the given node.
	 */
	private void start(Node to) throws Exception {
		StartNode s = new StartNode();
		graph.addNode(s, new Point(1, 1));
		graph.addEdge(new StartTransition(s, to));
	}

	/**
	 * postActionEvent commits the word as Enter in the field would. The mode boxes are clicked
	 * before Simulate, which is ticked last. The Myhill-Nerode box is enabled first because
	 * doClick does nothing on a disabled button.
	 */
	private SimulationNode simulation(String word, boolean mealy, boolean moore, boolean myhillNerode) {
		SimulationNode sim = new SimulationNode();
		graph.addNode(sim, new Point(200, 10));
		sim.tf_rest.setText(word);
		sim.tf_rest.postActionEvent();
		if (mealy)
			sim.cb_mealy.doClick();
		if (moore)
			sim.cb_moore.doClick();
		if (myhillNerode) {
			sim.cb_myhillNerode.setEnabled(true);
			sim.cb_myhillNerode.doClick();
		}
		sim.cb_simulation.doClick();
		return sim;
	}

	/** the states the simulation is in */
	private Set<String> current(SimulationNode sim) {
		Set<String> names = new HashSet<String>();
		// Null entries in the selected IDs are skipped. Each remaining ID is looked up in the
		// graph and shown by its node's name.
		for (UniqueID id : ((SimulationModel) sim.getModel()).getSimulationStatus().getSelectedNodes())
			if (id != null)
				names.add(graph.getNode(id).toString());
		return names;
	}

	/**
	 * Accepts as soon as any current state is accepting, and returns false when none are current.
	 */
	private boolean accepts(SimulationNode sim) {
		for (UniqueID id : ((SimulationModel) sim.getModel()).getSimulationStatus().getSelectedNodes())
			if (id != null && ((StateModel) graph.getNode(id).getModel()).isAccepting())
				return true;
		return false;
	}

	/**
	 * A two-state DFA that counts a's modulo 2, with b looping on both states. It returns the even
	 * state, which is both the start and the only accepting state.
	 */
	private StateNode evenAs() throws Exception {
		StateNode even = state("even", true);
		StateNode odd = state("odd", false);
		start(even);
		transition(even, odd, "a");
		transition(odd, even, "a");
		transition(even, even, "b");
		transition(odd, odd, "b");
		return even;
	}

	@Test
	public void dfaOfEvenNumberOfAsStepsThroughWords() throws Exception {
		evenAs();
		SimulationNode sim = simulation("aab", false, false, false);
		// The Step button carries a 16-pixel-wide icon.
		assertEquals(16, sim.b_step.getIcon().getIconWidth());
		// Before any step the simulation already stands in the start state even, so the empty
		// prefix is accepted.
		assertTrue(accepts(sim));
		// The word "aab" goes a to odd, a to even, b stays in even.
		sim.b_step.doClick();
		assertEquals(Set.of("odd"), current(sim));
		sim.b_step.doClick();
		sim.b_step.doClick();
		assertEquals("", sim.tf_rest.getText());
		assertEquals("aab", sim.tf_consumed.getText());
		assertEquals(Set.of("even"), current(sim));
		assertTrue(accepts(sim));
		// Step is disabled once the whole word is consumed.
		assertFalse(sim.b_step.isEnabled());

		// Simulate is unticked so a new word can be set, then ticked again. The steps a and b of
		// "aba" end in odd, which is not accepting.
		sim.cb_simulation.doClick();
		sim.tf_rest.setText("aba");
		sim.tf_rest.postActionEvent();
		sim.cb_simulation.doClick();
		sim.b_step.doClick();
		sim.b_step.doClick();
		assertFalse(accepts(sim));
		// Reset puts the whole word back into the rest field and returns to the start state.
		sim.b_reset.doClick();
		assertEquals("aba", sim.tf_rest.getText());
		assertEquals(Set.of("even"), current(sim));
	}

	@Test
	public void invalidAutomataAreRefusedWithTheirMessage() throws Exception {
		StateNode q = state("q", true);
		transition(q, q, "a");
		SimulationController sc = new SimulationController(graph);
		try {
			// The third argument is false here. The first call fails only because the start is
			// missing, and its message must mention "start".
			sc.graphValid(null, "a", false, false, false);
			fail("automaton without start accepted");
		} catch (SimulationException e) {
			assertTrue(e.getMessage().contains("start"));
		}
		start(q);
		// A second loop "a,b" gives q two transitions on a. Checked with the third argument false,
		// this passes.
		transition(q, q, "a,b");
		sc.graphValid(null, "a", false, false, false);
		try {
			// With the third argument true, the DFA mode named in the failure message is used. The
			// message must end with the state and the clashing symbol, "q: a".
			sc.graphValid(null, "a", true, false, false);
			fail("two transitions on one symbol accepted in DFA mode");
		} catch (SimulationException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("q: a"));
		}
	}

	@Test
	public void nfaFollowsEpsilonMovesAndAllChoices() throws Exception {
		StateNode q0 = state("q0", false);
		StateNode q1 = state("q1", false);
		StateNode q2 = state("q2", true);
		start(q0);
		// An empty label is an epsilon move. Before any step the start set q0 is therefore
		// extended to {q0, q1}.
		transition(q0, q1, "");
		transition(q0, q0, "a");
		transition(q1, q2, "a");
		SimulationNode sim = simulation("a", false, false, false);
		assertEquals(Set.of("q0", "q1"), current(sim));
		// On a, q0 loops to q0 and q1 moves to q2. The epsilon move from q0 then adds q1 again,
		// giving {q0, q1, q2}.
		sim.b_step.doClick();
		assertEquals(Set.of("q0", "q1", "q2"), current(sim));
		assertTrue(accepts(sim));
		// The accepting q2 is also marked active on its node, not only in the simulation status.
		assertTrue(((StateNode) graph.getNode(q2.getUID())).isActive());
	}

	@Test
	public void mealyAndMooreMachinesGiveTheirOutputs() throws Exception {
		StateNode s0 = state("s0", false);
		StateNode s1 = state("s1", false);
		((StateModel) s0.getModel()).setMooreOutput("0");
		((StateModel) s1.getModel()).setMooreOutput("1");
		start(s0);
		transition(s0, s1, "a/x");
		transition(s1, s0, "a/y");
		transition(s1, s1, "b/z");
		SimulationNode sim = simulation("aba", true, true, false);
		// The start state's Moore output "0" is shown before any step.
		assertEquals("0", sim.tf_moore.getText());
		for (int i = 0; i < 3; i++)
			sim.b_step.doClick();
		assertEquals("xzy", sim.tf_mealy.getText());
		assertEquals("0110", sim.tf_moore.getText());
	}

	@Test
	public void fallbackStateTakesMissingTransitions() throws Exception {
		StateNode q = state("q", true);
		StateNode trap = state("trap", false);
		((StateModel) trap.getModel()).setFallback(true);
		start(q);
		transition(q, q, "a");
		SimulationNode sim = simulation("ab", false, false, false);
		// a loops on q, and b has no transition from q, so the fallback state takes over.
		sim.b_step.doClick();
		sim.b_step.doClick();
		assertEquals(Set.of("trap"), current(sim));
	}

	@Test
	public void equivalentStatesOfARedundantDfaAreMarked() throws Exception {
		StateNode a = state("A", false);
		StateNode b = state("B", true);
		StateNode c = state("C", true);
		start(a);
		transition(a, b, "0");
		transition(a, c, "1");
		// B and C are both accepting and loop on 0 and 1. They cannot be told apart, so they share
		// one colour, while A, which is not accepting, gets none.
		transition(b, b, "0,1");
		transition(c, c, "0,1");
		SimulationNode sim = simulation("0", false, false, true);
		assertNotNull(b.getEquivalenceColor());
		assertEquals(b.getEquivalenceColor(), c.getEquivalenceColor());
		assertNull(a.getEquivalenceColor());
		// Unticking Simulate clears the equivalence colours again.
		sim.cb_simulation.doClick();
		assertNull(b.getEquivalenceColor());
	}

	@Test
	public void transitionTableFollowsTheGraph() throws Exception {
		TransitionTableNode table = new TransitionTableNode();
		graph.addNode(table, new Point(300, 300));
		StateNode even = evenAs();
		JTable t = ((TransitionTableView) table.getUI()).table;
		// 5 rows: the start row plus the four transitions of evenAs. The table was added before
		// the automaton, so it follows additions made after it.
		assertEquals(5, t.getRowCount());
		Transition extra = transition(even, even, "c");
		assertEquals(6, t.getRowCount());
		// The new transition is row 5, with the source state in column 0 and the label in column
		// 1. Removing the edge drops the row again.
		assertEquals("c", t.getValueAt(5, 1).toString());
		assertEquals("even", t.getValueAt(5, 0).toString());
		graph.removeEdge(extra);
		assertEquals(5, t.getRowCount());
	}

	@Test
	public void theTableIsToldOfALabelTypedOnThePage() throws Exception {
		TransitionTableNode table = new TransitionTableNode();
		graph.addNode(table, new Point(300, 300));
		StateNode q = state("q", false);
		Transition loop = transition(q, q, "a");
		final int[] told = new int[1];
		((TransitionTableView) table.getUI()).table.getModel().addTableModelListener(e -> told[0]++);
		// A label with a Mealy output, "b/z", is set and the first key listener is called with a
		// null event. This must fire exactly one table event.
		loop.labelField.setText("b/z");
		loop.labelField.getKeyListeners()[0].keyReleased(null);
		assertEquals(1, told[0]);
	}

	@Test
	public void theTablesStartRowNamesTheStartState() throws Exception {
		TransitionTableNode table = new TransitionTableNode();
		graph.addNode(table, new Point(300, 300));
		evenAs();
		JTable t = ((TransitionTableView) table.getUI()).table;
		// The start row holds "Start" in column 0, nothing in column 1 and the start state's name
		// in column 2.
		assertEquals("Start||even", t.getValueAt(0, 0) + "|" + t.getValueAt(0, 1) + "|" + t.getValueAt(0, 2));
	}

	@Test
	public void stateEditorChangesNameOutputAndFlagsAndTheTableIsTold() throws Exception {
		TransitionTableNode table = new TransitionTableNode();
		graph.addNode(table, new Point(300, 300));
		StateNode q = state("q", false);
		transition(q, q, "a");
		final int[] told = new int[1];
		((TransitionTableView) table.getUI()).table.getModel().addTableModelListener(e -> told[0]++);
		// A one-shot timer fires 300 ms later on the event dispatch thread. It fills every showing
		// StateEditor and presses Save.
		javax.swing.Timer timer = new javax.swing.Timer(300, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof StateEditor && w.isShowing()) {
					StateEditor editor = (StateEditor) w;
					editor.tf_state.setText("z1");
					editor.tf_mooreOutput.setText("7");
					editor.cb_accepting.setSelected(true);
					editor.cb_fallback.setSelected(true);
					editor.b_save.doClick();
				}
		});
		timer.setRepeats(false);
		// The timer is started before editState, so its action can run while the editor is
		// showing, even if editState does not return until the editor closes.
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			timer.start();
			q.editState();
		});
		StateModel m = (StateModel) q.getModel();
		assertEquals("z1", m.getState());
		assertEquals("7", m.getMooreOutput());
		assertTrue(m.isAccepting());
		assertTrue(m.isFallback());
		// Saving name, output and both flags together fires exactly one table event.
		assertEquals(1, told[0]);
	}
}
