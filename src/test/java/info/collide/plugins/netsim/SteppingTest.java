/*
 * Checks single stepping, the packet panel, the highlighting of nodes and cables, automatic
 * simulation and the simulation log, all on one ping. Before each test, two computers are joined
 * through a switch, and a prompt installed on the first one has typed a ping to the second. The
 * tests then step the static Simulator or switch on the panel's auto mode. tearDown resets the
 * simulator and closes the prompt window.
 */
package info.collide.plugins.netsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.netsim.abstracts.NetworkNodeView;
import info.collide.plugins.netsim.edges.CableEdge;
import info.collide.plugins.netsim.edges.InstallEdge;
import info.collide.plugins.netsim.hardwarenodes.ComputerNode;
import info.collide.plugins.netsim.hardwarenodes.ComputerNodeModel;
import info.collide.plugins.netsim.hardwarenodes.SwitchNode;
import info.collide.plugins.netsim.hardwarenodes.SwitchNodeModel;
import info.collide.plugins.netsim.logger.NetSimLogger;
import info.collide.plugins.netsim.simulation.Simulator;
import info.collide.plugins.netsim.softwarenodes.PromptFrameView;
import info.collide.plugins.netsim.softwarenodes.PromptNode;
import info.collide.plugins.netsim.softwarenodes.PromptNodeModel;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The network simulator: stepping, the packet panel, auto simulation and the log.
 */
public class SteppingTest extends PluginTestSupport {

	private JGraph graph = new JGraph();
	/**
	 * Field initialisers run before startPing, so the panel exists before the ping is typed; the
	 * tests read the packet text and find the auto toggle in it.
	 */
	private SimulationPanel panel = new SimulationPanel();
	private PromptFrameView frame;
	/**
	 * The cable from the first computer to the switch, kept to check its stroke once the first
	 * frame goes out on it.
	 */
	private CableEdge cable1;

	private <N extends Node> N add(N node, int x) {
		graph.addNode(node, new Point(x, 0));
		return node;
	}

	/** Two computers on a switch; the prompt of the first pings the second. */
	@Before
	public void startPing() throws Exception {
		ComputerNode c1 = add(new ComputerNode(new ComputerNodeModel()), 0);
		ComputerNode c2 = add(new ComputerNode(new ComputerNodeModel()), 150);
		SwitchNode sw = add(new SwitchNode(new SwitchNodeModel()), 300);
		graph.addEdge(cable1 = new CableEdge(c1, sw));
		graph.addEdge(new CableEdge(c2, sw));
		PromptNode prompt = add(new PromptNode(new PromptNodeModel()), 450);
		graph.addEdge(new InstallEdge(prompt, c1));
		// A double click at (5, 5) opens the prompt window; the last showing one found is taken as
		// frame.
		prompt.mouseClicked(new MouseEvent(prompt.getUI(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		for (Window w : Window.getWindows()) {
			if (w instanceof PromptFrameView && w.isShowing()) {
				frame = (PromptFrameView) w;
			}
		}
		JTextField field = find(frame.getContentPane(), JTextField.class).get(0);
		field.setText("ping " + c2.getModel().getIP());
		// Posting the action event stands for pressing Enter; the tests then drive the ping
		// forward.
		field.postActionEvent();
	}

	@After
	public void tearDown() {
		Simulator.resetSimulation();
		frame.dispose();
	}

	private String packetPanel() {
		return find(panel, JTextArea.class).get(0).getText();
	}

	private boolean highlighted(Node node) {
		// A title border of thickness 3 is what counts as highlighted here.
		return ((LineBorder) ((NetworkNodeView) node.getUI()).getTitleBorder().getBorder()).getThickness() == 3;
	}

	@Test
	public void steppingHighlightsThePathAndShowsThePacket() throws Exception {
		Simulator.simulateNextLayer(); // the prompt hands the ping to its computer
		assertTrue(packetPanel(), packetPanel().contains("Message: "));
		Simulator.simulateNextNode();
		int highlighted = 0;
		for (Node n : graph.getNodeArray()) {
			highlighted += highlighted(n) ? 1 : 0;
		}
		assertEquals(1, highlighted);
		// layer by layer down to the first frame, which goes out on the cable of the first computer
		String shown = "";
		// The panel text of every step is collected, so a link layer line counts even if a later
		// step shows something else; at most 20 layers are tried.
		for (int i = 0; i < 20 && !shown.contains("LinkLayer: "); i++) {
			Simulator.simulateNextLayer();
			shown += packetPanel();
		}
		assertTrue(shown, shown.contains("LinkLayer: "));
		// A stroke of 6 on cable1 marks the frame travelling on it.
		assertEquals(6, cable1.getStroke());
	}

	@Test
	public void autoSimulationRunsToTheEndAndTheLogRecordsIt() throws Exception {
		find(panel, JToggleButton.class).get(0).doClick(); // auto on
		// Polls the log every 50 ms for up to 600 rounds, about 30 seconds, before auto mode is
		// turned off again.
		for (int i = 0; i < 600 && !NetSimLogger.getTextArea().getText().contains("Ende der Simulation"); i++) {
			Thread.sleep(50);
		}
		find(panel, JToggleButton.class).get(0).doClick(); // auto off
		assertTrue(frame.getText(), frame.getText().contains("Paketverluste= 0%"));
		String log = NetSimLogger.getTextArea().getText();
		assertTrue(log, log.contains("sende ARP-Anfrage"));
		assertTrue(log, log.contains("Ende der Simulation"));
	}
}
