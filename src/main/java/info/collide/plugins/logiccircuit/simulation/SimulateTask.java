/*
 * Timer task that runs Simulator.StartSimulation from its given gate each time the timer fires it.
 */
package info.collide.plugins.logiccircuit.simulation;

import info.collide.plugins.logiccircuit.AbstractGate;

import java.util.TimerTask;

public class SimulateTask extends TimerTask {
	private AbstractGate startGate;

	public SimulateTask(AbstractGate startGate) {
		this.startGate = startGate;

	}

	public void run() {
		Simulator.StartSimulation(startGate);
	}
}
