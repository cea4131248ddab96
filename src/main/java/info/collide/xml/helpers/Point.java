package info.collide.xml.helpers;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * This is a wrapper for java.awt.Point that knows how to import and export
 * itself as an XML node.
 *
 */
public class Point implements Serializable, XMLSerializable, XMLWrapper {

	private java.awt.Point point;

	private UniqueID uid;

	public Point() {

	}

	/**
	 * A null value leaves point null until configureByXML, so writing or setLocation would throw.
	 */
	public Point(java.awt.Point value) {
		this.point = value;
	}

	public void configureByXML(Element element) {
		uid = new UniqueID(element.getAttribute("id"));
		// Missing or non-numeric coordinates throw NumberFormatException.
		int x = Integer.parseInt(element.getAttribute("x"));
		int y = Integer.parseInt(element.getAttribute("y"));

		point = new java.awt.Point(x, y);
	}

	/**
	 * Sets this point's x and y coordinates from the specified point.
	 * @param p
	 */
	public void setLocation(Point p){
		// Copies the coordinates into this object's own point and does not keep a reference to p.
		point.setLocation((java.awt.Point)p.getValue());
	}



	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement("Point");
		element.setAttribute("id", getID());
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element element) {
		element.setAttribute("x", ("" + point.x));
		element.setAttribute("y", ("" + point.y));
	}

	/** Writes the local XML children of this Point (none) to an element node. */
	public void writeXMLChildren(Element element) {
		// do nothing
	}

	/** Returns the wrapped object. */
	public Object getValue() {
		return point;
	}

	/** Returns the unique ID of this Point object, creating it if needed. */
	public String getID() {
		if (uid == null)
			uid = new UniqueID();
		return uid.toString();
	}
}
