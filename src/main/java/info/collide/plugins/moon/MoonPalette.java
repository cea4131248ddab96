package info.collide.plugins.moon;

import info.collide.frames.AbstractPalette;
import info.collide.graph.JGraph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Palette of the image measuring plugin: the image node and buttons to draw and delete the edges
 * to calcad input nodes.
 */
public class MoonPalette extends AbstractPalette implements ActionListener {

	private JPanel ui;
	private JToggleButton drawButton;
	private JToggleButton delButton;
	private JCheckBox onceBox;

	public MoonPalette(MoonRefFrame frame) {
		super(frame);
		MoonProp prop = new MoonProp();

		JGraph palette = new JGraph();
		MoonImageNode node = new MoonImageNode();
		palette.addNode(node, new Point(10, 10));
		// The size is the node's preferred size plus 20, which gives a 10 pixel margin around the
		// node placed at (10, 10).
		palette.setPreferredSize(new Dimension(node.getUI().getPreferredSize().width + 20,
				node.getUI().getPreferredSize().height + 20));
		// Interaction mode 2 as in the other palettes: nodes are copied from here.
		palette.setInteractionMode(2);

		drawButton = new JToggleButton(prop.getProp("palette.edge"));
		drawButton.addActionListener(this);
		delButton = new JToggleButton(prop.getProp("palette.deleteedge"));
		delButton.addActionListener(this);
		// Starts checked. It is read only when an edge button is selected, and it stays disabled
		// while an edge mode is active.
		onceBox = new JCheckBox(prop.getProp("palette.once"), true);
		JPanel south = new JPanel(new GridLayout(0, 2));
		south.add(drawButton);
		south.add(delButton);
		south.add(onceBox);

		ui = new JPanel(new BorderLayout());
		ui.add(palette, BorderLayout.CENTER);
		ui.add(south, BorderLayout.SOUTH);
	}

	public Component getUI() {
		return ui;
	}

	public String getToolTipText() {
		return new MoonProp().getProp("palette.tooltip");
	}

	/**
	 * The two edge buttons exclude each other; a null edge is the deletion mode.
	 */
	public void actionPerformed(ActionEvent ae) {
		JToggleButton button = (JToggleButton) ae.getSource();
		// setSelected on the other button fires no action event, so switching straight from one
		// edge mode to the other does not pass through toNodeMode.
		if (button.isSelected()) {
			(button == drawButton ? delButton : drawButton).setSelected(false);
			onceBox.setEnabled(false);
			toEdgeMode(button == drawButton ? new MoonInputEdge() : null, onceBox.isSelected());
		} else {
			toNodeMode();
			onceBox.setEnabled(true);
		}
	}

	/**
	 * Clears both buttons without calling toNodeMode, and makes the once box usable again.
	 */
	public void setNodeModeUI() {
		drawButton.setSelected(false);
		delButton.setSelected(false);
		onceBox.setEnabled(true);
	}
}
