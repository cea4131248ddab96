/*
 * Checks that a map built and calculated before it is shared reaches a second program in the same
 * session. Session supplies two graphs, ga and gb, joined in one sync session and closed by
 * try-with-resources; the test adds the nodes and an edge to ga and waits until gb holds them.
 */
package info.collide.plugins.kvdiagram;

import static org.junit.Assert.assertEquals;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;

import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.kvdiagram.graph.edge.KVEdge;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNodeModel;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNodeModel;
import info.collide.plugins.kvdiagram.table.KVTable;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;

import java.awt.Point;

import org.junit.Test;

/**
 * The KV plug-in: a second program in the same sync session sees the
 * map with its cells and the formula node it feeds.
 */
public class KVSyncTest extends PluginTestSupport {

	@Test
	public void secondProgramSeesTheDiagram() throws Exception {
		ReferenceFrame frame = new KVDiagramRefFrame();
		try (Session session = new Session("Diagram", false, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;

			// a map filled in before it is shared, and the formula node it feeds
			JGraph local = new JGraph();
			// The map is filled and calculated on a local graph, where its edge feeds the formula
			// node, then removed from it so the same nodes can be added to ga.
			KVDiagramNode diagram = new KVDiagramNode(new KVDiagramNodeModel());
			KVDisjunctiveNode dnf = new KVDisjunctiveNode();
			local.addNode(diagram, new Point(0, 0));
			local.addNode(dnf, new Point(300, 0));
			local.addEdge(new KVEdge(diagram, dnf));
			diagram.getUI().generateTable(2);
			KVTable table = diagram.getUI().getKVTable();
			for (int d = 0; d < 4; d++) {
				KVTableCell cell = table.getCell(d);
				// Two variables, with 1 only at decimal 3, binary 11, where both variables are 1.
				table.getTable().setValueAt(d == 3 ? "1" : "0", cell.getPosition().getRow(), cell.getPosition().getCol());
			}
			diagram.calculateKVDiagramm();
			local.removeNode(diagram);
			local.removeNode(dnf);

			ga.addNode(diagram, new Point(0, 0));
			ga.addNode(dnf, new Point(300, 0));
			// The edge's ends are looked up in ga by UID so it joins the nodes ga holds.
			ga.addEdge(new KVEdge(ga.getNode(diagram.getUID()), ga.getNode(dnf.getUID())));
			// Both nodes and the edge must have arrived before gb is read.
			waitFor("map reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			KVDiagramNode b = (KVDiagramNode) gb.getNode(diagram.getUID());
			assertEquals(table.getVariablesHashmap(), b.getUI().getKVTable().getVariablesHashmap());
			assertEquals("(A\u02C4B)", ((KVDisjunctiveNodeModel) gb.getNode(dnf.getUID()).getModel()).getFormula(true));
		}
	}
}
