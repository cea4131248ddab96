package info.collide.plugins.automata;

import info.collide.graph.LoopSupportingDirectedEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model of a transition: its label "symbols/output". The symbols are single characters, several
 * of them separated by commas; an empty symbol list (or "ε") makes an epsilon transition. The
 * Mealy output after the '/' is optional. Examples: "a", "a,b", "a/1", "ε".
 *
 * @see Transition
 */
public class TransitionModel extends LoopSupportingDirectedEdgeModel implements Serializable {

	/** the symbol of an epsilon transition */
	public static final String EPSILON = "\u03b5";

	private String label = "a";

	public TransitionModel() {
		super();
	}

	public TransitionModel(UniqueID node1, UniqueID node2) {
		super(node1, node2);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the input symbols of this transition, none for an epsilon transition.
	 */
	public char[] getSymbols() {
		int slash = label.indexOf('/');
		// Only the part before the first '/' holds symbols, and "ε" is removed from it: "ε" and
		// "/1" give no symbols, "a, b/1" gives a and b.
		String in = (slash < 0 ? label : label.substring(0, slash)).replace(EPSILON, "");
		StringBuffer symbols = new StringBuffer();
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			// Commas and whitespace only separate; every other character is a symbol of its own,
			// so "ab" gives a and b.
			if (c != ',' && !Character.isWhitespace(c))
				symbols.append(c);
		}
		return symbols.toString().toCharArray();
	}

	/**
	 * @return true if the transition takes the given symbol.
	 */
	public boolean accepts(char symbol) {
		// A symbol listed twice is still accepted once.
		return new String(getSymbols()).indexOf(symbol) >= 0;
	}

	public boolean isEpsilon() {
		return getSymbols().length == 0;
	}

	/**
	 * @return the Mealy output, "" if there is none.
	 */
	public String getMealyOutput() {
		int slash = label.indexOf('/');
		// Everything after the first '/', trimmed: "a/ 1" gives "1", and a later '/' stays in the
		// output.
		return slash < 0 ? "" : label.substring(slash + 1).trim();
	}

	public void configureByXML(Element element) {
		super.configureByXML(element);
		// A missing attribute gives an empty label, which makes an epsilon transition.
		label = element.getAttribute("label");
	}

	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		element.setAttribute("label", label);
	}
}
