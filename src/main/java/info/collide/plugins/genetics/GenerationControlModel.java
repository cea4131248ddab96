/*
 * Counts the generations stepped so far and keeps the count as the XML attribute "generation".
 */
package info.collide.plugins.genetics;

import info.collide.graph.AbstractModel;

import org.w3c.dom.Element;

/**
 * The model of the GenerationControlNode: the number of generations stepped so far.
 */
public class GenerationControlModel extends AbstractModel {

	private int generation = 0;

	private final String GENERATION = "generation";

	public int getGeneration() {
		return generation;
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}

	public void configureByXML(Element element) {
		super.configureByXML(element);
		try {
			// An attribute that doesn't parse as an integer leaves the count as it was, zero for a
			// fresh model.
			generation = Integer.parseInt(element.getAttribute(GENERATION));
		} catch (NumberFormatException nfe) {
		}
	}

	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		element.setAttribute(GENERATION, "" + generation);
	}
}
