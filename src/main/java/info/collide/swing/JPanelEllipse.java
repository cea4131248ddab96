package info.collide.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.JTextPane;

/** ***************************************************************************
 * Text area with an ellipse shape as background.
 */

public class JPanelEllipse extends JPanel {
	static final int DEFAULT_ELLIPSE_WIDTH = 80;

	static final int DEFAULT_ELLIPSE_HEIGTH = 50;

	static final int XOFFSET = 0;

	static final int YOFFSET = 0;

	int ellipsewidth = DEFAULT_ELLIPSE_WIDTH;

	int ellipseheight = DEFAULT_ELLIPSE_HEIGTH;

	int linewidth;

	JTextPane textarea;

	private Color nodeColor;
	private Color textFieldColor;

	/**
	 * Constructor: assigns the textarea, linewidth and fill color to be used
	 * for the panel. A new textarea is created if none is given.
	 */
	public JPanelEllipse(JTextPane textarea, int linewidth, Color color) {
		this.textarea = textarea == null ? new JTextPane() : textarea;
		this.textarea.setMargin(new Insets(1, 5, 1, 5));
		this.linewidth = linewidth;
		this.nodeColor = color;
		// Fully transparent, so the ellipse shows through the text.
		this.textFieldColor = new Color(0, 0, 0, 0);
		this.textarea.setBackground(this.textFieldColor);
		this.setOpaque(false);
		this.textarea.setOpaque(false);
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

		// calculate best size
		this.ellipsewidth = (int) ((textwidth + 2 * this.linewidth) * 1.5) + XOFFSET;
		this.ellipseheight = (int) ((textheight + 2 * this.linewidth) * 1.5) + YOFFSET;

		if (this.ellipsewidth < DEFAULT_ELLIPSE_WIDTH) {
			this.ellipsewidth = DEFAULT_ELLIPSE_WIDTH;
		}
		if (this.ellipseheight < DEFAULT_ELLIPSE_HEIGTH) {
			this.ellipseheight = DEFAULT_ELLIPSE_HEIGTH;
		}

		return new Dimension(this.ellipsewidth, this.ellipseheight);
	}

	/**
	 * RE-Implement the JPanel.getMaximumSize() routine.
	 */
	public Dimension getMaximumSize() {
		return this.getPreferredSize();
	}

	/**
	 * Reimplement the JPanel.paintComponent( Graphics ) routine in order to
	 * paint the ellipse in addition to the textarea. This method fills the
	 * ellipse with the node color and draws its outline in black with the
	 * node color's alpha. Additionally, the linewidth attribute is used.
	 * 
	 * @param g
	 *            a Graphics object specifying how to draw/fill the basic panel.
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setColor(this.nodeColor);
		// Shape inset by half the stroke width and shrunk by a full stroke plus 1, so the outline
		// stays within the panel.
		g2D.fillOval(this.linewidth / 2, this.linewidth / 2, this.ellipsewidth
				- this.linewidth - 1, this.ellipseheight - this.linewidth - 1);
		// Outline is black but shares the node color's alpha, so a translucent node also gets a
		// translucent edge.
		g2D.setColor(new Color(Color.BLACK.getRed(), Color.BLACK.getGreen(), Color.BLACK.getBlue(), this.nodeColor
				.getAlpha()));
		BasicStroke stroke = new BasicStroke(this.linewidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f);
		g2D.setStroke(stroke);
		g2D.drawOval(this.linewidth / 2, this.linewidth / 2, this.ellipsewidth - this.linewidth - 1,
				this.ellipseheight - this.linewidth - 1);
		// Resets antialiasing so later painting with this Graphics is unaffected.
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}
}
