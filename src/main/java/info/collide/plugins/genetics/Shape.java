/*
 * Pairs an identifier string with its parsed SVG document, both fixed at construction and only
 * read afterwards.
 */
package info.collide.plugins.genetics;

import org.w3c.dom.svg.SVGDocument;

public class Shape implements Cloneable {
	
	private String id;
	private SVGDocument doc;
	
	
	public Shape(String identifier, SVGDocument doc) {
		this.doc = doc; 
		this.id = identifier;
	}
	
	public String getIdentifier() {
		return id;
	}
	
	public SVGDocument getSVGDocument() {
		return doc;
	}
	
	
}
