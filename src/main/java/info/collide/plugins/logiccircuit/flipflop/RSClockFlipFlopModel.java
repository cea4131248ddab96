package info.collide.plugins.logiccircuit.flipflop;

import info.collide.plugins.logiccircuit.abstractmodel.FlipFlopGateModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Three inputs S, C, R and two outputs Q, NQ; the slot names are the keys the gate uses to find
 * its cables.
 */
public class RSClockFlipFlopModel extends FlipFlopGateModel implements
		Serializable {

	public RSClockFlipFlopModel() {
		// konstuktor uebergibt anzahl der ein/ausgaenge
		setInputs(3);
		setOutputs(2);

		// inputslots name setzen
		ArrayList<String> NameOfInputs = getNameOfInputs();
		NameOfInputs.add(0, "S"); //$NON-NLS-1$
		NameOfInputs.add(1, "C"); // >C //$NON-NLS-1$
		NameOfInputs.add(2, "R"); // R //$NON-NLS-1$

		// inputslots anzeigen name setzen
		ArrayList<String> InputShowNames = getInputShowName();
		// The shown labels are set once and never changed, unlike in the RS/JK model.
		InputShowNames.add(0, "S"); //$NON-NLS-1$
		InputShowNames.add(1, ">C"); // >C //$NON-NLS-1$
		InputShowNames.add(2, "R"); // R //$NON-NLS-1$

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

}
