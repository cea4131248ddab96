package info.collide.plugins.logiccircuit.abstractmodel;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Gate which can interpret multiple inputs and resize the count of
 * supported inputs.
 * 
 * 
 */
public abstract class ResizeGateModel extends
		GateNodeModel {

	/**
	 * amount of inputs
	 */
	private int inputs;

	/**
	 * amount of outputs
	 */
	private int outputs;

	/**
	 * list of allowed inputs (1,2,3,4...)
	 */
	private ArrayList<Integer> allowedInputs = new ArrayList<Integer>();

	/**
	 * list of allowed outputs (1,2,3,4..)
	 */
	private ArrayList<Integer> allowedOutputs = new ArrayList<Integer>();

	/**
	 * default constructor
	 */
	public ResizeGateModel() {
		super();
	}

	/**
	 * constructor with give name
	 * 
	 * @param name
	 *            name of the gate
	 */
	public ResizeGateModel(String name) {
		super(name);
	}

	public int getInputs() {
		return inputs;
	}

	public void setInputs(int inputs) {
		// No check against allowedInputs; callers must pick a listed count that has a name in
		// nameOfInputs.
		this.inputs = inputs;
	}

	public int getOutputs() {
		return outputs;
	}

	public void setOutputs(int outputs) {
		this.outputs = outputs;
	}

	public ArrayList<Integer> getAllowedInputs() {
		return allowedInputs;
	}

	public void setAllowedInputs(ArrayList<Integer> allowedInputs) {
		this.allowedInputs = allowedInputs;
	}

	public ArrayList<Integer> getAllowedOutputs() {
		return allowedOutputs;
	}

	public void setAllowedOutputs(ArrayList<Integer> allowedOutputs) {
		this.allowedOutputs = allowedOutputs;
	}

	@Override
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);

		element.setAttribute("inputs", String.valueOf(getInputs()));
		element.setAttribute("outputs", String.valueOf(getOutputs()));
	}

	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);

		try {
			// If inputs fails to parse, outputs is skipped and both keep their earlier values.
			setInputs(Integer.parseInt(element.getAttribute("inputs")));
			setOutputs(Integer.parseInt(element.getAttribute("outputs")));
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	/**
	 * Returns the number of inputs of this model.
	 * 
	 * @return the amount of inputs.
	 */
	@Override
	public int getInputCount() {
		return inputs;
	}

	/**
	 * Returns the number of outputs of this model.
	 * 
	 * @return the amount of outputs.
	 */
	@Override
	public int getOutputCount() {
		return outputs;
	}

	public int getMaxInputCount() {
		// Returns 0 when no counts are allowed; e.g. allowed [1,2,3] gives 3.
		int max = 0;
		for (int i : this.getAllowedInputs()) {
			max = i > max ? i : max;
		}
		return max;
	}

	public int getMaxOutputCount() {
		int max = 0;
		for (int i : this.getAllowedOutputs()) {
			max = i > max ? i : max;
		}
		return max;
	}

}
