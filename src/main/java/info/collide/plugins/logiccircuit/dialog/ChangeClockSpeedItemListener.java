/*
 * Applies a speed picked in the clock dialog's combo box to the gate's model, then calls
 * resetTimerSpeed so the timer uses the new period.
 */
package info.collide.plugins.logiccircuit.dialog;

import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.Clock;
import info.collide.plugins.logiccircuit.SwitchAndClock;
import info.collide.plugins.logiccircuit.simulation.ClockSpeed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener for changing the clock speed.
 * 
 */
public class ChangeClockSpeedItemListener implements ItemListener
{
	private AbstractGate clock;

	/**
	 * Create new listener instance by node.
	 * 
	 * @param clock
	 *            The clock instance to update speed.
	 */
	public ChangeClockSpeedItemListener(AbstractGate clock)
	{
		this.clock = clock;
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// A combo box change fires DESELECTED for the old item and SELECTED for the new one, so
		// this check keeps the model from being updated twice.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			ClockSpeed clockspeed = (ClockSpeed) e.getItem();
			// Any gate that is not a Clock is cast to SwitchAndClock, so only these two types may
			// be passed in.
			if (clock instanceof Clock)
			{
				((Clock) clock).getModel().setClockSpeedInMilliSeconds(clockspeed.getSpeedInMILLI());
				((Clock) clock).resetTimerSpeed();
			}
			else
			{
				((SwitchAndClock) clock).getModel().setClockSpeedInMilliSeconds(clockspeed.getSpeedInMILLI());
				((SwitchAndClock) clock).resetTimerSpeed();
			}
		}
	}
}
