/*
 * Shows a flip-flop gate with the inherited box and connectors. The identifier text is replaced by
 * an on or off icon chosen from the model's voltage flag. Input and output labels come from the
 * model's show-name lists, while connector points stay keyed by the ordinary input and output
 * names.
 */
package info.collide.plugins.logiccircuit.abstractview;

import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.FlipFlopGateModel;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class FlipFlopGateView extends StaticInstructionGateView
{
	/**
	 * Default constructor.
	 */
	public FlipFlopGateView()
	{
		super ();
	}

	/**
	 * @param model
	 */
	public FlipFlopGateView(FlipFlopGateModel model)
	{
		super (model);
	}

	@Override
	public FlipFlopGateModel getModel()
	{
		// Throws ClassCastException if a model that is not a FlipFlopGateModel was set through the
		// inherited setModel.
		return (FlipFlopGateModel) super.getModel ();
	}

	@Override
	public void redrawIdentifier()
	{
		int border = getYSpace ();
		int height = getGateHeight ();
		int labelheight = border + (height / 2) - 8;

		ImageIcon onVoltage;
		if (getModel ().isFlipflopVoltage ())
		{
			// updateView calls this again, so the icon follows voltage changes after each update.
			onVoltage = LogicCircuitProp.getImageIconByProp ("flipflop.imagepath.on");
		}
		else
		{
			onVoltage = LogicCircuitProp.getImageIconByProp ("flipflop.imagepath.off");
		}

		JLabel ident = getIdentLabel ();
		ident.setIcon (onVoltage);
		// A 16-pixel square centred horizontally: 76 / 2 - 8 = 30 with the default width. It sits
		// at the same height the inherited text identifier would use.
		ident.setBounds ((StandardWidth / 2) - 8, labelheight, 16, 16);

		ident.setSize (16, 16);
		ident.setFont (IDENT_FONT);
		ident.setHorizontalAlignment (SwingConstants.CENTER);
		// Boolean.valueOf yields true only for the text "true" in any case, so a missing property
		// hides the icon.
		ident.setVisible (Boolean.valueOf (LogicCircuitProp.getProp ("flipflop.showbit")));
		this.add (getIdentLabel ());
	}

	@Override
	public void drawInputStrings(Graphics2D g2d, int border, int height)
	{
		g2d.setFont (DEFAULT_FONT);
		g2d.setColor (new Color (0, 82, 0));

		// draw input-names
		switch (getModel ().getInputCount ())
		{
			case 1:
				// draw the name in the middle
				String str = getModel ().getInputShowName ().get (0);
				// Same rows as the inherited version, but the labels come from getInputShowName.
				// The point map keeps using getNameOfInputs.
				g2d.drawString (str, 7, border + (height / 2) + 5);
				break;
			case 2:
				// draw top-name
				str = getModel ().getInputShowName ().get (0);
				g2d.drawString (str, 7, border + LINE_HEIGHT + 5);
				// draw bottom-name
				str = getModel ().getInputShowName ().get (1);
				g2d.drawString (str, 7, border + 3 * LINE_HEIGHT + 5);
				break;
			case 3:
				// draw top-name
				str = getModel ().getInputShowName ().get (0);
				g2d.drawString (str, 7, border + LINE_HEIGHT + 5);
				// draw middle-name
				str = getModel ().getInputShowName ().get (1);
				g2d.drawString (str, 7, border + 2 * LINE_HEIGHT + 5);
				// draw bottom-name
				str = getModel ().getInputShowName ().get (2);
				g2d.drawString (str, 7, border + 3 * LINE_HEIGHT + 5);
				break;
			default:
				// draw input-names
				for (int i = 0; i < getModel ().getInputCount (); i++)
				{
					int posy = border + (LINE_HEIGHT * i) + (LINE_HEIGHT / 2);
					str = getModel ().getInputShowName ().get (i);
					g2d.drawString (str, 7, posy + 5);
				}
				break;
		}
	}

	@Override
	public void drawOutputStrings(Graphics2D g2d, int border, int height)
	{
		g2d.setFont (DEFAULT_FONT);
		g2d.setColor (new Color (0, 82, 0));

		// draw top output-name
		String str = getModel ().getOutputShowName ().get (0);
		// Reads exactly two entries at the rows the inherited paintOutputs uses for two outputs
		// (border + 16 and border + 48). The show-name list needs at least two entries.
		g2d.drawString (str, (StandardWidth - 9) - DEFAULT_FONT_PIXEL_WIDTH, border + LINE_HEIGHT + 5);
		// draw bottom output-name
		str = getModel ().getOutputShowName ().get (1);
		// The bottom label starts one DEFAULT_FONT_PIXEL_WIDTH further left than the top, at 51
		// instead of 59 by default.
		g2d.drawString (str, (StandardWidth - 9) - (2 * DEFAULT_FONT_PIXEL_WIDTH), border + 3 * LINE_HEIGHT + 5);
	}
}
