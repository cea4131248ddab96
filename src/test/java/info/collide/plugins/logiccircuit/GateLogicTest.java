package info.collide.plugins.logiccircuit;

import static org.junit.Assert.assertEquals;

import info.collide.graph.JGraph;
import info.collide.graph.Node;

import java.awt.Point;

import org.junit.Test;

/**
 * The logic circuit plug-in: switches through gates into lamps, simulated as the
 * program simulates them when a cable is added or a switch is clicked.
 */
public class GateLogicTest {

	private JGraph graph = new JGraph();
	private int x = 0;

	private <N extends Node> N add(N node) {
		graph.addNode(node, new Point(x += 120, 0));
		return node;
	}

	private void cable(AbstractGate from, AbstractGate to) throws Exception {
		graph.addEdge(new CableEdge(from, to));
	}

	/** Clicks the switch when it is not in the wanted position. */
	private void set(Switch s, boolean on) {
		if (s.getModel().isOnVoltage() != on) {
			s.actionPerformed(null);
		}
	}

	/** The lamp's value for inputs 00, 01, 10, 11 of a two-input gate. */
	private String truthTable(AbstractGate gate) throws Exception {
		Switch a = add(new Switch());
		Switch b = add(new Switch());
		add(gate);
		Lamp lamp = add(new Lamp());
		cable(a, gate);
		cable(b, gate);
		cable(gate, lamp);
		String result = "";
		for (int i = 0; i < 4; i++) {
			set(a, i >= 2);
			set(b, i % 2 == 1);
			result += lamp.getModel().isOnVoltage() ? "1" : "0";
		}
		return result;
	}

	@Test
	public void twoSwitchesThroughAndLightTheLampOnlyWhenBothAreOn() throws Exception {
		assertEquals("0001", truthTable(new AndGate()));
	}

	@Test
	public void theOtherGatesGiveTheirTables() throws Exception {
		assertEquals("0111", new GateLogicTest().truthTable(new OrGate()));
		assertEquals("0110", new GateLogicTest().truthTable(new XorGate()));
		assertEquals("1110", new GateLogicTest().truthTable(new NandGate()));
		assertEquals("1000", new GateLogicTest().truthTable(new NorGate()));
		assertEquals("1001", new GateLogicTest().truthTable(new NxorGate()));
	}

	/** a standard gate fresh from the palette starts as AND */
	@Test
	public void newStandardGateWorksAsAnd() throws Exception {
		assertEquals("0001", truthTable(new StdGate()));
	}

	@Test
	public void notInvertsItsInput() throws Exception {
		Switch a = add(new Switch());
		NotGate not = add(new NotGate());
		Lamp lamp = add(new Lamp());
		cable(a, not);
		cable(not, lamp);
		assertEquals(true, lamp.getModel().isOnVoltage());
		set(a, true);
		assertEquals(false, lamp.getModel().isOnVoltage());
	}
}
