package info.collide.plugins.genetics;

import info.collide.graph.AbstractModel;

import org.w3c.dom.Element;

/**
 * Holds three relative fitnesses, each 1 by default, in the order dominant, mixed, recessive.
 */
public class RelativeFitnessModel extends AbstractModel {

	private final String FITDOM = "Fitness_Dominant";
	private final String FITMIXED = "Fitness_mixed";
	private final String FITREC = "Fitness_recessive";
	
	private Double[] fitnesses = new Double[] {new Double(1), new Double(1),
			new Double(1)};

	public void setFitness(int which, Double fitness) {
		// An index outside 0..2 throws ArrayIndexOutOfBoundsException.
		this.fitnesses[which] = fitness;
	}

	public void setFitnesses(Double[] fitnesses) {
		// Copies the values, so later changes to the caller's array do not reach this model; the
		// source must have at least 3 elements, and extra elements are ignored.
		System.arraycopy(fitnesses, 0, this.fitnesses, 0, 3);
	}

	/** returns the three fitnesses, or null if one of them is not set */
	public double[] getFitnesses() {
		double[] ret = new double[3];
		for (int i = 0; i < 3; i++) {
			if (this.fitnesses[i] != null) {
				ret[i] = this.fitnesses[i].doubleValue();
			} else {
				return null;
			}

		}
		return ret;
	}

	public Double getFitness(int which) {
		return this.fitnesses[which];
	}
	
	/** Method to position the object-information from a previously written
	 * XML-tree
	 *
	 * @param element the object-data from the XML-tree
	 */
	public void configureByXML(Element element){
		super.configureByXML(element);
		// The first value that fails to parse stops the rest, leaving those fitnesses at their
		// earlier values.
		try {
			this.fitnesses[0] = new Double(Double.parseDouble(element.getAttribute(this.FITDOM)));
			this.fitnesses[1] = new Double(Double.parseDouble(element.getAttribute(this.FITMIXED)));
			this.fitnesses[2] = new Double(Double.parseDouble(element.getAttribute(this.FITREC)));
		} catch (NumberFormatException nfe) {
		}
	}

	/** writes all the attributes for the object-element
	 * to the given XML-element
	 *
	 * @param element the object-XML-element for this model
	 */
	public void writeXMLAttributes(Element element){
		super.writeXMLAttributes(element);
		// A null fitness is written as "null", which reloads as a parse failure.
		element.setAttribute(this.FITDOM, this.fitnesses[0] + "");
		element.setAttribute(this.FITMIXED, this.fitnesses[1] + "");
		element.setAttribute(this.FITREC, this.fitnesses[2] + "");
	}
}
