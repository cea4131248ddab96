package info.collide.graph;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Toggles a node's sticky flag on a Ctrl+double-click anywhere inside that node's view.
 */
public class DefaultStickyModel extends StickyHandler
{

	public void mouseClicked(MouseEvent e)
	{
		Node n = null;

		Component c = (Component) e.getSource();

		// Walks up from the clicked component until some ancestor maps to a node, so clicks on
		// child components still count.
		while (n == null && c != null)
		{
			n = getGraph().viewToNode(c);

			c = c.getParent();
		}

		// if the click does not belong to any Node, n is null

		if (n != null && e.getClickCount() == 2 && e.isControlDown())
			n.setSticky(!n.isSticky());
	}
}
