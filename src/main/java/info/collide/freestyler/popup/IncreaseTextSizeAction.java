/*
 * Raises the font size of each selected text node by one, for example from 12 to 13. Other node
 * types are skipped, and strokes are never fetched because the mode is fixed to NODES_ONLY.
 */
package info.collide.freestyler.popup;

import info.collide.draw.Stroke;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.graph.Node;
import info.collide.graph.TextNode;

import java.util.Vector;

public class IncreaseTextSizeAction extends SelectionAction {

	public IncreaseTextSizeAction(String name,
	        FreehandSelectionControl control, PageComposer pageComposer) {
		super(name, NodeStrokeMode.NODES_ONLY, control, pageComposer);
	}

	@Override
	protected void actionImpl(Vector<Node> nodes, Vector<Stroke> strokes) {
		if (nodes != null) {
			for (Node node : nodes) {
				if (node instanceof TextNode) {
					((TextNode) node)
					        .setFontSize(((TextNode) node).getFontSize() + 1);
				}
			}
		}

	}

}
