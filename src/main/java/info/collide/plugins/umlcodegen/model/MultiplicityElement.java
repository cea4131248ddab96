/*
 * Base for elements with a lower and upper bound, which are rendered through
 * StaticMultiplicityHelpers and saved as the lower and upper XML attributes.
 */
package info.collide.plugins.umlcodegen.model;

public abstract class MultiplicityElement extends Element {
	/**
	 * Both bounds default to 1, the case getMultiplicityString renders as an empty string.
	 */
	private Integer lower = 1;
	private Integer upper = 1;

	public String getMultiplicityString() {
		return StaticMultiplicityHelpers.getBracketedMultiplicityString(lower, upper);
	}

	public Integer getLower() {

		return lower;
	}

	public void setLower(Integer lower) {
		this.lower = lower;
	}

	public Integer getUpper() {
		return upper;
	}

	public void setUpper(Integer upper) {
		this.upper = upper;
	}

	@Override
	public void configureByXML(org.w3c.dom.Element element) {
		super.configureByXML(element);
		// Integer.valueOf throws NumberFormatException when either attribute is absent or not
		// numeric, so elements read here must carry both.
		this.lower = Integer.valueOf(element.getAttribute("lower"));
		this.upper = Integer.valueOf(element.getAttribute("upper"));
	}

	@Override
	public void writeXMLAttributes(org.w3c.dom.Element element) {
		super.writeXMLAttributes(element);
		element.setAttribute("lower", String.valueOf(lower));
		element.setAttribute("upper", String.valueOf(upper));
	}

	@Override
	public void writeXMLChildren(org.w3c.dom.Element element) {
		super.writeXMLChildren(element);
	}

}
