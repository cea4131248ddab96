package info.collide.plugins.logiccircuit.simulation;

import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.util.UniqueID;

import java.util.Collection;

/**
 * Gates the Simulator can drive. OscillationDetected from either method reaches StartSimulation,
 * which reports it in a dialog.
 */
public interface SimulateableGate  
{
	
	/**
	 * 
	 * @param uid unique ID of the caller (comes through calls on logic-objects)
	 * @throws OscillationDetected
	 */
	void SimulateMe(UniqueID uid) throws OscillationDetected;

	/**
	 * 
	 * @param nextGates next gates to simulate, if this gate is solved
	 * @param caller unique ID of the caller
	 * @throws OscillationDetected
	 */
	void addNextToSimulatorAndSimulate(Collection<AbstractGate> nextGates, UniqueID caller) throws OscillationDetected;

	
}
