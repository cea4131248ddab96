/*
 * Fills a resizable gate model with defaults: two inputs, one output named Y, and input names and
 * allowed input counts up to a capped limit.
 */
package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;

import java.io.Serializable;
import java.util.ArrayList;

public class NxorGateModel extends ResizeGateModel implements Serializable{
	
	/**
	 * Default ctor, sets defaults 2 inputs and 1 output
	 */
	public NxorGateModel(){
		setInputs(2);
		setOutputs(1);
		
		ArrayList<String> NameOfInputs = getNameOfInputs();
		int maxinputs = 16;
		// If reading or parsing the property throws, the limit stays 16; larger values are cut
		// down to 16.
		try{
			maxinputs = Integer.valueOf(LogicCircuitProp.getProp("resizegate.maxinputs"));
			if(maxinputs>16)
				maxinputs = 16;
		}catch(Exception e){
			
		}
		for(int i= 0;i<maxinputs;i++){
			NameOfInputs.add(i,LogicCircuitProp.IntToAlpha(i));
			getAllowedInputs().add(i,i+1);
		}
		getNameOfOutputs().add(0,"Y");
		getAllowedOutputs().add(0,1);
		setIdentifier(LogicCircuitProp.getProp("identifier.xor"));
		
	}
}
