package info.collide.plugins.automata;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * This class stores settings for the simulation of automata as well as its
 * current simulation state.
 * 
 * @see Simulatable
 */
public class SimulationModel extends AbstractModel implements Serializable {

	/**
	 * Input word for the automaton. In simulation mode, this is the
	 * still-to-be-consumed word. 
	 */
	private String word;

	/**
	 * Indicates whether Moore-output should be used (if next state has
	 * Moore-output specified).
	 */
	private boolean moore = false;

	/**
	 * Indicates whether Mealy-output should be used (if transition has
	 * Mealy-output specified).
	 */
	private boolean mealy = false;

	/**
	 * Indicates whether nonequivalent states should be marked. 
	 */
	private boolean myhillNerode = false;

	/**
	 * Current simulation state. null means no simulation.
	 */
	private SimulationStatus sim;

	/**
	 * Creates a model with an empty input word.
	 */
	public SimulationModel() {
		super();
		// The word starts empty rather than null, so getWord() can be compared and written to XML
		// without a null check.
		word = "";
	}

	/**
	 * Overwrites AbstractModel#AbstractModel(...).
	 */
	public SimulationModel(UniqueID newID) {
		super(newID);
		word = "";
	}

	/**
	 * Setter for the automaton input word.
	 *
	 * @param  word  Current input word.
	 */
	public void setWord(String word) {
		this.word = word;
	}

	/**
	 * Getter for the automaton input word.
	 *
	 * @return  Current input word.
	 */
	public String getWord() {
		return word;
	}

	/**
	 * Setter for whether Mealy outputs are considered.
	 *
	 * @param  value  Indicates whether Mealy outputs are considered.
	 */
	public void setMealy(boolean value) {
		mealy = value;
	}

	/**
	 * Getter for whether Mealy outputs are considered.
	 *
	 * @return  true or false
	 */
	public boolean isMealy() {
		return mealy;
	}

	/**
	 * Setter for whether Moore outputs are considered.
	 *
	 * @param  value  Indicates whether Moore outputs are considered.
	 */
	public void setMoore(boolean value) {
		moore = value;
	}

	/**
	 * Getter for whether Moore outputs are considered.
	 *
	 * @return  true or false
	 */
	public boolean isMoore() {
		return moore;
	}

	/**
	 * Setter for whether nonequivalent states should be marked.
	 *
	 * @param  value  Indicates whether nonequivalent states should be marked.
	 */
	public void setMyhillNerode(boolean value) {
		myhillNerode = value;
	}

	/**
	 * Getter for whether nonequivalent states should be marked.
	 *
	 * @return  true or false
	 */
	public boolean isMyhillNerode() {
		return myhillNerode;
	}

	/**
	 * Shortcut for {@link #isMoore()} and {@link #isMealy()}
	 *
	 * @return  true iff either Moore or mealy outputs are considered.
	 */
	public boolean hasOutput() {
		return moore || mealy;
	}

	/**
	 * Getter for the current simulation status. 
	 *
	 * @return  Current simulation status.
	 */
	public SimulationStatus getSimulationStatus() {
		return sim;
	}

	/**
	 * Setter for the current simulation status. 
	 *
	 * @param  sim  Current simulation status.
	 */
	public void setSimulationStatus(SimulationStatus sim) {
		this.sim = sim;
	}

	/**
	 * @return  true iff a simulation is in progress.
	 */
	public boolean simulationInProgress() {
		return sim != null;
	}

	/**
	 * Sets a brand new simulation status
	 * 
	 * @param initialState  The state to start the automaton. 
	 */
	public void setNewSimulationStatus(UniqueID initialState, String mooreOutput) {
		// Only the first state is used, with no epsilon closure; the output steps in
		// SimulationNode follow one state at a time. Consumed word and Mealy output start empty,
		// while the Moore output starts with the initial state's output.
		this.sim = new SimulationStatus(
				new UniqueID[] {initialState}, word, "", "", mooreOutput);
	}

	/**
	 * Sets a brand new simulation status
	 * 
	 * @param initialStates used by NFA
	 */
	public void setNewSimulationStatus(UniqueID[] initialStates) {
		// All outputs start empty, because this form is used when no Moore output is tracked.
		this.sim = new SimulationStatus(initialStates, word, "", "", "");
	}

	/**
	 * Only the settings are restored; the simulation status is never read from XML, so a loaded
	 * model starts outside a simulation.
	 */
	public void configureByXML(Element thisnode) {
		super.configureByXML(thisnode);
		this.setWord(thisnode.getAttribute("word"));
		// A missing attribute reads as an empty string, which is not "true", so a flag absent from
		// the XML loads as false.
		this.setMealy(thisnode.getAttribute("mealy").equals("true"));
		this.setMoore(thisnode.getAttribute("moore").equals("true"));
		this.setMyhillNerode(thisnode.getAttribute("myhillNerode").equals("true"));
	}

	public void writeXMLAttributes(Element thisnode) {
		super.writeXMLAttributes(thisnode);
		// The simulation status is not written, so it does not survive a save and reload.
		thisnode.setAttribute("word", this.getWord());
		thisnode.setAttribute("mealy", Boolean.toString(this.isMealy()));
		thisnode.setAttribute("moore", Boolean.toString(this.isMoore()));
		thisnode.setAttribute("myhillNerode", Boolean.toString(this.isMyhillNerode()));
	}
}
