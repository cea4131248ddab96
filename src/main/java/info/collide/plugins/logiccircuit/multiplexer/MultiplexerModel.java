package info.collide.plugins.logiccircuit.multiplexer;

import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;
import info.collide.plugins.logiccircuit.exception.NoFreeInputException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Multiplexer Model stores the state of all components that are
 * associated with the gate.
 */
public class MultiplexerModel extends ResizeGateModel implements Serializable {
	
	/**
	 * Initializes a new {@link Multiplexer} with default number of inputs
	 * (6) and outputs (1) by calling {@link ResizeGateModel#setInputs(int)}.
	 * 
	 * Moreover the identifier is set from the property "identifier.mux".
	 * 
	 */
	public MultiplexerModel() {
		super();
		// The input count counts info and address lines together: 6 means four info lines plus S0
		// and S1.
		this.setInputs(6);
		this.setOutputs(1);
		ArrayList<String> inputs = this.getNameOfInputs();
		// All eleven names always exist, and their index order is relied on by getNextFreeInput
		// and getNameOfCurrentDisplayedInputs, where S0 to S2 are indices 8 to 10.
		for(int i=0; i<8;i++){
			inputs.add(i, "I" + String.valueOf(i));
		}
		inputs.add(8, "S0");
		inputs.add(9, "S1");
		inputs.add(10, "S2");
		this.setNameOfInputs(inputs);
		this.getNameOfOutputs().add(0, "D");
		this.getAllowedOutputs().add(1);
		// Allowed sizes are 3 (2 info lines and S0), 6 and 11 (8 info lines and S0 to S2).
		this.getAllowedInputs().add(3);
		this.getAllowedInputs().add(6);
		this.getAllowedInputs().add(11);
		this.setIdentifier(LogicCircuitProp.getProp("identifier.mux"));
	}

	/**
	 * Returns the name of the next input to connect something to that does not have a cable.
	 * <p>
	 * If all inputs have cables
	 * a {@link NoFreeInputException} is thrown.
	 * 
	 * 
	 * @return name
	 * 
	 * @throws NoFreeInputException
	 */
	@Override
	public String getNextFreeInput() throws NoFreeInputException {
		int inputCounter = this.getInputCount();

		// Info lines fill first, in index order, then address lines from S0 upward.
		switch (inputCounter) {
		case 3:
			// With 3 inputs only I0 and I1 are active, so higher info lines are never offered.
			for (int i = 0; i < 2; i++) {
				String slotName = this.getNameOfInputs().get(i);
				if (this.getConfigurationByUniqueID().get(slotName) == null)
					return slotName;
			}
			if (this.getConfigurationByUniqueID().get("S0") == null) {
				return "S0";
			}
			throw new NoFreeInputException();
		case 6:
			for (int i = 0; i < 4; i++) {
				String slotName = this.getNameOfInputs().get(i);
				if (this.getConfigurationByUniqueID().get(slotName) == null)
					return slotName;
			}
			if (this.getConfigurationByUniqueID().get("S0") == null) {
				return "S0";
			}
			if (this.getConfigurationByUniqueID().get("S1") == null) {
				return "S1";
			}
			throw new NoFreeInputException();
		case 11:
			for (int i = 0; i < 8; i++) {
				String slotName = this.getNameOfInputs().get(i);
				if (this.getConfigurationByUniqueID().get(slotName) == null)
					return slotName;
			}
			if (this.getConfigurationByUniqueID().get("S0") == null) {
				return "S0";
			}
			if (this.getConfigurationByUniqueID().get("S1") == null) {
				return "S1";
			}
			if (this.getConfigurationByUniqueID().get("S2") == null) {
				return "S2";
			}
			throw new NoFreeInputException();
		default:
			// Any input count outside 3, 6 and 11 has no free inputs.
			throw new NoFreeInputException();

		}
	}
	
	/**
	 * Method that create the currently displayed names of the inputs.
	 * The nameOfInput list has 8 places for information lines and additionally
	 * 3 places for the address lines. The number of currentInputs defines which
	 * of them are used:
	 * 3: info lines 0-1 and S0
	 * 6: info lines 0-3, S0 and S1
	 * otherwise: all 11 inputs
	 */
	@Override
	public ArrayList<String> getNameOfCurrentDisplayedInputs(int currentInputs){
		ArrayList<String> result = new ArrayList<String>();
		switch(currentInputs){
		case 3:
			result.add(this.getNameOfInputs().get(0));
			result.add(this.getNameOfInputs().get(1));
			// Index 8 is S0 by the constructor's ordering.
			result.add(this.getNameOfInputs().get(8));
			break;
		case 6:
			result.add(this.getNameOfInputs().get(0));
			result.add(this.getNameOfInputs().get(1));
			result.add(this.getNameOfInputs().get(2));
			result.add(this.getNameOfInputs().get(3));
			result.add(this.getNameOfInputs().get(8));
			result.add(this.getNameOfInputs().get(9));
			break;
		default:
			// Any count other than 3 or 6 shows all eleven inputs.
			for(int i=0; i<11; i++){
				result.add(this.getNameOfInputs().get(i));
			}
			break;
		}
		return result;
	}
}
