package info.collide.plugins.logiccircuit.flipflop;

import info.collide.plugins.logiccircuit.abstractmodel.FlipFlopGateModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Two inputs S and R and two outputs Q and NQ; the slot names are the keys the gate uses to find
 * its cables.
 */
public class RSFlipFlopModel extends FlipFlopGateModel implements Serializable {

	public RSFlipFlopModel() {
		// konstuktor uebergibt anzahl der ein/ausgaenge
		setInputs(2);
		setOutputs(2);

		// inputslots name setzen
		ArrayList<String> NameOfInputs = getNameOfInputs();
		NameOfInputs.add(0, "S"); //$NON-NLS-1$
		NameOfInputs.add(1, "R"); //$NON-NLS-1$

		// inputclams name setzen
		ArrayList<String> InputShowNames = getInputShowName();
		InputShowNames.add(0, "S"); //$NON-NLS-1$
		InputShowNames.add(1, "R"); //$NON-NLS-1$

		// outputslot name setzen
		ArrayList<String> NameOfOutputs = getNameOfOutputs();
		NameOfOutputs.add(0, "Q"); //$NON-NLS-1$
		NameOfOutputs.add(1, "NQ"); //$NON-NLS-1$

		// outputclams anzeigen name setzen
		ArrayList<String> OutputShowNames = getOutputShowName();
		OutputShowNames.add(0, "Q"); //$NON-NLS-1$
		OutputShowNames.add(1, "\u00acQ"); //$NON-NLS-1$

		// Identifier
		setIdentifier(""); //$NON-NLS-1$

	}

}
