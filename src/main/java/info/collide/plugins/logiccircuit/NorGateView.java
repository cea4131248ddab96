package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;
import info.collide.plugins.logiccircuit.abstractview.AbstractNotGateView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

/** 
 * A nor gate view with black border
 *
 */
public class NorGateView extends AbstractNotGateView {
	
	/**
	 * Constructor for the NorGateView.
	 * 
	 * @param model the NorGateModel
	 */
	public NorGateView(ResizeGateModel model) {
		// The labels are created empty; their text comes from the view update.
		super(model);
		setIdentLabel(new JLabel());
	    setNameLabel(new JLabel());
	    // One-pixel black square border.
	    setBorder(new LineBorder(Color.BLACK, 1, false));
	}
}
