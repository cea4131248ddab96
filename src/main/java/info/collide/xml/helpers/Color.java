package info.collide.xml.helpers;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import org.w3c.dom.Element;

/**
 * This is a wrapper for java.awt.Color that knows how to import and export
 * itself as an XML node.
 *
 */
public class Color implements XMLSerializable, XMLWrapper {

	public static final String XMLTagName = "Color";

	private java.awt.Color color;

	private UniqueID uid;

	/** Constructs a new Color object wrapping color. */
	public Color(java.awt.Color color) {
		this.color = color;
	}

	/** Constructs an empty Color object; its value is set by configureByXML. */
	public Color() {
	}

	/** Reads the color components from the element; missing or invalid values fall back to defaults. */
	public void configureByXML(Element element) {
		// Each component that is absent or not a number falls back to 0, alpha to 255;
		// out-of-range values still make the java.awt.Color constructor throw
		// IllegalArgumentException.
		uid = new UniqueID(element.getAttribute("id"));
		int r;
		try {
			r = Integer.parseInt(element.getAttribute("red"));
		}
		catch (NumberFormatException nfe) {
			r = 0;
		}
		int g;
		try {
			g = Integer.parseInt(element.getAttribute("green"));
		}
		catch (NumberFormatException nfe) {
			g = 0;
		}
		int b;
		try {
			b = Integer.parseInt(element.getAttribute("blue"));
		}
		catch (NumberFormatException nfe) {
			b = 0;
		}
		int a;
		try {
			a = Integer.parseInt(element.getAttribute("alpha"));
		}
		catch (NumberFormatException nfe) {
			a = 255;
		}

		color = new java.awt.Color(r, g, b, a);
	}

	public void writeToXMLTree(Element parent) {
		// The element is always tagged "Color", matching the simple class name.
		Element element = parent.getOwnerDocument().createElement(XMLTagName);
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/** Writes the local XML attributes of this Color to an element node. */
	public void writeXMLAttributes(Element element) {
		element.setAttribute("id", getID());
		// Needs a wrapped color; the no-argument constructor leaves it null until configureByXML
		// runs.
		element.setAttribute("red", Integer.toString(color.getRed()));
		element.setAttribute("green", Integer.toString(color.getGreen()));
		element.setAttribute("blue", Integer.toString(color.getBlue()));
		// Alpha is written only when not opaque, which relies on the reader defaulting a missing
		// alpha to 255.
		if (color.getAlpha() != 255)
			element.setAttribute("alpha", Integer.toString(color.getAlpha()));
	}

	/** Writes the local XML children of this Color (none) to an element node. */
	public void writeXMLChildren(Element element) {
		// do nothing
	}

	/** Returns the wrapped color. */
	public Object getValue() {
		// May be null when the object was made without a color and never read from XML.
		return color;
	}

	/** Returns the wrapped color. */
	public java.awt.Color getColor() {
		return color;
	}

	/** Returns the unique ID of this Color object, creating it if needed. */
	public String getID() {
		if (uid == null)
			uid = new UniqueID();
		return uid.toString();
	}
}
