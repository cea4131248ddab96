/*
 * Builds the network simulator's palette: a two-column graph of seven node prototypes, a grid of
 * four toggle buttons plus a checkbox, and a SimulationPanel at the bottom. Pressing a button
 * deselects the other three, disables the checkbox and calls the inherited toEdgeMode with a new
 * edge of the chosen type, or null for the delete button. Releasing it calls toNodeMode and
 * enables the checkbox again. setNodeModeUI clears every button without entering a mode, so the
 * buttons can be reset when the mode is changed from outside.
 */
package info.collide.plugins.netsim;

import info.collide.frames.AbstractPalette;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.plugins.netsim.abstracts.NetworkNode;
import info.collide.plugins.netsim.edges.CableEdge;
import info.collide.plugins.netsim.edges.ImperfectCableEdge;
import info.collide.plugins.netsim.edges.InstallEdge;
import info.collide.plugins.netsim.hardwarenodes.ComputerNode;
import info.collide.plugins.netsim.hardwarenodes.HTTPServerNode;
import info.collide.plugins.netsim.hardwarenodes.NameserverNode;
import info.collide.plugins.netsim.hardwarenodes.RouterNode;
import info.collide.plugins.netsim.hardwarenodes.SwitchNode;
import info.collide.plugins.netsim.softwarenodes.BrowserNode;
import info.collide.plugins.netsim.softwarenodes.PromptNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * Palette of the network simulator: the seven node types, buttons for the three edge types and
 * for deleting edges, and the simulation panel.
 */
public class NetSimPalette extends AbstractPalette implements ActionListener {

	private JPanel ui;
	private JToggleButton[] edgeButtons;
	private JCheckBox onceBox;

	public NetSimPalette(NetSimRefFrame frame) {
		super(frame);

		JGraph palette = new JGraph();
		// Models not yet initialized: a dropped copy takes the next name, number and address.
		NetworkNode[] nodes = { new ComputerNode(true), new SwitchNode(true), new RouterNode(true),
				new NameserverNode(true), new HTTPServerNode(true), new PromptNode(true), new BrowserNode(true) };
		// y is the top of the current row. The row grows only after an odd index or the last node,
		// by the taller of the row's nodes plus a 10 pixel gap. For i = 6, the last and alone in
		// its row, i - i % 2 is 6, so the node is compared with itself.
		int y = 10;
		for (int i = 0; i < nodes.length; i++) {
			// The view must exist before getUI is asked for its preferred height below.
			nodes[i].initView();
			// two columns
			palette.addNode(nodes[i], new Point(10 + (i % 2) * 110, y));
			if (i % 2 == 1 || i == nodes.length - 1) {
				y += Math.max(nodes[i].getUI().getPreferredSize().height,
						nodes[i - i % 2].getUI().getPreferredSize().height) + 10;
			}
		}
		// A width of 230 leaves room for the second column, whose nodes start at x = 120.
		palette.setPreferredSize(new Dimension(230, y));
		// Interaction mode 2 as in the other palettes: nodes are copied from here.
		palette.setInteractionMode(2);

		// The order is relied on in actionPerformed: indexes 0 to 2 pick CableEdge,
		// ImperfectCableEdge and InstallEdge, and the last index, 3, is the delete button.
		String[] keys = { "palette.cable", "palette.imperfectcable", "palette.install", "palette.delete" };
		JPanel edges = new JPanel(new GridLayout(0, 2));
		edgeButtons = new JToggleButton[keys.length];
		for (int i = 0; i < keys.length; i++) {
			edgeButtons[i] = new JToggleButton(NetSimProp.getProp(keys[i]));
			edgeButtons[i].addActionListener(this);
			edges.add(edgeButtons[i]);
		}
		// Starts selected. Its state is passed to toEdgeMode when an edge button is pressed.
		onceBox = new JCheckBox(NetSimProp.getProp("palette.once"), true);
		edges.add(onceBox);

		JPanel north = new JPanel(new BorderLayout());
		north.add(new JScrollPane(palette), BorderLayout.CENTER);
		north.add(edges, BorderLayout.SOUTH);
		ui = new JPanel(new BorderLayout());
		ui.add(north, BorderLayout.CENTER);
		ui.add(new SimulationPanel(), BorderLayout.SOUTH);
	}

	public Component getUI() {
		return ui;
	}

	public String getToolTipText() {
		return NetSimProp.getProp("palette.tooltip");
	}

	/**
	 * The edge buttons exclude each other; the last one deletes edges (a null edge).
	 */
	public void actionPerformed(ActionEvent ae) {
		JToggleButton button = (JToggleButton) ae.getSource();
		if (button.isSelected()) {
			// Only the pressed button can set edge, and only if its index is below 3, so the
			// delete button leaves edge null.
			Edge edge = null;
			for (int i = 0; i < edgeButtons.length; i++) {
				if (edgeButtons[i] != button) {
					edgeButtons[i].setSelected(false);
				} else if (i < 3) {
					edge = i == 0 ? new CableEdge() : i == 1 ? new ImperfectCableEdge() : new InstallEdge();
				}
			}
			// Stays disabled while an edge mode is active, so its value cannot change after it was
			// passed to toEdgeMode.
			onceBox.setEnabled(false);
			toEdgeMode(edge, onceBox.isSelected());
		} else {
			toNodeMode();
			onceBox.setEnabled(true);
		}
	}

	public void setNodeModeUI() {
		for (JToggleButton b : edgeButtons) {
			b.setSelected(false);
		}
		onceBox.setEnabled(true);
	}
}
