/*
 * Checks a marking node's set and restore on a local net, and a firing shared between two
 * programs. The first test records a marking, fires twice, restores the marking and then adds a
 * place. The second starts a server with two undo clients and lets alice's graph create the shared
 * tree while bob's graph joins it. It then fires in alice's graph and polls bob's copies of the
 * places, first for the fire and then for alice's undo.
 */
package info.collide.plugins.petri;

import static org.junit.Assert.assertEquals;

import info.collide.graph.JGraph;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.modes.OfficeLocal;
import info.collide.plugins.PluginTestSupport;
import info.collide.user.User;

import java.awt.Point;
import java.awt.event.ActionEvent;

import org.junit.Test;

/**
 * The Petri plug-in: markings, and firing shared with a second program.
 */
public class MarkingAndSyncTest extends PluginTestSupport {

	private static void fire(TransitionNode t) {
		t.actionPerformed(new ActionEvent(t, 0, "fire"));
	}

	@Test
	public void restoreBringsTheMarkingBackAndANewPlaceMakesItInconsistent() throws Exception {
		JGraph graph = new JGraph();
		PlaceNode p1 = new PlaceNode(), p2 = new PlaceNode();
		TransitionNode t = new TransitionNode();
		MarkingNode marking = new MarkingNode();
		graph.addNode(p1, new Point(0, 0));
		graph.addNode(t, new Point(200, 0));
		graph.addNode(p2, new Point(400, 0));
		graph.addNode(marking, new Point(0, 200));
		graph.addEdge(new PetriEdge(p1, t));
		graph.addEdge(new PetriEdge(t, p2));
		p1.setTokens(2);
		// The marking records p1 at 2 tokens and p2 at 0; each fire then moves one token, so after
		// two fires p1 is at 0 and p2 at 2.
		marking.actionPerformed(new ActionEvent(marking, 0, "set"));
		fire(t);
		fire(t);
		assertEquals(0, p1.getTokens());
		assertEquals(2, p2.getTokens());
		marking.actionPerformed(new ActionEvent(marking, 0, "restore"));
		assertEquals(2, p1.getTokens());
		assertEquals(0, p2.getTokens());
		assertEquals(true, t.isEnabled());

		assertEquals(true, ((MarkingModel) marking.getModel()).isConsistent());
		graph.addNode(new PlaceNode(), new Point(400, 200));
		assertEquals(false, ((MarkingModel) marking.getModel()).isConsistent());
	}

	private static JGraph graph() {
		JGraph g = new JGraph();
		// The factories map each shared model class to its node class, so a graph can build nodes
		// from models that arrive over the session.
		g.getNodeFactory().insert(PlaceModel.class, PlaceNode.class);
		g.getNodeFactory().insert(TransitionModel.class, TransitionNode.class);
		g.getEdgeFactory().insert(PetriEdgeModel.class, PetriEdge.class);
		return g;
	}

	@Test
	public void firingShowsInTheOtherProgramAndUndoTakesItBack() throws Exception {
		ServerProcess server = new ServerProcess();
		UndoClient alice = new UndoClient("alice");
		UndoClient bob = new UndoClient("bob");
		try {
			alice.createSession(new SyncLabel(""));
			alice.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"), false);
			// The history is cleared after the root tree is written, so it starts empty before the
			// net is built.
			alice.getHistory().clearHistory();
			alice.createMMSession(new MmClient("localhost", "alice", server.port), new SyncLabel("Petri"));
			bob.joinMMSession(new MmClient("localhost", "bob", server.port), new SyncLabel("Petri"));

			final JGraph ga = graph(), gb = graph();
			// alice's graph creates the tree under the root and writes it; bob's graph joins by
			// reading the same tree back by its label.
			SyncTree tree = ga.init(alice, SyncTree.ROOT);
			alice.writeSyncTree(tree);
			gb.join(bob, bob.readSyncTree(tree.getLabel()));

			PlaceNode p1 = new PlaceNode(), p2 = new PlaceNode();
			TransitionNode t = new TransitionNode();
			p1.getModel().setTokens(2);
			ga.addNode(p1, new Point(0, 0));
			ga.addNode(t, new Point(200, 0));
			ga.addNode(p2, new Point(400, 0));
			ga.addEdge(new PetriEdge(p1, t));
			ga.addEdge(new PetriEdge(t, p2));
			waitFor("net reaches bob", () -> gb.getNodeArray().length == 3 && gb.getEdgeArray().length == 2);
			final PlaceNode b1 = (PlaceNode) gb.getNode(p1.getUID()), b2 = (PlaceNode) gb.getNode(p2.getUID());
			assertEquals(2, b1.getTokens());

			User.getInstance().setUserName("alice");
			// the graph holds the nodes the sync layer made from the shared models
			final PlaceNode a1 = (PlaceNode) ga.getNode(p1.getUID()), a2 = (PlaceNode) ga.getNode(p2.getUID());
			fire((TransitionNode) ga.getNode(t.getUID()));
			assertEquals(1, a1.getTokens());
			waitFor("fire reaches bob", () -> b1.getTokens() == 1 && b2.getTokens() == 1);

			// Undoes alice's last action, the fire; both graphs are then polled until p1 is back
			// at 2 tokens and p2 at 0.
			new OfficeLocal(alice).performUndo();
			waitFor("undo reaches bob", () -> b1.getTokens() == 2 && b2.getTokens() == 0);
			waitFor("undo reaches alice", () -> a1.getTokens() == 2 && a2.getTokens() == 0);
			ga.leave();
			gb.leave();
		} finally {
			// Leaving both sessions and stopping the server run in finally, so a failed wait does
			// not leave the server running.
			alice.leaveMMSession();
			bob.leaveMMSession();
			server.stop();
		}
	}
}
