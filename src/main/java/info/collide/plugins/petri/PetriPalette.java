/*
 * Builds the Petri Net palette: a small graph with one place, one transition and one marking node
 * to copy from, and below it two toggle buttons and a checkbox. The buttons switch between node
 * mode and the edge modes inherited from AbstractPalette. A PetriEdge prototype draws arcs and a
 * null edge deletes them. The checkbox value is passed as the second toEdgeMode argument and stays
 * locked while an edge mode is active. setNodeModeUI puts the controls back into their node-mode
 * state.
 */
package info.collide.plugins.petri;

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
 * Palette of the Petri Nets: place, transition and marking, and buttons to
 * draw and delete arcs.
 */
public class PetriPalette extends AbstractPalette implements ActionListener
{
	private JPanel ui;
	private JToggleButton drawButton;
	private JToggleButton delButton;
	private JCheckBox onceBox;

	public PetriPalette(PetriRefFrame frame)
	{
		super(frame);

		JGraph palette = new JGraph();
		palette.addNode(new PlaceNode(), new Point(10, 10));
		palette.addNode(new TransitionNode(), new Point(130, 10));
		palette.addNode(new MarkingNode(), new Point(10, 140));
		palette.setPreferredSize(new Dimension(240, 260));
		// Interaction mode 2 as in the other palettes: nodes are copied from here.
		palette.setInteractionMode(2);

		drawButton = new JToggleButton(PetriProp.getProp("palette.edge"));
		drawButton.addActionListener(this);
		delButton = new JToggleButton(PetriProp.getProp("palette.deleteedge"));
		delButton.addActionListener(this);
		onceBox = new JCheckBox(PetriProp.getProp("palette.once"), true);
		// Zero rows means any number of rows in two columns, so the checkbox wraps to a second row
		// under the draw button.
		JPanel south = new JPanel(new GridLayout(0, 2));
		south.add(drawButton);
		south.add(delButton);
		south.add(onceBox);

		ui = new JPanel(new BorderLayout());
		ui.add(palette, BorderLayout.CENTER);
		ui.add(south, BorderLayout.SOUTH);
	}

	public Component getUI()
	{
		return ui;
	}

	public String getToolTipText()
	{
		return PetriProp.getProp("palette.tooltip");
	}

	/**
	 * The two edge buttons exclude each other; a null edge is the deletion mode.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		JToggleButton button = (JToggleButton) ae.getSource();
		if (button.isSelected())
		{
			(button == drawButton ? delButton : drawButton).setSelected(false);
			// The checkbox is unlocked again only when the active button is deselected or
			// setNodeModeUI runs.
			onceBox.setEnabled(false);
			toEdgeMode(button == drawButton ? new PetriEdge() : null, onceBox.isSelected());
		}
		else
		{
			toNodeMode();
			onceBox.setEnabled(true);
		}
	}

	/**
	 * JToggleButton.setSelected fires no ActionEvent, so this only resets the controls and does
	 * not reach toNodeMode through actionPerformed.
	 */
	public void setNodeModeUI()
	{
		drawButton.setSelected(false);
		delButton.setSelected(false);
		onceBox.setEnabled(true);
	}
}
