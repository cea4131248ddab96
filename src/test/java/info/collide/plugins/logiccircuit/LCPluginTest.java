/*
 * Loads the logic circuit reference frame the way the program loads a plug-in, and checks that a
 * saved circuit and a saved memo reopen with their content. saveAndOpen and
 * assertShowsItsNodeTypes come from PluginTestSupport.
 */
package info.collide.plugins.logiccircuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import java.awt.Point;

import org.junit.Test;

/**
 * The logic circuit plug-in at the level of its reference frame.
 */
public class LCPluginTest extends PluginTestSupport {

	@Test
	public void frameIsLoadedLikeAPluginAndItsPaletteShowsEveryGate() throws Exception {
		// Loading by class name through reflection needs a public no-argument constructor, just as
		// a plug-in does.
		ReferenceFrame frame = (ReferenceFrame) Class.forName(LogicCircuitRefFrame.class.getName())
				.newInstance();
		assertEquals("Logic Circuit Simulator", frame.getIdentifier());
		assertNotNull(frame.getIcon());
		assertShowsItsNodeTypes(frame);
	}

	@Test
	public void savedCircuitOpensWithItsGatesCablesAndStates() throws Exception {
		JGraph graph = new JGraph();
		Switch a = new Switch(), b = new Switch();
		AndGate and = new AndGate();
		Lamp lamp = new Lamp();
		graph.addNode(a, new Point(0, 0));
		graph.addNode(b, new Point(0, 100));
		graph.addNode(and, new Point(150, 0));
		graph.addNode(lamp, new Point(300, 0));
		graph.addEdge(new CableEdge(a, and));
		graph.addEdge(new CableEdge(b, and));
		graph.addEdge(new CableEdge(and, lamp));
		// Both switches on drive the AND gate on, and with it the lamp.
		a.actionPerformed(null);
		b.actionPerformed(null);
		assertEquals(true, lamp.getModel().isOnVoltage());

		JGraph opened = saveAndOpen(graph);
		assertEquals(4, opened.getNodeArray().length);
		assertEquals(3, opened.getEdgeArray().length);
		// The reopened nodes are looked up by the originals' UIDs, so those UIDs must survive
		// saving.
		Switch a2 = (Switch) opened.getNode(a.getUID());
		Lamp lamp2 = (Lamp) opened.getNode(lamp.getUID());
		assertEquals(true, lamp2.getModel().isOnVoltage());
		// the cables kept their slots, so the circuit still works
		a2.actionPerformed(null);
		// Turning A off in the reopened graph turns the lamp off only if A's cable still feeds the
		// AND gate.
		assertEquals(false, lamp2.getModel().isOnVoltage());
	}

	@Test
	public void savedMemoOpensWithItsText() throws Exception {
		JGraph graph = new JGraph();
		MemoNode memo = new MemoNode(new MemoModel("Check the carry"));
		graph.addNode(memo, new Point(0, 0));
		JGraph opened = saveAndOpen(graph);
		// The memo's model must give back the text it was built with.
		assertEquals("Check the carry", ((MemoModel) opened.getNode(memo.getUID()).getModel()).getText());
	}
}
