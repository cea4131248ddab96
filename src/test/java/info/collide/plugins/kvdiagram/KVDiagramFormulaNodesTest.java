/*
 * Checks that a map's cells, once recalculated, reach the disjunctive and conjunctive formula
 * nodes it feeds, and that a reset node overwrites every cell. Each test fills the map through
 * fill, which writes the table and then recalculates, and reads results back through formula,
 * which picks the getter by the model's type.
 */
package info.collide.plugins.kvdiagram;

import static org.junit.Assert.assertEquals;

import info.collide.graph.JGraph;
import info.collide.plugins.kvdiagram.graph.edge.KVEdge;
import info.collide.plugins.kvdiagram.graph.node.conjunctive.KVConjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNodeModel;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNodeModel;
import info.collide.plugins.kvdiagram.graph.node.conjunctive.KVConjunctiveNodeModel;
import info.collide.plugins.kvdiagram.graph.node.reset.KVResetNode;
import info.collide.plugins.kvdiagram.table.KVTable;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;

import java.awt.Point;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The KV plug-in: a map joined to formula nodes and a reset node on one graph.
 */
public class KVDiagramFormulaNodesTest {

	private JGraph graph;
	private KVDiagramNode diagram;
	private KVDisjunctiveNode dnf;
	private KVConjunctiveNode knf;

	/**
	 * Runs before each test, so every test starts from a fresh graph with the map feeding both
	 * formula nodes.
	 */
	@Before
	public void setUp() throws Exception {
		graph = new JGraph();
		diagram = new KVDiagramNode(new KVDiagramNodeModel());
		dnf = new KVDisjunctiveNode();
		knf = new KVConjunctiveNode();
		graph.addNode(diagram, new Point(0, 0));
		graph.addNode(dnf, new Point(300, 0));
		graph.addNode(knf, new Point(300, 200));
		graph.addEdge(new KVEdge(diagram, dnf));
		graph.addEdge(new KVEdge(diagram, knf));
	}

	/** Sets the cells of the given decimals to 1, all others to 0, and recalculates. */
	private void fill(int variables, List<Integer> ones) {
		// The table is generated first because getCell depends on it; with 3 variables the loop
		// covers decimals 0 to 7.
		diagram.getUI().generateTable(variables);
		KVTable table = diagram.getUI().getKVTable();
		for (int d = 0; d < (1 << variables); d++) {
			KVTableCell cell = table.getCell(d);
			table.getTable().setValueAt(ones.contains(d) ? "1" : "0", cell.getPosition().getRow(),
					cell.getPosition().getCol());
		}
		// Comes after every cell is written, so the formulas reflect the whole table.
		diagram.calculateKVDiagramm();
	}

	/**
	 * Any model that is not disjunctive is cast to the conjunctive type, which throws
	 * ClassCastException for any other model.
	 */
	private String formula(Object model) {
		return model instanceof KVDisjunctiveNodeModel ? ((KVDisjunctiveNodeModel) model).getFormula(true)
				: ((KVConjunctiveNodeModel) model).getFormula(true);
	}

	@Test
	public void threeVariablesOnesAtOddCellsGiveTheLastVariable() {
		// Decimals 1, 3, 5 and 7 all have the lowest bit set, so both forms are expected to reduce
		// to the last variable alone.
		fill(3, Arrays.asList(1, 3, 5, 7));
		assertEquals("(C)", formula(dnf.getModel()));
		assertEquals("(C)", formula(knf.getModel()));
		assertEquals("[[1, 3, 5, 7]]", diagram.getModel().getDNFGruppen().toString());
	}

	@Test
	public void fourVariablesCornersAreOneGroup() {
		fill(4, Arrays.asList(0, 2, 8, 10));
		List<Integer> group = diagram.getModel().getDNFGruppen().get(0);
		// Sorted first because the test fixes only the members of the group, not their order.
		java.util.Collections.sort(group);
		assertEquals(1, diagram.getModel().getDNFGruppen().size());
		assertEquals(Arrays.asList(0, 2, 8, 10), group);
		assertEquals("(B\u0304\u02C4D\u0304)", formula(dnf.getModel()));
	}

	@Test
	public void resetSetsEveryCellToTheChosenValue() throws Exception {
		fill(3, Arrays.asList(1, 3, 5, 7));
		KVResetNode reset = new KVResetNode();
		graph.addNode(reset, new Point(0, 300));
		graph.addEdge(new KVEdge(reset, diagram));
		reset.getModel().setResetCharacter('1');
		reset.resetTables();
		KVTable table = diagram.getUI().getKVTable();
		for (int d = 0; d < 8; d++) {
			KVTableCell cell = table.getCell(d);
			assertEquals("1", String.valueOf(table.getTable().getValueAt(cell.getPosition().getRow(), cell.getPosition().getCol())));
		}
		// The test expects the reset to pass on to the formula node, whose formula for a map of
		// all ones is 1.
		assertEquals("1", formula(dnf.getModel()));
	}
}
