package info.collide.archive.metadata;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class to handle UsedPalette Data
 */

public class UsedPalettes implements XMLSerializable {
	/** Unique ID for use. */
	private UniqueID uid;

	/** Saves used palettes. A Vector of Strings containing all used palette names. */
	private Vector usedPalettes;

	/**
	 * Creates a new set of palettes
	 */

	public UsedPalettes() {
		usedPalettes = new Vector();
	}

	/**
	 * Creates a new UsedPalettes, using a given Vector for Palettes.
	 * 
	 * @param usedPalettes
	 *            The Vector containing the Palettes.
	 */

	public UsedPalettes(Vector usedPalettes) {
		// The given Vector is kept and shared, not copied, so outside changes to it show up here.
		this.usedPalettes = usedPalettes;
	}

	/**
	 * Parses an Element (defined by the XML - DTD of the collide data format) and generates the appropriate method calls to set up the content of a UsedPalettes
	 * 
	 * @param configuredata
	 *            the XML DOM Element object containing all the data for a UsedPalettes
	 */
	public void configureByXML(Element configuredata) {
		NodeList children = configuredata.getChildNodes();
		// Parsing the id is required here. getID() would otherwise generate a new id on the next
		// write.
		this.uid = new UniqueID(configuredata.getAttribute("id"));

		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element child = (Element) children.item(i);
				if (child.getNodeName().equals("Palette")) {
					// Names are appended to the existing list, and duplicates in the XML are kept.
					// This bypasses the duplicate check in addPalette.
					usedPalettes.add(child.getAttribute("name"));
				}
			}
		}
	}

	/**
	 * Appends an Element (defined by the XML - DTD of the collide data format) to the given XML - Tree containing all the data from this class
	 * 
	 * @param parent
	 *            the Element to which the newly generated Element is to be appended
	 */
	public void writeToXMLTree(Element parent) {
		Element element = (parent.getOwnerDocument()).createElement("UsedPalettes");
		// getID() generates and fixes an id if none exists, so the written id stays stable across
		// writes.
		element.setAttribute("id", getID());
		parent.appendChild(element);

		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/**
	 * Generates/Adds XML Attributes for the given Element (defined by the XML - DTD of the collide data format)
	 * 
	 * @param thisnode
	 *            the Element to which the XML Attributes are added
	 */
	public void writeXMLAttributes(Element thisnode) {
		// nothing to do
	}

	/**
	 * Generates/Adds XML subelements for the given Element (defined by the XML - DTD of the collide data format)
	 * 
	 * @param thisnode
	 *            the Element to which the sublements are added
	 */
	public void writeXMLChildren(Element thisnode) {
		if (usedPalettes.size() > 0) {
			Iterator iter = usedPalettes.iterator();
			while (iter.hasNext()) {
				// One Palette element is written per entry, in list order, which configureByXML
				// reads back in the same order.
				String palettename = (String) iter.next();
				Element pe = (thisnode.getOwnerDocument()).createElement("Palette");
				pe.setAttribute("name", palettename);
				thisnode.appendChild(pe);
			}
		}

	}

	/**
	 * Adds a palette to the set. If it is already there, it will be ignored.
	 * 
	 * @param name
	 *            The name of the Palette.
	 * @return Returns true if the palette was added, false if it was already in the set.
	 */
	public boolean addPalette(String name) {
		if (usedPalettes.contains(name)) {
			return false;
		} else {
			usedPalettes.add(name);
			return true;
		}
	}

	/**
	 * removes a Palette from the set.
	 * 
	 * @param name
	 *            The name of the Palette in the set.
	 * @return Returns true if the palette was removed, false if it was not in the set.
	 */
	public boolean removePalette(String name) {
		if (usedPalettes.contains(name)) {
			// Vector.remove removes only the first occurrence. A name added twice through
			// configureByXML stays present once.
			usedPalettes.remove(name);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the set of all palettes in the set.
	 * 
	 * @return The set of palettes.
	 */

	public Vector getUsedPalettes() {
		// This returns the live Vector, so changes made by the caller bypass the duplicate check
		// in addPalette.
		return this.usedPalettes;
	}

	/**
	 * sets the set of palettes to a given set.
	 * 
	 * @param usedPalettes
	 *            The new set of palettes
	 */

	public void setUsedPalettes(Vector usedPalettes) {
		this.usedPalettes = usedPalettes;
	}

	/**
	 * Checks if the set is empty.
	 * 
	 * @return true if field usedPalettes is empty, false otherwise
	 */
	public boolean isEmpty() {
		return getUsedPalettes().isEmpty();
	}

	/**
	 * Returns the palette names, each followed by a comma.
	 * 
	 * @return String of all used palette names
	 */
	public String toString() {
		StringBuffer res = new StringBuffer();
		for (int i = 0; i < this.usedPalettes.size(); i++) {
			// Every name gets a trailing comma. For example, ["A", "B"] gives "A,B,", and an empty
			// list gives an empty string.
			res.append(this.usedPalettes.elementAt(i) + ",");
		}

		return res.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#getID()
	 */
	public String getID() {
		if (this.uid == null) {
			this.uid = new UniqueID();
		}
		return this.uid.toString();
	}
}
