package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;
import info.collide.plugins.logiccircuit.abstractview.DynamicInstructionGateView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

/**
 * The view for the AND-Gate.
 */
public class AndGateView extends DynamicInstructionGateView {
	/**
	 * construct the view.
	 * @param model the attached model
	 */
	public AndGateView(ResizeGateModel model) {
		super(model);

		this.setIdentLabel(new JLabel());
		this.setNameLabel(new JLabel());

		LineBorder lb = new LineBorder(Color.BLACK, 1, false);
		this.setBorder(lb);
	}
}
