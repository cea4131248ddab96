/*
 * Builds two page graphs that know the stochastic frame's node types and shares them in one
 * session, with the second page named bob in the wait messages. The test places a collector, a
 * converter and an estimation node on ga, waits for the three to appear on gb, then adds drawings
 * and waits for their rows to show up on gb.
 */
package info.collide.plugins.stochastic;

import info.collide.frames.Association;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;

import java.awt.Point;

import org.junit.Test;

/**
 * A page with the stochastic nodes shared with a second program.
 */
public class StochasticPageTest extends PluginTestSupport {

  /**
   * Registers each node model class of the frame with its element class in the graph's node
   * factory, one pair per association.
   */
  static JGraph page() {
    JGraph graph = new JGraph();
    for (Association a : new StochasticRefFrame().getNodeAssociations())
      graph.getNodeFactory().insert(a.getModelClass(), a.getElementClass());
    return graph;
  }

  /**
   * Returns the first node of the given type in the graph's node order, or null if there is none.
   */
  static <T> T first(JGraph graph, Class<T> type) {
    for (Node n : graph.getNodeArray())
      if (type.isInstance(n))
        return type.cast(n);
    return null;
  }

  @Test
  public void pageSharedWithSecondProgram() throws Exception {
    try (Session session = new Session("Urn", true, page(), page())) {
      final JGraph ga = session.ga, gb = session.gb;

      SyncCollectorNode collector = new SyncCollectorNode();
      SyncConverterNode converter = new SyncConverterNode();
      ga.addNode(collector, new Point(0, 0));
      ga.addNode(converter, new Point(200, 0));
      ga.addNode(new EstimationNode(), new Point(400, 0));
      // Once the nodes are on the second page, the drawings are added to the nodes ga holds under
      // the same UIDs, since the graph may hold other objects than those passed to addNode.
      waitFor("nodes reach bob", () -> gb.getNodeArray().length == 3);
      ((SyncCollectorNode) ga.getNode(collector.getUID())).addDrawingNoRefresh(new int[] { 4, 7 }, 2);
      ((SyncConverterNode) ga.getNode(converter.getUID())).addDrawingNoRefresh(new int[] { 1, 2 }, 2);
      // Waits rather than checking once, because the rows reach bob's nodes only after the change
      // has gone through the session.
      waitFor("collector table reaches bob", () -> first(gb, SyncCollectorNode.class).getCurrentRows() == 2);
      waitFor("converter row reaches bob", () -> first(gb, SyncConverterNode.class).getCurrentRows() == 1);
    }
  }
}
