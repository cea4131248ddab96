package info.collide.plugins.automata;

/**
 * A graph element that takes part in a simulation and is told which SimulationController runs it.
 *
 * @see SimulationNode#addSimulationController()
 */
public interface Simulatable {

	/**
	 * Sets the controller of the simulation; null disconnects.
	 */
	public void setSimulationController(SimulationController sc);
}
