package info.collide.xml.helpers;

import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A concrete wrapper class for <code>java.lang.Boolean</code>s.
 *
 */
public class XMLBoolean implements XMLWrapper, Serializable {

	private volatile Boolean value;

	private UniqueID uid;

	/** Constructs a new XMLBoolean initialized to false. */
	public XMLBoolean() {
		value = new Boolean(false);
	}

	/** Constructs a new XMLBoolean initialized to the specified value. */
	public XMLBoolean(boolean b) {
		value = new Boolean(b);
	}

	public void configureByXML(Element element) {
		uid = new UniqueID(element.getAttribute("id"));
		// Anything except exactly "true", including a missing attribute or "TRUE", reads as false.
		value = new Boolean("true".equals(element.getAttribute("value")));
	}

	public Object getValue() {
		return value;
	}

	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement("XMLBoolean");
		element.setAttribute("id", getID());
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element element) {
		// Writes "true" or "false", the form configureByXML accepts.
		element.setAttribute("value", "" + value.booleanValue());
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
