package info.collide.plugins.kvdiagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import info.collide.plugins.kvdiagram.graph.edge.KVEdge;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNodeModel;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNodeModel;
import info.collide.plugins.kvdiagram.table.KVTable;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;

import java.awt.Point;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * Job 3 of the KV plug-in: a second program in the same sync session sees the
 * map with its cells and the formula node it feeds.
 */
public class KVSyncTest {

	static JGraph graph(ReferenceFrame frame) {
		JGraph g = new JGraph();
		for (Association a : frame.getNodeAssociations()) {
			g.getNodeFactory().insert(a.getModelClass(), a.getElementClass());
		}
		for (Association a : frame.getEdgeAssociations()) {
			g.getEdgeFactory().insert(a.getModelClass(), a.getElementClass());
		}
		return g;
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	@Test
	public void secondProgramSeesTheDiagram() throws Exception {
		ServerProcess server = new ServerProcess();
		try {
			MmClient alice = new MmClient("localhost", "alice", server.port);
			MmClient bob = new MmClient("localhost", "bob", server.port);
			SyncLabel session = new SyncLabel("Diagram");
			alice.createSession(session, true);
			bob.joinSession(session, true);
			ReferenceFrame frame = new KVDiagramRefFrame();
			final JGraph ga = graph(frame), gb = graph(frame);
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));

			// a map filled in before it is shared, and the formula node it feeds
			JGraph local = new JGraph();
			KVDiagramNode diagram = new KVDiagramNode(new KVDiagramNodeModel());
			KVDisjunctiveNode dnf = new KVDisjunctiveNode();
			local.addNode(diagram, new Point(0, 0));
			local.addNode(dnf, new Point(300, 0));
			local.addEdge(new KVEdge(diagram, dnf));
			diagram.getUI().generateTable(2);
			KVTable table = diagram.getUI().getKVTable();
			for (int d = 0; d < 4; d++) {
				KVTableCell cell = table.getCell(d);
				table.getTable().setValueAt(d == 3 ? "1" : "0", cell.getPosition().getRow(), cell.getPosition().getCol());
			}
			diagram.calculateKVDiagramm();
			local.removeNode(diagram);
			local.removeNode(dnf);

			ga.addNode(diagram, new Point(0, 0));
			ga.addNode(dnf, new Point(300, 0));
			ga.addEdge(new KVEdge(ga.getNode(diagram.getUID()), ga.getNode(dnf.getUID())));
			waitFor("map reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			KVDiagramNode b = (KVDiagramNode) gb.getNode(diagram.getUID());
			assertEquals(table.getVariablesHashmap(), b.getUI().getKVTable().getVariablesHashmap());
			assertEquals("(A\u02C4B)", ((KVDisjunctiveNodeModel) gb.getNode(dnf.getUID()).getModel()).getFormula(true));
			ga.leave();
			gb.leave();
			alice.leaveSession();
			bob.leaveSession();
		} finally {
			server.stop();
		}
	}
}
