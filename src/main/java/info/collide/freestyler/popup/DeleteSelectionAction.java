/*
 * Deletes the selected nodes and strokes. Each node is removed from the graph that contains it,
 * and each stroke from the drawing area it belongs to.
 */
package info.collide.freestyler.popup;

import info.collide.draw.Stroke;
import info.collide.freestyler.graph.NodeJGraph;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.graph.Node;
import info.collide.locale.LocalizedMessage;
import info.collide.util.UniqueID;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeleteSelectionAction extends SelectionAction {

	public DeleteSelectionAction(LocalizedMessage name, NodeStrokeMode mode,
	        FreehandSelectionControl control, PageComposer pageComposer) {
		super(name, mode, control, pageComposer);
	}

	public DeleteSelectionAction(String name, NodeStrokeMode mode,
	        FreehandSelectionControl control, PageComposer pageComposer) {
		super(name, mode, control, pageComposer);
	}

	@Override
	protected void actionImpl(Vector<Node> nodes, Vector<Stroke> strokes) {

		if (nodes != null) {
			// All node removals share this one group ID, while stroke deletions get a separate
			// one, so the two batches are tagged apart.
			UniqueID groupID = new UniqueID();
			for (Node node : nodes) {
				NodeJGraph njg = null;
				try {
					// The cast is needed because removal with a group ID is called on the
					// NodeJGraph type.
					njg = (NodeJGraph) node.getNodeContainer();
				} catch (ClassCastException e) {
					Logger
					        .getLogger("info.collide.freestyler")
					        .log(
					                Level.SEVERE,
					                "Error while casting a NodeContainer to a NodeJGraph",
					                e);
				}
				njg.removeNode(node, groupID);
			}
		}
		if (strokes != null) {
			// One ID for the whole loop tags every stroke deletion of this call with the same undo
			// group.
			UniqueID undoGroupID = new UniqueID();
			for (Stroke stroke : strokes) {
				// Each stroke is deleted through its own drawing area, so a selection spanning
				// several areas is handled.
				stroke.getStrokeDrawingArea().deleteStrokeSync(stroke,
				        undoGroupID);
			}
		}

	}

}
