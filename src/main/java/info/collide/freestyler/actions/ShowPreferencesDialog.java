package info.collide.freestyler.actions;

import info.collide.freestyler.interfaces.standard.dialogs.preferences.PreferencesDialog;
import info.collide.freestyler.main.FreeStyler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Opens up a dialog (within the frame) that handles preferences.
 */
public class ShowPreferencesDialog extends FSAction {

	/*
	 * Dialog for the application preferences.
	 */
	private PreferencesDialog dialog;
	
	/**
	 * Holds its own reference to the FreeStyler passed in, alongside the one kept by the
	 * superclass.
	 */
	private FreeStyler freeStyler;

	public ShowPreferencesDialog(FreeStyler freeStyler) {
		// Initialize with name, key, icon
		super(freeStyler, "actions.file.preferences", null);
		this.type = 16;
		this.freeStyler = freeStyler;
	}

	public void actionPerformed(ActionEvent e) {
		// Uses the shared PreferencesDialog instance instead of the dialog field, and initialises
		// it again on every call.
		PreferencesDialog dialog = PreferencesDialog.getInstance();
		dialog.init(freeStyler);
		dialog.setVisible(true);
	}

	/**
	 * Event to update a widget associated with this action into proper state.
	 */
	public void update(AbstractButton button) {
	}
}
