package info.collide.plugins.logiccircuit.multiplexer;

import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Demultiplexer Model stores the state of all components that are
 * associated with the gate.
 */
public class DemultiplexerModel extends ResizeGateModel implements Serializable {

	/**
	 * Initializes a new {@link Demultiplexer} with default number of inputs
	 * (3) and outputs (4) by calling {@link ResizeGateModel#setInputs(int)}.
	 * 
	 * Moreover the identifier is set from the property "identifier.demux".
	 */
	public DemultiplexerModel() {
		super();

		// The input count is 4 names but the default count set here is 3, and the allowed input
		// size added below is 4.
		this.setInputs(3);
		this.setOutputs(4);

		ArrayList<String> inputs = this.getNameOfInputs();
		// Names are inserted by index, so D is always input 0 and S0 to S2 are inputs 1 to 3; the
		// view relies on this order.
		inputs.add(0, "D");
		inputs.add(1, "S0");
		inputs.add(2, "S1");
		inputs.add(3, "S2");

		ArrayList<String> outputs = this.getNameOfOutputs();
		// Eight output names are always created, whatever output count is active, so the 2 and 4
		// sizes use a prefix of them.
		for (int i = 0; i < 8; i++) {
			outputs.add(i, "O" + String.valueOf(i));
		}
		this.setNameOfInputs(inputs);
		this.setNameOfOutputs(outputs);
		// These sets list the sizes a resize may choose: 4 inputs and 2, 4 or 8 outputs.
		this.getAllowedInputs().add(4);
		this.getAllowedOutputs().add(2);
		this.getAllowedOutputs().add(4);
		this.getAllowedOutputs().add(8);

		this.setIdentifier(LogicCircuitProp.getProp("identifier.demux"));
	}
}
