package info.collide.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Draws a red dot in the default size.
 *
 * @see info.collide.graph.DotNode
 *
 */

class DotView extends JPanel {
	/**
	 * Preferred size, 12 by 12. Painting always fills the actual size, so a resized node shows an
	 * ellipse.
	 */
	public static final Dimension DEFAULT_SIZE = new Dimension(12, 12);

	/**
	 * Creates a dot view with a red foreground.
	 */
	public DotView() {
		setForeground(Color.red);
	}

	public Dimension getPreferredSize() {
		return DEFAULT_SIZE;
	}

	public void paintComponent(Graphics g) {
		Dimension dim = getSize();
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Drawn in the foreground color, red unless changed.
		g.fillOval(0, 0, dim.width, dim.height);
	}
}
