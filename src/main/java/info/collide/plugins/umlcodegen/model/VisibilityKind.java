/*
 * Lists the four visibilities, each with a one-character UML marker and a keyword text from
 * toString. It writes itself as an XML element whose "value" attribute holds that text, and
 * reverseToString maps the text back to a constant.
 */
package info.collide.plugins.umlcodegen.model;

import info.collide.xml.XMLSerializable;

/**
 * Defines the visibility of an element.
 */
public enum VisibilityKind implements XMLSerializable {
  publik, priwate, protekted, pakage; 

	public char getVisibilityChar() {
		switch (this) {
		case publik:
			return '+';
		case priwate:
			return '-';
		case protekted:
			return '#';
		case pakage:
			return '~';
		}
		// Never reached for the four constants, since each case returns; Java needs a return after
		// a switch with no default.
		return ' ';
	}

	@Override
	public String toString() {
		switch (this) {
		case publik:
			return "public";
		case priwate:
			return "private";
		case protekted:
			return "protected";
		case pakage:
			return "package";
		}
		return "package";
	}
	
	/**
	 * Compares against toString, so "private" gives priwate. The match is case-sensitive, and
	 * unknown text or null gives null.
	 */
	public static VisibilityKind reverseToString (String s){
		for (VisibilityKind v : VisibilityKind.values()){
			if (v.toString().equals(s))
				return v;
		}
		return null;
	}


	public String getID() {
		return "default";
	}

	@Deprecated
	public void configureByXML(org.w3c.dom.Element element) {
	}

	public void writeXMLAttributes(org.w3c.dom.Element element) {
		element.setAttribute("value", String.valueOf(this));
	}
	
	public void writeXMLChildren(org.w3c.dom.Element element) {
	}

	@Override
	public void writeToXMLTree(org.w3c.dom.Element element) {
		org.w3c.dom.Element newElement = element.getOwnerDocument().createElement(this.getClass().getName());
		this.writeXMLAttributes(newElement);
		this.writeXMLChildren(newElement);
		element.appendChild(newElement);
	}
}
