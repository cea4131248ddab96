/*
 * Tests the plug-in's reference frame as a whole: loading it by class name, applying its edge
 * rules to a graph, and saving and reopening a page through saveAndOpen from the shared test
 * support. The page test builds a map, a formula node and a hand-made truth table, then compares
 * the reopened nodes, values and edge with the originals, found again by UID.
 */
package info.collide.plugins.kvdiagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.EdgeRule;
import info.collide.graph.JGraph;
import info.collide.graph.Rule;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.kvdiagram.graph.edge.KVEdge;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNodeModel;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNodeModel;
import info.collide.plugins.kvdiagram.graph.node.reset.KVResetNode;
import info.collide.plugins.kvdiagram.table.KVTable;
import info.collide.plugins.kvdiagram.graph.node.truth.KVTruthtableNode;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.table.cell.KVTableCellPosition;

import java.awt.Point;
import java.util.ArrayList;

import org.junit.Test;

/**
 * The KV plug-in at the level of its reference frame: it is created as the plug-in
 * loader creates it, its palette offers its node types, its rules refuse what they forbid, and a
 * page is saved and opened again.
 */
public class KVPluginTest extends PluginTestSupport {

	@Test
	public void frameIsLoadedLikeAPluginAndItsPaletteShowsItsNodeTypes() throws Exception {
		// Class.newInstance needs a public no-argument constructor, so this fails if the frame
		// loses it.
		Object o = Class.forName("info.collide.plugins.kvdiagram.KVDiagramRefFrame").newInstance();
		ReferenceFrame frame = (ReferenceFrame) o;
		assertEquals("KV Diagram", frame.getIdentifier());
		assertNotNull(frame.getIcon());
		assertShowsItsNodeTypes(frame);
	}

	@Test
	public void rulesAllowOneEdgePerPairAndRefuseTheOthers() throws Exception {
		JGraph graph = new JGraph();
		// Every rule the frame offers is cast to EdgeRule, so a rule of another kind would throw
		// ClassCastException here.
		for (Rule r : new KVDiagramRefFrame().getRules()) {
			graph.addRule((EdgeRule) r);
		}
		KVDiagramNode diagram = new KVDiagramNode(new KVDiagramNodeModel());
		KVResetNode reset = new KVResetNode();
		KVDisjunctiveNode dnf = new KVDisjunctiveNode();
		graph.addNode(diagram, new Point(0, 0));
		graph.addNode(reset, new Point(0, 300));
		graph.addNode(dnf, new Point(300, 0));
		// These two edges, reset node to map and map to formula node, are the ones the rules must
		// accept.
		graph.addEdge(new KVEdge(reset, diagram));
		graph.addEdge(new KVEdge(diagram, dnf));
		// A second edge between the same map and formula node, and an edge from the formula node
		// to the reset node, must each throw EdgeNotAllowedException; fail marks one that got
		// through.
		for (KVEdge refused : new KVEdge[] { new KVEdge(diagram, dnf), new KVEdge(dnf, reset) }) {
			try {
				graph.addEdge(refused);
				fail("allowed " + refused);
			} catch (EdgeNotAllowedException e) {
				// refused
			}
		}
		// A count of two shows that neither refused edge was kept.
		assertEquals(2, graph.getEdgeArray().length);
	}

	@Test
	public void savedPageOpensWithTheSameNodesValuesAndEdges() throws Exception {
		JGraph graph = new JGraph();
		KVDiagramNode diagram = new KVDiagramNode(new KVDiagramNodeModel());
		KVDisjunctiveNode dnf = new KVDisjunctiveNode();
		graph.addNode(diagram, new Point(0, 0));
		graph.addNode(dnf, new Point(300, 0));
		graph.addEdge(new KVEdge(diagram, dnf));
		diagram.getUI().generateTable(3);
		KVTable table = diagram.getUI().getKVTable();
		for (int d = 0; d < 8; d++) {
			KVTableCell cell = table.getCell(d);
			// Odd decimals get 1 and even ones 0, the map whose formula is expected to be (C)
			// after reopening.
			table.getTable().setValueAt(d % 2 == 1 ? "1" : "0", cell.getPosition().getRow(), cell.getPosition().getCol());
		}
		diagram.calculateKVDiagramm();
		// a truth table built by hand: A and B
		KVTruthtableNode truth = new KVTruthtableNode();
		graph.addNode(truth, new Point(0, 400));
		ArrayList<KVTableCell> cells = new ArrayList<KVTableCell>();
		// Four cells for two inputs: getPositionTupel places each decimal, and only decimal 3,
		// binary 11, where both inputs are 1, holds 1.
		for (int d = 0; d < 4; d++) {
			KVTableCellPosition position = new KVTableCellPosition();
			position.setPosition(truth.getPositionTupel(2, d));
			KVTableCell cell = new KVTableCell(position, d);
			cell.setData(d == 3 ? '1' : '0');
			cells.add(cell);
		}
		truth.updateNode(cells, 2);

		JGraph opened = saveAndOpen(graph);

		// Three nodes but one edge, since the truth-table node is on the page without any edge.
		assertEquals(3, opened.getNodeArray().length);
		assertEquals(1, opened.getEdgeArray().length);
		KVDiagramNode d2 = (KVDiagramNode) opened.getNode(diagram.getUID());
		KVDisjunctiveNode n2 = (KVDisjunctiveNode) opened.getNode(dnf.getUID());
		assertEquals(3, d2.getUI().getKVTable().getVariables());
		assertEquals(diagram.getUI().getKVTable().getVariablesHashmap(), d2.getUI().getKVTable().getVariablesHashmap());
		assertEquals("(C)", ((KVDisjunctiveNodeModel) n2.getModel()).getFormula(true));
		assertTrue(opened.getEdgeArray()[0] instanceof KVEdge);
		KVTruthtableNode t2 = (KVTruthtableNode) opened.getNode(truth.getUID());
		assertEquals(4, t2.getModel().getValues().size());
		// Whitespace is stripped so only the formula's symbols are compared, not its spacing.
		assertEquals("(A\u02C4B)", t2.getDNF().replaceAll("\\s", ""));
	}
}
