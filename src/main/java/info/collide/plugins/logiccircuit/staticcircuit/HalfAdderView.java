/*
 * Builds the half adder view with new identifier and name labels and a one-pixel black border,
 * overriding none of the base drawing.
 */
package info.collide.plugins.logiccircuit.staticcircuit;

import info.collide.plugins.logiccircuit.abstractview.StaticInstructionGateView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class HalfAdderView extends StaticInstructionGateView {

	public HalfAdderView(HalfAdderModel model) {
		super(model);
		this.setIdentLabel(new JLabel());
		this.setNameLabel(new JLabel());
		
		this.setBorder(new LineBorder(Color.BLACK, 1, false));
	}
}
