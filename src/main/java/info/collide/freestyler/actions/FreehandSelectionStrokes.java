/*
 * Toolbar tool that limits freehand selection to strokes; its button shows selected while
 * STROKES_ONLY is the mode.
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;
import info.collide.freestyler.popup.NodeStrokeMode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Draw toolbar tool: freehand selection of strokes.
 */
public class FreehandSelectionStrokes extends FSAction {

	private static final long serialVersionUID = 1L;

	public FreehandSelectionStrokes(FreeStyler fs) {
		super(fs, "toolbar.freehand.strokes", "info/collide/freestyler/interfaces/standard/icons/freehand.strokes.24.gif");
		// The tooltip is set to the name here, so getItem's own fallback for icon buttons without
		// a tooltip does not apply.
		setTooltip((String) getValue(NAME));
		// 72 = 64 | 8, a toolbar toggle button.
		type = 72;
	}

	public void actionPerformed(ActionEvent e) {
		FreehandSelectionControl.getInstance(freeStyler.getPageComposer())
				.setSelectionMode(NodeStrokeMode.STROKES_ONLY);
	}

	/**
	 * Selected exactly when the mode read from the control is STROKES_ONLY.
	 */
	public void update(AbstractButton button) {
		button.setSelected(FreehandSelectionControl.getInstance(
				freeStyler.getPageComposer()).getSelectionMode() == NodeStrokeMode.STROKES_ONLY);
	}
}
