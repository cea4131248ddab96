/*
 * Configures a flip-flop model with one input and two outputs: input C shown as >C, outputs Q and
 * NQ shown as Q and ¬Q, and an empty identifier. TFlipFlop looks up these exact names.
 */
package info.collide.plugins.logiccircuit.flipflop;

import info.collide.plugins.logiccircuit.abstractmodel.FlipFlopGateModel;

import java.io.Serializable;
import java.util.ArrayList;

public class TFlipFlopModel extends FlipFlopGateModel implements Serializable
{

	public TFlipFlopModel()
	{
		super();
		this.setInputs(1);
		this.setOutputs(2);
		ArrayList<String> NameOfInputs = this.getNameOfInputs();
		NameOfInputs.add(0, "C");
		ArrayList<String> InputShowNames = this.getInputShowName();
		InputShowNames.add(0, ">C");
		ArrayList<String> NameOfOutputs = this.getNameOfOutputs();
		NameOfOutputs.add(0, "Q");
		NameOfOutputs.add(1, "NQ");
		ArrayList<String> OutputShowNames = this.getOutputShowName();
		OutputShowNames.add(0, "Q");
		OutputShowNames.add(1, "\u00ACQ");
		this.setIdentifier("");
	}
}
