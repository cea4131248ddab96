/*
 * Tests the truth-table node with three sources: a connected map, its builder dialog, and a lamp
 * of a logic circuit. Each test calls setUp first, which places the truth-table node and a
 * disjunctive formula node fed by it, and then reads the formula through dnf.
 */
package info.collide.plugins.kvdiagram;

import static org.junit.Assert.assertEquals;

import info.collide.graph.JGraph;
import info.collide.plugins.kvdiagram.dialogs.TruthTableBuilderDialog;
import info.collide.plugins.kvdiagram.graph.edge.KVEdge;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNodeModel;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNodeModel;
import info.collide.plugins.kvdiagram.graph.node.truth.KVTruthtableNode;
import info.collide.plugins.kvdiagram.table.KVTable;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;
import info.collide.plugins.logiccircuit.AndGate;
import info.collide.plugins.logiccircuit.CableEdge;
import info.collide.plugins.logiccircuit.Lamp;
import info.collide.plugins.logiccircuit.Switch;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

/**
 * The KV plug-in: the truth-table node fed by a map, by its builder dialog and by a
 * logic circuit lamp, passing the formula on to a DNF node.
 */
public class TruthtableNodeTest {

	/**
	 * Initialized per test, since JUnit makes a new instance for each test method; setUp is a
	 * plain private method that each test calls itself.
	 */
	private JGraph graph = new JGraph();
	private KVTruthtableNode truth = new KVTruthtableNode();
	private KVDisjunctiveNode dnf = new KVDisjunctiveNode();

	private String dnf() {
		return ((KVDisjunctiveNodeModel) dnf.getModel()).getFormula(true);
	}

	private void setUp() throws Exception {
		graph.addNode(truth, new Point(0, 0));
		graph.addNode(dnf, new Point(300, 0));
		graph.addEdge(new KVEdge(truth, dnf));
	}

	/**
	 * Searches the component tree depth-first for the first component of the given type, returning
	 * null when there is none; a subtree holding a match is searched twice, once to test it and
	 * once to return the match.
	 */
	private static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return child;
			}
			if (child instanceof Container && find((Container) child, type) != null) {
				return find((Container) child, type);
			}
		}
		return null;
	}

	@Test
	public void showsTheTableOfTheConnectedMap() throws Exception {
		setUp();
		KVDiagramNode diagram = new KVDiagramNode(new KVDiagramNodeModel());
		graph.addNode(diagram, new Point(0, 300));
		diagram.getUI().generateTable(3);
		KVTable table = diagram.getUI().getKVTable();
		// The map is filled but not recalculated; the edge to the truth node, added afterwards, is
		// what the test relies on to bring its 8 values and 3 inputs across.
		for (int d = 0; d < 8; d++) {
			KVTableCell cell = table.getCell(d);
			table.getTable().setValueAt(d % 2 == 1 ? "1" : "0", cell.getPosition().getRow(), cell.getPosition().getCol());
		}
		graph.addEdge(new KVEdge(diagram, truth));
		assertEquals(3, truth.getModel().getInputCount());
		assertEquals(8, truth.getModel().getValues().size());
		assertEquals("(C)", truth.getDNF().replaceAll("\\s", ""));
	}

	@Test
	public void tableBuiltByHandFeedsTheFormulaNode() throws Exception {
		setUp();
		TruthTableBuilderDialog dialog = new TruthTableBuilderDialog(truth);
		assertEquals(true, dialog.isShowing());
		// The dialog is already showing after construction, so its table is edited directly.
		JTable table = (JTable) find(dialog.getContentPane(), JTable.class);
		// A and B with 3 variables: rows 6 and 7
		table.setValueAt("1", 6, 3);
		table.setValueAt("1", 7, 3);
		// The OK button is searched for in the content pane's third component, and its text
		// checked so that finding another button fails clearly.
		JButton ok = (JButton) find((Container) dialog.getContentPane().getComponent(2), JButton.class);
		assertEquals("OK", ok.getText());
		// Clicking OK is expected to dispose the dialog and pass the table on to the formula node.
		ok.doClick();
		assertEquals(false, dialog.isDisplayable());
		assertEquals("(A\u02C4B)", dnf());
	}

	@Test
	public void refreshImportsTheTableOfALogicCircuitLamp() throws Exception {
		setUp();
		Switch a = new Switch(), b = new Switch();
		AndGate and = new AndGate();
		Lamp lamp = new Lamp();
		graph.addNode(a, new Point(0, 300));
		graph.addNode(b, new Point(0, 400));
		graph.addNode(and, new Point(150, 300));
		graph.addNode(lamp, new Point(300, 300));
		// names as the palette and the auto-rename listener give them
		a.getModel().setName("Switch1");
		b.getModel().setName("Switch2");
		and.getModel().setName("AndGate1");
		lamp.getModel().setName("Lamp1");
		graph.addEdge(new CableEdge(a, and));
		graph.addEdge(new CableEdge(b, and));
		graph.addEdge(new CableEdge(and, lamp));
		graph.addEdge(new KVEdge(lamp, truth));
		// An action event with the command refresh makes the truth node import the lamp's table,
		// with 2 inputs, one for each switch.
		truth.actionPerformed(new ActionEvent(this, 0, "refresh"));
		assertEquals(2, truth.getModel().getInputCount());
		assertEquals("(A\u02C4B)", dnf());
	}
}
