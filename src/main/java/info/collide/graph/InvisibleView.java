package info.collide.graph;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * This is a view for InvisibleNode to draw as the nothingness it is.
 */
class InvisibleView extends JPanel {
	public static final Dimension DEFAULT_SIZE = new Dimension(15, 15);

	public InvisibleView() {
		super();
	}

	/**
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// Always 15 by 15, whatever layout or content.
		return DEFAULT_SIZE;
	}
}
