/*
 * Builds the Swing view for the clocked RS flip-flop: the parent view gets empty identifier and
 * name labels and a thin, square black border around the gate.
 */
package info.collide.plugins.logiccircuit.flipflop;

import info.collide.plugins.logiccircuit.abstractview.FlipFlopGateView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class RSClockFlipFlopView extends FlipFlopGateView {

	public RSClockFlipFlopView(RSClockFlipFlopModel model) {
		super(model);

		// Identifymalbox/ObjectIdentifer
		setIdentLabel(new JLabel()); // von unten
		// Klassename
		setNameLabel(new JLabel()); // von oben

		// rand dünn und schwarz
		setBorder(new LineBorder(Color.BLACK, 1, false));
	}

}
