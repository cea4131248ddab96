package info.collide.plugins.logiccircuit.simulation;

import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.util.UniqueID;

/**
 * This class is a representation of a gate and a delay. This means to simulate
 * the gate after this delay.
 */
public class GateAndDelay {
	private AbstractGate gate;

	/**
	 * Absolute simulation time on the same scale as Simulator.currentDelay, which is set to this
	 * value when the entry is taken.
	 */
	private int delay;

	private UniqueID caller;

	public GateAndDelay(AbstractGate gate, int delay, UniqueID caller) {
		this.delay = delay;
		this.gate = gate;
		this.caller = caller;
	}

	public int getDelay() {
		return delay;
	}

	public AbstractGate getGate() {
		return gate;
	}

	public UniqueID getCaller() {
		return caller;
	}
}
