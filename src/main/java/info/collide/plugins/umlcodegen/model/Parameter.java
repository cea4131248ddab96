/*
 * Models an operation parameter: a name, a visibility, lower and upper bounds, and a type. The
 * type is saved as a nested SimpleType element rather than as an attribute. configureByXML accepts
 * either a type attribute or that nested element.
 */
package info.collide.plugins.umlcodegen.model;

import org.w3c.dom.NodeList;

public class Parameter extends MultiplicityNamedElement {

	private Type type;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * The type must be set, since this calls getTypeString on it.
	 */
	public String getTypeName() {
		return this.type.getTypeString();
	}

	@Override
	public void configureByXML(org.w3c.dom.Element element) {
		super.configureByXML(element);
		// writeXMLAttributes writes no type attribute, so data this class wrote itself takes this
		// branch and reads the nested SimpleType element instead.
		if (!element.hasAttribute("type")) {
			NodeList elementList = element.getElementsByTagName(SimpleType.class.getName());
			for (int i = 0; i < elementList.getLength(); i++) {
				// When several SimpleType elements are found, each one overwrites the last, so the
				// last match in document order wins.
				this.type = new SimpleType(elementList.item(i).getAttributes().getNamedItem("name").getNodeValue());
			}

		} else {
			this.type = new SimpleType(element.getAttribute("type"));
		}
	}

	@Override
	public void writeXMLAttributes(org.w3c.dom.Element element) {
		super.writeXMLAttributes(element);
	}

	@Override
	public void writeXMLChildren(org.w3c.dom.Element element) {
		super.writeXMLChildren(element);
		// Writes the type as a child element, which the branch above reads back.
		this.type.writeToXMLTree(element);
	}

	@Override
	public void writeToXMLTree(org.w3c.dom.Element element) {
		org.w3c.dom.Element newElement = element.getOwnerDocument().createElement(
				this.getClass().getName());
		writeXMLAttributes(newElement);
		writeXMLChildren(newElement);
		element.appendChild(newElement);
	}

	@Override
	public String toString() {
		// String.valueOf turns a null name into "null"; for example, x with type int and bounds
		// 0..3 renders as x:int[0..3].
		return new StringBuilder(String.valueOf(this.getName())).append(':').append(this.getTypeName()).append(this.getMultiplicityString())
				.toString();
	}
}
