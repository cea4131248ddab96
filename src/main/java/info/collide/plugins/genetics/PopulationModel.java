package info.collide.plugins.genetics;

import info.collide.graph.AbstractModel;

import org.w3c.dom.Element;

/** The Model that holds the population parts for a view,
 * e.g. The PopulationView.
 */
public class PopulationModel extends AbstractModel {
	/** The homozygotic dominant part in percent */
	Double		domPercent	= new Double(0.25);
	/** The heterozygotic part in percent */
	Double		mixedPercent	= new Double(0.50);
	/** The homozygotic recessive part in percent */
	Double		recPercent	= new Double(0.25);

	/** the kink in the xml for the dominant */
	private final String DOM = "homoygot1";
	
	/**  the kink in the xml for the recessive */
	private final String REC = "homocygot2";
	
	/** the kink in the xml for the mixed */
	private final String MIXED ="heterocygot";
	
	/** to set e.g. recPercent=x without writing the given name
	 * 
	 * @param which which value should be changed: 0 dominant, 1 mixed, 2 recessive
	 * @param percent the new percent for this value 
	 */
	public void setPopulationPart(int which, Double percent){
		// An index outside 0..2 is ignored without error.
		switch(which){
			case 0:
				domPercent = percent;
				break;
			case 1:
				mixedPercent = percent;
				break;
			case 2:
				recPercent = percent;
				break;
		}
	}
	
	/** sets the percent of the dominant part
	 * 
	 * @param domPercent the percent of the dominant part
	 */
	public void setDominantPercent(Double domPercent) {
		this.domPercent = domPercent;
	}

	/** sets the percent of the recessive part
	 * 
	 * @param recPercent the percent of the recessive part
	 */
	public void setRecessivePercent(Double recPercent) {
		this.recPercent = recPercent;
	}

	/** sets the percent of the heterocygotic part
	 * 
	 * @param mixedPercent the percent of the heterocygotic part
	 */
	public void setMixedPercent(Double mixedPercent) {
		this.mixedPercent = mixedPercent;
	}
	
	/** returns the heterocygotic part percent
	 * 
	 * @return the heterocygotic part percent
	 */
	public Double getMixedPercent() {
		return mixedPercent;
	}

	/** returns the dominant part percent
	 * 
	 * @return the dominant part percent
	 */
	public Double getDominantPercent() {
		return domPercent;
	}

	/** returns the recessive part percent
	 * 
	 * @return the recessive part percent
	 */
	public Double getRecessivePercent() {
		return recPercent;
	}

	/** returns all parts of the whole population
	 * 
	 * @return all parts, or null if one of them is not set
	 */
	public double[] getPopulation() {
		// Values are returned as stored; nothing checks that they add up to 1.
		double[] ret = new double[3];
		if (this.domPercent != null) {
			ret[0] = this.domPercent.doubleValue();
		} else {
			return null;
		}
		if (this.mixedPercent != null) {
			ret[1] = this.mixedPercent.doubleValue();
		} else {
			return null;
		}
		if (this.recPercent != null) {
			ret[2] = this.recPercent.doubleValue();
		} else {
			return null;
		}
		return ret;
	}

	/** Method to position the object-information from a previously written
	 * XML-tree
	 *
	 * @param element the object-data from the XML-tree
	 */
	public void configureByXML(Element element){
		super.configureByXML(element);
		// Parsed in the order dom, rec, mixed; the first value that fails to parse stops the rest,
		// so any value before it is replaced and the later ones keep their old values.
		try {
			this.domPercent = new Double(Double.parseDouble(element.getAttribute(DOM)));
			this.recPercent = new Double(Double.parseDouble(element.getAttribute(REC)));
			this.mixedPercent = new Double(Double.parseDouble(element.getAttribute(MIXED)));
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
		// A null part is written as the text "null", which configureByXML cannot parse.
		element.setAttribute(DOM, this.domPercent + "");
		element.setAttribute(REC, this.recPercent + "");
		element.setAttribute(MIXED, this.mixedPercent + "");
	}
}
