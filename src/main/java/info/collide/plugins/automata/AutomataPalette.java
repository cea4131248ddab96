package info.collide.plugins.automata;

import info.collide.frames.AbstractPalette;
import info.collide.graph.JGraph;
import info.collide.plugins.automata.resources.LanguageBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * Palette of the automata plugin: a state, the start node, the simulation node and the
 * transition table, plus toggle buttons for drawing transitions and start transitions and for
 * deleting edges.
 */
public class AutomataPalette extends AbstractPalette implements ActionListener {

	private JGraph palette;

	private JPanel ui;

	private JToggleButton transitionButton, startButton, deleteButton;

	private JCheckBox onceBox;

	public AutomataPalette(AutomataRefFrame frame) {
		super(frame);

		palette = new JGraph();
		palette.addNode(new StateNode(), new Point(10, 10));
		palette.addNode(new StartNode(), new Point(90, 30));
		palette.addNode(new TransitionTableNode(), new Point(10, 90));
		palette.addNode(new SimulationNode(), new Point(10, 170));
		palette.setInteractionMode(2);
	}

	public Component getUI() {
		// Built once on the first call; the toggles and the check box exist only after that.
		if (ui == null) {
			JPanel south = new JPanel(new GridLayout(4, 1));
			transitionButton = new JToggleButton(LanguageBundle.getString("AutomataPalette.transition"));
			startButton = new JToggleButton(LanguageBundle.getString("AutomataPalette.starttransition"));
			deleteButton = new JToggleButton(LanguageBundle.getString("AutomataPalette.delete"));
			// The once box starts checked.
			onceBox = new JCheckBox(LanguageBundle.getString("AutomataPalette.once"), true);
			transitionButton.addActionListener(this);
			startButton.addActionListener(this);
			deleteButton.addActionListener(this);
			south.add(transitionButton);
			south.add(startButton);
			south.add(deleteButton);
			south.add(onceBox);
			ui = new JPanel(new BorderLayout());
			ui.add(new JScrollPane(palette), BorderLayout.CENTER);
			ui.add(south, BorderLayout.SOUTH);
		}
		return ui;
	}

	/**
	 * The three toggles act as one group: selecting one clears the others and starts its edge
	 * mode; deselecting it returns to node mode.
	 */
	public void actionPerformed(ActionEvent event) {
		// Only the three toggles are registered with this listener, so the cast holds.
		JToggleButton source = (JToggleButton) event.getSource();
		// Clicking the selected toggle clears it, which ends the edge mode.
		if (!source.isSelected()) {
			toNodeMode();
			onceBox.setEnabled(true);
			return;
		}
		// Clears the other two, so at most one toggle is selected at a time.
		transitionButton.setSelected(source == transitionButton);
		startButton.setSelected(source == startButton);
		deleteButton.setSelected(source == deleteButton);
		// The once box is locked while an edge mode runs; its value is taken when the mode starts.
		onceBox.setEnabled(false);
		if (source == transitionButton) {
			toEdgeMode(new Transition(), onceBox.isSelected());
		} else if (source == startButton) {
			toEdgeMode(new StartTransition(), onceBox.isSelected());
		} else {
			// The delete toggle starts an edge mode with no edge.
			toEdgeMode(null, onceBox.isSelected());
		}
	}

	/**
	 * Needs getUI to have run first, since the buttons are made there.
	 */
	public void setNodeModeUI() {
		transitionButton.setSelected(false);
		startButton.setSelected(false);
		deleteButton.setSelected(false);
		onceBox.setEnabled(true);
	}
}
