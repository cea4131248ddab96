package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;

import java.io.Serializable;

/** 
 * A logicgate with one input and one output. Has no field with information about the state.
 *
 */
public class NotGateModel extends ResizeGateModel implements Serializable{
	
	/**
	 * Default constructor for NotGateModel.
	 */
	public NotGateModel() {
		// Exactly one input and one output; the allowed list holds only the count 1, so the gate
		// cannot be resized.
		setInputs(1);
		setOutputs(1);
		
		getAllowedInputs().add(0, 1);
		getAllowedOutputs().add(0, 1);
		
		getNameOfInputs().add(0, "A");
		getNameOfOutputs().add(0, "Y");
		
		// The default identifier is read from the "identifier.not" property.
		setIdentifier(LogicCircuitProp.getProp("identifier.not"));
	}
}
