package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;
import info.collide.plugins.logiccircuit.abstractview.AbstractNotGateView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

/**
 * A NAND gate view with black border
 */
public class NandGateView extends AbstractNotGateView
{
	/**
	 * Constructor for the NandGateView.
	 * 
	 * @param model the NandGateModel
	 */
	public NandGateView(ResizeGateModel model)
	{
		// The labels are created empty; their text comes from the view update.
		super(model);
		setIdentLabel(new JLabel());
		setNameLabel(new JLabel());
		// One-pixel black square border.
		setBorder(new LineBorder(Color.BLACK, 1, false));
	}
}
