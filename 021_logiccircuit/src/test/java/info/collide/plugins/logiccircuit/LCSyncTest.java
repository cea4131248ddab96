package info.collide.plugins.logiccircuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import java.awt.Point;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * Job 3 of the logic circuit plug-in: a second program in the same sync session sees the gates,
 * their names and the cables.
 */
public class LCSyncTest {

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
	public void secondProgramSeesTheCircuit() throws Exception {
		ServerProcess server = new ServerProcess();
		try {
			MmClient alice = new MmClient("localhost", "alice", server.port);
			MmClient bob = new MmClient("localhost", "bob", server.port);
			SyncLabel session = new SyncLabel("Circuit");
			alice.createSession(session, true);
			bob.joinSession(session, true);
			ReferenceFrame frame = new LogicCircuitRefFrame();
			final JGraph ga = graph(frame), gb = graph(frame);
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));

			Switch s = new Switch();
			s.getModel().setName("Switch1");
			Lamp lamp = new Lamp();
			lamp.getModel().setName("Lamp1");
			ga.addNode(s, new Point(0, 0));
			ga.addNode(lamp, new Point(200, 0));
			ga.addEdge(new CableEdge(ga.getNode(s.getUID()), ga.getNode(lamp.getUID())));
			waitFor("circuit reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			assertEquals("Lamp1", ((Lamp) gb.getNode(lamp.getUID())).getModel().getName());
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
