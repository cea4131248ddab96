/*
 * Action that clears the freehand selection control's current action by setting it to null. Its
 * name is fixed at construction and does not follow locale changes.
 */
package info.collide.freestyler.popup;

import info.collide.freestyler.pagecomposer.FreehandSelectionControl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ResetFreehandSelection extends AbstractAction {

	private FreehandSelectionControl control;

	public ResetFreehandSelection(String name, FreehandSelectionControl control) {
		super(name);
		this.control = control;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		control.setAction(null);
	}

}
