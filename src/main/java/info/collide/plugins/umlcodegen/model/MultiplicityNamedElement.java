/*
 * Gives named elements the same lower and upper bounds as MultiplicityElement, saved as lower and
 * upper XML attributes next to the name and visibility.
 */
package info.collide.plugins.umlcodegen.model;

public abstract class MultiplicityNamedElement extends NamedElement {
	/**
	 * With the default 1..1 bounds, getMultiplicityString yields an empty string, so nothing is
	 * shown in brackets.
	 */
	private Integer lower = 1;
	private Integer upper = 1;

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

	public String getMultiplicityString() {
		return StaticMultiplicityHelpers.getBracketedMultiplicityString(lower, upper);
	}

	@Override
	public void configureByXML(org.w3c.dom.Element element) {
		super.configureByXML(element);
		// Both attributes must hold integers; a missing or non-numeric value makes Integer.valueOf
		// throw.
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
