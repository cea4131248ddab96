/*
 * Holds the port names and the type string of the RS/D flip-flop; the type defaults to DFF and
 * RS_D_FlipFlop reads it to choose its rule. The internal input names stay S and R in both modes
 * and only the shown labels change, so switching type leaves cable bindings untouched. The type is
 * saved to and restored from an XML attribute.
 */
package info.collide.plugins.logiccircuit.flipflop;

import info.collide.plugins.logiccircuit.abstractmodel.FlipFlopGateModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class RS_D_FlipFlopModel extends FlipFlopGateModel implements Serializable
{
	private String type = "DFF";

	public RS_D_FlipFlopModel()
	{
		super();
		this.setInputs(2);
		this.setOutputs(2);
		// Fills the input labels for the default DFF type before the internal names are added.
		this.inputChange();
		ArrayList<String> NameOfOutputs = this.getNameOfOutputs();
		NameOfOutputs.add(0, "Q");
		NameOfOutputs.add(1, "NQ");
		ArrayList<String> OutputShowNames = this.getOutputShowName();
		OutputShowNames.add(0, "Q");
		OutputShowNames.add(1, "\u00ACQ");
		this.getNameOfInputs().add(0, "S");
		this.getNameOfInputs().add(1, "R");
		this.setIdentifier("");
	}

	/**
	 * Rebuilds only the shown input labels; a type other than RSFF or DFF leaves them as they
	 * were.
	 */
	public void inputChange()
	{
		if (this.type.equals("RSFF"))
		{
			this.getInputShowName().clear();
			this.getInputShowName().add(0, "S");
			this.getInputShowName().add(1, "R");
		}
		else if (this.type.equals("DFF"))
		{
			this.getInputShowName().clear();
			this.getInputShowName().add(0, ">C");
			this.getInputShowName().add(1, "D");
		}
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	@Override
	public void configureByXML(Element element)
	{
		// The base state is restored first, then the type attribute overwrites the current type.
		super.configureByXML(element);
		try
		{
			setType(element.getAttribute("type"));
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	public void writeXMLAttributes(Element element)
	{
		super.writeXMLAttributes(element);
		element.setAttribute("type", String.valueOf(getType()));
	}

}
