/*
 * Drives ping commands through the network simulator on graphs built in each test: computers,
 * switches and routers joined by cables, with a prompt node installed on the first computer. run
 * opens the prompt window by a double click, types the command and steps the static Simulator
 * until the prompt text holds the end marker. The tests then read the reply lines and the loss
 * summary. Simulator state and the open prompt window outlive a test, so tearDown resets the one
 * and disposes the other.
 */
package info.collide.plugins.netsim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.netsim.abstracts.NetworkNodeModel;
import info.collide.plugins.netsim.edges.CableEdge;
import info.collide.plugins.netsim.edges.ImperfectCableEdge;
import info.collide.plugins.netsim.edges.InstallEdge;
import info.collide.plugins.netsim.hardwarenodes.ComputerNode;
import info.collide.plugins.netsim.hardwarenodes.ComputerNodeModel;
import info.collide.plugins.netsim.hardwarenodes.RouterNode;
import info.collide.plugins.netsim.hardwarenodes.RouterNodeModel;
import info.collide.plugins.netsim.hardwarenodes.SwitchNode;
import info.collide.plugins.netsim.hardwarenodes.SwitchNodeModel;
import info.collide.plugins.netsim.simulation.Dijkstra;
import info.collide.plugins.netsim.simulation.Flooding;
import info.collide.plugins.netsim.simulation.IP;
import info.collide.plugins.netsim.simulation.RoutingStrategy;
import info.collide.plugins.netsim.simulation.Simulator;
import info.collide.plugins.netsim.softwarenodes.PromptFrameView;
import info.collide.plugins.netsim.softwarenodes.PromptNode;
import info.collide.plugins.netsim.softwarenodes.PromptNodeModel;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * The network simulator: ping from a command prompt, stepped layer by layer.
 */
public class PingTest extends PluginTestSupport {

	/**
	 * One graph per test instance; x holds the horizontal position of the last node placed, and
	 * frame holds the prompt window that run found, for tearDown.
	 */
	private JGraph graph = new JGraph();
	private int x = 0;
	private PromptFrameView frame;

	static {
		// the palette's panel shows the packets and the log
		new SimulationPanel();
	}

	/**
	 * The position grows before use, so the first node lands at x 150, the second at 300, and so
	 * on along one row.
	 */
	private <N extends Node> N add(N node) {
		graph.addNode(node, new Point(x += 150, 0));
		return node;
	}

	@After
	public void tearDown() {
		// The simulator is reached only through static calls, so without a reset a leftover run
		// would carry into the next test.
		Simulator.resetSimulation();
		if (frame != null) {
			frame.dispose();
		}
	}

	/** Opens the prompt by double click, types the command and steps until the answer is complete. */
	private String run(PromptNode prompt, String command, String end) {
		// A click count of 2 at (5, 5) stands for the double click that opens the prompt's window.
		prompt.mouseClicked(new MouseEvent(prompt.getUI(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		for (Window w : Window.getWindows()) {
			if (w instanceof PromptFrameView && w.isShowing()) {
				frame = (PromptFrameView) w;
			}
		}
		JTextField field = find(frame.getContentPane(), JTextField.class).get(0);
		field.setText(command);
		field.postActionEvent(); // Enter
		// At most 5000 layer steps, so a ping that never finishes fails its assertion instead of
		// hanging the test.
		for (int i = 0; i < 5000 && !frame.getText().contains(end); i++) {
			Simulator.simulateNextLayer();
		}
		return frame.getText();
	}

	private PromptNode promptOn(ComputerNode computer) throws Exception {
		PromptNode prompt = add(new PromptNode(new PromptNodeModel()));
		graph.addEdge(new InstallEdge(prompt, computer));
		return prompt;
	}

	@Test
	public void pingBetweenTwoComputersOnASwitchAnswersFourTimes() throws Exception {
		ComputerNode c1 = add(new ComputerNode(new ComputerNodeModel()));
		ComputerNode c2 = add(new ComputerNode(new ComputerNodeModel()));
		SwitchNode sw = add(new SwitchNode(new SwitchNodeModel()));
		graph.addEdge(new CableEdge(c1, sw));
		graph.addEdge(new CableEdge(c2, sw));
		// The loss summary marks the end of a ping's output, so stepping stops once it appears.
		String text = run(promptOn(c1), "ping " + c2.getModel().getIP(), "Paketverluste");
		assertTrue(text, text.contains("Paketverluste= 0%"));
		// Splitting on the reply prefix gives one piece more than there are replies: four replies
		// give five pieces.
		assertTrue(text, text.split("Antwort von " + c2.getModel().getIP() + ": TTL=").length == 5);
	}

	/** A frame a switch floods does not go back to the switch it came from. */
	@Test
	public void pingAcrossTwoSwitchesAnswersFourTimesAndEnds() throws Exception {
		ComputerNode c1 = add(new ComputerNode(new ComputerNodeModel()));
		ComputerNode c2 = add(new ComputerNode(new ComputerNodeModel()));
		SwitchNode sw1 = add(new SwitchNode(new SwitchNodeModel()));
		SwitchNode sw2 = add(new SwitchNode(new SwitchNodeModel()));
		graph.addEdge(new CableEdge(c1, sw1));
		graph.addEdge(new CableEdge(sw1, sw2));
		graph.addEdge(new CableEdge(sw2, c2));
		String text = run(promptOn(c1), "ping " + c2.getModel().getIP(), "Paketverluste");
		assertTrue(text, text.contains("Paketverluste= 0%"));
		assertTrue(text, text.split("Antwort von " + c2.getModel().getIP() + ": TTL=").length == 5);
		// One more step after the full answer must leave the simulator idle, so no frame may still
		// be moving between the two switches.
		Simulator.simulateNextLayer();
		assertFalse(Simulator.isWorking());
	}

	/** c1 in 192.168.0.0/24 and c2 in 10.0.0.0/24, two routers between them */
	private String pingAcrossTwoRouters(RoutingStrategy strategy) throws Exception {
		// The strategy is set on the router model class, before any of the routers are made.
		RouterNodeModel.setStrategy(strategy);
		ComputerNode c1 = add(new ComputerNode(new ComputerNodeModel()));
		ComputerNode c2 = add(new ComputerNode(new ComputerNodeModel()));
		// c2 is moved into another subnet with its own gateway, so the ping from c1 has to cross
		// both routers.
		c2.getModel().setIP(new IP("10.0.0.10", "255.255.255.0"));
		c2.getModel().setGateway(new IP("10.0.0.1"));
		RouterNode r1 = add(new RouterNode(new RouterNodeModel()));
		RouterNode r2 = add(new RouterNode(new RouterNodeModel()));
		graph.addEdge(new CableEdge(c1, r1));
		graph.addEdge(new CableEdge(r1, r2));
		graph.addEdge(new CableEdge(r2, c2));
		return run(promptOn(c1), "ping 10.0.0.10", "Paketverluste");
	}

	@Test
	public void pingAcrossTwoRoutersWithDijkstra() throws Exception {
		String text = pingAcrossTwoRouters(new Dijkstra());
		assertTrue(text, text.contains("Paketverluste= 0%"));
	}

	@Test
	public void pingAcrossTwoRoutersWithFlooding() throws Exception {
		String text = pingAcrossTwoRouters(new Flooding());
		assertTrue(text, text.contains("Paketverluste= 0%"));
	}

	/** Dijkstra's flooded table update ends in a ring of three routers */
	@Test
	public void pingAcrossARingOfRoutersWithDijkstraEnds() throws Exception {
		RouterNodeModel.setStrategy(new Dijkstra());
		ComputerNode c1 = add(new ComputerNode(new ComputerNodeModel()));
		ComputerNode c2 = add(new ComputerNode(new ComputerNodeModel()));
		c2.getModel().setIP(new IP("10.0.0.10", "255.255.255.0"));
		c2.getModel().setGateway(new IP("10.0.0.1"));
		RouterNode r1 = add(new RouterNode(new RouterNodeModel()));
		RouterNode r2 = add(new RouterNode(new RouterNodeModel()));
		RouterNode r3 = add(new RouterNode(new RouterNodeModel()));
		graph.addEdge(new CableEdge(c1, r1));
		graph.addEdge(new CableEdge(r1, r2));
		graph.addEdge(new CableEdge(r2, r3));
		// This edge closes r1, r2 and r3 into a ring, so a table update flooded by one router can
		// come back round to it.
		graph.addEdge(new CableEdge(r3, r1));
		graph.addEdge(new CableEdge(r3, c2));
		String text = run(promptOn(c1), "ping 10.0.0.10", "Paketverluste");
		assertTrue(text, text.contains("Paketverluste= 0%"));
		// After the answer, the remaining routing traffic is stepped until the simulator is idle,
		// again capped at 5000 steps.
		for (int i = 0; i < 5000 && Simulator.isWorking(); i++) {
			Simulator.simulateNextLayer();
		}
		assertFalse(Simulator.isWorking());
	}

	@Test
	public void overALossyCableSomePingsAreLost() throws Exception {
		ComputerNode c1 = add(new ComputerNode(new ComputerNodeModel()));
		ComputerNode c2 = add(new ComputerNode(new ComputerNodeModel()));
		SwitchNode sw = add(new SwitchNode(new SwitchNodeModel()));
		graph.addEdge(new CableEdge(c1, sw));
		graph.addEdge(new ImperfectCableEdge(c2, sw));
		PromptNode prompt = promptOn(c1);
		int oldRatio = NetworkNodeModel.getLostRatio();
		// The old ratio is saved first and restored in finally, since the setting is made through
		// a static call and would otherwise stay for later tests.
		NetworkNodeModel.setLostRatio(2);
		try {
			// each packet over the lossy cable is lost with probability 1/2
			String text = "";
			// Loss is random, so a timeout may take several pings to show; up to ten are run,
			// stopping at the first one that shows a timeout.
			for (int i = 0; i < 10 && !text.contains("Zeit\u00fcberschreitung"); i++) {
				text = run(prompt, "ping " + c2.getModel().getIP(), "Paketverluste");
				// Clearing the prompt keeps the next run from stopping at once on the previous
				// ping's loss summary.
				frame.setText("");
			}
			assertTrue(text, text.contains("Zeit\u00fcberschreitung der Anforderung"));
			assertTrue(text, !text.contains("Paketverluste= 0%"));
		} finally {
			NetworkNodeModel.setLostRatio(oldRatio);
		}
	}

	@Test
	public void pingToAnUnknownAddressFails() throws Exception {
		ComputerNode c1 = add(new ComputerNode(new ComputerNodeModel()));
		SwitchNode sw = add(new SwitchNode(new SwitchNodeModel()));
		graph.addEdge(new CableEdge(c1, sw));
		// Only c1 sits on the switch, so this address gets no answer and the summary must report
		// total loss.
		String text = run(promptOn(c1), "ping 192.168.0.250", "Paketverluste");
		assertTrue(text, text.contains("Zeit\u00fcberschreitung der Anforderung"));
		assertTrue(text, text.contains("Paketverluste= 100%"));
	}
}
