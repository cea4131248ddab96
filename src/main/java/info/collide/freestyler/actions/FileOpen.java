package info.collide.freestyler.actions;

import info.collide.freestyler.interfaces.standard.IsSavingLoadingDialog;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractButton;

/**
 * Action adapter for opening a document: chosen in a file dialog, or a file
 * of the last files list. Built to insert, it appends the document's pages
 * to the one shown.
 */
public class FileOpen extends FSAction {

	private static final long serialVersionUID = 1L;

	/** Whether the pages are appended to the document shown. */
	private boolean insert;

	/** The file of a last files entry, or null to choose one. */
	private String path;

	public FileOpen(FreeStyler fs) {
		this(fs, false);
	}

	public FileOpen(FreeStyler fs, boolean insert) {
		super(fs, insert ? "actions.file.insert" : "actions.file.open",
				"info/collide/freestyler/interfaces/standard/icons/file.open.gif");
		this.insert = insert;
		setKey(insert ? 'I' : 'O');
	}

	/**
	 * An entry of the last files list.
	 */
	public FileOpen(FreeStyler fs, String path) {
		// The path is also the label, so the entry shows the file path; insert stays false.
		super(fs, "actions.file.open", null, path);
		this.path = path;
	}

	public void actionPerformed(ActionEvent e) {
		// Inserting appends to the open document, so only a plain open closes it first.
		if (!insert && !freeStyler.closeDocument()) {
			return;
		}
		// A last files entry opens its path directly, without a chooser.
		File file = path != null ? new File(path) : freeStyler.chooseFile(false);
		// With no file chosen, nothing changes.
		if (file == null) {
			return;
		}
		// The dialog is made before loading; the finally block disposes it and resets the cursor
		// even if loading throws.
		IsSavingLoadingDialog dialog = new IsSavingLoadingDialog(freeStyler,
				IsSavingLoadingDialog.DialogType.OPEN);
		freeStyler.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			freeStyler.loadFile(file, insert);
		} finally {
			freeStyler.getFrame().setCursor(Cursor.getDefaultCursor());
			dialog.dispose();
		}
	}

	public void update(AbstractButton button) {
		// Insert and open are enabled by separate settings.
		setEnabled(insert ? FreeStylerProperties.isFileInsert()
				: FreeStylerProperties.isFileOpen());
	}
}
