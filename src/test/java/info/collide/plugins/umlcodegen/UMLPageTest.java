/*
 * Shares a UML page between two programs and checks that a diagram of six nodes and five edges
 * reaches the second page, and that a renamed class follows. page builds a graph with the frame's
 * rules and its node and edge types, and diagram fills it. node and count look things up by type
 * and name, and assertDiagram checks a copy of that diagram, for instance one loaded from a file.
 */
package info.collide.plugins.umlcodegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.umlcodegen.model.Attribute;
import info.collide.plugins.umlcodegen.model.SimpleType;
import info.collide.plugins.umlcodegen.model.VisibilityKind;
import info.collide.plugins.umlcodegen.palette.edges.UMLAggregationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLAssociationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLAssociationEdgeModel;
import info.collide.plugins.umlcodegen.palette.edges.UMLCompositionEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLImplementationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLInheritanceEdge;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAnnotationNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAnnotationNodeModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectNode;

import java.awt.Point;
import java.util.Vector;

import org.junit.Test;

/**
 * A UML page with every node and edge type shared with a second program.
 */
public class UMLPageTest extends PluginTestSupport {

  /** A page graph knowing the types and rules of the UML frame, as the program sets it up. */
  static JGraph page() {
    // Starts from the rule graph of UMLExportTest and registers each model class with its element
    // class in the node and edge factories.
    UMLRefFrame frame = new UMLRefFrame();
    JGraph graph = UMLExportTest.graphWithRules();
    for (Association a : frame.getNodeAssociations())
      graph.getNodeFactory().insert(a.getModelClass(), a.getElementClass());
    for (Association a : frame.getEdgeAssociations())
      graph.getEdgeFactory().insert(a.getModelClass(), a.getElementClass());
    return graph;
  }

  /** Fills the page with one node of each type joined by each edge type. */
  static Node[] diagram(JGraph graph) throws Exception {
    UMLClassNode person = UMLExportTest.classNode("Person", false);
    Attribute att = new Attribute();
    att.setName("name");
    att.setVisibility(VisibilityKind.priwate);
    att.setType(new SimpleType("String"));
    Vector<Attribute> atts = new Vector<Attribute>();
    atts.add(att);
    ((UMLClassModel) person.getModel()).setAttributes(atts);
    UMLClassNode entity = UMLExportTest.classNode("Entity", true);
    UMLClassNode address = UMLExportTest.classNode("Address", false);
    UMLInterfaceNode named = new UMLInterfaceNode();
    ((UMLInterfaceModel) named.getModel()).setName("Named");
    UMLObjectNode home = new UMLObjectNode();
    ((UMLObjectModel) home.getModel()).setName("home");
    UMLAnnotationNode note = new UMLAnnotationNode(new UMLAnnotationNodeModel("a note"));
    Node[] nodes = { person, entity, address, named, home, note };
    // The nodes are placed in one row, 150 apart: x = 10, 160, 310, 460, 610 and 760.
    for (int i = 0; i < nodes.length; i++)
      graph.addNode(nodes[i], new Point(10 + 150 * i, 10));
    UMLExportTest.join(graph, new UMLInheritanceEdge(), person, entity);
    UMLExportTest.join(graph, new UMLImplementationEdge(), person, named);
    UMLAssociationEdge assoc = new UMLAssociationEdge();
    UMLExportTest.join(graph, assoc, person, address);
    ((UMLAssociationEdgeModel) assoc.getEdgeModel()).setBSideRoleName("addresses");
    // Aggregation and composition join Entity and Address in both directions, making five edges in
    // all.
    UMLExportTest.join(graph, new UMLAggregationEdge(), entity, address);
    UMLExportTest.join(graph, new UMLCompositionEdge(), address, entity);
    return nodes;
  }

  static Node node(JGraph graph, Class<?> type, String name) {
    for (Node n : graph.getNodeArray()) {
      // The type test comes first, so the cast to UMLNodeModel and the name lookup happen only for
      // nodes of the requested type; the note node is never cast when class nodes are searched.
      if (type.isInstance(n) && name.equals(((info.collide.plugins.umlcodegen.palette.nodes.UMLNodeModel) n
          .getModel()).getNamedElement().getName()))
        return n;
    }
    // Null when no node of the type has that name.
    return null;
  }

  /**
   * Counts with isInstance, so an edge whose class extends edgeType counts as well.
   */
  static int count(JGraph graph, Class<?> edgeType) {
    int n = 0;
    for (Edge e : graph.getEdgeArray())
      if (edgeType.isInstance(e))
        n++;
    return n;
  }

  /** Checks the diagram made by {@link #diagram(JGraph)}, e.g. after loading it. */
  static void assertDiagram(JGraph loaded) {
    // Six nodes as diagram places them: three classes, the interface, the object and the note.
    assertEquals(6, loaded.getNodeArray().length);
    UMLClassNode person = (UMLClassNode) node(loaded, UMLClassNode.class, "Person");
    assertEquals("-name:String", ((UMLClassModel) person.getModel()).getAttributes().get(0).toString());
    assertTrue(((UMLClassModel) node(loaded, UMLClassNode.class, "Entity").getModel()).isAbstract());
    assertTrue(node(loaded, UMLInterfaceNode.class, "Named") != null);
    assertTrue(node(loaded, UMLObjectNode.class, "home") != null);
    for (Class<?> type : new Class<?>[] { UMLInheritanceEdge.class, UMLImplementationEdge.class,
        UMLAssociationEdge.class, UMLAggregationEdge.class, UMLCompositionEdge.class })
      assertEquals(type.getSimpleName(), 1, count(loaded, type));
    // Unlike count, this loop matches the class exactly, so only plain association edges are
    // checked for the role name.
    for (Edge e : loaded.getEdgeArray())
      if (e.getClass() == UMLAssociationEdge.class)
        assertEquals("addresses", ((UMLAssociationEdgeModel) e.getEdgeModel()).getBSideRoleName());
  }

  @Test
  public void pageSharedWithSecondProgram() throws Exception {
    // The two programs share the two pages in one session, and try-with-resources closes the
    // session when the test ends.
    try (Session session = new Session("UML", true, page(), page())) {
      final JGraph ga = session.ga, gb = session.gb;

      diagram(ga);
      // Waits for all six nodes and five edges on bob's page before reading Person from it.
      waitFor("diagram reaches bob", () -> gb.getNodeArray().length == 6 && gb.getEdgeArray().length == 5);
      UMLClassNode person = (UMLClassNode) node(gb, UMLClassNode.class, "Person");
      assertEquals("-name:String", ((UMLClassModel) person.getModel()).getAttributes().get(0).toString());

      // an edit closed in the class editor reaches bob
      UMLClassNode mine = (UMLClassNode) node(ga, UMLClassNode.class, "Address");
      ((UMLClassModel) mine.getModel()).setName("Location");
      // The model change is followed by updateView, as in UMLNodeSyncTest, before bob's page is
      // polled.
      mine.updateView();
      // Address is looked up on bob's page under its new name, Location.
      waitFor("edit reaches bob", () -> node(gb, UMLClassNode.class, "Location") != null);
    }
  }
}
