package info.collide.plugins.petri;

import info.collide.graph.StyledEdgeModel;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLInteger;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model of a weighted arc between a place and a transition of the Petri Net.
 */
public class PetriEdgeModel extends StyledEdgeModel implements Serializable
{
	// the weight of the arc, at least 1
	private int weight = 1;

	public PetriEdgeModel()
	{
		super();
	}

	public PetriEdgeModel(UniqueID node1, UniqueID node2)
	{
		super(node1, node2);
	}

	public int getWeightInt()
	{
		return weight;
	}

	public String getWeightString()
	{
		return String.valueOf(weight);
	}

	public void setWeight(int weight)
	{
		this.weight = weight;
	}

	/**
	 * Target of the synchronized "setWeight" action.
	 */
	public void setWeight(XMLInteger weight)
	{
		// The value must be an Integer: the cast fails for any other type, and unboxing a null
		// value throws NullPointerException.
		setWeight(((Integer) weight.getValue()).intValue());
	}

	/*
	 * Read also the weight from XML; a missing one stays 1.
	 * @see info.collide.graph.SimpleEdgeModel#configureByXML(org.w3c.dom.Element)
	 */
	public void configureByXML(Element element)
	{
		super.configureByXML(element);
		// DOM returns an empty string for a missing attribute, so the default of 1 is kept; a
		// non-numeric value throws NumberFormatException.
		if (element.getAttribute("weight").length() > 0)
		{
			weight = Integer.parseInt(element.getAttribute("weight"));
		}
	}

	public void writeXMLAttributes(Element element)
	{
		super.writeXMLAttributes(element);
		// The weight is always written, even when it is 1, so reading it back gives the same arc.
		element.setAttribute("weight", getWeightString());
	}
}
