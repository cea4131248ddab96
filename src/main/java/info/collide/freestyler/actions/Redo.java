package info.collide.freestyler.actions;

import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.undo.UndoModeSelector;
import info.collide.mm.undo.modes.UndoMode;
import info.collide.mm.undo.modes.UndoRedoMode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Action related to the redo command
 */
public class Redo extends FSAction {
	
	
	public Redo(FreeStyler fs) {
		super(fs,"actions.redo");
		this.setIcon("info/collide/freestyler/interfaces/standard/icons/redo.24.png");	
		this.setKey('Y');
		// Construction and update apply the same rule, so the initial state matches later
		// refreshes.
		if (enableRedoButton()) {
			this.setEnabled(true);
		} else {
			this.setEnabled(false);
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		UndoMode undoMode = FSCouplingManager.getInstance(this.freeStyler).getUndoMode();
		// In undo modes that are not UndoRedoMode, the action does nothing.
		if (undoMode instanceof UndoRedoMode) {
			((UndoRedoMode)undoMode).performRedo();
		}
	}

	public void update(AbstractButton b){
		if (enableRedoButton()) {
			this.setEnabled(true);
		} else {
			this.setEnabled(false);
		}
	}
	
	/**
	 * Checks if the current undo mode supports redo
	 * and if the feature is enabled in FreeStyler.
	 * @return <code>true</code>, if the button shall be setEnabled and <code>false</code> otherwise.
	 */
	private boolean enableRedoButton() {
		// Both are required: the current mode must support redo, and undo editing must be enabled.
		return UndoModeSelector.isCurrentModeRedo() && FreeStylerProperties.isEditUndo();
	}
}
