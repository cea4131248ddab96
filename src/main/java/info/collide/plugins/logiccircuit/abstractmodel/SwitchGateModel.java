package info.collide.plugins.logiccircuit.abstractmodel;

/**
 * This abstract class models for switches
 * 
 * 
 */
public abstract class SwitchGateModel extends StaticGateModel {

	/**
	 * default constructor
	 */
	public SwitchGateModel() {
		super();
	}

	/**
	 * constructor, which sets the name
	 * 
	 * @param name
	 *            name to instantiate
	 */
	public SwitchGateModel(String name) {
		super(name);
	}
}
