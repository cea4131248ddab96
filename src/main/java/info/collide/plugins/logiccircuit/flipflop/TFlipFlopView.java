/*
 * Shows the toggle flip-flop through the shared flip-flop view, with new empty ident and name
 * labels and a one-pixel black border.
 */
package info.collide.plugins.logiccircuit.flipflop;

import info.collide.plugins.logiccircuit.abstractview.FlipFlopGateView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class TFlipFlopView extends FlipFlopGateView
{
	public TFlipFlopView(TFlipFlopModel tFlipFlopModel)
	{
		super(tFlipFlopModel);
		this.setIdentLabel(new JLabel());
		this.setNameLabel(new JLabel());
		setBorder(new LineBorder(Color.BLACK, 1, false));
	}
}
