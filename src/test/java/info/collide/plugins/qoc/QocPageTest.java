/*
 * Checks that a QOC diagram built on one of two synchronised pages reaches the other page with its
 * nodes, edges and option score. It also checks that a later weight change re-scores the option
 * there. page() builds each side's graph with the QOC rules and the frame's node and edge factory
 * associations. diagram() lays out one question, one option and two criteria through the
 * QocScoringTest helpers. first() finds elements by type on either graph.
 */
package info.collide.plugins.qoc;

import info.collide.frames.Association;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;

import org.junit.Test;

/**
 * A QOC page shared with a second program.
 */
public class QocPageTest extends PluginTestSupport {

  /**
   * Both factories get the frame's model-to-element pairs, so elements built from shared models on
   * the receiving page are of the QOC classes.
   */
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
    // Nodes are taken back through place, so later calls use the instance the graph holds rather
    // than the one constructed here.
    QuestionQOCNode q = QocScoringTest.place(graph, new QuestionQOCNode(), 0, 0);
    OptionNode o = QocScoringTest.place(graph, new OptionNode(), 0, 150);
    CriterionNode c1 = QocScoringTest.criterion(graph, 80, 0);
    CriterionNode c2 = QocScoringTest.criterion(graph, 50, 200);
    QocScoringTest.join(graph, new QuestionOptionEdge(), q, o);
    QocScoringTest.evaluate(graph, new PositiveEdge(), o, c1, 50);
    QocScoringTest.evaluate(graph, new NegativeEdge(), o, c2, 20);
    return o;
  }

  /**
   * Searches nodes before edges and returns the first element of the type in array order, or null
   * when none matches.
   */
  static <T> T first(JGraph graph, Class<T> type) {
    for (Node n : graph.getNodeArray())
      if (type.isInstance(n))
        return type.cast(n);
    for (Edge e : graph.getEdgeArray())
      if (type.isInstance(e))
        return type.cast(e);
    return null;
  }

  @Test
  public void pageSharedWithSecondProgram() throws Exception {
    try (Session session = new Session("QOC", true, page(), page())) {
      final JGraph ga = session.ga, gb = session.gb;

      diagram(ga);
      // Four nodes (question, option and two criteria) and three edges (question-option, positive
      // and negative) mean the whole diagram has arrived.
      waitFor("page reaches bob", () -> gb.getNodeArray().length == 4 && gb.getEdgeArray().length == 3);
      // 3000 is 50*80 - 20*50: the positive weight times its criterion's relevance, minus the same
      // product for the negative edge.
      waitFor("score reaches bob", () -> first(gb, OptionNode.class).getScore() == 3000);
      PositiveEdge mine = first(ga, PositiveEdge.class);
      QocScoringTest.type(mine.weightField, mine, "100");
      // With weight 100 the score becomes 8000 - 1000 = 7000, so the edit itself must travel, not
      // only the first layout.
      waitFor("weight reaches bob", () -> first(gb, OptionNode.class).getScore() == 100 * 80 - 20 * 50);
    }
  }
}
