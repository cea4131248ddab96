package info.collide.plugins.petri;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLString;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model class implementing the representation of a transition of the Petri
 * Net.
 */

public class TransitionModel extends AbstractModel implements Serializable
{	
	//the transition's name
	private String name = "unnamed";
	/**
	 * Only the model's flag; TransitionNode.isEnabled also requires its lock to be off before the
	 * transition counts as enabled.
	 */
	private boolean enabled = false;
	
	/**
	 * Constructor
	 */
	public TransitionModel()
	{
		super();
	}

	public TransitionModel(UniqueID newID)
	{
		super(newID);
	}
	
	
	public TransitionModel(String name, UniqueID newID) {
		super(newID);
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setName(XMLString xmlString)
	{ 
		// The XMLString is assumed to wrap a String; any other value type fails this cast with a
		// ClassCastException.
		setName((String) xmlString.getValue());
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean e)
	{
		enabled = e;
	}
	
	/**
	 * Target of the synchronized "syncFired" action; the model itself does
	 * not change when the transition fires.
	 * 
	 * @param dummy
	 * 			not needed
	 */
	public void syncFired(XMLString dummy)
	{
	
	}
	
	/*
	 * Read also the name from XML.
	 * @see info.collide.graph.AbstractModel#configureByXML(org.w3c.dom.Element)
	 */
	public void configureByXML(Element element) {
		super.configureByXML(element);
		// getAttribute returns an empty string, not null, when "name" is absent, so a missing
		// attribute replaces the "unnamed" default.
		name = element.getAttribute("name");
	}
	
	/*
	 * Write also the name into XML.
	 * @see info.collide.graph.AbstractModel#writeXMLAttributes(org.w3c.dom.Element)
	 */
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		// Writes the same attribute configureByXML reads, so a name survives a write and read
		// round trip.
		element.setAttribute("name", name);
	}
}
