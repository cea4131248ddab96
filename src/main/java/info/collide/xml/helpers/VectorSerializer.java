/*
 * Converts a Vector to XML and back. Writing makes an element named after the simple class name,
 * adds a "package" attribute, and serializes each entry as a child through
 * XMLSerializer.serialize. Reading deserializes each child element through
 * XMLSerializer.deserialize into a new Vector and stores it with setObject.
 */
package info.collide.xml.helpers;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A concrete wrapper class for <CODE>Vector</CODE>s. This class provides
 * serialization of <CODE>Vector</CODE>s.
 *
 */
public class VectorSerializer extends XMLSerializer {

	public void configureByXML(Element thisnode) {
		Vector vector = new Vector();
		NodeList children = thisnode.getChildNodes();
		// Only Element children are read, so whitespace text and comment nodes between entries are
		// skipped.
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				vector.add(XMLSerializer.deserialize((Element) children.item(i)));
			}
		}
		setObject(vector);
	}

	public void writeToXMLTree(Element parent) {
		String classname = getClass().getName();
		// For example, "info.collide.xml.helpers.VectorSerializer" becomes "VectorSerializer";
		// without a dot, lastIndexOf gives -1 and the whole name is kept.
		classname = classname.substring(classname.lastIndexOf(".") + 1);
		Element thisnode = parent.getOwnerDocument().createElement(classname);
		parent.appendChild(thisnode);
		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
	}

	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute("package", getClass().getPackage().getName());
	}

	public void writeXMLChildren(Element thisnode) {
		Vector objects = (Vector) getObject();
		Enumeration en = objects.elements();
		while (en.hasMoreElements()) {
			XMLSerializer.serialize(en.nextElement(), thisnode);
		}
	}
}
