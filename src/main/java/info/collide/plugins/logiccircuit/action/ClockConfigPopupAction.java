package info.collide.plugins.logiccircuit.action;

import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.dialog.ChangeClockSpeedDialog;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

/**
 * Popup action to open the dialog that allows to change the clock speed.
 * 
 */
public class ClockConfigPopupAction extends PopupAction
{

	/**
	 * Set the action title.
	 */
	public ClockConfigPopupAction()
	{
		super(LogicCircuitProp.getProp("clock.open.settings"));
	}

	@Override
	public void nodeAction(PopupEvent e)
	{
		// The action is attached to Clock and SwitchAndClock nodes.
		ChangeClockSpeedDialog popupframe = new ChangeClockSpeedDialog((AbstractGate) node);
		popupframe.setVisible(true);
		popupframe.toFront();
	}

	@Override
	public void graphAction(PopupEvent e)
	{
		// not implemented.
	}

	@Override
	public void strokeAction(PopupEvent e)
	{
		// not implemented.
	}

}
