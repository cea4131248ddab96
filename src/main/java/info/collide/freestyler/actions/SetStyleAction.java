/*
 * Ties one Stroke.LineStyle to a toolbar action whose text key and icon file are built from the
 * style's lowercase name. Triggering it sets that style on the current page's drawing area.
 */
package info.collide.freestyler.actions;

import info.collide.draw.Stroke;
import info.collide.freestyler.main.FreeStyler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class SetStyleAction extends FSAction {

	private Stroke.LineStyle style;

	public SetStyleAction(FreeStyler fs, Stroke.LineStyle style) {
		super(
				fs,
				"toolbar.page.stroke.style." + style.toString().toLowerCase(),
				"info/collide/freestyler/interfaces/standard/icons/style_"
						+ style.name().toLowerCase() + ".gif");
		this.style = style;
	}

	public void actionPerformed(ActionEvent e) {
		// A page without a stroke drawing area is skipped instead of failing.
		if (freeStyler.getCurrentPage().getStrokeDrawingArea() != null) {
			freeStyler.getCurrentPage().getStrokeDrawingArea().setLineStyle(
					style);
		}
	}

	/**
	 * Event to update a widget associated with this action into proper state.
	 */
	public void update(AbstractButton button) {
	}
}
