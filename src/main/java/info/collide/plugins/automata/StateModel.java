package info.collide.plugins.automata;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model of a state of an automaton: its name, its Moore output and whether it is accepting or the
 * fallback state (the state an input goes to when no transition of the current state takes it).
 *
 * @see StateNode
 */
public class StateModel extends AbstractModel implements Serializable {

	/**
	 * Defaults of a new state: name "q", no Moore output, neither accepting nor fallback.
	 */
	private String state = "q";

	private String mooreOutput = "";

	private boolean accepting = false;

	private boolean fallback = false;

	public StateModel() {
		super();
	}

	public StateModel(UniqueID newID) {
		super(newID);
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMooreOutput() {
		return mooreOutput;
	}

	public void setMooreOutput(String mooreOutput) {
		this.mooreOutput = mooreOutput;
	}

	public boolean isAccepting() {
		return accepting;
	}

	public void setAccepting(boolean accepting) {
		this.accepting = accepting;
	}

	public boolean isFallback() {
		return fallback;
	}

	public void setFallback(boolean fallback) {
		this.fallback = fallback;
	}

	public void configureByXML(Element thisnode) {
		super.configureByXML(thisnode);
		// Under DOM a missing attribute reads as "", so the name becomes "" rather than "q" and
		// both flags false.
		state = thisnode.getAttribute("state");
		mooreOutput = thisnode.getAttribute("mooreOutput");
		accepting = thisnode.getAttribute("accepting").equals("true");
		fallback = thisnode.getAttribute("fallback").equals("true");
	}

	public void writeXMLAttributes(Element thisnode) {
		super.writeXMLAttributes(thisnode);
		thisnode.setAttribute("state", state);
		thisnode.setAttribute("mooreOutput", mooreOutput);
		// Written as "true" or "false", the exact text configureByXML compares against.
		thisnode.setAttribute("accepting", "" + accepting);
		thisnode.setAttribute("fallback", "" + fallback);
	}
}
