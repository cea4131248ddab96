package info.collide.plugins.argumentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import info.collide.frames.FrameController;
import info.collide.frames.ReferenceFrame;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * The jobs of the argumentation plug-in, through its reference frame and palette.
 */
public class ArgumentationPluginTest extends PluginTestSupport {

	/** types the text into the node's text pane, as a user does */
	static void type(ArgumentationNode n, String text) {
		javax.swing.JTextPane pane = find((Container) n.getUI(), javax.swing.JTextPane.class).get(0);
		pane.setText(text);
		// The node gets the release directly, as its key listener would. The tests later find the
		// typed text in the node's model.
		n.keyReleased(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
	}

	@Test
	public void theProgramLoadsThePluginFromItsMenuAndRemovesIt() throws Exception {
		// The check gets a null frame and ignores it; loadFromTheMenuAndRemove finds the frame
		// itself by its type.
		inTheProgram(f -> loadFromTheMenuAndRemove(ArgumentationRefFrame.class, null));
	}

	@Test
	public void pluginLoadsShowsItsNodeTypesAndIsRemoved() throws Exception {
		ReferenceFrame frame = load("info.collide.plugins.argumentation.ArgumentationRefFrame");
		// The mode name is "mode." plus the identifier, the same key that remove passes to
		// removeReferenceFrame.
		assertEquals("mode.Argumentation", controller.getCurrentMode());
		assertShowsItsNodeTypes(frame);
		remove(frame);
	}

	@Test
	public void proAndContraTogglesDrawLabelledEdges() throws Exception {
		ArgumentationRefFrame frame = new ArgumentationRefFrame();
		new FrameController(container()).addReferenceFrame(frame, true);
		Container ui = (Container) frame.getPalette().getUI();
		for (JToggleButton b : find(ui, JToggleButton.class)) {
			// Two clicks select and then deselect each toggle, leaving none selected.
			b.doClick();
			b.doClick();
		}
		// each toggle, selected, asked for its edge mode; deselecting returned to node mode
		assertEquals(4, edgeModes.size());
		ArgumentationEdgeModel pro = (ArgumentationEdgeModel) ((Edge) edgeModes.get(2)).getEdgeModel();
		ArgumentationEdgeModel contra = (ArgumentationEdgeModel) ((Edge) edgeModes.get(3)).getEdgeModel();
		assertEquals("+", pro.getLabel());
		assertEquals(Color.blue, pro.getLineColor());
		assertEquals("-", contra.getLabel());
		assertEquals(Color.red, contra.getLineColor());
		assertEquals("delete", edgeModes.get(1));
		assertTrue(((ArgumentationEdgeModel) ((Edge) edgeModes.get(0)).getEdgeModel()).isEditable());
	}

	private static final Class<?>[] NODES = { PositionNode.class, ModalOperatorNode.class, FactNode.class,
			ExceptionNode.class, ConclusionNode.class, ExpositionNode.class, SynthesisNode.class, SupportNode.class };

	@Test
	public void everyNodeTypeIsJoinedSavedAndOpenedAgain() throws Exception {
		ArgumentationRefFrame frame = new ArgumentationRefFrame();
		JGraph g = graph(frame);
		ArgumentationNode last = null;
		for (int i = 0; i < NODES.length; i++) {
			ArgumentationNode n = (ArgumentationNode) NODES[i].getDeclaredConstructor().newInstance();
			type(n, "claim " + i);
			// The nodes go down one column at y = 0, 60, ... 420 for the eight types.
			g.addNode(n, new Point(10, 60 * i));
			if (last != null)
				g.addEdge(new ArgumentationEdge(new ArgumentationEdgeModel(last.getUID(), n.getUID(), Math.PI / 6, 1f, Color.red, "-", false)));
			last = n;
		}
		// The target graph comes from graph(frame), so its factories can rebuild each node and
		// edge from its model.
		JGraph opened = reopen(g, graph(frame));
		assertEquals(NODES.length, opened.getNodeArray().length);
		assertEquals(NODES.length - 1, opened.getEdgeArray().length);
		for (Node n : g.getNodeArray()) {
			Node o = opened.getNode(n.getUID());
			assertEquals(n.getClass(), o.getClass());
			assertEquals(((ArgumentationNodeModel) n.getModel()).getText(), ((ArgumentationNodeModel) o.getModel()).getText());
			assertTrue(((ArgumentationNodeModel) o.getModel()).getText().startsWith("claim "));
		}
		assertEquals("-", ((ArgumentationEdgeModel) opened.getEdgeArray()[0].getEdgeModel()).getLabel());
	}

	@Test
	public void copiesKeepTheirNodeType() throws Exception {
		for (Class<?> c : NODES) {
			ArgumentationNode n = (ArgumentationNode) c.getDeclaredConstructor().newInstance();
			// assertNotSame compares references, so the clone must carry its own UID object.
			Object copy = ((ArgumentationNodeModel) n.getModel()).clone();
			assertEquals(n.getModel().getClass(), copy.getClass());
			assertNotSame(n.getModel().getUID(), ((ArgumentationNodeModel) copy).getUID());
		}
	}

	@Test
	public void aSecondProgramSeesTheNodesAndTheTypedLabel() throws Exception {
		ArgumentationRefFrame frame = new ArgumentationRefFrame();
		// try-with-resources closes the pages, the sessions and the server even when an assertion
		// fails.
		try (Session session = new Session("Arg", true, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;

			FactNode fact = new FactNode();
			ConclusionNode conclusion = new ConclusionNode();
			type(fact, "it rains");
			ga.addNode(fact, new Point(0, 0));
			ga.addNode(conclusion, new Point(300, 0));
			// The edge starts with the label " "; the checks below show that the edit replaced it.
			ga.addEdge(new ArgumentationEdge(new ArgumentationEdgeModel(fact.getUID(), conclusion.getUID(), Math.PI / 6, 1f, Color.gray, " ", true)));
			waitFor("graph reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			assertEquals("it rains", ((ArgumentationNodeModel) gb.getNode(fact.getUID()).getModel()).getText());
			assertEquals(FactNode.class, gb.getNode(fact.getUID()).getClass());

			ArgumentationEdge edge = (ArgumentationEdge) ga.getEdgeArray()[0];
			edge.labelField.setText("because");
			edge.keyReleased(new KeyEvent(edge.labelField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e'));
			// Read after the wait above, so bob's edge already exists; it is final so the lambda
			// can use it.
			final ArgumentationEdge bEdge = (ArgumentationEdge) gb.getEdgeArray()[0];
			waitFor("label reaches bob", () -> "because".equals(((ArgumentationEdgeModel) bEdge.getEdgeModel()).getLabel()));
			// Bob's text field follows his model, not only the model itself.
			assertEquals("because", bEdge.labelField.getText());
			assertFalse(((ArgumentationEdgeModel) bEdge.getEdgeModel()).getLabel().isEmpty());
		}
	}
}
