/*
 * Holds the text of a discussion node and stores it in the "text" attribute of an XML element,
 * after the superclass's attributes.
 */
package info.collide.plugins.discuss;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * the model of a node of a discussion: its text
 *
 */
public class DiscussionModel extends AbstractModel implements Serializable {

	/* the text of the node */
	private String text = "";

	public DiscussionModel() {
		super();
	}

	public DiscussionModel(UniqueID newID) {
		super(newID);
	}

	public DiscussionModel(String newText, UniqueID newID) {
		super(newID);
		text = newText;
	}

	public DiscussionModel(String newText) {
		super();
		text = newText;
	}

	public String getText() {
		return text;
	}

	public void setText(String newText) {
		text = newText;
	}

	public void configureByXML(Element thisnode) {
		super.configureByXML(thisnode);
		// A missing attribute yields the empty string under DOM, so a loaded text is not null.
		text = thisnode.getAttribute("text");
	}

	public void writeXMLAttributes(Element thisnode) {
		super.writeXMLAttributes(thisnode);
		thisnode.setAttribute("text", text);
	}
}
