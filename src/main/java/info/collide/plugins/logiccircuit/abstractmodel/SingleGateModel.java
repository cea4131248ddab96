package info.collide.plugins.logiccircuit.abstractmodel;

import org.w3c.dom.Element;

/**
 * This abstract class combines the modeling of a single gate like the switch
 * gate and the output gate.
 * 
 * 
 */
public abstract class SingleGateModel extends StaticGateModel {

	/*
	 * 
	 * on voltage, if this value is true there will be voltage, if this value is
	 * false there will be no voltage
	 */
	protected boolean onVoltage = false;

	/**
	 * default constructor
	 */
	public SingleGateModel() {
		super();
	}

	/**
	 * constructor, which sets the name
	 * 
	 * @param name
	 *            name to instantiate
	 */
	public SingleGateModel(String name) {
		super(name);
	}

	public boolean isOnVoltage() {
		return onVoltage;
	}

	public void setOnVoltage(boolean onVoltage) {
		this.onVoltage = onVoltage;
	}

	@Override
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);

		// Stored as "true"/"false"; on load, a missing or unknown value reads as false.
		element.setAttribute("onvoltage", String.valueOf(isOnVoltage()));
	}

	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);

		try {
			setOnVoltage(Boolean
					.parseBoolean(element.getAttribute("onvoltage")));
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}
}
