/*
 * Copies the selected nodes, strokes or both, as the mode decides, by handing them to the page
 * composer. An argument is null when the mode excludes it, and this runs only when at least one
 * list holds elements.
 */
package info.collide.freestyler.popup;

import info.collide.draw.Stroke;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.graph.Node;
import info.collide.locale.LocalizedMessage;

import java.util.Vector;

public class CopySelectionAction extends SelectionAction {

	public CopySelectionAction(LocalizedMessage name, NodeStrokeMode mode,
	        FreehandSelectionControl control, PageComposer pageComposer) {
		super(name, mode, control, pageComposer);
	}

	public CopySelectionAction(String name, NodeStrokeMode mode,
	        FreehandSelectionControl control, PageComposer pageComposer) {
		super(name, mode, control, pageComposer);
	}

	@Override
	protected void actionImpl(Vector<Node> nodes, Vector<Stroke> strokes) {
		pageComposer.copyElements(nodes, strokes);
	}

}
