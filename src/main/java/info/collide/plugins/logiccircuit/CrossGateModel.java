package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * This is the model of a CrossGate. So a gate extended gate who simulate which
 * voltage have to put on which other gate.
 */
public class CrossGateModel extends ResizeGateModel implements Serializable {

	/** If the in voltage is on? */
	protected boolean onVoltage;

	/** Cross Gate model. */
	public CrossGateModel() {
		super();

		this.onVoltage = false;
		this.setInputs(1);
		this.getNameOfInputs().add(0, "I");
		getAllowedInputs().add(0, 1);

		// Upper bound is 16 outputs; a missing or unparsable property falls back to 16 and larger
		// values are capped.
		int maxoutputs = 16;
		try {
			maxoutputs = Integer.valueOf(LogicCircuitProp.getProp("resizegate.maxoutputs"));
			if (maxoutputs > 16) {
				maxoutputs = 16;
			}
		} catch (Exception e) {
			// NOOP
		}

		// Starts with 8 active outputs while names and allowed counts are prepared up to
		// maxoutputs, e.g. "O1" to "O16".
		setOutputs(8);
		ArrayList<String> NameOfOutputs = new ArrayList<String>();
		for (int i = 0; i < maxoutputs; i++) {
			NameOfOutputs.add(i, "O" + String.valueOf(i + 1)); // must be an
			// String
			getAllowedOutputs().add(i, i + 1);
		}
		
		setNameOfOutputs(NameOfOutputs);
		setIdentifier("o");
	}

	/**
	 * Just a getter and setter.
	 * 
	 * @return Just a getter.
	 */
	public boolean isOnVoltage() {
		return onVoltage;
	}

	/** Just a getter and setter. */
	public void setOnVoltage(boolean onVoltage) {
		this.onVoltage = onVoltage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		element.setAttribute("onVoltage", String.valueOf(isOnVoltage()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);
		// A missing attribute reads as an empty string, which Boolean.valueOf turns into false.
		setOnVoltage(Boolean.valueOf(element.getAttribute("onVoltage")));
	}

}
