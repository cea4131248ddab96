/*
 * Builds small circuits on a fresh graph and checks the lamps or the display that the simulated
 * gates drive. The helpers place each node further right, wire cables in the order the test writes
 * them, flip a switch only when its voltage differs from the wanted state, and run one clock beat
 * at a time. The order of the cable calls in each test therefore decides which input or output
 * each wire uses. Lamp states are read back as a string of 0s and 1s.
 */
package info.collide.plugins.logiccircuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.logiccircuit.flipflop.DFlipFlop;
import info.collide.plugins.logiccircuit.flipflop.JKFlipFlop;
import info.collide.plugins.logiccircuit.multiplexer.Demultiplexer;
import info.collide.plugins.logiccircuit.simulation.SimulateTask;
import info.collide.plugins.logiccircuit.staticcircuit.BinTo7Segment;
import info.collide.plugins.logiccircuit.staticcircuit.FullAdder;
import info.collide.plugins.logiccircuit.staticcircuit.HalfAdder;

import java.awt.Point;

import org.junit.Test;

/**
 * The logic circuit plug-in: adders, flip-flops on a clock and the 7-segment decoder.
 * Cables take the next free slot, so they are drawn in slot order.
 */
public class CircuitBlocksTest {

	/**
	 * JUnit makes a new instance for each test method, so every test starts with an empty graph
	 * and x back at 0.
	 */
	private JGraph graph = new JGraph();
	private int x = 0;

	private <N extends Node> N add(N node) {
		// x is raised before it is used, so the first node lands at (120, 0), the second at (240,
		// 0), and so on.
		graph.addNode(node, new Point(x += 120, 0));
		return node;
	}

	private void cable(AbstractGate from, AbstractGate to) throws Exception {
		graph.addEdge(new CableEdge(from, to));
	}

	private void set(Switch s, boolean on) {
		if (s.getModel().isOnVoltage() != on) {
			// The guard makes the call idempotent: asking for the state a switch already has
			// leaves it alone instead of acting on it.
			s.actionPerformed(null);
		}
	}

	/** One beat of an active clock, as its timer runs it. */
	private void tick(Clock clock) {
		// The task runs on the calling thread, so the beat has been applied by the time tick
		// returns, without waiting on a timer.
		new SimulateTask(clock).run();
	}

	private String lamps(Lamp... lamps) {
		String s = "";
		for (Lamp l : lamps) {
			// Each lamp adds one character in argument order. For example, lamps(hs, hc, fs, fc)
			// giving "1010" means half sum on, half carry off, full sum on, full carry off.
			s += l.getModel().isOnVoltage() ? "1" : "0";
		}
		return s;
	}

	@Test
	public void halfAndFullAdderGiveSumAndCarry() throws Exception {
		// a switch has one output, so each adder gets its own switches
		Switch a = add(new Switch()), b = add(new Switch());
		Switch a2 = add(new Switch()), b2 = add(new Switch()), c2 = add(new Switch());
		HalfAdder half = add(new HalfAdder());
		FullAdder full = add(new FullAdder());
		Lamp hs = add(new Lamp()), hc = add(new Lamp()), fs = add(new Lamp()), fc = add(new Lamp());
		cable(a, half);
		cable(b, half);
		cable(half, hs);
		cable(half, hc);
		cable(a2, full);
		cable(b2, full);
		cable(c2, full);
		cable(full, fs);
		cable(full, fc);
		String results = "";
		// Bit 4 of i drives a, bit 2 drives b and bit 1 drives the full adder's carry in; the half
		// adder never sees bit 1. For i = 5: the half adder gets 1+0, giving "10", and the full
		// adder gets 1+0+1 = 2, giving sum 0 and carry 1, so "01"; together that is "1001".
		for (int i = 0; i < 8; i++) {
			set(a, (i & 4) != 0);
			set(b, (i & 2) != 0);
			set(a2, (i & 4) != 0);
			set(b2, (i & 2) != 0);
			set(c2, (i & 1) != 0);
			// The lamps are read straight after the switches are set, so the new values must
			// already have passed through the adders within the set calls.
			results += lamps(hs, hc, fs, fc) + " ";
		}
		assertEquals("0000 0010 1010 1001 1010 1001 0101 0111 ", results);
	}

	@Test
	public void dFlipFlopTakesDOnTheClockAndKeepsIt() throws Exception {
		Clock clock = add(new Clock());
		Switch d = add(new Switch());
		DFlipFlop flipflop = add(new DFlipFlop());
		Lamp q = add(new Lamp());
		cable(clock, flipflop);
		cable(d, flipflop);
		cable(flipflop, q);
		// The clock is active and D is on, yet Q must stay 0 until a beat actually runs.
		clock.getModel().setActive(true);
		set(d, true);
		assertEquals("0", lamps(q));
		tick(clock); // clock high: D is taken
		assertEquals("1", lamps(q));
		// This second beat takes the clock low, so turning D off next must not change Q.
		tick(clock);
		set(d, false);
		assertEquals("1", lamps(q));
		// A third beat takes the clock high again and latches the new D = 0.
		tick(clock);
		assertEquals("0", lamps(q));
	}

	@Test
	public void jkFlipFlopTogglesOnEachClockWithJAndKOn() throws Exception {
		// Wiring J, then the clock, then K fixes which flip-flop input each source takes.
		Switch j = add(new Switch());
		Clock clock = add(new Clock());
		Switch k = add(new Switch());
		JKFlipFlop flipflop = add(new JKFlipFlop());
		Lamp q = add(new Lamp());
		cable(j, flipflop);
		cable(clock, flipflop);
		cable(k, flipflop);
		cable(flipflop, q);
		set(j, true);
		set(k, true);
		clock.getModel().setActive(true);
		String states = "";
		for (int i = 0; i < 4; i++) {
			tick(clock); // high
			states += lamps(q);
			tick(clock); // low
			states += lamps(q);
		}
		// Q toggles only on the high beats and holds through the low ones: high 1, low 1, high 0,
		// low 0, repeated twice.
		assertEquals("11001100", states);
	}

	@Test
	public void binaryDecoderLightsTheDigitOnTheDisplay() throws Exception {
		// Going by the expected segments, bits[0] weighs 1 and bits[2] weighs 4.
		Switch[] bits = { add(new Switch()), add(new Switch()), add(new Switch()), add(new Switch()) };
		BinTo7Segment decoder = add(new BinTo7Segment());
		Segment7 display = add(new Segment7());
		for (Switch bit : bits) {
			cable(bit, decoder);
		}
		// Seven cables, one for each segment. Their order sets which output feeds which position
		// of the display's voltage list, and the checks below read position 0 as segment a.
		for (int i = 0; i < 7; i++) {
			cable(decoder, display);
		}
		set(bits[0], true); // 1: segments b and c
		assertEquals("[false, true, true, false, false, false, false]", display.getModel().getOnVoltage().toString());
		set(bits[2], true); // 5: a, c, d, f, g
		// bits[0] is still on, so the value is 1 + 4 = 5.
		assertEquals("[true, false, true, true, false, true, true]", display.getModel().getOnVoltage().toString());
	}

	/** a cable from a demultiplexer's output has a dock point there, so it is drawn */
	@Test
	public void demultiplexerOutputCableDocks() throws Exception {
		Demultiplexer demux = add(new Demultiplexer());
		Lamp lamp = add(new Lamp());
		CableEdge edge = new CableEdge(demux, lamp);
		graph.addEdge(edge);
		// The check only requires that docking points exist for a cable leaving a demultiplexer.
		assertNotNull(edge.getDockingPoints());
	}
}
