package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Creates the session for coupling. 
 * 
 */
public class SessionCreate extends FSAction {

	/**
	 * Registers the action under the actions.session.create key with the couple-start icon.
	 */
	public SessionCreate(FreeStyler fs) {
		// Initialize with name, tooltip, key, icon
		super(fs, "actions.session.create");

		// Set icon
		setIcon("info/collide/freestyler/interfaces/standard/icons/couple.start.24.gif");
	}

	public void actionPerformed(ActionEvent e) {
		this.freeStyler.createSession();
	}

	/**
	 * Sets buttons enabled that are saved in FreeStylerProperties
	 */
	public void update(AbstractButton button) {
		// The action is enabled only while the session-create property is on.
		setEnabled(FreeStylerProperties.isSessionCreate());
	}
}
