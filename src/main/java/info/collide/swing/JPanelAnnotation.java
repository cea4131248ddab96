package info.collide.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.JPanel;
import javax.swing.JTextPane;

/** ***************************************************************************
 * Text area with a rectangle shape as background.
 */

public class JPanelAnnotation extends JPanel {

	static final int DEFAULT_RECTANGLE_WIDTH = 60;

	static final int DEFAULT_BODY_HEIGTH = 25;

	static final int XOFFSET = 10;

	static final int YOFFSET = 5;

	int rectanglewidth;

	int bodyheight;

	int linewidth;

	JTextPane textarea;

	Color color;

	/**
	 * Constructor: assigns the textarea and the fill color to be used for the
	 * panel. The linewidth is not stored.
	 */
	public JPanelAnnotation(JTextPane textArea, int linewidth, Color color) {
		this.setOpaque(false);
		this.bodyheight = JPanelRectangle.DEFAULT_BODY_HEIGTH;
		this.rectanglewidth = JPanelRectangle.DEFAULT_RECTANGLE_WIDTH;
		this.textarea = textArea;
		this.color = color;
	}

	public JPanelAnnotation(JTextPane textArea, Color color) {
		this(textArea, 0, color);
		// Only this constructor colors and adds the textarea; the three-argument form adds no
		// child.
		this.textarea.setBackground(color);
		this.add(textArea);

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
		// get textarea dimension
		Dimension textdimension = this.textarea.getPreferredSize();

		int textheight = (int) textdimension.getHeight();
		int textwidth = (int) textdimension.getWidth();

		// 30 pixels of padding each way: a 100 x 20 text with linewidth 0 gives a 130 x 50 panel.
		this.bodyheight = textheight + 2 * this.linewidth + 10 + 20;
		this.rectanglewidth = textwidth + 2 * this.linewidth + 20 + 10;

		// Both dimensions have a floor at the defaults (60 wide, 25 high).
		if (this.rectanglewidth < JPanelRectangle.DEFAULT_RECTANGLE_WIDTH)
			this.rectanglewidth = JPanelRectangle.DEFAULT_RECTANGLE_WIDTH;
		if (this.bodyheight < JPanelRectangle.DEFAULT_BODY_HEIGTH)
			this.bodyheight = DEFAULT_BODY_HEIGTH;

		return new Dimension(this.rectanglewidth, this.bodyheight);
	}

	/**
	 * RE-Implement the JPanel.getMaximumSize() routine.
	 */
	public Dimension getMaximumSize() {
		return this.getPreferredSize();
	}

	/**
	 * Gets the points and nodes of the spanned polygon that defines the
	 * annotation shape.
	 * 
	 * @returns the Polygon object that defines the annotation shape.
	 * 
	 */
	public Polygon getSpanPolygon(int linewidth) {

		int[] xpoints = new int[9];
		int[] ypoints = new int[9];

		// Points 0 to 2 and 6 to 8 build the notch at the upper left, sized by
		// JPanelPoint.DEFAULT_POINT_WIDTH (15). Inset by half the line width so the stroke stays
		// inside the panel.
		xpoints[0] = 3 + linewidth / 2;
		ypoints[0] = JPanelPoint.DEFAULT_POINT_WIDTH + linewidth / 2;
		xpoints[1] = JPanelPoint.DEFAULT_POINT_WIDTH + linewidth / 2;
		ypoints[1] = JPanelPoint.DEFAULT_POINT_WIDTH + linewidth / 2;

		xpoints[2] = JPanelPoint.DEFAULT_POINT_WIDTH + linewidth / 2;
		ypoints[2] = 3 + linewidth / 2;
		xpoints[3] = this.rectanglewidth - 1 - linewidth / 2;
		ypoints[3] = 3 + linewidth / 2;

		xpoints[4] = this.rectanglewidth - 1 - linewidth / 2;
		ypoints[4] = this.bodyheight - 1 - linewidth / 2;

		xpoints[5] = 3 + linewidth / 2;
		ypoints[5] = this.bodyheight - 1 - linewidth / 2;

		xpoints[6] = 3 + linewidth / 2;
		ypoints[6] = JPanelPoint.DEFAULT_POINT_WIDTH + linewidth / 2;

		xpoints[7] = JPanelPoint.DEFAULT_POINT_WIDTH;
		ypoints[7] = 3 + linewidth;

		xpoints[8] = JPanelPoint.DEFAULT_POINT_WIDTH + linewidth / 2;
		ypoints[8] = JPanelPoint.DEFAULT_POINT_WIDTH + linewidth / 2;

		int npoints = 9;

		return new Polygon(xpoints, ypoints, npoints);

	}

	/**
	 * Reimplement the JPanel.paintComponent( Graphics ) routine in order to
	 * paint the annotation shape in addition to the textarea. This method fills
	 * the shape with the panel color and draws its outline in black.
	 * 
	 * @param g
	 *            a Graphics object specifying how to draw/fill the basic panel.
	 */
	public void paintComponent(Graphics g) {

		// Fill first, then outline, so the black edge is drawn over the fill.
		Graphics2D g2D = (Graphics2D) g;

		Polygon spanpolygon = this.getSpanPolygon(this.linewidth);

		g2D.setColor(this.color);
		g2D.fillPolygon(spanpolygon);

		g2D.setColor(Color.black);
		g2D.drawPolygon(spanpolygon);

	}

}
