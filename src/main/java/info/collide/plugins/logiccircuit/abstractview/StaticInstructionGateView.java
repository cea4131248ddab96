/*
 * Adds only constructors; layout, painting and connector positions all come unchanged from
 * DynamicInstructionGateView.
 */
package info.collide.plugins.logiccircuit.abstractview;

import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;

public class StaticInstructionGateView extends DynamicInstructionGateView
{
	/**
	 * Default constructor.
	 */
	public StaticInstructionGateView()
	{
		super ();
	}

	/**
	 * @param model
	 */
	public StaticInstructionGateView(GateNodeModel model)
	{
		super (model);
	}
}
