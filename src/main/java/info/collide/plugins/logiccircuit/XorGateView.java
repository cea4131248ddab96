package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractview.DynamicInstructionGateView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

/**
 * View of a xor gate
 * 
 * 
 */
public class XorGateView extends DynamicInstructionGateView {

	/**
	 * constructor requires the model which will be shown
	 * 
	 * @param model
	 *            the model
	 */
	public XorGateView(XorGateModel model) {
		super(model);
		this.setIdentLabel(new JLabel());
		this.setNameLabel(new JLabel());
		this.setBorder(new LineBorder(Color.BLACK, 1, false));
	}

}
