/*
 * A type known only by its name text, used as parameter and return types. It is written as an
 * empty element, named by its fully qualified class name, that carries a name attribute.
 */
package info.collide.plugins.umlcodegen.model;

import java.io.Serializable;

public class SimpleType implements Type, Serializable {

	private String name;

	public SimpleType(String name) {
		super();
		this.name = name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getTypeString() {
		return name;
	}

	/**
	 * Reads the same name attribute that writeXMLAttributes writes.
	 */
	public void configureByXML(org.w3c.dom.Element element) {
		this.name = (element.getAttribute("name"));
	}

	public void writeXMLAttributes(org.w3c.dom.Element element) {
		element.setAttribute("name", this.name);
	}

	/**
	 * A simple type has no child content, so nothing is written here.
	 */
	public void writeXMLChildren(org.w3c.dom.Element element) {
	}

	@Override
	public void writeToXMLTree(org.w3c.dom.Element element) {
		org.w3c.dom.Element newElement = element.getOwnerDocument().createElement(
				this.getClass().getName());
		writeXMLAttributes(newElement);
		writeXMLChildren(newElement);
		element.appendChild(newElement);

	}

	/**
	 * Returns the same constant for every instance.
	 */
	public String getID() {

		return "default";
	}

}
