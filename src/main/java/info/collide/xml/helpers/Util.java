package info.collide.xml.helpers;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A set of frequently needed helper functions.
 *
 */
public final class Util {

	private Util() {
	}

	/** Eliminate text nodes which only contain whitespace. */
	public static void removeWhiteSpace(Node node) {
		// Removing the node during the parent's loop is why that loop runs backwards: indices of
		// unvisited siblings don't shift.
		if (node instanceof Text && node.getNodeValue().trim().equals(""))
			node.getParentNode().removeChild(node);
		else {
			NodeList children = node.getChildNodes();
			for (int i = children.getLength() - 1; i >= 0; i--) {
				removeWhiteSpace(children.item(i));
			}
		}
	}
}
