/*
 * Builds QOC graphs directly, without the running program, to check option scoring, preference
 * marking and which edges the rules refuse. The static helpers are shared with the page and
 * program tests: graphWithRules installs the frame's rules, place and join add elements, and type
 * imitates keyboard entry. criterion and evaluate combine these to set a relevance or weight
 * through the element's own text field and key listener. Scores are read right after each typed
 * value, so the assertions rely on the key-release handling to update them.
 */
package info.collide.plugins.qoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.EdgeRule;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.Rule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.Test;

/**
 * Options scored by their evaluation edges to criteria, the question marking the best ones.
 */
public class QocScoringTest {

  static JGraph graphWithRules() {
    JGraph graph = new JGraph();
    // Each rule is cast to EdgeRule, so the frame must supply only edge rules; any other kind
    // fails with ClassCastException.
    for (Rule rule : new QocRefFrame().getRules())
      graph.addRule((EdgeRule) rule);
    return graph;
  }

  static <T extends Edge> T join(JGraph graph, T edge, Node from, Node to) throws EdgeNotAllowedException {
    // Endpoints are set before adding because addEdge checks the pair against the rules. A refused
    // pair throws EdgeNotAllowedException and, as rulesRefuseWrongEdges shows, adds nothing.
    edge.setNodes(new Node[] { from, to });
    graph.addEdge(edge);
    return edge;
  }

  /**
   * Searches nested containers depth-first and returns the first JTextField in component order, or
   * null.
   */
  static JTextField firstTextField(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof JTextField)
        return (JTextField) child;
      if (child instanceof Container) {
        JTextField f = firstTextField((Container) child);
        if (f != null)
          return f;
      }
    }
    return null;
  }

  /** Types the text into the field as the user does. */
  static void type(JTextField field, java.awt.event.KeyListener listener, String text) {
    // The text is set first, then one key-release event is fired at the listener, which is
    // expected to read the field's new text. The key code and character carry no meaning here.
    field.setText(text);
    listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
  }

  /**
   * The node or edge as the graph holds it: on a shared page the graph holds the one the sync
   * layer made from the shared model.
   */
  @SuppressWarnings("unchecked")
  static <T> T inGraph(JGraph graph, T element) {
    // Nodes are looked up by UID. Edges are matched by class and both endpoint IDs, and the first
    // match or null is returned.
    if (element instanceof Node)
      return (T) graph.getNode(((Node) element).getUID());
    Edge edge = (Edge) element;
    for (Edge e : graph.getEdgeArray())
      if (e.getClass() == edge.getClass() && e.getNode1ID().equals(edge.getNode1ID())
          && e.getNode2ID().equals(edge.getNode2ID()))
        return (T) e;
    return null;
  }

  static <T extends Node> T place(JGraph graph, T node, int x, int y) {
    graph.addNode(node, new Point(x, y));
    // Returns the graph's own instance, which on a shared page may differ from the node passed in.
    return inGraph(graph, node);
  }

  static CriterionNode criterion(JGraph graph, int relevance, int x) {
    // Criteria sit on the row y = 300. The relevance is entered through the node's first text
    // field.
    CriterionNode c = place(graph, new CriterionNode(), x, 300);
    type(firstTextField(c.getUI()), c, "" + relevance);
    return c;
  }

  static EvaluationEdge evaluate(JGraph graph, EvaluationEdge edge, OptionNode o, CriterionNode c, int weight)
      throws EdgeNotAllowedException {
    // The weight is typed into the edge the graph holds, so on a shared page the change goes
    // through the synchronised element.
    EvaluationEdge e = inGraph(graph, join(graph, edge, o, c));
    type(e.weightField, e, "" + weight);
    return e;
  }

  static String title(OptionNode o) {
    // The title is read from the titled border of the view's first child.
    return ((TitledBorder) ((JComponent) o.getUI().getComponent(0)).getBorder()).getTitle();
  }

  @Test
  public void optionsScoredAndBestPreferred() throws Exception {
    JGraph graph = graphWithRules();
    QuestionQOCNode q = place(graph, new QuestionQOCNode(), 0, 0);
    OptionNode o1 = place(graph, new OptionNode(), 0, 150);
    OptionNode o2 = place(graph, new OptionNode(), 200, 150);
    CriterionNode c1 = criterion(graph, 80, 0);
    CriterionNode c2 = criterion(graph, 50, 200);
    join(graph, new QuestionOptionEdge(), q, o1);
    join(graph, new QuestionOptionEdge(), q, o2);
    evaluate(graph, new PositiveEdge(), o1, c1, 50);
    evaluate(graph, new NegativeEdge(), o1, c2, 20);
    EvaluationEdge o2c1 = evaluate(graph, new PositiveEdge(), o2, c1, 10);
    // o1 scores 50*80 - 20*50 = 3000 and o2 scores 10*80 = 800, so only o1 is titled Preferred.
    assertEquals(50 * 80 - 20 * 50, o1.getScore());
    assertEquals(800, o2.getScore());
    assertEquals("Preferred", title(o1));
    assertEquals("Option", title(o2));

    // Raising o2's weight to 100 gives 100*80 = 8000 > 3000, so the Preferred title moves to o2
    // and o1 reverts to Option.
    type(o2c1.weightField, o2c1, "100");
    assertEquals(8000, o2.getScore());
    assertEquals("Preferred", title(o2));
    assertEquals("Option", title(o1));

    // out of range: shown red, not used
    type(o2c1.weightField, o2c1, "150");
    assertEquals(Color.RED, o2c1.weightField.getForeground());
    assertEquals(8000, o2.getScore());
    JTextField relevance = firstTextField(c1.getUI());
    type(relevance, c1, "-5");
    assertEquals(Color.RED, relevance.getForeground());
    assertEquals(80, c1.getRelevance());
  }

  /** Options, questions and criteria are joined only as QOC allows. */
  @Test
  public void rulesRefuseWrongEdges() throws Exception {
    JGraph graph = graphWithRules();
    QuestionQOCNode q = new QuestionQOCNode();
    OptionNode o = new OptionNode();
    CriterionNode c = new CriterionNode();
    graph.addNode(q, new Point(0, 0));
    graph.addNode(o, new Point(0, 150));
    graph.addNode(c, new Point(0, 300));
    join(graph, new QuestionOptionEdge(), q, o);
    join(graph, new PositiveEdge(), o, c);
    // Refused in turn: a second question-option edge from q to o, a second positive edge from o to
    // c, a positive edge from the question, a question-option edge from an option to a criterion,
    // and a negative edge from a criterion to an option.
    Object[][] refused = { { new QuestionOptionEdge(), q, o }, { new PositiveEdge(), o, c },
        { new PositiveEdge(), q, o }, { new QuestionOptionEdge(), o, c }, { new NegativeEdge(), c, o } };
    for (Object[] r : refused) {
      try {
        join(graph, (Edge) r[0], (Node) r[1], (Node) r[2]);
        fail(r[0].getClass().getSimpleName() + " accepted");
      } catch (EdgeNotAllowedException expected) {
      }
    }
    // Only the two edges added before the loop remain.
    assertEquals(2, graph.getEdgeArray().length);
  }
}
