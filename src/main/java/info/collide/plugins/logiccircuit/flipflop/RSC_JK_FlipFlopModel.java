package info.collide.plugins.logiccircuit.flipflop;

import info.collide.plugins.logiccircuit.abstractmodel.FlipFlopGateModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Three inputs S, C, R and two outputs Q, NQ; the type string decides the shown input labels and
 * is saved as the XML attribute "type".
 */
public class RSC_JK_FlipFlopModel extends FlipFlopGateModel implements
		Serializable {

	/**
	 * The default type is the clocked RS flip-flop.
	 */
	private String type = "RSCFF"; //$NON-NLS-1$

	public RSC_JK_FlipFlopModel() {
		// konstuktor uebergibt anzahl der ein/ausgaenge
		setInputs(3);
		setOutputs(2);

		// inputslots name setzen
		ArrayList<String> NameOfInputs = getNameOfInputs();
		// These slot keys are the names the gate looks up its cables by; only the shown names
		// change with the type.
		NameOfInputs.add(0, "S"); //$NON-NLS-1$
		NameOfInputs.add(1, "C"); // >C //$NON-NLS-1$
		NameOfInputs.add(2, "R"); //$NON-NLS-1$

		// inputs lable setzen
		inputChange();

		// outputslot name setzen
		ArrayList<String> NameOfOutputs = getNameOfOutputs();
		NameOfOutputs.add(0, "Q"); //$NON-NLS-1$
		NameOfOutputs.add(1, "NQ"); //$NON-NLS-1$

		// outputslots anzeigen name setzen
		ArrayList<String> OutputShowNames = getOutputShowName();
		OutputShowNames.add(0, "Q"); //$NON-NLS-1$
		OutputShowNames.add(1, "\u00acQ"); //$NON-NLS-1$

		// Identifier
		setIdentifier(""); //$NON-NLS-1$

	}

	// benennt die inputclams
	public void inputChange() {
		// An unknown type leaves the labels as they are.
		if (type.equals("RSCFF")) { //$NON-NLS-1$
			ArrayList<String> InputShowNames = getInputShowName();
			// clear damit nicht 3mal anders benannt wird
			InputShowNames.clear();
			InputShowNames.add(0, "S"); //$NON-NLS-1$
			InputShowNames.add(1, ">C"); //$NON-NLS-1$
			InputShowNames.add(2, "R"); //$NON-NLS-1$

		} else if (type.equals("JKFF")) { //$NON-NLS-1$
			ArrayList<String> InputShowNames = getInputShowName();
			// clear damit nicht 3mal anders benannt wird
			InputShowNames.clear();
			InputShowNames.add(0, "J"); //$NON-NLS-1$
			InputShowNames.add(1, ">C"); //$NON-NLS-1$
			InputShowNames.add(2, "K"); //$NON-NLS-1$
		}
	}

	/**
	 * Does not relabel the inputs; callers must call inputChange afterwards.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);
		try {

			// A missing attribute gives an empty string, which matches no type, so the gate then
			// keeps its state and never simulates.
			setType(element.getAttribute("type")); //$NON-NLS-1$
			inputChange();
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	@Override
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		element.setAttribute("type", String.valueOf(getType())); //$NON-NLS-1$

	}

}
