/*
 * Draws a rectangular gate whose input and output connectors and their names are laid out in
 * 16-pixel rows below the optional name label. Each paint recomputes the preferred size, then
 * paints body, inputs and outputs in that order. It then checks that the cached connector-point
 * map holds one entry per input and output. The calculatePosition methods fill that map with the
 * same rows the paint methods use, keyed by connector name. Changing a row formula in one place
 * needs the same change in the other.
 */
package info.collide.plugins.logiccircuit.abstractview;

import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * This class represents the abstract view for a binary- or ternary-bit gate that
 * draws graphical in- and outputs.
 */
public abstract class DynamicInstructionGateView extends AbstractGateView
{
	/**
	 * Default constructor.
	 */
	public DynamicInstructionGateView()
	{
		super ();
	}

	/**
	 * Constructor.
	 * 
	 * @param model
	 *          the model for this view
	 */
	public DynamicInstructionGateView(GateNodeModel model)
	{
		super (model);
	}

	@Override
	public void initView()
	{
		// super.initView switches to a null layout first, which the absolute setBounds in
		// redrawIdentifier depends on.
		super.initView ();
		// adjust identifier
		redrawIdentifier ();

		redraw ();
	}

	/**
	 * creates and redraws the identifier
	 */
	public void redrawIdentifier()
	{
		int border = getYSpace ();
		int height = getGateHeight ();
		// Centres the 16-pixel label on the gate's middle. With the name shown and a 64-pixel
		// gate: 16 + 32 - 8 = 40, so the label spans 40 to 56 around row 48.
		int labelheight = border + (height / 2) - 8;

		JLabel ident = getIdentLabel ();
		ident.setBounds (0, labelheight, StandardWidth, 16);
		ident.setSize (StandardWidth, 16);
		ident.setFont (IDENT_FONT);
		ident.setHorizontalAlignment (SwingConstants.CENTER);
		// Wrapping the identifier in html tags makes the JLabel render any HTML markup it
		// contains.
		ident.setText ("<html>" + getModel ().getIdentifier () + "</html>");
		ident.setForeground (Color.BLACK);

		this.add (getIdentLabel ());
	}

	@Override
	public void paintBody(Graphics2D g2d, int border, int height)
	{
		// paint white background
		g2d.setColor (Color.WHITE);
		// The body runs from x = 4 to 70. Input connectors fill x = 0 to 4 up to its left edge,
		// and output connectors start at StandardWidth - 5 (71 by default), just right of it.
		g2d.fillRect (4, border - 1, 66, height + 2);

		// paint gate-shape
		g2d.setColor (Color.BLACK);
		g2d.drawRect (4, border - 1, 66, height + 2);
		// The second, inner rectangle one pixel inside gives the outline a double line.
		g2d.drawRect (5, border, 64, height);
	}

	@Override
	public void paintInputs(Graphics2D g2d, int border, int height)
	{
		g2d.setFont (DEFAULT_FONT);

		// draw left input-connector(s)
		switch (getModel ().getInputCount ())
		{
			// Each connector is a 3-pixel-high bar filled from y - 1, centred on its row. One
			// input sits on the gate's middle row, border + height / 2.
			case 1:
				// draw a input-connector line in the middle
				g2d.setColor (new Color (0, 82, 0));
				g2d.fillRect (0, border + (height / 2) - 1, 4, 3);
				break;
			// Rows are counted in LINE_HEIGHT steps from border. Two inputs use rows 1 and 3,
			// leaving row 2 free, because the gate is at least four lines (64 pixels) high. With
			// border 16 they land at y = 32 and 64.
			case 2:
				g2d.setColor (new Color (0, 82, 0));
				// draw top-connector
				g2d.fillRect (0, border + LINE_HEIGHT - 1, 4, 3);
				// draw bottom-connector
				g2d.fillRect (0, border + 3 * LINE_HEIGHT - 1, 4, 3);
				break;
			case 3:
				g2d.setColor (new Color (0, 82, 0));
				// draw top-connector
				g2d.fillRect (0, border + LINE_HEIGHT - 1, 4, 3);
				// draw middle-connector
				g2d.fillRect (0, border + 2 * LINE_HEIGHT - 1, 4, 3);
				// draw bottom-connector
				g2d.fillRect (0, border + 3 * LINE_HEIGHT - 1, 4, 3);
				break;
			// Four or more inputs, and also zero, where the loop draws nothing. Each connector is
			// centred in its own line at border + 16 * i + 8. With border 16 and four inputs: 24,
			// 40, 56, 72.
			default:
				g2d.setColor (new Color (0, 82, 0));
				// draw connector for every input
				for (int i = 0; i < getModel ().getInputCount (); i++)
				{
					int posy = border + (LINE_HEIGHT * i) + (LINE_HEIGHT / 2);
					g2d.fillRect (0, posy - 1, 4, 3);
				}
				break;
		}
		// draw input-strings
		drawInputStrings (g2d, border, height);
	}

	@Override
	public void paintOutputs(Graphics2D g2d, int border, int height)
	{
		g2d.setFont (DEFAULT_FONT);

		// draw right output-connector(s)
		switch (getModel ().getOutputCount ())
		{
			case 1:
				// draw a output-connector line in the middle
				g2d.setColor (new Color (0, 82, 0));
				// Output bars are 5 pixels wide and end at StandardWidth, the right edge of the
				// default preferred width.
				g2d.fillRect (StandardWidth - 5, border + (height / 2) - 1, 5, 3);
				break;
			case 2:
				g2d.setColor (new Color (0, 82, 0));
				// draw top-connector
				g2d.fillRect (StandardWidth - 5, border + LINE_HEIGHT - 1, 5, 3);
				// draw bottom-connector
				g2d.fillRect (StandardWidth - 5, border + 3 * LINE_HEIGHT - 1, 5, 3);
				break;
			case 3:
				g2d.setColor (new Color (0, 82, 0));
				// draw top-connector
				g2d.fillRect (StandardWidth - 5, border + LINE_HEIGHT - 1, 5, 3);
				// draw middle-connector
				g2d.fillRect (StandardWidth - 5, border + 2 * LINE_HEIGHT - 1, 5, 3);
				// draw bottom-connector
				g2d.fillRect (StandardWidth - 5, border + 3 * LINE_HEIGHT - 1, 5, 3);
				break;
			default:
				g2d.setColor (new Color (0, 82, 0));
				// draw connector for every output
				for (int i = 0; i < getModel ().getOutputCount (); i++)
				{
					int posy = border + (LINE_HEIGHT * i) + (LINE_HEIGHT / 2);
					g2d.fillRect (StandardWidth - 5, posy - 1, 5, 3);
				}
				break;
		}
		drawOutputStrings (g2d, border, height);
	}

	public void drawInputStrings(Graphics2D g2d, int border, int height)
	{
		g2d.setFont (DEFAULT_FONT);
		g2d.setColor (new Color (0, 82, 0));

		// draw input-names
		switch (getModel ().getInputCount ())
		{
			case 1:
				// draw the name in the middle
				String str = getModel ().getNameOfInputs ().get (0);
				// Names start at x = 7, just inside the inner outline at 5. The baseline sits 5
				// pixels below the connector row it labels. One name is read per input, so the
				// name list needs at least getInputCount entries.
				g2d.drawString (str, 7,
						border + (height / 2) + 5);
				break;
			case 2:
				// draw top-name
				str = getModel ().getNameOfInputs ().get (0);
				g2d.drawString (str, 7,
						border + LINE_HEIGHT + 5);
				// draw bottom-name
				str = getModel ().getNameOfInputs ().get (1);
				g2d.drawString (str, 7,
						border + 3 * LINE_HEIGHT + 5);
				break;
			case 3:
				// draw top-name
				str = getModel ().getNameOfInputs ().get (0);
				g2d.drawString (str, 7,
						border + LINE_HEIGHT + 5);
				// draw middle-name
				str = getModel ().getNameOfInputs ().get (1);
				g2d.drawString (str, 7,
						border + 2 * LINE_HEIGHT + 5);
				// draw bottom-name
				str = getModel ().getNameOfInputs ().get (2);
				g2d.drawString (str, 7,
						border + 3 * LINE_HEIGHT + 5);
				break;
			default:
				// draw input-names
				for (int i = 0; i < getModel ().getInputCount (); i++)
				{
					int posy = border + (LINE_HEIGHT * i) + (LINE_HEIGHT / 2);
					str = getModel ().getNameOfInputs ().get (i);
					g2d.drawString (str, 7,
							posy + 5);
				}
				break;
		}
	}

	public void drawOutputStrings(Graphics2D g2d, int border, int height)
	{
		g2d.setFont (DEFAULT_FONT);
		g2d.setColor (new Color (0, 82, 0));

		// draw output-names
		switch (getModel ().getOutputCount ())
		{
			case 1:
				// draw the name in the middle
				String str = getModel ().getNameOfOutputs ().get (0);
				// Output names start at StandardWidth - 7 - DEFAULT_FONT_PIXEL_WIDTH (61 by
				// default), leaving 8 pixels of text before the body's right edge at 70.
				g2d.drawString (str, (StandardWidth - 7) - DEFAULT_FONT_PIXEL_WIDTH,
						border + (height / 2) + 5);
				break;
			case 2:
				// draw top-name
				str = getModel ().getNameOfOutputs ().get (0);
				g2d.drawString (str, (StandardWidth - 7) - DEFAULT_FONT_PIXEL_WIDTH, border + LINE_HEIGHT + 5);
				// draw bottom-name
				str = getModel ().getNameOfOutputs ().get (1);
				g2d.drawString (str, (StandardWidth - 7) - DEFAULT_FONT_PIXEL_WIDTH, border + 3 * LINE_HEIGHT + 5);
				break;
			case 3:
				// draw top-name
				str = getModel ().getNameOfOutputs ().get (0);
				g2d.drawString (str, (StandardWidth - 7) - DEFAULT_FONT_PIXEL_WIDTH, border + LINE_HEIGHT + 5);
				// draw middle-name
				str = getModel ().getNameOfOutputs ().get (1);
				g2d.drawString (str, (StandardWidth - 7) - DEFAULT_FONT_PIXEL_WIDTH, border + 2 * LINE_HEIGHT + 5);
				// draw bottom-name
				str = getModel ().getNameOfOutputs ().get (2);
				g2d.drawString (str, (StandardWidth - 7) - DEFAULT_FONT_PIXEL_WIDTH, border + 3 * LINE_HEIGHT + 5);
				break;
			default:
				// draw output-names
				g2d.setColor (new Color (0, 82, 0));
				for (int i = 0; i < getModel ().getOutputCount (); i++)
				{
					int posy = border + (LINE_HEIGHT * i) + (LINE_HEIGHT / 2);
					str = getModel ().getNameOfOutputs ().get (i);
					g2d.drawString (str, (StandardWidth - 7) - DEFAULT_FONT_PIXEL_WIDTH, posy + 5);
				}
				break;
		}
	}

	@Override
	public void paintComponent(Graphics g)
	{
		int border = getYSpace ();
		int height = getGateHeight ();
		int width = StandardWidth;
		int height2 = getTotalNodeHeight ();
		// The preferred size is set on every paint, so a changed input or output count or name
		// visibility resizes the node.
		this.setPreferredSize (new Dimension (width, height2));

		Graphics2D g2d = (Graphics2D) g;

		// The body goes first because its white fill would otherwise cover connectors and names
		// drawn inside it.
		paintBody (g2d, border, height);
		paintInputs (g2d, border, height);
		paintOutputs (g2d, border, height);

		// getPositionOfInAndOutputs computes the points when the map is empty. If the count then
		// differs from inputs plus outputs, the map is cleared so the next call recomputes it.
		// Duplicate connector names share one key, so such a map stays short and is cleared on
		// every paint.
		if (getPositionOfInAndOutputs ().size () != (getModel ().getInputCount () + getModel ()
				.getOutputCount ()))
			clearPositionOfInAndOutputs ();
	}

	@Override
	public void updateView()
	{
		redrawName ();
		redrawIdentifier ();
	}

	@Override
	public void calculatePositionOfInputs()
	{
		int border = getYSpace ();
		int height = getGateHeight ();

		// positions of the left input-connector(s)
		switch (getModel ().getInputCount ())
		{
			// Input points lie at x = 0 on the same rows paintInputs uses.
			case 1:
				// input-connector in the middle
				addPositionOfInAndOutputs (getModel ().getNameOfInputs ().get (0), new Point (0, border
						+ (height / 2)));
				break;
			case 2:
				// top-connector
				addPositionOfInAndOutputs (getModel ().getNameOfInputs ().get (0), new Point (0, border
						+ LINE_HEIGHT));
				// bottom-connector
				addPositionOfInAndOutputs (getModel ().getNameOfInputs ().get (1), new Point (0, border
						+ 3 * LINE_HEIGHT));
				break;
			case 3:
				// top-connector
				addPositionOfInAndOutputs (getModel ().getNameOfInputs ().get (0), new Point (0, border
						+ LINE_HEIGHT));
				// middle-connector
				addPositionOfInAndOutputs (getModel ().getNameOfInputs ().get (1), new Point (0, border
						+ 2 * LINE_HEIGHT));
				// bottom-connector
				addPositionOfInAndOutputs (getModel ().getNameOfInputs ().get (2), new Point (0, border
						+ 3 * LINE_HEIGHT));
				break;
			default:
				// connector for every input
				for (int i = 0; i < getModel ().getInputCount (); i++)
				{
					int posy = border + (LINE_HEIGHT * i) + (LINE_HEIGHT / 2);
					addPositionOfInAndOutputs (getModel ().getNameOfInputs ().get (i), new Point (0, posy));
				}
				break;
		}
	}

	@Override
	public void calculatePositionOfOutputs()
	{
		int border = getYSpace ();
		int height = getGateHeight ();

		// positions of the right output-connector(s)
		switch (getModel ().getOutputCount ())
		{
			case 1:
				// Output points lie at x = StandardWidth, the outer end of the bars drawn by
				// paintOutputs.
				addPositionOfInAndOutputs (getModel ().getNameOfOutputs ().get (0), new Point (StandardWidth, border
						+ (height / 2)));
				break;
			case 2:
				// top-connector
				addPositionOfInAndOutputs (getModel ().getNameOfOutputs ().get (0), new Point (StandardWidth, border
						+ LINE_HEIGHT));
				// bottom-connector
				addPositionOfInAndOutputs (getModel ().getNameOfOutputs ().get (1), new Point (StandardWidth, border
						+ 3 * LINE_HEIGHT));
				break;
			case 3:
				// top-connector
				addPositionOfInAndOutputs (getModel ().getNameOfOutputs ().get (0), new Point (StandardWidth, border
						+ LINE_HEIGHT));
				// middle-connector
				addPositionOfInAndOutputs (getModel ().getNameOfOutputs ().get (1), new Point (StandardWidth, border
						+ 2 * LINE_HEIGHT));
				// bottom-connector
				addPositionOfInAndOutputs (getModel ().getNameOfOutputs ().get (2), new Point (StandardWidth, border
						+ 3 * LINE_HEIGHT));
				break;
			default:
				for (int i = 0; i < getModel ().getOutputCount (); i++)
				{
					int posy = border + (LINE_HEIGHT * i) + (LINE_HEIGHT / 2);
					addPositionOfInAndOutputs (getModel ().getNameOfOutputs ().get (i), new Point (StandardWidth, posy));
				}
				break;
		}
	}
}
