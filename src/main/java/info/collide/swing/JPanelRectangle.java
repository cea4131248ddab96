package info.collide.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Polygon;

import javax.swing.JPanel;
import javax.swing.JTextPane;

/** ***************************************************************************
 * Panel sized around a textarea, with a rectangle outline.
 */

public class JPanelRectangle extends JPanel {
	static final int DEFAULT_RECTANGLE_WIDTH = 60;

	static final int DEFAULT_BODY_HEIGTH = 25;

	static final int XOFFSET = 8;

	static final int YOFFSET = 0;

	int rectangleWidth;

	int bodyHeight = DEFAULT_BODY_HEIGTH;

	int lineWidth;

	JTextPane textArea;

	Color rectangleColor;

	/**
	 * Constructor: assigns the textarea and linewidth to be used for the panel,
	 * with an orange background.
	 */
	public JPanelRectangle(JTextPane textArea, int lineWidth, Color rectangleColor) {
		// Color.ORANGE becomes the panel background; rectangleColor is not stored by either
		// constructor.
		this(textArea, lineWidth, rectangleColor, Color.ORANGE);
	}

	public JPanelRectangle(JTextPane textArea, int lineWidth, Color rectangleColor, Color borderColor) {
		this.rectangleWidth = DEFAULT_RECTANGLE_WIDTH;

		this.textArea = textArea;
		this.lineWidth = lineWidth;
		this.setBackground(borderColor);
	}

	/**
	 * Gets the horizontal offset of label.
	 * 
	 * @return XOFFSET.
	 */
	public int getXOffset() {
		return XOFFSET;
	}

	/**
	 * Gets the vertical offset of label
	 * 
	 * @return vertical offset YOFFSET.
	 */
	public int getYOffset() {
		return YOFFSET;
	}

	/**
	 * Reimplements the JPanel routine to determine the preferred size of the
	 * panel. This is necessary to automatically resize the panel when the
	 * textarea changes size.
	 * 
	 * @returns a Dimension object which suggests a new size for the node.
	 */
	public Dimension getPreferredSize() {
		// Clearing the textarea's preferred size first makes it report its natural size, not the
		// value set on the previous call.
		this.textArea.setPreferredSize(null);

		// get textarea dimension
		Dimension textDimension = this.textArea.getPreferredSize();
		// The text size is never taken below the panel's minimum size.
		Dimension minDim = this.getMinimumSize();

		int textHeight = Math.max((int) textDimension.getHeight(), (int) minDim.getHeight());
		int textWidth = Math.max((int) textDimension.getWidth(), (int) minDim.getWidth());

		// 4 vertical and 16 horizontal pixels of padding: a 100 x 20 text with linewidth 1 gives
		// 118 x 26.
		this.bodyHeight = textHeight + 2 * this.lineWidth + 0 + 4;
		this.rectangleWidth = textWidth + 2 * this.lineWidth + 16;

		if (this.rectangleWidth < DEFAULT_RECTANGLE_WIDTH)
			this.rectangleWidth = DEFAULT_RECTANGLE_WIDTH;
		if (this.bodyHeight < DEFAULT_BODY_HEIGTH)
			this.bodyHeight = DEFAULT_BODY_HEIGTH;

		// Pins the textarea to the computed size, which may be larger than its own.
		this.textArea.setPreferredSize(new Dimension(textWidth, textHeight));

		return new Dimension(this.rectangleWidth, this.bodyHeight);
	}

	/**
	 * RE-Implement the JPanel.getMaximumSize() routine.
	 */
	public Dimension getMaximumSize() {
		return this.getPreferredSize();
	}

	/**
	 * Gets the points and nodes of the spanned polygon that defines the
	 * rectangle node.
	 * 
	 * @returns the Polygon object that defines the rectangle object.
	 * 
	 */
	public Polygon getSpanPolygon(int lineWidth) {
		int[] xpoints = new int[4];
		int[] ypoints = new int[4];

		xpoints[0] = 0 + lineWidth / 2;
		ypoints[0] = 0 + lineWidth / 2;
		xpoints[1] = this.rectangleWidth - lineWidth / 2 - 1;
		ypoints[1] = 0 + lineWidth / 2;

		xpoints[2] = this.rectangleWidth - lineWidth / 2 - 1;
		ypoints[2] = this.bodyHeight - lineWidth / 2 - 1;

		xpoints[3] = 0 + lineWidth / 2;
		ypoints[3] = this.bodyHeight - lineWidth / 2 - 1;

		int npoints = 4;

		return new Polygon(xpoints, ypoints, npoints);
	}

	public void setMinimumSize(Dimension d) {
		super.setMinimumSize(d);
		// The textarea gets the same minimum, keeping text size and panel size in step.
		this.textArea.setMinimumSize(d);
	}

}
