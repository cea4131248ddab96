/*
 * Menu action for save and save as: it picks the target file, then hands it to the program's
 * saveFile while a saving dialog is shown.
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.interfaces.standard.IsSavingLoadingDialog;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractButton;

/**
 * Action adapter for saving the document, to its file or (save as, or a
 * document never saved) to a file the user chooses.
 */
public class FileSave extends FSAction {

	private static final long serialVersionUID = 1L;

	private boolean saveAs;

	public FileSave(FreeStyler fs, boolean saveAs) {
		super(fs, saveAs ? "actions.file.saveas" : "actions.file.save",
				"info/collide/freestyler/interfaces/standard/icons/file.save.gif");
		this.saveAs = saveAs;
		setKey(saveAs ? 'A' : 'S');
	}

	public void actionPerformed(ActionEvent e) {
		File file = freeStyler.getCurrentFile();
		// Save as always asks for a file; plain save asks only when the document has no current
		// file yet.
		if (saveAs || file == null) {
			file = freeStyler.chooseFile(true);
		}
		// Null means the user cancelled the chooser, so nothing is written.
		if (file == null) {
			return;
		}
		IsSavingLoadingDialog dialog = new IsSavingLoadingDialog(freeStyler,
				IsSavingLoadingDialog.DialogType.SAVE);
		// The finally disposes the dialog even if saveFile throws; write errors are already
		// reported to the user inside writeFile.
		try {
			freeStyler.saveFile(file);
		} finally {
			dialog.dispose();
		}
	}

	public void update(AbstractButton button) {
		setEnabled(saveAs ? FreeStylerProperties.isFileSaveAs()
				: FreeStylerProperties.isFileSave());
	}
}
