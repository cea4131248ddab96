/*
 * Wraps an Integer for XML. writeToXMLTree appends an "XMLInteger" element carrying the id and a
 * "value" attribute, and configureByXML reads both back.
 */
package info.collide.xml.helpers;

import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A concrete wrapper class for <code>java.lang.Integer</code>s.
 *
 */
public class XMLInteger implements XMLWrapper, Serializable {

	private volatile Integer value = new Integer(0);

	private UniqueID uid;

	/** Constructs a new XMLInteger initialized to zero. */
	public XMLInteger() {
		value = new Integer(0);
	}

	/** Constructs a new XMLInteger initialized to the specified <code>int</code>. */
	public XMLInteger(int i) {
		value = new Integer(i);
	}

	public void configureByXML(Element element) {
		uid = new UniqueID(element.getAttribute("id"));
		// A value that is not a decimal int, such as "1.5", throws NumberFormatException after uid
		// has already been replaced, so the old value stays.
		value = new Integer(element.getAttribute("value"));
	}

	public Object getValue() {
		return value;
	}

	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument()
				.createElement("XMLInteger");
		element.setAttribute("id", getID());
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element element) {
		element.setAttribute("value", "" + value.intValue());
	}

	public void writeXMLChildren(Element element) {
		// do nothing
	}

	/**
	 * The id is created on first request when none was read from XML, so repeated writes reuse the
	 * same id.
	 */
	public String getID() {
		if (uid == null)
			uid = new UniqueID();
		return uid.toString();
	}
}
