/*
 * Builds class diagrams on a graph that carries the UML frame's rules, exports them as Java source
 * into a temporary folder and compiles them with the system Java compiler. graphWithRules,
 * classNode, operation and join build the diagram, and exportCompiled writes the sources and
 * asserts that they compile. The tests then read the generated sources for the expected
 * declarations. The last test checks that the rules refuse three inheritance edges and leave the
 * two accepted ones.
 */
package info.collide.plugins.umlcodegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.EdgeRule;
import info.collide.graph.ForbiddenCycleRule;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.Rule;
import info.collide.plugins.umlcodegen.model.Association;
import info.collide.plugins.umlcodegen.model.Attribute;
import info.collide.plugins.umlcodegen.model.Operation;
import info.collide.plugins.umlcodegen.model.SimpleType;
import info.collide.plugins.umlcodegen.model.StaticMultiplicityHelpers;
import info.collide.plugins.umlcodegen.model.VisibilityKind;
import info.collide.plugins.umlcodegen.palette.edges.UMLAssociationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLAssociationEdgeModel;
import info.collide.plugins.umlcodegen.palette.edges.UMLImplementationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLInheritanceEdge;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectNode;
import info.collide.plugins.umlcodegen.sourceoutput.java.JavaExportFormat;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * A class diagram on a graph with the rules of the UML frame, exported as Java source.
 */
public class UMLExportTest {

  /** A graph with the rules of the UML frame, as a page gets them. */
  static JGraph graphWithRules() {
    JGraph graph = new JGraph();
    graph.switchAcceptDenyAccept(true);
    // Each rule of the frame is taken as an EdgeRule or else cast to ForbiddenCycleRule; a rule of
    // any other kind fails that cast.
    for (Rule rule : new UMLRefFrame().getRules()) {
      if (rule instanceof EdgeRule)
        graph.addRule((EdgeRule) rule);
      else
        graph.addRule((ForbiddenCycleRule) rule);
    }
    return graph;
  }

  static void join(JGraph graph, Edge edge, Node from, Node to) throws EdgeNotAllowedException {
    // The ends are set before addEdge, which throws EdgeNotAllowedException when the graph's rules
    // refuse the edge.
    edge.setNodes(new Node[] { from, to });
    graph.addEdge(edge);
  }

  /**
   * Builds a public operation with the given name and return type, with lower and upper bound both
   * 1.
   */
  static Operation operation(String name, String type) {
    Operation op = new Operation();
    op.setName(name);
    op.setVisibility(VisibilityKind.publik);
    op.setType(new SimpleType(type));
    op.setLower(1);
    op.setUpper(1);
    return op;
  }

  /**
   * The node creates its own model, which is cast to UMLClassModel and given the name and the
   * abstract flag.
   */
  static UMLClassNode classNode(String name, boolean isAbstract) {
    UMLClassNode node = new UMLClassNode();
    UMLClassModel model = (UMLClassModel) node.getModel();
    model.setName(name);
    model.setIsAbstract(isAbstract);
    return node;
  }

  /**
   * Reads a generated file as UTF-8 text.
   */
  static String read(File dir, String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
  }

  @Test
  public void exportedDiagramCompiles() throws Exception {
    JGraph graph = graphWithRules();
    UMLClassNode person = classNode("Person", false);
    Attribute name = new Attribute();
    name.setName("name");
    name.setVisibility(VisibilityKind.priwate);
    name.setType(new SimpleType("String"));
    Vector<Attribute> attributes = new Vector<Attribute>();
    attributes.add(name);
    ((UMLClassModel) person.getModel()).setAttributes(attributes);
    Vector<Operation> operations = new Vector<Operation>();
    operations.add(operation("getName", "String"));
    operations.add(operation("getAge", "int"));
    ((UMLClassModel) person.getModel()).setOperations(operations);
    UMLClassNode entity = classNode("Entity", true);
    UMLClassNode address = classNode("Address", false);
    UMLInterfaceNode named = new UMLInterfaceNode();
    ((UMLInterfaceModel) named.getModel()).setName("Named");
    Vector<Operation> ifaceOps = new Vector<Operation>();
    ifaceOps.add(operation("getName", "String"));
    ((UMLInterfaceModel) named.getModel()).setOperations(ifaceOps);
    graph.addNode(person, new Point(10, 10));
    graph.addNode(entity, new Point(200, 10));
    graph.addNode(address, new Point(10, 200));
    graph.addNode(named, new Point(200, 200));
    UMLObjectNode home = new UMLObjectNode();
    ((UMLObjectModel) home.getModel()).setName("Home");
    graph.addNode(home, new Point(400, 200));

    // Person inherits from Entity, implements Named and has an association to Address, whose B
    // side gets the role name addresses.
    join(graph, new UMLInheritanceEdge(), person, entity);
    join(graph, new UMLImplementationEdge(), person, named);
    UMLAssociationEdge association = new UMLAssociationEdge();
    join(graph, association, person, address);
    UMLAssociationEdgeModel assocModel = (UMLAssociationEdgeModel) association.getEdgeModel();
    assocModel.setBSideRoleName("addresses");
    // 0 and star parse to {0, -1}, and the check below expects this unbounded end as a
    // List<Address> field.
    assocModel.setBSideMultiplicity(StaticMultiplicityHelpers.parseMultiplicity("0", "*"));

    // exportCompiled has already asserted that javac returned 0, so every file read below is Java
    // that compiled.
    File dir = exportCompiled(graph);
    String personSource = read(dir, "Person.java");
    assertTrue(personSource, personSource.contains("public class Person extends Entity implements Named {"));
    assertTrue(personSource, personSource.contains("private String name;"));
    assertTrue(personSource, personSource.contains("public List<Address> addresses;"));
    assertTrue(personSource, personSource.contains("public String getName()"));
    assertTrue(read(dir, "Entity.java").contains("public abstract class Entity {"));
    assertTrue(read(dir, "Named.java").contains("public String getName();"));
    // Counts the .class files javac wrote into the folder; this diagram is expected to give five.
    assertEquals(5, dir.list((d, f) -> f.endsWith(".class")).length);
  }

  /** A self association navigable at both ends gives a field for each role. */
  @Test
  public void selfAssociationNavigableAtBothEndsGivesBothFields() throws Exception {
    JGraph graph = graphWithRules();
    UMLClassNode person = classNode("Person", false);
    UMLClassNode item = classNode("Item", false);
    graph.addNode(person, new Point(10, 10));
    graph.addNode(item, new Point(200, 10));
    // Row 0 names both roles of Person's self association; row 1 leaves both role names of Item's
    // self association empty.
    String[][] roles = { { "parent", "child" }, { "", "" } };
    UMLClassNode[] nodes = { person, item };
    for (int i = 0; i < 2; i++) {
      UMLAssociationEdge association = new UMLAssociationEdge();
      // Both ends of the edge are the same node, so each association joins a class to itself.
      join(graph, association, nodes[i], nodes[i]);
      UMLAssociationEdgeModel assocModel = (UMLAssociationEdgeModel) association.getEdgeModel();
      assocModel.setASideRoleName(roles[i][0]);
      assocModel.setBSideRoleName(roles[i][1]);
      // Both ends are made navigable, so the export is expected to give a field for each role,
      // parent and child.
      assocModel.setASideNavigation(Association.NavigationKind.allowed);
      assocModel.setBSideNavigation(Association.NavigationKind.allowed);
    }
    File dir = exportCompiled(graph);
    String personSource = read(dir, "Person.java");
    assertTrue(personSource, personSource.contains(" parent;"));
    assertTrue(personSource, personSource.contains(" child;"));
  }

  /** Exports the page as Java source into a new folder, where javac compiles it. */
  static File exportCompiled(JGraph graph) throws Exception {
    // A new temporary folder on each call, so listFiles below finds only this export's sources.
    File dir = Files.createTempDirectory("umlexport").toFile();
    new JavaExportFormat().exportUMLGraph(dir.getPath(), graph);
    File[] files = dir.listFiles();
    // The arguments are -d and the folder, followed by every exported file, so the class files
    // land next to the sources.
    String[] args = new String[files.length + 2];
    args[0] = "-d";
    args[1] = dir.getPath();
    for (int i = 0; i < files.length; i++)
      args[i + 2] = files[i].getPath();
    // A result of 0 from the compiler run means every exported file compiled.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
    return dir;
  }

  /**
   * Inheritance and implementation may not close a cycle, a class inherits from the same class
   * once only, and a class cannot inherit from an interface.
   */
  @Test
  public void rulesRefuseInheritanceCyclesAndMixedInheritance() throws Exception {
    JGraph graph = graphWithRules();
    UMLClassNode a = classNode("A", false);
    UMLClassNode b = classNode("B", false);
    UMLClassNode c = classNode("C", false);
    UMLInterfaceNode i = new UMLInterfaceNode();
    graph.addNode(a, new Point(0, 0));
    graph.addNode(b, new Point(100, 0));
    graph.addNode(c, new Point(200, 0));
    graph.addNode(i, new Point(300, 0));
    join(graph, new UMLInheritanceEdge(), a, b);
    join(graph, new UMLInheritanceEdge(), b, c);
    // After A to B and B to C are accepted, C to A would close a cycle, A to B repeats an
    // inheritance and A to the interface inherits from an interface, so each join must throw.
    Node[][] pairs = { { c, a }, { a, b }, { a, i } };
    for (Node[] pair : pairs) {
      try {
        join(graph, new UMLInheritanceEdge(), pair[0], pair[1]);
        // The failure names the source class and the model type of the target for the pair that
        // was accepted.
        fail("inheritance " + ((UMLClassModel) pair[0].getModel()).getName() + " to " + pair[1].getModel().getClass().getSimpleName() + " accepted");
      } catch (EdgeNotAllowedException expected) {
      }
    }
    // Only the two first edges remain, so a refused edge is not left in the graph.
    assertEquals(2, graph.getEdgeArray().length);
  }
}
