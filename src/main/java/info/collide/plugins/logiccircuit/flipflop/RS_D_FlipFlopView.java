/*
 * Shows the RS/D flip-flop through the shared flip-flop view, with new empty ident and name labels
 * and a one-pixel black border.
 */
package info.collide.plugins.logiccircuit.flipflop;

import info.collide.plugins.logiccircuit.abstractview.FlipFlopGateView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class RS_D_FlipFlopView extends FlipFlopGateView
{
	public RS_D_FlipFlopView(RS_D_FlipFlopModel RSD_FlipFlopModel)
	{
		super(RSD_FlipFlopModel);
		this.setIdentLabel(new JLabel());
		this.setNameLabel(new JLabel());
		setBorder(new LineBorder(Color.BLACK, 1, false));
	}
}
