package info.collide.xml.helpers;

import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A concrete wrapper class for <CODE>java.lang.Double</CODE>s.
 *
 */
public class XMLDouble implements XMLWrapper, Serializable {
	private UniqueID uid;

	private Double value = new Double(0);

	/** Constructs a new XMLDouble initialized to zero. */
	public XMLDouble() {
		value = new Double(0);
	}

	/** Constructs a new XMLDouble initialized to the specified <CODE>double</CODE>. */
	public XMLDouble(double i) {
		value = new Double(i);
	}

	public void configureByXML(Element element) {
		uid = new UniqueID(element.getAttribute("id"));
		// A missing or non-numeric value throws NumberFormatException after the id has already
		// been set.
		value = new Double(element.getAttribute("value"));
	}

	public Object getValue() {
		return value;
	}

	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement("XMLDouble");
		element.setAttribute("id", getID());
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element element) {
		// Written as Double's text form, which the Double(String) constructor reads back,
		// including NaN and Infinity.
		element.setAttribute("value", "" + value.doubleValue());
	}

	public void writeXMLChildren(Element element) {
		// do nothing
	}

	public String getID() {
		if (uid == null)
			uid = new UniqueID();
		return uid.toString();
	}
}
