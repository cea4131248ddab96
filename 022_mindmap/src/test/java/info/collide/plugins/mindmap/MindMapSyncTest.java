package info.collide.plugins.mindmap;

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
 * Job 3 of the mind map plug-in: a second program in the same sync session sees the
 * contact node with its entries.
 */
public class MindMapSyncTest {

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
	public void secondProgramSeesTheMindMap() throws Exception {
		ServerProcess server = new ServerProcess();
		try {
			MmClient alice = new MmClient("localhost", "alice", server.port);
			MmClient bob = new MmClient("localhost", "bob", server.port);
			SyncLabel session = new SyncLabel("MindMap");
			alice.createSession(session, true);
			bob.joinSession(session, true);
			ReferenceFrame frame = new MindMapRefFrame();
			final JGraph ga = graph(frame), gb = graph(frame);
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));

			ContactNode contact = new ContactNode();
			ContactNodeModel cm = (ContactNodeModel) contact.getModel();
			cm.setName("Ada");
			cm.setEmail("ada@example.org");
			ga.addNode(contact, new Point(0, 0));
			waitFor("contact reaches bob", () -> gb.getNodeArray().length == 1);
			ContactNodeModel b = (ContactNodeModel) gb.getNode(contact.getUID()).getModel();
			assertEquals("Ada", b.getName());
			assertEquals("ada@example.org", b.getEmail());
			ga.leave();
			gb.leave();
			alice.leaveSession();
			bob.leaveSession();
		} finally {
			server.stop();
		}
	}
}
