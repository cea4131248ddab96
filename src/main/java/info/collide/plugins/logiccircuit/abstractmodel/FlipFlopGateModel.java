package info.collide.plugins.logiccircuit.abstractmodel;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * This abstract class models flip-flop gates.
 * 
 * 
 */
public abstract class FlipFlopGateModel extends StaticGateModel {

	/*
	 * 
	 * on voltage, if this value is true there will be voltage, if this value is
	 * false there will be no voltage
	 */
	private boolean flipflopVoltage = false;

	/*
	 * list with all names of inputs which are shown in the name field of the
	 * gate
	 */
	private ArrayList<String> inputShowName = new ArrayList<String>();

	/*
	 * list with all names of the outputs which are shown in the name field of
	 * the gate
	 */
	private ArrayList<String> outputShowName = new ArrayList<String>();

	/**
	 * default constructor
	 */
	public FlipFlopGateModel() {
		super();
	}

	/**
	 * constructor using the given name
	 */
	public FlipFlopGateModel(String name) {
		super(name);
	}

	public boolean isFlipflopVoltage() {
		return flipflopVoltage;
	}

	public void setFlipflopVoltage(boolean flipflopVoltage) {
		this.flipflopVoltage = flipflopVoltage;
	}

	public ArrayList<String> getInputShowName() {
		return inputShowName;
	}

	public void setInputShowName(ArrayList<String> inputShowName) {
		this.inputShowName = inputShowName;
	}

	public ArrayList<String> getOutputShowName() {
		return outputShowName;
	}

	public void setOutputShowName(ArrayList<String> outputShowName) {
		this.outputShowName = outputShowName;
	}

	@Override
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);

		// Only the stored state is written; the show-name lists are not saved to XML.
		element.setAttribute("voltage", String.valueOf(isFlipflopVoltage()));
	}

	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);

		try {
			setFlipflopVoltage(Boolean
					.parseBoolean(element.getAttribute("voltage")));
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}
	

}
