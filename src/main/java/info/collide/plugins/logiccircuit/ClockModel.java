package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.SingleGateModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model of the clock.
 */
public class ClockModel extends SingleGateModel implements Serializable {
	
	/** ClockModel is activated? If not it should not oscillate automatically */
	private boolean isActive;

	/** How often to vibrate between on and of */
	private int clockSpeedInMilliSeconds;

	/**
	 * Constructor that set inputs & outputs & voltage to fit the needs.
	 */
	public ClockModel() {
		super();

		isActive = false;
		// Default interval of 1000 ms gives one toggle per second, i.e. a full on-off period of
		// two seconds.
		clockSpeedInMilliSeconds = 1000;

		this.setInputs(0);
		this.setOutputs(1);
		this.setOnVoltage(false);

		ArrayList<String> NameOfOutputs = this.getNameOfOutputs();
		// Inserted at index 0 because the clock and its view always look up the output name with
		// get(0).
		NameOfOutputs.add(0, "C");

		this.setIdentifier("");
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean active) {
		isActive = active;
	}

	/**
	 *  @return Just Getter.
	 */
	public int getClockSpeedInMilliSeconds() {
		return clockSpeedInMilliSeconds;
	}

	/**
	 * The timer sends no events if the speed is changed while it is running. A running clock keeps its old
	 * speed until its timer is reset.
	 * 
	 * @param clockSpeedInMilliSeconds The new interval between two beats in milliseconds.
	 */
	public void setClockSpeedInMilliSeconds(int clockSpeedInMilliSeconds) {
		// No range check is done; a zero or negative value makes Timer.scheduleAtFixedRate throw
		// when the clock is started or reset.
		this.clockSpeedInMilliSeconds = clockSpeedInMilliSeconds;
	}
}
