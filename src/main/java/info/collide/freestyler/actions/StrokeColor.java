package info.collide.freestyler.actions;

import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class StrokeColor extends FSAction {

	protected Color color;

	public StrokeColor(FreeStyler fs, Color color) {
		// No name key is given, so the icon and tooltip are set below according to the colour.
		super(fs, null);
		this.color = color;

		// Set picture if transparent
		if (color.getAlpha() == 0) {
			setIcon("info/collide/freestyler/interfaces/standard/icons/strokebar.rubber.24.gif");
			setTooltip(FreeStylerProperties.langBundle().getString(
					"toolbar.draw.rubber"));
		} else {
			// Colored square
			BufferedImage image = new BufferedImage(24, 24,
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(color);
			g.fillRect(0, 0, 24, 24);
			this.putValue(Action.SMALL_ICON, new ImageIcon(image));
			setTooltip(FreeStylerProperties.langBundle().getString(
					"toolbar.draw.color"));
		}

		// Type 73 is used for colour buttons.
		type = 73;
	}

	/**
	 * Represents the change of stroke colors in the draw mode.
	 */
	public void actionPerformed(ActionEvent e) {

		// Throws if the current page has no stroke drawing area, unlike update(), which checks for
		// one.
		FreehandSelectionControl.getInstance(freeStyler.getPageComposer()).setSelectionMode(null);
		freeStyler.getCurrentPage().getStrokeDrawingArea().setForeground(color);

		// Activate the stroke drawing area.
		freeStyler.pagecomposer.setDrawMode();

		// Restore the normal mouse listeners to allow for scribbling after
		// dragging image
		freeStyler.getPageComposer().setNodeModeOnPalettes();

		// Bring the transparency slider of the draw toolbar up to date
		freeStyler.getDrawtoolbar().updateTransparencySlider();
	}

	/**
	 * Event to update a widget associated with this action into proper state.
	 */
	public void update(AbstractButton button) {
		StrokeDrawingArea sda = freeStyler.getCurrentPage()
				.getStrokeDrawingArea();

		if (sda != null) {
			// The button is selected only when the foreground equals this colour, alpha included.
			boolean b = sda.getForeground().equals(this.color);
			button.setSelected(b);
		}
	}

	public Color getColor() {
		return color;
	}
	
}
