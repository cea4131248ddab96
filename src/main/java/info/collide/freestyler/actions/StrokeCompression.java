package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * 
 * Interface
 * 
 * Preferences
 * 
 * Compression
 * 
 */
public class StrokeCompression extends FSAction {

	// Instance Data

	protected int compression;

	// Constructor

	public StrokeCompression(FreeStyler fs, String actionID, char key,
			int compression) {
		// Initialize with name, tooltip, key, icon
		super(fs, actionID);

		// Initialize compression
		this.compression = compression;

		// Initialize with key
		setKey(key);

		// Toggleable
		this.type = 256;
	}

	// Functionality

	/**
	 * Sets the appropriate compression method to the current page.
	 */
	public void actionPerformed(ActionEvent e) {
		freeStyler.setStrokeCompression(compression);
	}

	/**
	 * Event to update a widget associated with this action into proper state.
	 */
	public void update(AbstractButton button) {
		// Buttons sharing a compression value are selected together.
		button.setSelected(freeStyler.pagecomposer.getStrokeCompression() == compression);
	}

}
