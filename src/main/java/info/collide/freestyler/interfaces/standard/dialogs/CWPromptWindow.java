/*
 * Warns that a page or link name is already taken, filling the given name into the message pattern
 * from the language bundle.
 */
package info.collide.freestyler.interfaces.standard.dialogs;

import info.collide.freestyler.main.FreeStylerProperties;

import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Tells the user that a page or link name is taken already.
 */
public class CWPromptWindow {

	private JFrame owner;

	private String name;

	public CWPromptWindow(JFrame owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public String getMessage() {
		// MessageFormat puts the name in place of the pattern's {0}.
		return MessageFormat.format(FreeStylerProperties.langBundle().getString(
				"dialog.pagename.exists"), name);
	}

	public void show() {
		// A modal warning box that blocks until the user closes it.
		JOptionPane.showMessageDialog(owner, getMessage(), FreeStylerProperties
				.langBundle().getString("dialog.pagename.title"),
				JOptionPane.WARNING_MESSAGE);
	}
}
