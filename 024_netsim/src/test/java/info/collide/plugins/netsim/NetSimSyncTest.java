package info.collide.plugins.netsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import info.collide.plugins.netsim.edges.CableEdge;
import info.collide.plugins.netsim.hardwarenodes.ComputerNode;
import info.collide.plugins.netsim.hardwarenodes.ComputerNodeModel;
import info.collide.plugins.netsim.hardwarenodes.SwitchNode;
import info.collide.plugins.netsim.hardwarenodes.SwitchNodeModel;

import java.awt.Point;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * Job 3 of the network simulator: a second program in the same sync session sees the
 * computers, their settings and the cable.
 */
public class NetSimSyncTest {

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
	public void secondProgramSeesTheNetwork() throws Exception {
		ServerProcess server = new ServerProcess();
		try {
			MmClient alice = new MmClient("localhost", "alice", server.port);
			MmClient bob = new MmClient("localhost", "bob", server.port);
			SyncLabel session = new SyncLabel("Network");
			alice.createSession(session, true);
			bob.joinSession(session, true);
			ReferenceFrame frame = new NetSimRefFrame();
			final JGraph ga = graph(frame), gb = graph(frame);
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));

			ComputerNode c1 = new ComputerNode(new ComputerNodeModel());
			SwitchNode sw = new SwitchNode(new SwitchNodeModel());
			ga.addNode(c1, new Point(0, 0));
			ga.addNode(sw, new Point(200, 0));
			ga.addEdge(new CableEdge(ga.getNode(c1.getUID()), ga.getNode(sw.getUID())));
			waitFor("network reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			assertEquals(c1.getModel().getIP().toString(), ((ComputerNode) gb.getNode(c1.getUID())).getModel().getIP().toString());
			assertTrue(gb.getEdgeArray()[0] instanceof CableEdge);
			ga.leave();
			gb.leave();
			alice.leaveSession();
			bob.leaveSession();
		} finally {
			server.stop();
		}
	}
}
