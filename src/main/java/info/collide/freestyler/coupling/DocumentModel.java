/*
 * Keeps one UniqueID for a document and moves it to and from XML. writeToXMLTree appends a
 * DocumentModel element to the parent and stores the ID in its ID attribute; configureByXML reads
 * that same attribute back.
 */
package info.collide.freestyler.coupling;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.Serializable;

import org.w3c.dom.Element;

public class DocumentModel implements Serializable, XMLSerializable
{	
	public static final String TAGNAME="DocumentModel";
    public static final String ID = "ID";

    UniqueID uid;
	
	
	public DocumentModel() {
		uid = new UniqueID();
	}
	
	public String getID() {
		return uid.toString();
	}

	public void configureByXML(Element configuredata) 
	{
		// This reads the attribute that writeXMLAttributes writes, so an element written by this
		// class restores its ID here.
		uid = new UniqueID(configuredata.getAttribute(ID));
	}

	public void writeToXMLTree(Element parent) 
	{
		// The element is created from the parent's own document, so appending it to parent below
		// stays within one DOM document.
		Element thisnode = parent.getOwnerDocument().createElement(TAGNAME);
		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
		parent.appendChild(thisnode);
	}

	public void writeXMLAttributes(Element thisnode) 
	{
		// write the own class name
		thisnode.setAttribute("alt_classname", getClass().getName());
		
		thisnode.setAttribute(ID, uid.getID());
	}

	public void writeXMLChildren(Element thisnode) 
	{	
	}	
}
