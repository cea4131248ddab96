/*
 * Records contact details (medium, art, fb and an extern flag) and moves them to and from XML with
 * an id that is created on first request.
 */
package info.collide.freestyler.form;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContactNotes implements XMLSerializable
{
	String medium, art, fb;
	boolean extern;
	private UniqueID uid;

	/**
	 * Defaults used when nothing else is given.
	 */
	public ContactNotes() {
		medium="persönlich";
		art="Erstkontakt";
		fb="FB 1";
		extern=true;
	}

	public ContactNotes(String medium,String art,String fb,boolean extern) {
		this.medium=medium;
		this.art=art;
		this.fb=fb;
		this.extern=extern;
	}

	public String toString() {
		String s="Medium:"+medium+", Art:"+art+", FB:"+fb+", extern:"+extern;
		return s;
	}

	public void configureByXML(Element configuredata) {
		uid = new UniqueID(configuredata.getAttribute("id"));

		NodeList children = configuredata.getChildNodes();
		// With child nodes, values are read by position 0 to 3 in the order medium, art, fb,
		// extern, so at least four children are needed and whitespace text nodes count as
		// children.
		if (children.getLength()>0)
		{
			// Variante mit Kindknoten
			medium=children.item(0).getTextContent();
			art=children.item(1).getTextContent();
			fb=children.item(2).getTextContent();
			// parseBoolean yields true only for "true" in any case; anything else gives false.
			extern=Boolean.parseBoolean(children.item(3).getTextContent());
		}
		else
		{ // Variante mit Attributen
			medium=configuredata.getAttribute("medium");
			art=configuredata.getAttribute("art");
			fb=configuredata.getAttribute("fb");
			extern=Boolean.parseBoolean(configuredata.getAttribute("extern"));
		}
	}

	/**
	 * Writes the attribute form, which configureByXML reads in its else-branch when the element
	 * has no children.
	 */
	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement("ContactNotes");
		element.setAttribute("id", getID());
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute("medium", medium); 
		thisnode.setAttribute("art", art);
		thisnode.setAttribute("fb", fb);
		thisnode.setAttribute("extern", Boolean.toString(extern));
	}
	
	/**
	 * Writes nothing, so written elements have no child nodes.
	 */
	public void writeXMLChildren(Element thisnode) {
	}

	/**
	 * Creates the id lazily, so an object not read from XML gets a new id on its first call.
	 */
	public String getID() {
		if(uid == null) uid = new UniqueID();
		return uid.toString();
	}
}
