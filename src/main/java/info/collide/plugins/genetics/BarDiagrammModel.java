/*
 * Holds the three shares the bar diagram draws, starting at 0.25, 0.5 and 0.25, and reads and
 * writes them as XML attributes named by PARTS.
 */
package info.collide.plugins.genetics;

import info.collide.graph.AbstractModel;

import org.w3c.dom.Element;

/**
 * The model of the BarDiagrammNode: the shares it shows, in the order dominant, mixed, recessive.
 */
public class BarDiagrammModel extends AbstractModel {

	private double[] parts = { 0.25, 0.5, 0.25 };

	private final String[] PARTS = { "dominant", "mixed", "recessive" };

	public double[] getParts() {
		return parts;
	}

	/**
	 * Keeps the given array itself, so later writes to it show in the diagram.
	 */
	public void setParts(double[] parts) {
		this.parts = parts;
	}

	public void configureByXML(Element element) {
		super.configureByXML(element);
		try {
			// An attribute that fails to parse ends the loop, keeping the parts read before it and
			// the earlier values after it.
			for (int i = 0; i < 3; i++)
				parts[i] = Double.parseDouble(element.getAttribute(PARTS[i]));
		} catch (NumberFormatException nfe) {
		}
	}

	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		for (int i = 0; i < 3; i++)
			element.setAttribute(PARTS[i], "" + parts[i]);
	}
}
