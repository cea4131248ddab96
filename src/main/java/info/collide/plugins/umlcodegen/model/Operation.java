/*
 * Models an operation with parameters, an optional return type, an abstract flag and a return
 * multiplicity. It is written as an element named by its fully qualified class name, with
 * Parameter children. configureByXML reads those parameters back and wraps the type attribute in a
 * SimpleType. toString renders a one-line signature from the same data.
 */
package info.collide.plugins.umlcodegen.model;

import java.util.Vector;

import org.w3c.dom.NodeList;

public class Operation extends NamedElement {
	/**
	 * These bounds belong to the return value, and they are kept here because Operation does not
	 * extend a multiplicity base class.
	 */
	private Integer upper = 1;
	private Integer lower = 1;
	private Vector<Parameter> ownedParameters;
	private Type type;

	private boolean isAbstract;

	public Integer getUpper() {
		return upper;
	}

	public void setUpper(int upper) {
		this.upper = upper;
	}

	public Integer getLower() {
		return lower;
	}

	public void setLower(int lower) {
		this.lower = lower;
	}

	/**
	 * Creates the list on first access, so this getter never returns null unless
	 * setOwnedParameters stored null.
	 */
	public Vector<Parameter> getOwnedParameters() {
		if (this.ownedParameters == null)
			this.ownedParameters = new Vector<Parameter>();
		return ownedParameters;
	}

	public void setOwnedParameters(Vector<Parameter> ownedParameters) {
		this.ownedParameters = ownedParameters;
	}

	public String getMultiplicityString() {
		return StaticMultiplicityHelpers.getBracketedMultiplicityString(lower, upper);
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public void setIsAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	@Override
	public String toString() {
		// Example: an operation named get with parameter i of SimpleType int and bounds 1..1,
		// returning String with bounds 1..1, renders as the visibility character followed by
		// get(i:int):String, because a 1..1 multiplicity adds no bracket.
		StringBuffer sb = new StringBuffer();
		// An operation without a visibility is shown without a visibility char.
		if (this.getVisibility() != null)
			sb.append(this.getVisibility().getVisibilityChar());
		sb.append(this.getName());
		sb.append('(');
		if (this.getOwnedParameters() != null && this.getOwnedParameters().size() > 0)
			for (int i = 0; i < this.getOwnedParameters().size(); i++) {
				if (i > 0)
					sb.append(',');
				Parameter param = this.getOwnedParameters().get(i);
				sb.append(param.getName());
				sb.append(':');
				sb.append(param.getTypeName());
				sb.append(param.getMultiplicityString());
			}
		sb.append(')');
		if (this.getType() != null) {
			sb.append(':');
			sb.append(this.getType().getTypeString());
			sb.append(this.getMultiplicityString());
		}
		// trim strips leading or trailing whitespace from the assembled text, for example from the
		// visibility character.
		return sb.toString().trim();
	}

	@Override
	public void configureByXML(org.w3c.dom.Element element) {
		super.configureByXML(element);
		// parseInt throws NumberFormatException when lower or upper is missing or non-numeric.
		this.lower = Integer.parseInt(element.getAttribute("lower"));
		this.upper = Integer.parseInt(element.getAttribute("upper"));
		this.isAbstract = Boolean.parseBoolean(element.getAttribute("isAbstract"));
		// The type attribute is wrapped as a SimpleType even when writeXMLAttributes left it out,
		// so an operation without a return type reads back with a non-null type.
		this.type = new SimpleType((element.getAttribute("type")));
		// Parameters are found among all descendants by Parameter's fully qualified class name and
		// appended to any that are already held.
		NodeList elementList = element.getElementsByTagName(Parameter.class.getName());
		for (int i = 0; i < elementList.getLength(); i++) {
			Parameter newParam = new Parameter();
			newParam.configureByXML((org.w3c.dom.Element) elementList.item(i));
			(this.getOwnedParameters()).add(newParam);
		}
	}

	@Override
	public void writeXMLAttributes(org.w3c.dom.Element element) {
		super.writeXMLAttributes(element);
		element.setAttribute("lower", String.valueOf(lower));
		element.setAttribute("upper", String.valueOf(upper));
		element.setAttribute("isAbstract", String.valueOf(isAbstract));
		// The type attribute is written only when the operation has a return type.
		if (this.getType() != null)
			element.setAttribute("type", this.getType().getTypeString());
	}

	@Override
	public void writeXMLChildren(org.w3c.dom.Element element) {
		super.writeXMLChildren(element);
		// Each parameter becomes a nested element, which configureByXML locates again by tag name.
		for (Parameter param : this.getOwnedParameters()) {
			param.writeToXMLTree(element);
		}
	}

	@Override
	public void writeToXMLTree(org.w3c.dom.Element element) {
		org.w3c.dom.Element newElement = element.getOwnerDocument().createElement(
				this.getClass().getName());
		writeXMLAttributes(newElement);
		writeXMLChildren(newElement);
		element.appendChild(newElement);
	}

}
