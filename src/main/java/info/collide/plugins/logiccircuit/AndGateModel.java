package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class stores the data of a AndGate. The implementation is following:
 * Inputs is an int, with the numbers of inputs. InputNames stores the names of
 * the inputs: The first will be A, the second B, the third C and so on. The
 * output is not editable here. For the configuration of the AndGate (where all
 * the cables are mapped), the given methods of the Abstract Gate are used.
 */
@SuppressWarnings("serial")
public class AndGateModel extends ResizeGateModel implements Serializable {

	/**
	 * the Constructor.
	 */
	public AndGateModel() {
		super();
		setInputs(2);
		setOutputs(1);

		ArrayList<String> NameOfInputs = getNameOfInputs();

		int maxinputs = 16;
		try {
			// The input limit comes from the properties, capped at 16; on a missing or non-numeric
			// value 16 is kept.
			maxinputs = Integer.valueOf(LogicCircuitProp.getProp("resizegate.maxinputs"));
			if (maxinputs > 16) {
				maxinputs = 16;
			}
		} catch (Exception e) {
		} // alles gut.

		// Input names and allowed counts 1..maxinputs are set up for the largest size, while the
		// gate starts with 2 inputs.
		for (int i = 0; i < maxinputs; i++) {
			NameOfInputs.add(i, LogicCircuitProp.IntToAlpha(i));
			getAllowedInputs().add(i, i + 1);
		}

		getNameOfOutputs().add(0, "Y");
		getAllowedOutputs().add(0, 1);

		setIdentifier(LogicCircuitProp.getProp("identifier.and"));

	}

}
