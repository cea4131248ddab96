package info.collide.plugins.logiccircuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.logiccircuit.events.NoFreeSlotLocalActionVetoManager;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * The logic circuit plug-in: oscillation and the refused cable are reported in dialogs;
 * running clocks removed from the page print nothing.
 */
public class FaultsTest {

	private JGraph graph = new JGraph();
	private List<String> messages = new ArrayList<String>();

	/**
	 * Adds a cable as the program draws one: with the graph as its container, on the event thread.
	 * Closes the message dialog it shows there and keeps its message.
	 */
	private void cable(AbstractGate from, AbstractGate to) throws Exception {
		CableEdge edge = new CableEdge(from, to);
		edge.setEdgeContainer(graph);
		// Keeps the refusal so it can be rethrown once the dialog is dealt with; the lambda cannot
		// throw a checked exception.
		final Exception[] refused = new Exception[1];
		PluginTestSupport.answeredIfShown(() -> {
			try {
				graph.addEdge(edge);
			} catch (EdgeNotAllowedException e) {
				refused[0] = e;
			}
		}, JDialog.class, w -> {
			// The message dialog's first child is the JOptionPane whose message is kept.
			messages.add(String.valueOf(((JOptionPane) w.getContentPane().getComponent(0)).getMessage()));
			w.dispose();
		});
		if (refused[0] != null)
			throw refused[0];
	}

	@Test
	public void notGateFedBackIntoItselfIsReportedAsOscillating() throws Exception {
		// the output goes back to the input through a cross gate (a cable junction)
		NotGate not = new NotGate();
		CrossGate junction = new CrossGate();
		graph.addNode(not, new Point(10, 10));
		graph.addNode(junction, new Point(200, 10));
		cable(not, junction);
		// Only the second cable closes the loop, and exactly one report may come of it.
		cable(junction, not);
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).startsWith(LogicCircuitProp.getProp("oscillationdetected.message")));
	}

	@Test
	public void cableToAGateWithNoFreeInputIsRefused() throws Exception {
		// the veto the palette puts on every graph of the document
		graph.addLocalActionVetoListener(new NoFreeSlotLocalActionVetoManager());
		Switch a = new Switch(), b = new Switch();
		NotGate not = new NotGate();
		graph.addNode(a, new Point(10, 10));
		graph.addNode(b, new Point(10, 100));
		graph.addNode(not, new Point(200, 10));
		cable(a, not);
		cable(b, not);
		// The refused cable leaves only the first one in the graph.
		assertEquals(1, graph.getEdgeVector().size());
		assertEquals("[" + LogicCircuitProp.getProp("nofreeinputexception.message") + "]", messages.toString());
	}

	/** a running clock (and a switch-and-clock set to clock) taken off the page stops beating */
	@Test
	public void runningClocksRemovedFromThePagePrintNothing() throws Exception {
		SwitchAndClockModel clockType = new SwitchAndClockModel();
		clockType.setType("Clock");
		// Both run at 200 ms; the 300 ms wait below lets at least one beat happen before removal.
		clockType.setClockSpeedInMilliSeconds(200);
		Clock clock = new Clock();
		clock.getModel().setClockSpeedInMilliSeconds(200);
		// System.err is captured (auto-flushed) and always restored, so any trace a leftover beat
		// prints shows up in the assertion.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			for (AbstractGate running : new AbstractGate[] { clock, new SwitchAndClock(clockType) }) {
				graph.addNode(running, new Point(10, 10));
				// The node's first toggle button starts it beating.
				PluginTestSupport.find(running.getUI(), JToggleButton.class).get(0).doClick();
				// taken off between two beats
				Thread.sleep(300);
				graph.removeNode(running);
			}
			// More than two periods after the last removal, so a beat still running would have
			// printed by now.
			Thread.sleep(500);
		} finally {
			System.setErr(err);
		}
		assertEquals("", printed.toString());
	}
}
