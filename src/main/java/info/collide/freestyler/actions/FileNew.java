package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Action adapter for the new document command: asks to save a changed
 * document, then shows an empty one.
 */
public class FileNew extends FSAction {

	private static final long serialVersionUID = 1L;

	public FileNew(FreeStyler fs) {
		super(fs, "actions.file.new", "info/collide/freestyler/interfaces/standard/icons/file.new.gif");
		setKey('N');
	}

	public void actionPerformed(ActionEvent e) {
		// When closeDocument returns false, the current document stays and no new one is made.
		if (freeStyler.closeDocument()) {
			freeStyler.newDocument();
		}
	}

	public void update(AbstractButton button) {
		// Enablement follows FreeStylerProperties.isFileNew and is read on each update.
		setEnabled(FreeStylerProperties.isFileNew());
	}
}
