package info.collide.plugins.logiccircuit.abstractview;

import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * This class represents the abstract view for a multiplexer gate that draws
 * graphical in- and outputs.
 */
public abstract class DynamicMultiplexerGateView extends DynamicInstructionGateView
{
	/**
	 * Default constructor.
	 */
	public DynamicMultiplexerGateView()
	{
		super ();
	}

	/**
	 * Constructor.
	 * 
	 * @param model
	 *          the model for this view
	 */
	public DynamicMultiplexerGateView(GateNodeModel model)
	{
		super (model);
	}

	/**
	 * Gets the height of the gate. The height is fixed and depends on the
	 * biggest number of in- or outputs.
	 * 
	 * @return the actual height of the gate
	 */
	@Override
	public int getGateHeight()
	{
		int biggestCounter = (getModel ().getInputCount () > getModel ().getOutputCount () ? getModel ().getInputCount () : getModel ()
				.getOutputCount ());
		switch (biggestCounter)
		{
			case 3:
				// Heights are fixed instead of counted by rows: 69 pixels unless the larger count
				// is 11, which gives 133.
				return 23 * 3;
			case 6:
				return 23 * 3;
			case 11:
				return 133;
			default:
				return 23 * 3;
		}
	}

	@Override
	public int getTotalNodeHeight()
	{
		// Five pixels more than the base total, on top of the usual 3-pixel bottom margin.
		return getYSpace () + getGateHeight () + 3 + 5;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		int border = getYSpace ();
		int height = getGateHeight ();
		int width = StandardWidth;
		int height2 = getTotalNodeHeight ();
		this.setPreferredSize (new Dimension (width, height2));

		Graphics2D g2d = (Graphics2D) g;

		paintBody (g2d, border, height);
		paintInputs (g2d, border, height);
		paintOutputs (g2d, border, height);

		// Same check as the parent class, repeated because this override does not call
		// super.paintComponent.
		if (getPositionOfInAndOutputs ().size () != (getModel ().getInputCount () + getModel ()
				.getOutputCount ()))
			clearPositionOfInAndOutputs ();
	}
}
