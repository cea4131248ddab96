package info.collide.plugins.automata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;

import java.awt.Container;
import java.awt.Point;

import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * Jobs 1 to 3 of the automata plug-in, through its reference frame and palette.
 */
public class AutomataPluginTest extends PluginTestSupport {

	@Test
	public void theProgramLoadsThePluginFromItsMenuAndRemovesIt() throws Exception {
		inTheProgram(f -> loadFromTheMenuAndRemove(AutomataRefFrame.class, null));
	}

	@Test
	public void pluginLoadsShowsItsNodeTypesAndIsRemoved() throws Exception {
		ReferenceFrame frame = load("info.collide.plugins.automata.AutomataRefFrame");
		assertShowsItsNodeTypes(frame);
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
		AutomataRefFrame frame = new AutomataRefFrame();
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
			waitFor("automaton reaches bob", () -> gb.getNodeArray().length == 3 && gb.getEdgeArray().length == 2);
			assertEquals("q", gb.getNode(q.getUID()).toString());
			SimulationNode a = (SimulationNode) ga.getNode(sim.getUID());
			javax.swing.SwingUtilities.invokeAndWait(() -> a.cb_simulation.doClick());
			final SimulationNode b = (SimulationNode) gb.getNode(sim.getUID());
			waitFor("simulation reaches bob", () -> ((SimulationModel) b.getModel()).simulationInProgress());
			waitFor("bob marks the current state", () -> ((StateNode) gb.getNode(q.getUID())).isActive());
		}
	}
}
