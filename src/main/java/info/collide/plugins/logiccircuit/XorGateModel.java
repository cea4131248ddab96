/*
 * Builds an XOR model with two inputs and one output named "Y". It prepares input names and
 * allowed input counts 1..max, where max comes from a property capped at 16.
 */
package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model of xor gate
 * 
 * 
 */
public class XorGateModel extends ResizeGateModel implements Serializable {

	/**
	 * default constructor
	 */
	public XorGateModel() {
		super();
		this.setInputs(2);
		this.setOutputs(1);

		ArrayList<String> NameOfInputs = getNameOfInputs();
		int maxinputs = 16;
		// If the property is missing or not a number, max stays 16; with a max of 4, the allowed
		// counts are 1 to 4.
		try {
			maxinputs = Integer.valueOf(LogicCircuitProp
					.getProp("resizegate.maxinputs"));
			maxinputs = maxinputs > 16 ? 16 : maxinputs;
		} catch (Exception ex) {
			// nothing
		}
		for (int i = 0; i < maxinputs; i++) {
			NameOfInputs.add(i, LogicCircuitProp.IntToAlpha(i));
			getAllowedInputs().add(i, i + 1);
		}

		getNameOfOutputs().add(0, "Y");

		getAllowedOutputs().add(0, 1);
		setIdentifier(LogicCircuitProp.getProp("identifier.xor"));
	}

}
