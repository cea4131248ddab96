/*
 * Provides a node popup action whose nodeAction opens a small dialog holding one empty text field.
 * Its graph and stroke actions do nothing. The label is always read in the German locale.
 */
package info.collide.plugins.logiccircuit;

import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Popup action for changing the number of inputs of a gate.
 */
public class ChangeInputs extends PopupAction {

	/**
	 * Constructor.
	 */
	public ChangeInputs() {
		super(LogicCircuitProp.getProp("popupaction.changeinputs", Locale.GERMAN));
	}

	public void graphAction(PopupEvent e) {

	}

	public void nodeAction(PopupEvent e) {

		JDialog d = new JDialog();
		d.add(new JTextField());
		d.setSize(100, 100);
		d.setVisible(true);

	}

	public void strokeAction(PopupEvent e) {

	}

}
