/*
 * Holds the formula text of a disjunctive node and carries it to and from XML as the single
 * formula attribute. getFormula returns the text raw, or passed through Utils.fullTrim when greedy
 * is true.
 */
package info.collide.plugins.kvdiagram.graph.node.disjunctive;

import info.collide.graph.AbstractModel;
import info.collide.plugins.kvdiagram.useful.Utils;

import java.io.Serializable;

import org.w3c.dom.Element;

public class KVDisjunctiveNodeModel extends AbstractModel implements
		Serializable {

	private static final long serialVersionUID = 1657626230773653298L;

	private String formula;

	public String getFormula() {
		return getFormula(false);
	}

	/**
	 * The greedy form is what the copy action in KVDisjunctiveNode puts on the clipboard, while
	 * the raw form is written to XML and painted by the view.
	 */
	public String getFormula(boolean greedy) {
		return greedy ? Utils.fullTrim(formula) : formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	@Override
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		element.setAttribute("formula", getFormula());
	}

	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);
		try {
			setFormula(element.getAttribute("formula"));
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

}
