package info.collide.plugins.automata;

/**
 * Thrown when an automaton can't be simulated; the message tells the user why.
 */
public class SimulationException extends Exception {

	/**
	 * The message is LanguageBundle text, sometimes with a state and symbol appended.
	 */
	public SimulationException(String message) {
		super(message);
	}
}
