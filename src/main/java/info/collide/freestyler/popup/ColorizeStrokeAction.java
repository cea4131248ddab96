/*
 * Recolours the strokes of the freehand selection with one fixed colour. It shows an 8 by 8 swatch
 * of that colour as its menu icon.
 */
package info.collide.freestyler.popup;

import info.collide.draw.Stroke;
import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.graph.Node;
import info.collide.util.ImageUtility;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class ColorizeStrokeAction extends SelectionAction {
	private Color color;

	public ColorizeStrokeAction(Color color,
	        FreehandSelectionControl control, PageComposer pageComposer) {
		// The empty name and STROKES_ONLY mean the inherited actionPerformed fetches only strokes,
		// so nodes always arrive here as null.
		super("", NodeStrokeMode.STROKES_ONLY, control, pageComposer);

		BufferedImage image = ImageUtility.createNativeBufferedImage(8, 8,
		        color);
		putValue(Action.SMALL_ICON, new ImageIcon(image));
		this.color = color;
	}

	@Override
	protected void actionImpl(Vector<Node> nodes, Vector<Stroke> strokes) {
		// Strokes can be null only on a direct call to action(); through actionPerformed they are
		// non-empty here.
		if (strokes != null) {
			StrokeDrawingArea sda = pageComposer.getCurrentPage()
			        .getStrokeDrawingArea();
			// One ID shared by every colorize call tags the whole batch with a single undo group.
			UniqueID undoGroupID = new UniqueID();
			for (Stroke s : strokes) {
				sda.colorizeStrokeSync(s, color, undoGroupID);
			}
		}
	}

}
