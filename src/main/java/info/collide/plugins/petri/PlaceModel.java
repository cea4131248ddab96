package info.collide.plugins.petri;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLInteger;
import info.collide.xml.helpers.XMLString;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model class implementing the representation of a place of the Petri Net:
 * its name, its tokens and its capacity.
 */

public class PlaceModel extends AbstractModel implements Serializable
{
	/**
	 * Capacity of a new place.
	 */
	public static final int DEFAULT_CAPACITY = 10;

	//the place's name
	private String name = "unnamed";
	/**
	 * The model does not bound tokens; PlaceView keeps them between 0 and the capacity.
	 */
	private int tokens = 0;
	private int capacity = DEFAULT_CAPACITY;

	public PlaceModel()
	{
		super();
	}

	public PlaceModel(UniqueID newID)
	{
		super(newID);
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
		setName((String) xmlString.getValue());
	}

	public int getTokens()
	{
		return tokens;
	}

	public void setTokens(int tokens)
	{
		this.tokens = tokens;
	}

	public int getCapacity()
	{
		return capacity;
	}

	public void setCapacity(int capacity)
	{
		this.capacity = capacity;
	}

	/**
	 * Targets of the synchronized token actions ("increaseTokens",
	 * "decreaseTokens"), each the undo of the other.
	 */
	public void increaseTokens(XMLInteger n)
	{
		// The value is added as given, with no check against 0 or the capacity.
		tokens += ((Integer) n.getValue()).intValue();
	}

	public void decreaseTokens(XMLInteger n)
	{
		tokens -= ((Integer) n.getValue()).intValue();
	}

	/*
	 * Read also name, tokens and capacity from XML.
	 * @see info.collide.graph.AbstractModel#configureByXML(org.w3c.dom.Element)
	 */
	public void configureByXML(Element element) {
		super.configureByXML(element);
		// A missing attribute reads as an empty string. A missing name becomes empty, and a
		// missing tokens or capacity makes parseInt throw NumberFormatException.
		name = element.getAttribute("name");
		tokens = Integer.parseInt(element.getAttribute("tokens"));
		capacity = Integer.parseInt(element.getAttribute("capacity"));
	}

	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		// The attribute names must match those read in configureByXML.
		element.setAttribute("name", name);
		element.setAttribute("tokens", String.valueOf(tokens));
		element.setAttribute("capacity", String.valueOf(capacity));
	}
}
