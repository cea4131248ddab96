/*
 * Defines the half adder model with inputs A and B, outputs S and C, and a default identifier
 * taken from the property bundle.
 */
package info.collide.plugins.logiccircuit.staticcircuit;

import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.FunctionGateModel;

import java.io.Serializable;
import java.util.ArrayList;

public class HalfAdderModel extends FunctionGateModel implements Serializable {

	public HalfAdderModel() {
		super();
		this.setInputs(2);
		this.setOutputs(2);
		// The Half Adder has not one, but two outputs
		
		ArrayList<String> NameOfInputs = this.getNameOfInputs();
		// HalfAdder.SimulateMe finds its cables by exactly these names, so renaming one here
		// breaks that lookup.
		NameOfInputs.add(0, "A");
		NameOfInputs.add(1, "B");
		
		ArrayList<String> NameOfOutputs = this.getNameOfOutputs();
		NameOfOutputs.add(0, "S");
		NameOfOutputs.add(1, "C");
		
		// Set the default identifier
		this.setIdentifier(LogicCircuitProp.getProp("identifier.halfadder"));
	}
	
}
