package info.collide.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/** ***************************************************************************
 * Panel drawing a filled circle (point).
 */

public class JPanelPoint extends JPanel {

	static final int DEFAULT_POINT_WIDTH = 15;

	static final int XOFFSET = 0;

	int pointwidth;

	int linewidth;

	/**
	 * norm_color keeps the constructor color alongside color, which is what paintComponent uses.
	 */
	Color norm_color;

	Color color;

	/**
	 * Constructor: assigns the point width (at least DEFAULT_POINT_WIDTH),
	 * linewidth and fill color of the panel.
	 */
	public JPanelPoint(int pwidth, int linewidth, Color color) {
		if (pwidth < DEFAULT_POINT_WIDTH) {
			this.pointwidth = DEFAULT_POINT_WIDTH;
		} else {
			this.pointwidth = pwidth;
		}
		this.linewidth = linewidth;
		this.norm_color = color;
		this.color = color;
		this.setOpaque(false);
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
	 * @return vertical offset 0.
	 */
	public int getYOffset() {
		return 0;
	}

	/**
	 * Reimplements the JPanel routine to determine the preferred size of the
	 * panel.
	 * 
	 * @returns a square Dimension of the point width.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(this.pointwidth, this.pointwidth);
	}

	/**
	 * RE-Implement the JPanel.getMaximumSize() routine.
	 */
	public Dimension getMaximumSize() {
		return this.getPreferredSize();
	}

	/**
	 * Reimplement the JPanel.paintComponent( Graphics ) routine in order to
	 * paint the point. This method fills the circle with the panel color and
	 * draws its outline in black. Additionally, the linewidth attribute is used.
	 * 
	 * @param g
	 *            a Graphics object specifying how to draw/fill the basic panel.
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setColor(this.color);
		// Inset and shrunk like JPanelEllipse: width 15 with linewidth 2 draws a 12-pixel circle
		// at (1, 1).
		g2D.fillOval(this.linewidth / 2, this.linewidth / 2, this.pointwidth - this.linewidth - 1, this.pointwidth
				- this.linewidth - 1);
		g2D.setColor(Color.BLACK);
		BasicStroke stroke = new BasicStroke(this.linewidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f);
		g2D.setStroke(stroke);
		g2D.drawOval(this.linewidth / 2, this.linewidth / 2, this.pointwidth - this.linewidth - 1, this.pointwidth
				- this.linewidth - 1);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);

	}

}
