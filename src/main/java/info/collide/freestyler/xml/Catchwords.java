/*
 * Keeps a form's catchwords and carries them through XML: writeToXMLTree writes a "CatchWords"
 * element with an id attribute and one "CatchWord" child per word, and configureByXML reads the id
 * and every "CatchWord" text back in document order.
 */
package info.collide.freestyler.xml;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The catchwords (Schlagworte) of a form, kept in XML as an element
 * "CatchWords" with one child "CatchWord" per word.
 */
public class Catchwords implements XMLSerializable {

	/**
	 * Null until configureByXML reads an id or getID first runs and creates a fresh one.
	 */
	private UniqueID uid;

	private String[] catchWords;

	public Catchwords() {
		this(null);
	}

	/**
	 * @param catchWords
	 *            the words; null gives none.
	 */
	public Catchwords(String[] catchWords) {
		// Null becomes an empty array so writeXMLChildren can loop without a check; a given array
		// is kept, not copied.
		this.catchWords = catchWords == null ? new String[0] : catchWords;
	}

	public String[] getCatchWords() {
		return catchWords;
	}

	public void configureByXML(Element e) {
		uid = new UniqueID(e.getAttribute("id"));
		Vector<String> words = new Vector<String>();
		// Matches "CatchWord" elements at any depth below e, not only direct children.
		NodeList children = e.getElementsByTagName("CatchWord");
		for (int i = 0; i < children.getLength(); i++) {
			words.add(children.item(i).getTextContent());
		}
		catchWords = words.toArray(new String[0]);
	}

	public void writeToXMLTree(Element parent) {
		Element thisnode = parent.getOwnerDocument().createElement("CatchWords");
		// getID creates the id here if none was read, so the element always carries one.
		thisnode.setAttribute("id", getID());
		parent.appendChild(thisnode);
		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
	}

	public void writeXMLAttributes(Element thisnode) {
	}

	public void writeXMLChildren(Element thisnode) {
		for (String word : catchWords) {
			Element child = thisnode.getOwnerDocument().createElement("CatchWord");
			child.setTextContent(word);
			thisnode.appendChild(child);
		}
	}

	public String getID() {
		if (uid == null) {
			uid = new UniqueID();
		}
		return uid.toString();
	}
}
