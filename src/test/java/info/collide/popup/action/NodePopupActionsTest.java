/*
 * Checks the popup menus of a graph and of an image node by clicking their items directly. Before
 * each test, setUp builds a fresh chain of three image nodes, with edges a–b and b–c. The graph
 * menu's remove and erase entries act only on selected nodes. With nothing selected they change
 * nothing; with b selected, erasing drops both edges that touch b, and removing then takes b out.
 */
package info.collide.popup.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import info.collide.graph.ImageModel;
import info.collide.graph.ImageNode;
import info.collide.graph.JGraph;
import info.collide.graph.SimpleEdge;
import info.collide.popup.PopupAction;
import info.collide.util.UniqueID;

import java.awt.Component;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Before;
import org.junit.Test;

public class NodePopupActionsTest {

	private JGraph graph;

	private ImageNode a, b, c;

	@Before
	public void setUp() throws Exception {
		graph = new JGraph();
		a = new ImageNode(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), new UniqueID());
		b = new ImageNode(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), new UniqueID());
		c = new ImageNode(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), new UniqueID());
		graph.addNode(a, new Point(10, 10));
		graph.addNode(b, new Point(100, 10));
		graph.addNode(c, new Point(200, 10));
		graph.addEdge(new SimpleEdge(a, b));
		graph.addEdge(new SimpleEdge(b, c));
	}

	/** Clicks the entry of the menu whose action is of the class. */
	private static void click(JPopupMenu menu, Class<? extends PopupAction> type, int n) {
		// Counts the items whose action is of the type. The post-increment compares the count from
		// before the increment with n, so n = 0 clicks the first match and n = 1 the second.
		int found = 0;
		for (Component item : menu.getComponents()) {
			if (item instanceof JMenuItem && type.isInstance(((JMenuItem) item).getAction())
					&& found++ == n) {
				((JMenuItem) item).doClick();
				return;
			}
		}
		// Fails loudly when the entry is missing, so a changed menu cannot pass the test silently.
		throw new AssertionError("no " + type.getSimpleName() + " in the menu");
	}

	@Test
	public void graphMenuWorksOnTheSelectedNodes() {
		// No node is selected yet, so both clicks must leave all three nodes and both edges in
		// place.
		click(graph.getPopupMenu(), RemoveNode.class, 0);
		click(graph.getPopupMenu(), EraseEdges.class, 0);
		assertEquals(3, graph.getNodeVector().size());
		assertEquals(2, graph.getEdgeVector().size());

		b.setSelected(true);
		click(graph.getPopupMenu(), EraseEdges.class, 0);
		assertEquals(0, graph.getEdgeVector().size());
		click(graph.getPopupMenu(), RemoveNode.class, 0);
		assertEquals(2, graph.getNodeVector().size());
		assertFalse(graph.getNodeVector().contains(b));
	}

	@Test
	public void imageNodeMenuRotatesAndFlips() {
		// the entries are +45, +90, +180, -90, -45 degrees, then flip horizontal, vertical
		click(a.getPopupMenu(), ImageNodeRotationAction.class, 1);
		click(a.getPopupMenu(), ImageNodeRotationAction.class, 3);
		click(a.getPopupMenu(), ImageNodeRotationAction.class, 3);
		ImageModel model = (ImageModel) a.getModel();
		// Entry 1 turns by +90 and entry 3 by -90, so the three clicks sum to -90. This is
		// reported as 270, so a negative turn wraps around the full circle.
		assertEquals(270, model.getRotationStatus());
		click(a.getPopupMenu(), ImageNodeFlipAction.class, 0);
		assertTrue(model.isFlipHorizontal());
		assertFalse(model.isFlipVertical());
		// The same flip entry clicked a second time toggles the horizontal flip off again.
		click(a.getPopupMenu(), ImageNodeFlipAction.class, 0);
		assertFalse(model.isFlipHorizontal());
	}
}
