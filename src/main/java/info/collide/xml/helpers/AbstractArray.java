package info.collide.xml.helpers;

import info.collide.util.UniqueID;
import info.collide.xml.XMLReadable;
import info.collide.xml.XMLRootElement;
import info.collide.xml.XMLSerializable;
import info.collide.xml.XMLWritable;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps a typed list of entries; each entry is read from and written to a child element named by
 * the simple class name of its type.
 */
public abstract class AbstractArray extends Vector implements XMLSerializable, XMLRootElement {

	private UniqueID uid;

	public abstract Class[] getEntryTypes();

	public void configureByXML(Element configuredata) {
		uid = new UniqueID(configuredata.getAttribute("id"));

		NodeList children = configuredata.getChildNodes();
		int lenc = children.getLength();
		Class[] types = getEntryTypes();
		int lent = types.length;

		for (int i = 0; i < lenc; i++) {
			Node n = children.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				String nname = n.getNodeName();
				XMLReadable entry = null;
				for (int j = 0; j < lent; j++) {
					Class cl = types[j];
					// An element matches the first entry type whose simple class name equals its
					// tag, so two types sharing a simple name resolve to the earlier one.
					if (nname.equals(getClassName(cl))) {
						try {
							// Each entry type needs a public no-argument constructor, since any
							// exception here becomes a RuntimeException.
							entry = (XMLReadable) cl.newInstance();
						}
						catch (Exception ex) {
							// e.g. InstantiationException
							throw new RuntimeException(
									"Objects of type "
											+ cl.getName()
											+ " cannot be "
											+ "read from XML.");
						}
						break;
					}
				}

				// An element child whose tag matches no entry type stops the whole read, possibly
				// after earlier entries were already added.
				if (entry == null) {
					throw new IllegalArgumentException("No class found for "
							+ "element \"" + nname + "\".");
				}

				entry.configureByXML((Element) n);
				// Entries are appended, not replacing existing contents, so reading into a
				// non-empty array keeps the old entries.
				add(entry);
			}
		}
	}

	/**
	 * Performs the actual export of the data in the internal XML tree.
	 *
	 * @param parentDocument
	 *            the parent document to which this object will add its data
	 */
	public void writeToXMLTree(Document parentDocument) {
		Element element = parentDocument.createElement(getClassName());
		element.setAttribute("id", getID());
		// Appending to the Document makes this element its root, so a document that already has a
		// root element will reject it.
		parentDocument.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/**
	 * Performs the actual export of the data in the internal XML tree.
	 *
	 * @param parent
	 *            the parent element to which this object will add its data
	 */
	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument()
				.createElement(getClassName());
		// Unlike the Document overload, this one writes no "id" attribute.
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element thisnode) {
	}

	public void writeXMLChildren(Element thisnode) {
		// Every stored element must be XMLWritable, or the cast throws ClassCastException.
		for (int i = 0; i < elementCount; i++) {
			((XMLWritable) elementData[i]).writeToXMLTree(thisnode);
		}
	}

	public String getClassName() {
		return getClassName(getClass());
	}

	private static String getClassName(Class c) {
		String name = c.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Returns the unique &quot;<CODE>id</CODE>&quot; value, creating it if
	 * none exists yet.
	 *
	 * @return the &quot;<CODE>id</CODE>&quot; value
	 */
	public String getID() {
		// The id is created lazily, so an unread, never-written array gets a fresh id on the first
		// call and keeps it after that.
		if (uid == null)
			uid = new UniqueID();
		return uid.toString();
	}
}
