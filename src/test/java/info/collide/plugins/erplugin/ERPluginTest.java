/*
 * Tests the ER plug-in. It loads the plug-in from the menu and by name, and checks the edge modes
 * its palette toggles select and the check dialog. It also checks the edge rules between entities,
 * relations and attributes, saving and reopening, and sharing a diagram with a second graph. The
 * static edge() helper builds every RelationEdge from two nodes' UIDs, a functionality and an edge
 * type. The shared page, edgeModes and Session come from PluginTestSupport.
 */
package info.collide.plugins.erplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.frames.FrameController;
import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.erplugin.edges.RelationEdge;
import info.collide.plugins.erplugin.edges.RelationEdgeModel;
import info.collide.plugins.erplugin.nodes.*;
import info.collide.graph.JGraph;
import info.collide.graph.Node;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * The ER plug-in, through its reference frame and palette.
 */
public class ERPluginTest extends PluginTestSupport {

	/**
	 * The edge refers to its end nodes only by UID, so the same node objects can be found again in
	 * a reopened or shared graph.
	 */
	private static RelationEdge edge(Node a, Node b, RelationEdgeModel.functionality f, RelationEdgeModel.edgeType t) {
		return new RelationEdge(new RelationEdgeModel(a.getUID(), b.getUID(), f, t));
	}

	@Test
	public void theProgramLoadsThePluginFromItsMenuAndRemovesIt() throws Exception {
		// Nothing is done between loading the plug-in from the menu and removing it.
		inTheProgram(f -> loadFromTheMenuAndRemove(ERRefFrame.class, null));
	}

	@Test
	public void pluginLoadsShowsItsNodeTypesAndIsRemoved() throws Exception {
		ReferenceFrame frame = load("info.collide.plugins.erplugin.ERRefFrame");
		assertShowsItsNodeTypes(frame);
		// Clicking every palette toggle records each selected edge mode in edgeModes, in palette
		// order; slots 1 to 3 must be the weak edge, the attribute edge and the "delete" mode.
		for (JToggleButton b : find((Container) frame.getPalette().getUI(), JToggleButton.class))
			b.doClick();
		assertEquals(RelationEdgeModel.edgeType.WEAK_EDGE, ((RelationEdge) edgeModes.get(1)).getEdgeType());
		assertEquals(RelationEdgeModel.edgeType.ATTRIBUT_EDGE, ((RelationEdge) edgeModes.get(2)).getEdgeType());
		assertEquals("delete", edgeModes.get(3));
		remove(frame);
	}

	@Test
	public void theCheckButtonShowsTheFaultsOfThePage() throws Exception {
		ERRefFrame frame = new ERRefFrame();
		new FrameController(container()).addReferenceFrame(frame, true);
		page.addNode(new EntityNode(), new Point(0, 0));
		// Picks the palette button labelled with the check text; if no button matches, check stays
		// null and the method reference below throws.
		JButton check = null;
		for (JButton b : find((Container) frame.getPalette().getUI(), JButton.class))
			if (b.getText().equals(ERProp.getProp("palette.check")))
				check = b;
		// Passes once an ERCheckingDialog appears after the click, and that dialog is then
		// disposed; the lone entity gives the page something to check.
		FreeStylerTest.answered(check::doClick, ERCheckingDialog.class, JDialog::dispose);
	}

	@Test
	public void entitiesAreJoinedThroughRelationsOnly() throws Exception {
		JGraph g = new JGraph();
		// Only the frame's own rules are added to the bare graph, so they alone decide which edges
		// are accepted.
		for (Rule r : new ERRefFrame().getRules())
			g.addRule((EdgeRule) r);
		EntityNode a = new EntityNode(), b = new EntityNode();
		WeakEntityNode w = new WeakEntityNode();
		RelationNode r = new RelationNode();
		WeakRelationNode wr = new WeakRelationNode();
		AttributeNode x = new AttributeNode(), y = new AttributeNode();
		for (Node n : new Node[] { a, b, w, r, wr, x, y })
			g.addNode(n, new Point(0, 0));
		// The four allowed edges: entity to relation, relation to entity, weak entity to weak
		// relation, and entity to attribute.
		g.addEdge(edge(a, r, RelationEdgeModel.functionality.N, RelationEdgeModel.edgeType.RELATION_EDGE));
		g.addEdge(edge(r, b, RelationEdgeModel.functionality.M, RelationEdgeModel.edgeType.RELATION_EDGE));
		g.addEdge(edge(w, wr, RelationEdgeModel.functionality.ONE, RelationEdgeModel.edgeType.WEAK_EDGE));
		g.addEdge(edge(a, x, RelationEdgeModel.functionality.ONE, RelationEdgeModel.edgeType.ATTRIBUT_EDGE));
		// The three refused edges: entity straight to entity, weak entity to a plain entity, and
		// attribute to attribute; each must throw.
		for (Edge e : new Edge[] { edge(a, b, RelationEdgeModel.functionality.ONE, RelationEdgeModel.edgeType.RELATION_EDGE),
				edge(w, a, RelationEdgeModel.functionality.ONE, RelationEdgeModel.edgeType.RELATION_EDGE),
				edge(x, y, RelationEdgeModel.functionality.ONE, RelationEdgeModel.edgeType.ATTRIBUT_EDGE) }) {
			try {
				g.addEdge(e);
				fail("edge accepted");
			} catch (EdgeNotAllowedException expected) {
			}
		}
		// Only the four allowed edges remain.
		assertEquals(4, g.getEdgeArray().length);
	}

	@Test
	public void aSavedDiagramOpensWithItsNamesAttributesAndEdges() throws Exception {
		ERRefFrame frame = new ERRefFrame();
		JGraph g = graph(frame);
		EntityNode student = new EntityNode();
		((EntityNodeModel) student.getModel()).setText("student");
		AttributeNode id = new AttributeNode();
		AttributeNodeModel m = (AttributeNodeModel) id.getModel();
		m.setText("id");
		// Key, CHAR data type and length 8 are set so the reopened model can be checked field by
		// field.
		m.setKey(true);
		m.setDataType(AttributeNodeModel.dataType.CHAR);
		m.setDataValue(8);
		RelationNode r = new RelationNode();
		g.addNode(student, new Point(0, 0));
		g.addNode(id, new Point(0, 100));
		g.addNode(r, new Point(200, 0));
		g.addEdge(edge(student, id, RelationEdgeModel.functionality.ONE, RelationEdgeModel.edgeType.ATTRIBUT_EDGE));
		RelationEdge e = edge(student, r, RelationEdgeModel.functionality.ONE, RelationEdgeModel.edgeType.RELATION_EDGE);
		g.addEdge(e);
		((javax.swing.AbstractButton) e.getEdgeComponents()[0].getComponent()).doClick();
		assertEquals(RelationEdgeModel.functionality.N, e.getFunctionality());
		JGraph opened = reopen(g, graph(frame));
		assertEquals("student", ((EntityNodeModel) opened.getNode(student.getUID()).getModel()).getText());
		AttributeNodeModel m2 = (AttributeNodeModel) opened.getNode(id.getUID()).getModel();
		assertEquals("id", m2.getText());
		assertTrue(m2.getKey());
		assertEquals(AttributeNodeModel.dataType.CHAR, m2.getDataType());
		assertEquals(8, m2.getDataValue());
		// The reopened view must show the name as well as the model holding it.
		assertEquals("id", ((AttributeNodeView) opened.getNode(id.getUID()).getUI()).getText());
		// The edge is found again by its two end nodes in the opened graph.
		RelationEdge e2 = (RelationEdge) opened.getEdgesBetween(opened.getNode(student.getUID()), opened.getNode(r.getUID())).get(0);
		assertEquals(RelationEdgeModel.functionality.N, e2.getFunctionality());
	}

	@Test
	public void aSecondProgramSeesTheDiagramAndTypedNames() throws Exception {
		ERRefFrame frame = new ERRefFrame();
		// Two session graphs, closed by the try even when a wait fails.
		try (Session session = new Session("ER", true, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;
			EntityNode student = new EntityNode();
			((EntityNodeModel) student.getModel()).setText("student");
			AttributeNode id = new AttributeNode();
			((AttributeNodeModel) id.getModel()).setKey(true);
			ga.addNode(student, new Point(0, 0));
			ga.addNode(id, new Point(0, 100));
			ga.addEdge(edge(student, id, RelationEdgeModel.functionality.ONE, RelationEdgeModel.edgeType.ATTRIBUT_EDGE));
			// Waits for both nodes and the edge to arrive before their copied fields are read.
			waitFor("diagram reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			assertEquals("student", ((EntityNodeModel) gb.getNode(student.getUID()).getModel()).getText());
			assertTrue(((AttributeNodeModel) gb.getNode(id.getUID()).getModel()).getKey());
			EntityNode a = (EntityNode) ga.getNode(student.getUID());
			javax.swing.JTextArea text = find((Container) a.getUI(), javax.swing.JTextArea.class).get(0);
			text.setText("pupil");
			// The text is set on the area, and then the node's keyReleased is called with a built
			// event, as typing would do; the wait below checks the name on the other graph.
			a.keyReleased(new KeyEvent(text, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_L, 'l'));
			final Node b = gb.getNode(student.getUID());
			waitFor("name reaches bob", () -> "pupil".equals(((EntityNodeModel) b.getModel()).getText()));
			AttributeNode ai = (AttributeNode) ga.getNode(id.getUID());
			// The attribute view's first text field holds its name.
			javax.swing.JTextField field = find((Container) ai.getUI(), javax.swing.JTextField.class).get(0);
			field.setText("nr");
			ai.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_R, 'r'));
			final AttributeNode bi = (AttributeNode) gb.getNode(id.getUID());
			// Checked on the second graph's view, so the new name must reach the display there,
			// not only the model.
			waitFor("attribute name reaches bob", () -> "nr".equals(((AttributeNodeView) bi.getUI()).getText()));
			RelationNode r = new RelationNode();
			ga.addNode(r, new Point(300, 0));
			ga.addEdge(edge(student, r, RelationEdgeModel.functionality.ONE, RelationEdgeModel.edgeType.RELATION_EDGE));
			waitFor("relation reaches bob", () -> gb.getEdgeArray().length == 2);
			RelationEdge ae = (RelationEdge) ga.getEdgesBetween(ga.getNode(student.getUID()), ga.getNode(r.getUID())).get(0);
			((javax.swing.AbstractButton) ae.getEdgeComponents()[0].getComponent()).doClick();
			final RelationEdge be = (RelationEdge) gb.getEdgesBetween(gb.getNode(student.getUID()), gb.getNode(r.getUID())).get(0);
			waitFor("functionality reaches bob", () -> be.getFunctionality() == RelationEdgeModel.functionality.N);
		}
	}
}
