/*
 * Draws a transparent panel holding a shape in the fill color with a black outline, sized to fit a
 * text pane's preferred size plus margins. The shape is a rectangle with its top-left corner cut
 * diagonally. getPreferredSize rewrites the shared width and height fields, and getSpanPolygon
 * reads them. Until a size is computed, the polygon uses the 60 by 25 defaults.
 */
package info.collide.plugins.umlcodegen.helpers;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class SimpleUMLJPanelAnnotation extends JPanel
{

	static final int DEFAULT_RECTANGLE_WIDTH = 60;

	static final int DEFAULT_BODY_HEIGTH = 25;

	
	static final int XOFFSET = 10;
	static final int YOFFSET = 5;

	int rectanglewidth;
	int bodyheight;
	int linewidth;
	JTextPane textarea;
	Color color;

	public SimpleUMLJPanelAnnotation(JTextPane textArea, int linewidth, Color color)
	{
	    super();

	    // Non-opaque, so only the filled polygon is painted and the rest of the panel stays
	    // see-through.
	    this.setOpaque(false);
		this.bodyheight = DEFAULT_BODY_HEIGTH;
		this.rectanglewidth = DEFAULT_RECTANGLE_WIDTH;
		this.linewidth = linewidth;
		this.textarea = textArea;
		this.color = color;
	}
		
	public SimpleUMLJPanelAnnotation(JTextPane textArea, Color color)
	{
		this(textArea, 0, color);
		// Only this constructor adds the text pane as a child and gives it the fill color. The
		// three-argument form leaves that to the caller.
		textarea.setBackground(color);
		this.add(textArea);
	}

	public int getXOffset()
	{
		return XOFFSET;
	}

	public int getYOffset()
	{
		return YOFFSET;
	}

	public Dimension getPreferredSize()
	{
		Dimension textdimension = textarea.getPreferredSize();
		int textheight = (int) textdimension.getHeight();
		int textwidth = (int) textdimension.getWidth();

		// Example: a 100 by 40 text pane with line width 0 gives height 40+0+10+20=70 and width
		// 100+0+20+10=130. A tiny text pane falls back to the 60 by 25 minimums below.
		bodyheight = textheight + 2 * linewidth + 2 * YOFFSET + 20; //empty pixels below text
		rectanglewidth = textwidth + 2 * linewidth + 2 * XOFFSET + 10; //empty pixels right of text

		if (rectanglewidth < DEFAULT_RECTANGLE_WIDTH)
			rectanglewidth = DEFAULT_RECTANGLE_WIDTH;
		if (bodyheight < DEFAULT_BODY_HEIGTH)
			bodyheight = DEFAULT_BODY_HEIGTH;
		return new Dimension(rectanglewidth, bodyheight);
	}

	/**
	 * Capping the maximum at the preferred size keeps stretching layouts from growing the shape
	 * past its text.
	 */
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	/**
	 * Most points are inset by half the line width, so a thick outline stays inside the panel.
	 */
	public Polygon getSpanPolygon(int linewidth)
	{
		int[] xpoints = new int[9];
		int[] ypoints = new int[9];

		 
		xpoints[0] = 3 + linewidth / 2;
		ypoints[0] = 15 + linewidth / 2;
		
		xpoints[1] = 15 + linewidth / 2;
		ypoints[1] = 15 + linewidth / 2;
		
		xpoints[2] = 15 + linewidth / 2;
		ypoints[2] = 3 + linewidth / 2;
		
		xpoints[3] = rectanglewidth - 0 - 1 - linewidth / 2;
		ypoints[3] = 3 + linewidth / 2;

		xpoints[4] = rectanglewidth - 0 - 1 - linewidth / 2;
		ypoints[4] = bodyheight - 0 - 1 - linewidth / 2;

		xpoints[5] = 3 + linewidth / 2;
		ypoints[5] = bodyheight - 0 - 1 - linewidth / 2;

		xpoints[6] = 3 + linewidth / 2;
		ypoints[6] = 15 + linewidth / 2;

		xpoints[7] = 15;
		ypoints[7] = 3 + linewidth;

		xpoints[8] = 15 + linewidth / 2;
		ypoints[8] = 15 + linewidth / 2;

		int npoints = 9;

		return new Polygon(xpoints, ypoints, npoints);

	}

	public void paintComponent(Graphics g)
	{
		
		Graphics2D g2D = (Graphics2D) g;
			
		Polygon spanpolygon = getSpanPolygon(linewidth);

		g2D.setColor(color);
		// Filling before drawing lets the black outline sit on top of the fill's edge.
		g2D.fillPolygon(spanpolygon);
		g2D.setColor(Color.black);
		g2D.drawPolygon(spanpolygon);

	}

	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.getContentPane().add(
				new SimpleUMLJPanelAnnotation(new JTextPane(), Color.WHITE));
		frame.setSize(200, 200);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);

	}
}
