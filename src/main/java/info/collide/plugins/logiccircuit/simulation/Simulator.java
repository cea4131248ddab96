package info.collide.plugins.logiccircuit.simulation;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.SimpleEdge;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.util.UniqueID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The Simulator start the simulation and keeps track of the simulation process.
 */
public class Simulator {

	/**
	 * This map counts the occurrence of gates, for the oscillation detection
	 */
	public static HashMap<AbstractGate, Integer> simulatedGates = new HashMap<AbstractGate, Integer>();

	/**
	 * This is for keeping track of the simulation
	 */
	public static ArrayList<GateAndDelay> delayOfGates = new ArrayList<GateAndDelay>();

	/**
	 * This is the current delay. The simulator will start the simulation at
	 * delay = 0.
	 */
	public static int currentDelay = 0;

	/**
	 * This is the amount of iterations of a gate after the oscillation is
	 * detected.
	 */
	public static int numberForOscillation = 20;

	/**
	 * Is the simulation stopped
	 */
	public static boolean stopSimulation = false;

	/**
	 * Start a simulation, it resets the gate counts and the delay list, the
	 * current delay is set to 0.
	 * 
	 * @param start
	 */
	public synchronized static void StartSimulation(AbstractGate start) {
		// only simulate if the simulation is not stopped
		if (!Simulator.stopSimulation) {

			// Fresh structures each run, so counts from an earlier run never trigger an
			// oscillation.
			simulatedGates = new HashMap<AbstractGate, Integer>();

			delayOfGates = new ArrayList<GateAndDelay>();
			currentDelay = 0;

			// The threshold is re-read every run. A non-integer property makes valueOf throw, and
			// that exception is not caught here.
			numberForOscillation = Integer.valueOf(LogicCircuitProp
					.getProp("number.for.oscillation"));

			try {
				start.SimulateMe(start.getUID());
			} catch (OscillationDetected e) {
				String title = LogicCircuitProp
						.getProp("oscillationdetected.title");
				String text = LogicCircuitProp
						.getProp("oscillationdetected.message")
						+ " "
						+ e.getGate().getModel().getName();

				// This runs on the calling thread, which is the timer thread when started from
				// SimulateTask.
				JOptionPane.showMessageDialog(SwingUtilities.getRoot(start
						.getUI()), text, title, JOptionPane.ERROR_MESSAGE);
			}

			// The node container must be a JGraph, or this cast throws ClassCastException.
			JGraph graph = (JGraph) (Object) start.getNodeContainer();

			// Everything is repainted even after an oscillation, so the state reached so far is
			// shown.
			for (Node n : graph.getNodeVector()) {
				n.getUI().repaint();
			}

			for (Edge edge : graph.getEdgeVector()) {

				// update UI
				edge.getEdgeView().repaint();

				// update the labels that are attached to a wire
				if (edge instanceof SimpleEdge) {
					((SimpleEdge) edge).updateUI();
				}
			}
		} else {
			System.out.println("Simulation started, but is deactivated");
		}
	}

	/**
	 * Adds a gate to the simulated gate map. This is for detecting oscillation.
	 * Throws an exception, when a gate has oscillates more then it should.
	 * 
	 * @param gate
	 * @throws OscillationDetected
	 */
	public static void AddSimulatedGate(AbstractGate gate)
			throws OscillationDetected {
		// The check uses the count before this call. With a threshold of 20, the 21st call throws,
		// and the stored count is already 21.
		Integer numberOfCalls = simulatedGates.get(gate);
		if (numberOfCalls == null) {
			// first time that the gate should be simulated
			simulatedGates.put(gate, 1);
		} else {
			// increment the number of calls
			int current = simulatedGates.get(gate);
			current++;
			simulatedGates.remove(gate);
			simulatedGates.put(gate, current);

			// if the previous number of calls >= numberForOscillation then
			// the gate is oscillating
			if (numberOfCalls >= numberForOscillation) {
				System.out.println("Oscilation for " + gate);
				throw new OscillationDetected(gate);
			}
		}
	}

	/**
	 * This method returns the next gate according to the delay.
	 * 
	 * @return gateAndDelay
	 */
	public static GateAndDelay getNextGateToSimulate() {
		int lowestDelay = Integer.MAX_VALUE;
		GateAndDelay nextGate = null;

		// iterate through the delay list, to get the next gate
		for (GateAndDelay entry : delayOfGates) {
			// The strict < means that among equal delays the entry added first wins. An empty list
			// returns null and leaves currentDelay unchanged.
			if (entry.getDelay() < lowestDelay) {
				nextGate = entry;
				lowestDelay = entry.getDelay();
			}
		}
		if (nextGate != null) {
			// advance the current delay and remove the gate from the pending list
			currentDelay = lowestDelay;
			delayOfGates.remove(nextGate);
		}
		return nextGate;
	}

	/**
	 * Adds another gate to the SIMULATOR which will simulated after the given
	 * delay
	 * 
	 * @param gate
	 * @param delay
	 * @param caller
	 */
	public static void addGateForSimulation(AbstractGate gate, int delay,
			UniqueID caller) {
		GateAndDelay gad = new GateAndDelay(gate, delay, caller);
		// Entries are not de-duplicated, so the same gate can be pending several times.
		delayOfGates.add(gad);
	}

	/**
	 * @return The current delay
	 */
	public static int getCurrentDelay() {
		return currentDelay;
	}

	public static boolean isStopSimulation() {
		return stopSimulation;
	}

	/**
	 * StartSimulation checks this flag before starting a run. While it is set, the call only
	 * prints a message.
	 */
	public static void setStopSimulation(boolean stopSimulation) {
		Simulator.stopSimulation = stopSimulation;
	}

}
