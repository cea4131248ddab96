package info.collide.swing;

import info.collide.swing.plaf.SpiritLookAndFeel;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This class is used to render the overlay for area snapshots that displays the
 * size of the currently selected area.
 */
class CaptureView extends JLabel {

	private static final BasicStroke DASH_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
			1.0f, new float[] { 3.0f, 3.0f }, 0.0f);

	private static final int FONT_HEIGHT = 32;

	private static final int MIN_WIDTH = 128;

	private Rectangle r;

	/**
	 * Creates a view for a given image to display along with it the select area
	 * size.
	 * 
	 * @param img
	 *            The snapshot of the screen
	 */
	public CaptureView(BufferedImage img) {
		super(new ImageIcon(img));
		setLayout(null);
		// Double buffering is turned off for this overlay view.
		setDoubleBuffered(false);
	}

	/**
	 * Sets the currently selected area for this view. Calling this method also
	 * runs a repaint.
	 * 
	 * @param r
	 *            The area to display.
	 */
	public void setRect(Rectangle r) {
		Rectangle dirty;
		if (this.r == null) {
			// On the first call only the new area is repainted.
			dirty = r;
		} else {
			dirty = this.r.createUnion(r).getBounds();
		}

		this.r = r;

		// The repaint region goes FONT_HEIGHT up to cover the size label drawn above the box and
		// is at least MIN_WIDTH wide for the text; +1 covers the stroke on the right and bottom
		// edges. Example: dirty (10,50,40,20) repaints (10,18,128+1,20+32+1).
		repaint(dirty.x, dirty.y - FONT_HEIGHT, Math.max(MIN_WIDTH, dirty.width) + 1, dirty.height + FONT_HEIGHT + 1);
	}

	/**
	 * Renders the overlay.
	 * 
	 * @param g
	 *            the <code>Graphics</code> object to paint on
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setStroke(DASH_STROKE);
		g2d.setColor(SpiritLookAndFeel.SPIRIT_COLOR_DARK);
		if (r != null) {
			String text = r.width + "x" + r.height;
			g.drawRect(r.x, r.y, r.width, r.height);
			// The text baseline is at the top edge, so the label sits just above the box.
			g.drawString(text, r.x, r.y);
		}

	}
}
