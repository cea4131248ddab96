package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Action adapter for the exit command: asks to save a changed document,
 * leaves the sessions, saves the settings and ends the program.
 */
public class Exit extends FSAction {

	private static final long serialVersionUID = 1L;

	public Exit(FreeStyler fs) {
		super(fs, "actions.file.exit");
		// The mnemonic is X; setKey upper-cases the letter anyway.
		setKey('X');
	}

	public void actionPerformed(ActionEvent e) {
		freeStyler.exit();
	}

	public void update(AbstractButton button) {
		// Enablement follows FreeStylerProperties.isFileExit and is read again on each update.
		setEnabled(FreeStylerProperties.isFileExit());
	}
}
