/*
 * Wraps one string so it can be written to and read back from an XML element, keeping both the
 * text and a unique id as attributes of that element.
 */
package info.collide.xml.helpers;

import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

public class XMLString implements XMLWrapper, Serializable{

	private UniqueID uid;
	private String text;

	public XMLString(){
		text = new String("");
	}
	public XMLString(String newText){
		text = new String(newText);
	}
	public void configureByXML(Element element){
		uid= new UniqueID(element.getAttribute("id"));		
		text = new String(element.getAttribute("text"));
	}

	public Object getValue(){
		return text;
	}

	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement("XMLString");
		element.setAttribute("id",getID());
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element element) {
		
		element.setAttribute("text",""+text);
	}

	public void writeXMLChildren(Element element) {
	
	}

	/**
	 * The id is created on first request and then reused, so repeated writes of the same object
	 * carry the same id.
	 */
	public String getID() {
		if (uid == null)
			uid = new UniqueID();
		return uid.toString();
	}

}
