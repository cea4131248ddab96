package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Interrupts the current collaborative editing session (if joined). 
 * 
 */
public class SessionLeave extends FSAction {

	/**
	 * Registers the action under the actions.session.leave key with the couple-leave icon.
	 */
	public SessionLeave(FreeStyler fs) {
		// Initialize with name, tooltip, key, icon
		super(fs, "actions.session.leave");

		// Set icon
		setIcon("info/collide/freestyler/interfaces/standard/icons/couple.leave.24.gif");
	}

	public void actionPerformed(ActionEvent e) {
		this.freeStyler.leaveSession();
	}

	/**
	 * Sets buttons enabled that are saved in FreeStylerProperties
	 */
	public void update(AbstractButton button) {
		// The action is enabled only while the session-leave property is on, with no check that a
		// session is joined.
		setEnabled(FreeStylerProperties.isSessionLeave());
	}
}
