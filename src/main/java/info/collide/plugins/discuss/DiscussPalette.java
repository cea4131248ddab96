/*
 * Builds the discussion plugin's palette, a graph holding one topic node, and wraps it in a scroll
 * pane on the first call to getUI.
 */
package info.collide.plugins.discuss;

import info.collide.frames.AbstractPalette;
import info.collide.graph.JGraph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Palette of the discussion plugin, holding a topic node.
 */
public class DiscussPalette extends AbstractPalette {

	private JGraph palette;

	private JPanel ui;

	public DiscussPalette(DiscussRefFrame frame) {
		super(frame);
		palette = new JGraph();
		palette.addNode(new TopicNode(new TopicModel()), new Point(10, 10));
		palette.setInteractionMode(2);
	}

	public Component getUI() {
		// The panel is built once; later calls return the same panel around the same graph.
		if (ui == null) {
			ui = new JPanel(new BorderLayout());
			ui.add(new JScrollPane(palette), BorderLayout.CENTER);
		}
		return ui;
	}
}
