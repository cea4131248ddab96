package info.collide.plugins.automata;

import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * Stores the current simulation state. Used in {@link SimulationModel}.
 *
 * @see SimulationModel
 */
public class SimulationStatus implements Serializable {

	/**
	 * Simulation is currently at these nodes. Normally an automaton is deterministic so there
	 * is only one selected node at a time. However if we're using an NFA (ie. the user added
	 * some epsilon transition or more than one transition per input symbol), there can be more
	 * than one node selected. 
	 */
	private final UniqueID[] selectedNodes;

	/**
	 * Remaining input word, ie. next character is consumed next.
	 */
	private final String restWord;

	/**
	 * Consumed word, ie. already processed input.
	 */
	private final String consumedWord;

	/**
	 * Generated Mealy output.
	 */
	private final String mealyOutput;

	/**
	 * Generated Moore output.
	 */
	private final String mooreOutput;

	/**
	 * Constructor with all the initialization data.
	 *
	 * @param selectedNodes  Current node.
	 * @param restWord  Remaining input word.
	 * @param consumedWord  Consumed input word.
	 * @param mealyOutput  Current Mealy output.
	 * @param mooreOutput  Current Moore output.
	 */
	public SimulationStatus(UniqueID[] selectedNodes, String restWord,
			String consumedWord, String mealyOutput, String mooreOutput) {
		// The nodes array is stored as given, not copied, so callers must not change it after
		// passing it in.
		this.selectedNodes = selectedNodes;
		this.restWord = restWord;
		this.consumedWord = consumedWord;
		this.mealyOutput = mealyOutput;
		this.mooreOutput = mooreOutput;
	}

	/* Boring getters */

	/**
	 * @return  The current nodes.
	 */
	public UniqueID[] getSelectedNodes() {
		// Returns the stored array itself; changing it changes this status.
		return selectedNodes;
	}

	/**
	 * @return  remaining input word (will be consumed next)
	 */
	public String getRestWord() {
		return restWord;
	}

	/**
	 * @return  consumed word so far
	 */
	public String getConsumedWord() {
		return consumedWord;
	}

	/**
	 * @return  Mealy output so far
	 */
	public String getMealyOutput() {
		return mealyOutput;
	}

	/**
	 * @return  Moore output so far
	 */
	public String getMooreOutput() {
		return mooreOutput;
	}
}
