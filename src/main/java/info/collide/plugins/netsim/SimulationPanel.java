/*
 * Palette panel that drives the network simulation by hand or automatically. The next-layer,
 * next-node and reset buttons call static Simulator methods. The toggle creates an AutoSimulation
 * with a 300 ms delay when selected and stops it when deselected. Two read-only areas show the
 * current packet, layer by layer, and the log. The constructor passes the panel to
 * Simulator.registerSimulationPanel and the log area to NetSimLogger.setTextArea.
 */
package info.collide.plugins.netsim;

import info.collide.plugins.netsim.logger.NetSimLogger;
import info.collide.plugins.netsim.simulation.AutoSimulation;
import info.collide.plugins.netsim.simulation.Layer;
import info.collide.plugins.netsim.simulation.PacketComponent;
import info.collide.plugins.netsim.simulation.Simulator;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

/**
 * Steuerung der Simulation in der Palette: schrittweise je Layer oder je
 * Knoten, automatisch oder Abbruch. Zeigt das aktuelle Paket Layer fuer Layer
 * und das Log der Simulation.
 */
public class SimulationPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Millisekunden zwischen zwei Schritten der automatischen Simulation.
	 */
	public static final int AUTO_DELAY = 300;

	private JButton nextLayer;
	private JButton nextNode;
	private JToggleButton auto;
	private JButton reset;
	private JTextArea packetArea = new JTextArea(6, 20);
	private JTextArea logArea = new JTextArea(8, 20);
	/**
	 * This stays null until the toggle is first selected. It is kept so that deselecting the
	 * toggle or pressing reset can stop it.
	 */
	private AutoSimulation autoSimulation;

	public SimulationPanel() {
		super(new BorderLayout());
		JPanel buttons = new JPanel(new GridLayout(2, 2));
		buttons.add(nextLayer = new JButton(NetSimProp.getProp("simulation.nextlayer")));
		buttons.add(nextNode = new JButton(NetSimProp.getProp("simulation.nextnode")));
		buttons.add(auto = new JToggleButton(NetSimProp.getProp("simulation.auto")));
		buttons.add(reset = new JButton(NetSimProp.getProp("simulation.reset")));
		nextLayer.addActionListener(this);
		nextNode.addActionListener(this);
		auto.addActionListener(this);
		reset.addActionListener(this);
		add(buttons, BorderLayout.NORTH);

		packetArea.setEditable(false);
		JScrollPane packetPane = new JScrollPane(packetArea);
		packetPane.setBorder(BorderFactory.createTitledBorder(NetSimProp.getProp("simulation.packet")));
		add(packetPane, BorderLayout.CENTER);

		logArea.setEditable(false);
		JScrollPane logPane = new JScrollPane(logArea);
		logPane.setBorder(BorderFactory.createTitledBorder(NetSimProp.getProp("simulation.log")));
		add(logPane, BorderLayout.SOUTH);

		Simulator.registerSimulationPanel(this);
		NetSimLogger.setTextArea(logArea);
	}

	/**
	 * Zeigt das Paket mit allen Layern, von aussen nach innen; null leert die
	 * Anzeige.
	 */
	public void updatePacketPanel(PacketComponent p) {
		// Each Layer leads by getPacket to the packet it wraps, and a component that is not a
		// Layer ends the walk. For example, a Layer wrapping a Layer wrapping a plain component
		// gives three lines.
		StringBuilder sb = new StringBuilder();
		while (p != null) {
			sb.append(p.getClass().getSimpleName()).append(": ").append(p.toString()).append('\n');
			p = p instanceof Layer ? ((Layer) p).getPacket() : null;
		}
		packetArea.setText(sb.toString());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == nextLayer) {
			Simulator.simulateNextLayer();
		} else if (e.getSource() == nextNode) {
			Simulator.simulateNextNode();
		} else if (e.getSource() == auto) {
			if (auto.isSelected()) {
				// A new AutoSimulation is created each time the toggle is selected. The previous
				// one is stopped when the toggle is deselected.
				autoSimulation = new AutoSimulation(AUTO_DELAY);
			} else if (autoSimulation != null) {
				autoSimulation.stop();
			}
		} else if (e.getSource() == reset) {
			// Stopping before the reset keeps automatic steps from running on the reset
			// simulation. setSelected(false) fires no ActionEvent, so it does not come back into
			// this method.
			if (autoSimulation != null) {
				autoSimulation.stop();
			}
			auto.setSelected(false);
			Simulator.resetSimulation();
			updatePacketPanel(null);
		}
	}
}
