/*
 * Menu action that opens the export dialog for replays; each run creates a new dialog and shows
 * it.
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.swing.ExportDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Opens the export dialog (EXPORT_REPLAY).
 */
public class ExportReplay extends FSAction {

	private static final long serialVersionUID = 1L;

	public ExportReplay(FreeStyler fs) {
		super(fs, "actions.file.export.replay");
		type = TYPE_DIALOG;
	}

	public void actionPerformed(ActionEvent e) {
		new ExportDialog(freeStyler, ExportDialog.DialogType.EXPORT_REPLAY).setVisible(true);
	}

	/**
	 * Empty, so nothing here enables or disables the item when the program's state changes.
	 */
	public void update(AbstractButton button) {
	}
}
