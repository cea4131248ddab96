package info.collide.plugins.stochastic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.UndoClient;

import java.awt.Point;
import java.util.function.BooleanSupplier;


import org.junit.Test;

/**
 * A page with the stochastic nodes shared with a second program.
 */
public class StochasticPageTest {

  static JGraph page() {
    JGraph graph = new JGraph();
    for (Association a : new StochasticRefFrame().getNodeAssociations())
      graph.getNodeFactory().insert(a.getModelClass(), a.getElementClass());
    return graph;
  }

  static <T> T first(JGraph graph, Class<T> type) {
    for (Node n : graph.getNodeArray())
      if (type.isInstance(n))
        return type.cast(n);
    return null;
  }

  static void waitFor(String what, BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
      Thread.sleep(50);
    assertTrue(what, condition.getAsBoolean());
  }

  @Test
  public void pageSharedWithSecondProgram() throws Exception {
    ServerProcess server = new ServerProcess();
    UndoClient alice = new UndoClient("alice");
    UndoClient bob = new UndoClient("bob");
    try {
      alice.createSession(new SyncLabel(""));
      alice.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"), false);
      alice.createMMSession(new MmClient("localhost", "alice", server.port), new SyncLabel("Urn"));
      bob.joinMMSession(new MmClient("localhost", "bob", server.port), new SyncLabel("Urn"));
      final JGraph ga = page(), gb = page();
      SyncTree tree = ga.init(alice, SyncTree.ROOT);
      alice.writeSyncTree(tree);
      gb.join(bob, bob.readSyncTree(tree.getLabel()));

      SyncCollectorNode collector = new SyncCollectorNode();
      SyncConverterNode converter = new SyncConverterNode();
      ga.addNode(collector, new Point(0, 0));
      ga.addNode(converter, new Point(200, 0));
      ga.addNode(new EstimationNode(), new Point(400, 0));
      waitFor("nodes reach bob", () -> gb.getNodeArray().length == 3);
      ((SyncCollectorNode) ga.getNode(collector.getUID())).addDrawingNoRefresh(new int[] { 4, 7 }, 2);
      ((SyncConverterNode) ga.getNode(converter.getUID())).addDrawingNoRefresh(new int[] { 1, 2 }, 2);
      waitFor("collector table reaches bob", () -> first(gb, SyncCollectorNode.class).getCurrentRows() == 2);
      waitFor("converter row reaches bob", () -> first(gb, SyncConverterNode.class).getCurrentRows() == 1);
      ga.leave();
      gb.leave();
    } finally {
      alice.leaveMMSession();
      bob.leaveMMSession();
      server.stop();
    }
  }
}
