package info.collide.plugins.logiccircuit.abstractmodel;

/**
 * This abstract class is the model of function gates.
 * 
 * 
 */
public abstract class FunctionGateModel extends StaticGateModel {

	/**
	 * default constructor
	 */
	public FunctionGateModel() {
		super();
	}

	/**
	 * constructor, which sets the name
	 * 
	 * @param name
	 *            name of the gate
	 */
	public FunctionGateModel(String name) {
		super(name);
	}

}
