package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A logicgate with two inputs and one output. Has no field with information about the state.
 * 
 */
public class NandGateModel extends ResizeGateModel implements Serializable
{
	/**
	 * Default constructor for NandGateModel.
	 */
	public NandGateModel()
	{
		// Starts with two active inputs; the lists below hold every possible input.
		setInputs(2);
		setOutputs(1);
		
		ArrayList<String> NameOfInputs = getNameOfInputs();
		
		// set 16 as standard maximum for inputs.
		// read the maximum inputsize from the properties.
		int maxinputs = 16;
		try
		{
			maxinputs = Integer.valueOf(LogicCircuitProp.getProp("resizegate.maxinputs"));
			// maximal inputs = 16.
			if(maxinputs > 16)
			{
				maxinputs = 16;
			}
		}
		catch(Exception e)
		{
			// silent catch
		}
		
		// Input names come from IntToAlpha for 0 to maxinputs-1, and allowed input counts run 1 to
		// maxinputs.
		for(int i = 0; i < maxinputs; i++)
		{
			NameOfInputs.add(i, LogicCircuitProp.IntToAlpha(i));
			getAllowedInputs().add(i, (i + 1));
		}
		getNameOfOutputs().add(0, "Y");
		getAllowedOutputs().add(0, 1);
		
		// The default identifier is read from the "identifier.and" property.
		setIdentifier(LogicCircuitProp.getProp("identifier.and"));
	}
	
}
