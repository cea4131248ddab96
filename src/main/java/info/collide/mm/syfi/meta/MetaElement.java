package info.collide.mm.syfi.meta;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * This class represents the elements of the SyFi DOM- like meta information tree.<br />
 * It provides some default functionality for all meta-elements, like the name (of the file or
 * directory - without extension) for example.
 * 
 */

public class MetaElement implements Serializable, XMLSerializable
{
	/**
	 * Identifier string for this class; nothing in this class reads it.
	 */
	public static final String CSTR = "MetaElement";

	/**
	 * The name of the file or folder represented by this element, without extension for files.
	 */
	public String			name;
	
	/**
	 * a unique ID for internal identification that is not supposed to be visible to the user.
	 */
	private UniqueID	uid;

	/**
	 * @return the name of the file or directory represented by this element, without extension.
	 */
	public String getName()
	{
		return name;
	}

	/* (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#writeToXMLTree(org.w3c.dom.Element)
	 */
	public void writeToXMLTree(Element parent)
	{
		String tag;
		// The tag is the simple class name. MetaRoot.insert registers constructors under that same
		// key, so reading the XML back finds the right class.
		tag = getClass().getName();
		tag = tag.substring(tag.lastIndexOf(".") + 1);
		
		Element element;
		element = parent.getOwnerDocument().createElement(tag);
		// getID creates the id on demand, so an element that has never been configured still
		// writes a stable id from then on.
		element.setAttribute("id", getID());
		
		parent.appendChild(element);
		
		// Attributes and children go through overridable hooks, so subclasses can extend the
		// output without rewriting this method.
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/**
	 * Writes the attributes for this element.
	 * @param element the element to which attributes should be added.
	 */
	public void writeXMLAttributes(Element element)
	{
		element.setAttribute("name", name);
	}
	
	/**
	 * Override in subclasses to serialize children of this element.
	 * @param element the element to which the children should be added.
	 */
	public void writeXMLChildren(Element element)
	{
		// empty in this class
	}
	
	/* (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#configureByXML(org.w3c.dom.Element)
	 */
	public void configureByXML(Element element)
	{
		// Restores the id written by writeToXMLTree, so an element keeps the same id across a save
		// and load.
		uid = new UniqueID(element.getAttribute("id"));
		name = element.getAttribute("name");
	}

	/**
	 * @return the unique identifier of this element.
	 */
	public String getID()
	{
		// The id is created lazily: the first call fixes it, and later calls return the same
		// value.
		if (uid == null)
			uid = new UniqueID();

		return uid.toString();
	}
}
