/*
 * Runs the simulation automatically: the constructor starts a timer that calls
 * Simulator.simulateNextLayer at once and then every delay milliseconds, until stop cancels it.
 */
package info.collide.plugins.netsim.simulation;

import java.util.Timer;
import java.util.TimerTask;

public class AutoSimulation {

	private Timer timer = new Timer();

	// Schedule eine Task um die Simulation durchzuführen
	public AutoSimulation(int delay) {
		timer.schedule(new SimulationTask(), 0, delay);
	}

	public void stop() {
		// A cancelled Timer cannot schedule again, so restarting needs a new AutoSimulation.
		timer.cancel();
	}

	private class SimulationTask extends TimerTask {

		public void run() {
			Simulator.simulateNextLayer();
		}

	}
	
}
