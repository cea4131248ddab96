package info.collide.plugins.kvdiagram.graph.node.conjunctive;

import info.collide.graph.AbstractModel;
import info.collide.plugins.kvdiagram.useful.Utils;

import java.io.Serializable;

import org.w3c.dom.Element;

public class KVConjunctiveNodeModel extends AbstractModel implements Serializable {

	private static final long serialVersionUID = -5190659395974794724L;
	
	/**
	 * The generated formula to represent the KVDiagramm
	 */
	private String formula;
	
	/**
	 * Returns the actual formula.
	 * @return The string with the formula, may include unnecessary white spaces
	 */
	public String getFormula() {
		return getFormula(false);
	}
	
	/**
	 * Returns the actual formula.
	 * @param withoutBlanks Returns a trimmed string
	 * @return The actual formula
	 */
	public String getFormula(boolean withoutBlanks) {
		// Only the copy action asks for the trimmed form. Display and XML use the raw string.
		return (withoutBlanks ? Utils.fullTrim(this.formula) : this.formula);
	}
	
	/**
	 * Sets a given formula.
	 * @param formula The new formula
	 */
	public void setFormula(String formula) {
		this.formula = formula;
	}
	
	/**
	 * @see AbstractModel#writeXMLAttributes(org.w3c.dom.Element)
	 */
	@Override
	public void writeXMLAttributes(Element e) {
		super.writeXMLAttributes(e);
		// Saves the untrimmed formula.
		e.setAttribute("formula", getFormula());
	}
	
	/**
	 * @see AbstractModel#configureByXML(org.w3c.dom.Element)
	 */
	@Override
	public void configureByXML(Element e) {
		super.configureByXML(e);
		try {
			// DOM getAttribute returns an empty string for a missing attribute, so an absent
			// formula becomes empty, not null.
			setFormula(e.getAttribute("formula"));
		} catch (Exception ex) {
			// On failure the exception is printed and the previous formula is kept.
			System.out.println(ex);
		}
	}
	
}
