package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Joins the current session for coupling. 
 * 
 */
public class SessionJoin extends FSAction {

	/**
	 * Registers the action under the actions.session.join key with the couple-join icon.
	 */
	public SessionJoin(FreeStyler fs) {
		// Initialize with name, tooltip, key, icon
		super(fs, "actions.session.join");

		// Set icon
		setIcon("info/collide/freestyler/interfaces/standard/icons/couple.join.24.gif");
	}

	public void actionPerformed(ActionEvent e) {
		// Passes false for the join flag.
		this.freeStyler.joinSession(false);
	}

	/**
	 * Sets buttons enabled that are saved in FreeStylerProperties
	 */
	public void update(AbstractButton button) {
		// The action is enabled only while the session-join property is on.
		setEnabled(FreeStylerProperties.isSessionJoin());
	}
}
