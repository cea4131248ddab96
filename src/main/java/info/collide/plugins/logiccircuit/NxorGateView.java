package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractview.AbstractNotGateView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * View for the NXOR gate; drawing comes from the NOT gate base view, and this class only adds
 * labels and a one pixel black border.
 */
public class NxorGateView extends AbstractNotGateView {
	/*
	 * Class for graphical represantion of a nxor gate
	 */

	/**
	 * Creates the view for the given model and initializes its labels and border.
	 * 
	 * @param model
	 *            is the model which knows the structure and
	 *            characteristics.
	 */
	public NxorGateView(NxorGateModel model) {
		super(model);

		// initialize the labels
		this.setIdentLabel(new JLabel());
		// Both labels are set before any redraw uses them.
		this.setNameLabel(new JLabel());
			
		Border border = new LineBorder( Color.BLACK ,1, false);
		setBorder( border );
	}

}
