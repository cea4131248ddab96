/*
 * Named clock rates, each pairing a period in milliseconds with a display title, both read from
 * LogicCircuitProp when the class loads. toString returns the title, and
 * getClockSpeedByMilliseconds maps a stored period back to one of the six shared instances.
 */
package info.collide.plugins.logiccircuit.simulation;

import info.collide.plugins.logiccircuit.LogicCircuitProp;

public class ClockSpeed {
	private String title;
	private int speedInMILLI;

	/**
	 * Integer.parseInt throws if the property is absent or not a number, which fails class
	 * initialization. These fields and the setters are mutable, so a change to a shared instance
	 * is seen by every user of it.
	 */
	public static ClockSpeed HALFHZ_CLOCK_SPEED = new ClockSpeed(
			Integer
					.parseInt(LogicCircuitProp
							.getProp("clockspeed.05")),
			LogicCircuitProp.getProp("clockspeed.05.title"));
	public static ClockSpeed ONEHZ_CLOCK_SPEED = new ClockSpeed(
			Integer
					.parseInt(LogicCircuitProp
							.getProp("clockspeed.1")),
			LogicCircuitProp.getProp("clockspeed.1.title"));
	public static ClockSpeed TWOHZ_CLOCK_SPEED = new ClockSpeed(
			Integer
					.parseInt(LogicCircuitProp
							.getProp("clockspeed.2")),
			LogicCircuitProp.getProp("clockspeed.2.title"));
	public static ClockSpeed FOURHZ_CLOCK_SPEED = new ClockSpeed(
			Integer
					.parseInt(LogicCircuitProp
							.getProp("clockspeed.4")),
			LogicCircuitProp.getProp("clockspeed.4.title"));
	public static ClockSpeed EIGHTHZ_CLOCK_SPEED = new ClockSpeed(
			Integer
					.parseInt(LogicCircuitProp
							.getProp("clockspeed.8")),
			LogicCircuitProp.getProp("clockspeed.8.title"));
	public static ClockSpeed SIXTEENHZ_CLOCK_SPEED = new ClockSpeed(
			Integer
					.parseInt(LogicCircuitProp
							.getProp("clockspeed.16")),
			LogicCircuitProp.getProp("clockspeed.16.title"));

	public ClockSpeed(int speedInMILLI, String title) {
		this.speedInMILLI = speedInMILLI;
		this.title= title;
	}

	public int getSpeedInMILLI() {
		return speedInMILLI;
	}

	public void setSpeedInMILLI(int speedInMILLI) {
		this.speedInMILLI = speedInMILLI;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String toString() {
		return title;
	}
	
	/**
	 * Returns the clockspeed according to the given milliseconds
	 * @param oldClockSpeed Clockspeed in ms
	 * @return the matching clockspeed, one Hz if none matches
	 */
	public static ClockSpeed getClockSpeedByMilliseconds(int oldClockSpeed) {
		// Only exact matches against these fixed literals count, not against the periods loaded
		// from properties; any other value, for example 300, falls through to the one-hertz
		// instance.
		switch(oldClockSpeed) {
		case 63: return ClockSpeed.SIXTEENHZ_CLOCK_SPEED;
		case 125: return ClockSpeed.EIGHTHZ_CLOCK_SPEED;
		case 250: return ClockSpeed.FOURHZ_CLOCK_SPEED;
		case 500: return ClockSpeed.TWOHZ_CLOCK_SPEED;
		case 1000: return ClockSpeed.ONEHZ_CLOCK_SPEED;
		case 2000: return ClockSpeed.HALFHZ_CLOCK_SPEED;
		}
		
		return ClockSpeed.ONEHZ_CLOCK_SPEED;
	}
}
