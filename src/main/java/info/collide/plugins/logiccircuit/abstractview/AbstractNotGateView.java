/*
 * Draws a NOT gate as the inherited box plus a negation circle and one output connector past the
 * usual right edge. It therefore widens its preferred size by 5 pixels and moves the output's
 * anchor point to match.
 */
package info.collide.plugins.logiccircuit.abstractview;

import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * This class represents a simple NOT-gate.
 */
public class AbstractNotGateView extends DynamicInstructionGateView
{
	/**
	 * Default constructor.
	 */
	public AbstractNotGateView()
	{
		super ();
	}

	/**
	 * @param model
	 */
	public AbstractNotGateView(GateNodeModel model)
	{
		super (model);
	}

	@Override
	public void initView()
	{
		super.initView ();

		// super.initView set the preferred width to StandardWidth. It is widened here because the
		// circle and connector reach StandardWidth + 6 (82 with the default width of 76).
		int width = StandardWidth + 5;
		int height = getTotalNodeHeight ();
		this.setPreferredSize (new Dimension (width, height));
	}

	@Override
	public void paintOutputs(Graphics2D g2d, int border, int height)
	{
		g2d.setFont (DEFAULT_FONT);
		g2d.setColor (Color.BLACK);

		Stroke oldStroke = g2d.getStroke ();
		g2d.setStroke (new BasicStroke (2));
		// The 9-pixel circle spans StandardWidth - 6 to StandardWidth + 3 (70 to 79 by default),
		// so it starts at the body's right edge, centred on the gate's middle row.
		g2d.drawOval (StandardWidth - 6, border + height / 2 - 4, 9, 9);
		g2d.setStroke (oldStroke);

		g2d.setColor (new Color (0, 82, 0));
		// draw right output-connector
		g2d.fillRect (StandardWidth + 3, border + (height / 2) - 1, 3, 3);

		// draw string in output
		String str = getModel ().getNameOfOutputs ().get (0);
		// This replaces the inherited paintOutputs, so drawOutputStrings is not used and only
		// output 0 is drawn. The model's output name list needs at least one entry.
		g2d.drawString (str, (StandardWidth - 7) - DEFAULT_FONT_PIXEL_WIDTH, border + (height / 2) + 5);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent (g);

		// The inherited paintComponent resets the preferred width to StandardWidth on every paint,
		// so the 5 pixels are added back afterwards.
		int width = StandardWidth + 5;
		int height = getTotalNodeHeight ();
		this.setPreferredSize (new Dimension (width, height));
	}

	@Override
	public void updateView()
	{
		redrawName ();
		redrawIdentifier ();
	}

	@Override
	public void calculatePositionOfOutputs()
	{
		int border = getYSpace ();
		int height = getGateHeight ();

		// position of the single output, behind the negation circle
		String str = getModel ().getNameOfOutputs ().get (0);
		// x = StandardWidth + 5 (81 by default) falls inside the connector that paintOutputs fills
		// from StandardWidth + 3.
		addPositionOfInAndOutputs (str, new Point (StandardWidth + 5, border + height / 2));
	}
}
