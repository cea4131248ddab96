package info.collide.plugins.qoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.graph.Edge;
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
 * A QOC page shared with a second program.
 */
public class QocPageTest {

  static JGraph page() {
    QocRefFrame frame = new QocRefFrame();
    JGraph graph = QocScoringTest.graphWithRules();
    for (Association a : frame.getNodeAssociations())
      graph.getNodeFactory().insert(a.getModelClass(), a.getElementClass());
    for (Association a : frame.getEdgeAssociations())
      graph.getEdgeFactory().insert(a.getModelClass(), a.getElementClass());
    return graph;
  }

  /** A question with an option evaluated against two criteria: 50*80 - 20*50. */
  static OptionNode diagram(JGraph graph) throws Exception {
    QuestionQOCNode q = QocScoringTest.place(graph, new QuestionQOCNode(), 0, 0);
    OptionNode o = QocScoringTest.place(graph, new OptionNode(), 0, 150);
    CriterionNode c1 = QocScoringTest.criterion(graph, 80, 0);
    CriterionNode c2 = QocScoringTest.criterion(graph, 50, 200);
    QocScoringTest.join(graph, new QuestionOptionEdge(), q, o);
    QocScoringTest.evaluate(graph, new PositiveEdge(), o, c1, 50);
    QocScoringTest.evaluate(graph, new NegativeEdge(), o, c2, 20);
    return o;
  }

  static <T> T first(JGraph graph, Class<T> type) {
    for (Node n : graph.getNodeArray())
      if (type.isInstance(n))
        return type.cast(n);
    for (Edge e : graph.getEdgeArray())
      if (type.isInstance(e))
        return type.cast(e);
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
      alice.createMMSession(new MmClient("localhost", "alice", server.port), new SyncLabel("QOC"));
      bob.joinMMSession(new MmClient("localhost", "bob", server.port), new SyncLabel("QOC"));
      final JGraph ga = page(), gb = page();
      SyncTree tree = ga.init(alice, SyncTree.ROOT);
      alice.writeSyncTree(tree);
      gb.join(bob, bob.readSyncTree(tree.getLabel()));

      diagram(ga);
      waitFor("page reaches bob", () -> gb.getNodeArray().length == 4 && gb.getEdgeArray().length == 3);
      waitFor("score reaches bob", () -> first(gb, OptionNode.class).getScore() == 3000);
      PositiveEdge mine = first(ga, PositiveEdge.class);
      QocScoringTest.type(mine.weightField, mine, "100");
      waitFor("weight reaches bob", () -> first(gb, OptionNode.class).getScore() == 100 * 80 - 20 * 50);
      ga.leave();
      gb.leave();
    } finally {
      alice.leaveMMSession();
      bob.leaveMMSession();
      server.stop();
    }
  }
}
