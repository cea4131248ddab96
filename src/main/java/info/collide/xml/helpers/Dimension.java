package info.collide.xml.helpers;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import org.w3c.dom.Element;

public class Dimension implements XMLSerializable, XMLWrapper {

	private static final String TAG = "Dimension";
	private static final String ATTR_W = "w";
	private static final String ATTR_H = "h";

	private UniqueID uid;
	private java.awt.Dimension value;

	public Dimension() {
		value = new java.awt.Dimension();
	}

	/**
	 * A null argument becomes an empty 0x0 dimension, so value is never null.
	 */
	public Dimension(java.awt.Dimension value) {
		this.value = value;
		if (value == null)
			this.value = new java.awt.Dimension();
	}

	public void configureByXML(Element element) {
		uid = new UniqueID(element.getAttribute("id"));
		// Missing or non-numeric "w" or "h" throws NumberFormatException, with the id already
		// taken from the element.
		int w = Integer.parseInt(element.getAttribute(ATTR_W));
		int h = Integer.parseInt(element.getAttribute(ATTR_H));

		value = new java.awt.Dimension(w, h);
	}

	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement(TAG);
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/**
	 * Attribute names "w" and "h" must match those read in configureByXML.
	 */
	public void writeXMLAttributes(Element element) {
		element.setAttribute("id", getID());
		element.setAttribute(ATTR_W, Integer.toString(value.width));
		element.setAttribute(ATTR_H, Integer.toString(value.height));
	}

	/** Writes the local XML children of this Dimension (none) to an element node. */
	public void writeXMLChildren(Element element) {
		// do nothing
	}

	/** Returns the wrapped object. */
	public Object getValue() {
		return value;
	}

	/** Returns the unique ID of this Dimension object, creating it if needed. */
	public String getID() {
		if (uid == null)
			uid = new UniqueID();
		return uid.toString();
	}
}
