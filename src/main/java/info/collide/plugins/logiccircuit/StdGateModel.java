/*
 * Stores a standard gate's type and sets up its inputs, its single output "Y" and its identifier.
 * The constructor names up to 16 inputs. Loading from XML reads the type and derives the
 * identifier from it. Saving writes the type back as an attribute.
 */
package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class StdGateModel extends ResizeGateModel implements Serializable {

	/**
	 * The default is AND, the first type of the gate menu, so a new gate gets the AND identifier
	 * and computes as an AND gate until another type is set.
	 */
	private String type = "AND";

	public StdGateModel() {
		// The gate starts with two active inputs and one output. The name lists below hold every
		// selectable size.
		setInputs(2);
		setOutputs(1);
		ArrayList<String> NameOfInputs = getNameOfInputs();
		// The limit comes from the resizegate.maxinputs property and is capped at 16. If the value
		// cannot be parsed, it stays at 16.
		int maxinputs = 16;
		try {
			maxinputs = Integer.valueOf(LogicCircuitProp
					.getProp("resizegate.maxinputs"));
			if (maxinputs > 16)
				maxinputs = 16;
		} catch (Exception e) {
		}
		for (int i = 0; i < maxinputs; i++) {
			NameOfInputs.add(i, LogicCircuitProp.IntToAlpha(i));
			// The allowed input counts are 1 up to the limit. For example, a limit of 3 gives
			// names for indices 0 to 2 and allowed counts 1, 2 and 3.
			getAllowedInputs().add(i, i + 1);
		}
		getNameOfOutputs().add(0, "Y");
		getAllowedOutputs().add(0, 1);
		// Any type outside the six leaves the identifier unset.
		if (getType().equals("AND") || getType().equals("NAND"))
			setIdentifier(LogicCircuitProp.getProp("identifier.and"));
		else if (getType().equals("OR") || getType().equals("NOR"))
			setIdentifier(LogicCircuitProp.getProp("identifier.or"));
		else if (getType().equals("XOR") || getType().equals("NXOR"))
			setIdentifier(LogicCircuitProp.getProp("identifier.xor"));
	}

	public String getType() {
		return type;
	}

	public void setType(String t) {
		type = t;
	}

	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);
		try {
			// The type is read after super has loaded the common attributes. The identifier is
			// then derived from the type rather than read from the XML.
			setType(element.getAttribute("type"));
		} catch (Exception ex) {
			System.out.println(ex);
		}
		if (getType().equals("AND") || getType().equals("NAND"))
			setIdentifier(LogicCircuitProp.getProp("identifier.and"));
		else if (getType().equals("OR") || getType().equals("NOR"))
			setIdentifier(LogicCircuitProp.getProp("identifier.or"));
		else if (getType().equals("XOR") || getType().equals("NXOR"))
			setIdentifier(LogicCircuitProp.getProp("identifier.xor"));
	}

	@Override
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		element.setAttribute("type", String.valueOf(getType()));
	}

}
