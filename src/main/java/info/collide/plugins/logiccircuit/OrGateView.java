package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;
import info.collide.plugins.logiccircuit.abstractview.DynamicInstructionGateView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * View for the OR gate built on the resizable gate view; it only adds the labels and a one pixel
 * black border.
 */
public class OrGateView extends DynamicInstructionGateView {
	/**
	 * Creates the view for the given model and initializes its labels and border.
	 * 
	 * @param model
	 *            is the model which knows the structure and
	 *            characteristics.
	 */
	public OrGateView(ResizeGateModel model) {
		super(model);

		// initialize the labels
		this.setIdentLabel(new JLabel());
		// Both labels are set before any redraw uses them.
		this.setNameLabel(new JLabel());

		Border border = new LineBorder( Color.BLACK ,1, false);
		setBorder( border );
		

	}

}
