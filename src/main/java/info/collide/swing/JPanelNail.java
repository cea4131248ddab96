package info.collide.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.JTextPane;

/** ***************************************************************************
 * Text area with a nail shape (rectangle body with a pointed bottom) as
 * background.
 */

public class JPanelNail extends JPanel {
	static final int DEFAULT_TRIANGLE_WIDTH = 60;

	static final int DEFAULT_TRIANGLE_HEIGTH = 40;

	static final int DEFAULT_BODY_HEIGTH = 30;

	static final int XOFFSET = 8;

	static final int YOFFSET = 5;

	int trianglewidth = DEFAULT_TRIANGLE_WIDTH;

	int triangleheight = DEFAULT_TRIANGLE_HEIGTH;

	int bodyheight = DEFAULT_BODY_HEIGTH;

	/**
	 * Field initialiser gives 70 until getPreferredSize recomputes it.
	 */
	int totalheight = bodyheight + triangleheight;

	int linewidth;

	JTextPane textarea;

	Color color;

	/**
	 * Constructor: assigns the textarea, linewidth and fill color to be used
	 * for the panel. A new textarea is created if none is given.
	 */
	public JPanelNail(JTextPane textarea, int linewidth, Color color) {
		this.textarea = textarea == null ? new JTextPane() : textarea;
		this.setOpaque(false);
		this.textarea.setOpaque(false);
		this.textarea.setMargin(new Insets(1, 5, 1, 5));
		this.linewidth = linewidth;
		this.color = color;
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

		// Example: 100 x 20 text with linewidth 1 gives a 27-high body and a width of 118.
		this.bodyheight = textheight + 2 * this.linewidth + 5;
		this.trianglewidth = textwidth + 2 * this.linewidth + 16;
		// totalheight is taken before bodyheight is raised to its minimum, so for text shorter
		// than the minimum the returned height is below bodyheight + 40.
		this.totalheight = this.bodyheight + DEFAULT_TRIANGLE_HEIGTH;

		if (this.trianglewidth < DEFAULT_TRIANGLE_WIDTH)
			this.trianglewidth = DEFAULT_TRIANGLE_WIDTH;
		if (this.bodyheight < DEFAULT_BODY_HEIGTH)
			this.bodyheight = DEFAULT_BODY_HEIGTH;

		return new Dimension(this.trianglewidth, this.totalheight);
	}

	/**
	 * RE-Implement the JPanel.getMaximumSize() routine.
	 */
	public Dimension getMaximumSize() {
		return this.getPreferredSize();
	}

	/**
	 * Gets the points and nodes of the spanned polygon that defines the
	 * nail shape.
	 * 
	 * @returns the Polygon object that defines the nail shape.
	 * 
	 */
	public Polygon getSpanPolygon(int linewidth) {
		// construct the nail polygon
		int[] xpoints = new int[5];
		int[] ypoints = new int[5];

		xpoints[0] = 0 + linewidth / 2;
		ypoints[0] = 0 + linewidth / 2;

		xpoints[1] = this.trianglewidth - linewidth / 2 - 1;
		ypoints[1] = 0 + linewidth / 2;

		xpoints[2] = this.trianglewidth - linewidth / 2 - 1;
		ypoints[2] = this.bodyheight - linewidth / 2;

		// The tip is centred at the bottom of the panel.
		xpoints[3] = this.trianglewidth / 2;
		ypoints[3] = this.totalheight - linewidth / 2;

		xpoints[4] = 0 + linewidth / 2;
		ypoints[4] = this.bodyheight - linewidth / 2;

		int npoints = 5;

		return new Polygon(xpoints, ypoints, npoints);

	}

	/**
	 * Reimplement the JPanel.paintComponent( Graphics ) routine in order to
	 * paint the nail shape in addition to the textarea. This method fills the
	 * shape with the panel color and draws its outline in black.
	 * Additionally, the linewidth attribute is used.
	 * 
	 * @param g
	 *            a Graphics object specifying how to draw/fill the basic panel.
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Polygon spanpolygon = this.getSpanPolygon(this.linewidth);

		g2D.setColor(this.color);
		g2D.fillPolygon(spanpolygon);

		g2D.setColor(Color.BLACK);
		// The outline is drawn with a stroke of the line width, so linewidth 0 gives the thinnest
		// line.
		BasicStroke stroke = new BasicStroke(this.linewidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f);
		g2D.setStroke(stroke);
		g2D.drawPolygon(spanpolygon);

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}

}
