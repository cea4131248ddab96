package info.collide.freestyler.actions;

import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class Undo extends FSAction {
	
	public Undo(FreeStyler fs) {
		// Initialize with name, tooltip, key, icon
		super(fs, "actions.undo");

		// Set icon
		setIcon("info/collide/freestyler/interfaces/standard/icons/undo.24.png");

		// Set key
		this.setKey('Z');

		// The enabled state is set once at construction and again on each update.
		if (enableUndoButton()) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}

	public void actionPerformed(ActionEvent e) {
		// perform undo in the FSCouplingManager
		FSCouplingManager.getInstance(freeStyler).getUndoMode().performUndo();
		
		// Removes selection
		FreehandSelectionControl.getInstance(freeStyler.getPageComposer()).removeAllAreas();
	}

	/**
	 * Event to update a widget associated with this action into proper state.
	 */
	public void update(AbstractButton button) {
		if (enableUndoButton()) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}
	
	private boolean enableUndoButton() {
		return FreeStylerProperties.isEditUndo();
	}
}
