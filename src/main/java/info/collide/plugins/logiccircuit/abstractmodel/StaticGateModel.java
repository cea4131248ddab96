package info.collide.plugins.logiccircuit.abstractmodel;

/**
 * Gate with a fixed count of inputs and outputs, set once by the model of
 * the concrete gate (flip-flops, adders, switches, lamps...).
 * 
 * 
 */
public abstract class StaticGateModel extends GateNodeModel {

	/**
	 * amount of inputs
	 */
	private int inputs;

	/**
	 * amount of outputs
	 */
	private int outputs;

	/**
	 * default constructor
	 */
	public StaticGateModel() {
		super();
	}

	/**
	 * constructor with give name
	 * 
	 * @param name
	 *            name of the gate
	 */
	public StaticGateModel(String name) {
		super(name);
	}

	public int getInputs() {
		return inputs;
	}

	/**
	 * No range check here: a zero or negative count is stored as given, and getInputCount returns
	 * it unchanged until it is set again.
	 */
	public void setInputs(int inputs) {
		this.inputs = inputs;
	}

	public int getOutputs() {
		return outputs;
	}

	/**
	 * Both counts start at 0 until the concrete gate sets them.
	 */
	public void setOutputs(int outputs) {
		this.outputs = outputs;
	}

	/**
	 * Returns the number of inputs of this model.
	 * 
	 * @return the amount of inputs.
	 */
	@Override
	public int getInputCount() {
		// Reads the same field as getInputs, so the two getters always agree.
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
}
