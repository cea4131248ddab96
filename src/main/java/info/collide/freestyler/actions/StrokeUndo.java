package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Clears the last stroke drawn on the current page.
 * 
 */
public class StrokeUndo extends FSAction {

	public StrokeUndo(FreeStyler fs) {
		// Initialize with name, tooltip, key, icon
		super(fs, "toolbar.page.stroke.deletelast",
				"info/collide/freestyler/interfaces/standard/icons/undo.gif",
				null);

		// Type 64 is used here, as in the upload actions.
		this.type = 64;
	}

	/**
	 * Performs the undo action in the current page's drawing area for strokes.
	 */
	public void actionPerformed(ActionEvent e) {
		// Throws if the current page has no stroke drawing area.
		freeStyler.pagecomposer.getCurrentPage().getStrokeDrawingArea()
				.deleteLastStroke();
	}

	/**
	 * Event to update a widget associated with this action into proper state.
	 */
	public void update(AbstractButton button) {
	}
}
