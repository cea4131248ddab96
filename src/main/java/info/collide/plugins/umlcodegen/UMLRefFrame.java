package info.collide.plugins.umlcodegen;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.GraphApplication;
import info.collide.frames.Palette;
import info.collide.graph.Edge;
import info.collide.graph.EdgeRule;
import info.collide.graph.ForbiddenCycleRule;
import info.collide.graph.JGraph;
import info.collide.graph.Rule;
import info.collide.locale.LocalizedMessage;
import info.collide.plugins.umlcodegen.palette.edges.UMLAggregationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLAggregationEdgeModel;
import info.collide.plugins.umlcodegen.palette.edges.UMLAssociationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLAssociationEdgeModel;
import info.collide.plugins.umlcodegen.palette.edges.UMLCompositionEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLCompositionEdgeModel;
import info.collide.plugins.umlcodegen.palette.edges.UMLImplementationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLImplementationEdgeModel;
import info.collide.plugins.umlcodegen.palette.edges.UMLInheritanceEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLInheritanceEdgeModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAbstractClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAbstractClassNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAnnotationNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAnnotationNodeModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reference frame for UML modelling: it supplies the palette, the node and edge types the user can
 * create, the package prefixes needed to load graphs, and the edge rules.
 */
public class UMLRefFrame extends AbstractReferenceFrame {

  /**
   * Returns the path to the icon used by this plugin.
   * 
   * @return the path
   */
  protected String getIconLocation() {
    return "info/collide/plugins/umlcodegen/resources/img/uml32.gif";
  }

  /**
   * Constructor.
   */
  public UMLRefFrame() {
    palette = null;
  }

  /**
   * Returns a palette to this refframe.
   * 
   * @return a palette to this refframe.
   */
  public Palette getPalette() {
    // The palette is created lazily here and in init, whichever runs first; the bundle is reloaded
    // only when the palette is first made, so the labels read afterwards come from the current
    // bundle.
    if (palette == null) {
      palette = new UMLPalette(this);
      UMLProp.reloadBundle();
    }
    return super.getPalette();
  }

  /**
   * Initializes the plugin.
   */
  public void init(GraphApplication manager) {
    // The palette must exist before super.init runs, so it is built here too if getPalette has not
    // been called yet.
    if (palette == null) {
      palette = new UMLPalette(this);
      UMLProp.reloadBundle();
    }
    super.init(manager);
    /*
     * Switch every graph of the manager to accept mode.
     */
    JGraph[] jGraphs = manager.getGraphs();
    // Every graph the manager already holds is switched to accept mode; graphs added after init
    // are not touched here.
    for (int x = 0; x < jGraphs.length; x++) {
      jGraphs[x].switchAcceptDenyAccept(true);
    }
  }

  /**
   * Returns an array that contains nodes and their models that can be created
   * by the user.
   * 
   * @return an array containing nodes and their models
   */
  public Association[] getNodeAssociations() {
    // Array length must match the number of entries; each entry pairs a model class with its node
    // class.
    // Every node type of the palette is listed, so that each can be created from its model in a
    // shared session.
    Association[] list = new Association[5];
    list[0] = new Association(UMLClassModel.class, UMLClassNode.class);
    list[1] = new Association(UMLInterfaceModel.class, UMLInterfaceNode.class);
    list[2] = new Association(UMLAbstractClassModel.class, UMLAbstractClassNode.class);
    list[3] = new Association(UMLObjectModel.class, UMLObjectNode.class);
    list[4] = new Association(UMLAnnotationNodeModel.class, UMLAnnotationNode.class);
    return list;
  }

  /**
   * Returns an array that contains edges and their models that can be created
   * by the user.
   * 
   * @return an array containing edges and their models
   */
  public Association[] getEdgeAssociations() {
    // Five edge kinds; adding one means enlarging the array and adding matching rules in getRules.
    Association[] list = new Association[5];
    list[0] = new Association(UMLAssociationEdgeModel.class, UMLAssociationEdge.class);
    list[1] = new Association(UMLImplementationEdgeModel.class, UMLImplementationEdge.class);
    list[2] = new Association(UMLInheritanceEdgeModel.class, UMLInheritanceEdge.class);
    list[3] = new Association(UMLAggregationEdgeModel.class, UMLAggregationEdge.class);
    list[4] = new Association(UMLCompositionEdgeModel.class, UMLCompositionEdge.class);
    return list;
  }

  /**
   * Returns an array with packagenames of classes that are needed to load
   * graph.
   * 
   * @return Array with package names
   */
  public String[] getPackagePrefixes() {
    // A new array is built on every call, so callers may change it without affecting later calls.
    String[] prefixes =
        {"info.collide.plugins.umlcodegen.model", "info.collide.plugins.umlcodegen.palette",
            "info.collide.plugins.umlcodegen.palette.edges", "info.collide.plugins.umlcodegen.palette.nodes"};
    return prefixes;
  }

  public String getIdentifier() {
    return UMLProp.getProp("identifier");
  }

  public LocalizedMessage getLocalizedIdentifier() {

    // Arguments are English, German, then English again as the fallback text.
    return new LocalizedMessage(UMLProp.getProp("identifier", Locale.ENGLISH),
        UMLProp.getProp("identifier", Locale.GERMAN), UMLProp.getProp("identifier", Locale.ENGLISH));
  }

  /**
   * Return rules for uml modeling. Inheritance and implementation cycle rule. Inheritance
   * rules. Implementation rules.
   * 
   * @see EdgeRule
   * @see ForbiddenCycleRule
   */
  public Rule[] getRules() {
    // Rules are checked per edge type from the most specific node pairing down to the generic
    // null, null rule, which catches any other pair of nodes.
    Rule[] rules;
    int ruleCount = 0;

    // Cost passed to the association, composition and aggregation rules for every class and
    // interface pairing; the other rules pass 0 or 1.
    int ERROR_COST = 100;

    // 5 rules each for implementation, inheritance (with cycle rule),
    // association, composition and aggregation
    rules = new Rule[25];

    /*
     * Rules for implementation
     */

    rules[ruleCount++] =
        new EdgeRule(new UMLInterfaceNode(), new UMLClassNode(), new UMLImplementationEdge(), 0, UMLProp
            .getProp("egdeRules.implementInterface"));
    // A class may take at most one implementation edge to an interface under this rule (limit 1).
    rules[ruleCount++] =
        new EdgeRule(new UMLClassNode(), new UMLInterfaceNode(), new UMLImplementationEdge(), 1, UMLProp
            .getProp("edgeRules.singleInterface"));
    
    // A class as the target of an implementation edge is checked with the same message as the
    // interface-to-class case.
    rules[ruleCount++] =
        new EdgeRule(new UMLClassNode(), new UMLClassNode(), new UMLImplementationEdge(), 0, UMLProp
            .getProp("egdeRules.implementInterface"));

    // null, null matches any node pair, so this rule covers implementation edges between non-UML
    // nodes.
    rules[ruleCount++] =
        new EdgeRule(null, null, new UMLImplementationEdge(), 0, UMLProp.getProp("egdeRules.UMLNodesOnly"));

    /*
     * Rules for inheritance, and the cycle rule for implementation and inheritance
     */
    rules[ruleCount++] =
        new EdgeRule(new UMLClassNode(), new UMLClassNode(), new UMLInheritanceEdge(), 1, UMLProp
            .getProp("egdeRules.inheritance.singleClass"));
    // Both inheritance pairings between the same kind of node carry limit 1, so only single
    // inheritance is allowed.
    rules[ruleCount++] =
        new EdgeRule(new UMLInterfaceNode(), new UMLInterfaceNode(), new UMLInheritanceEdge(), 1, UMLProp
            .getProp("egdeRules.inheritance.singleInterface"));
    // Inheritance between a class and an interface is checked under limit 0, in both directions.
    rules[ruleCount++] =
        new EdgeRule(new UMLClassNode(), new UMLInterfaceNode(), new UMLInheritanceEdge(), 0, UMLProp
            .getProp("edgeRules.inheritance.classesOnly"));
    rules[ruleCount++] =
        new EdgeRule(new UMLInterfaceNode(), new UMLClassNode(), new UMLInheritanceEdge(), 0, UMLProp
            .getProp("edgeRules.inheritance.interfacesOnly"));
    rules[ruleCount++] =
        new EdgeRule(null, null, new UMLInheritanceEdge(), 0, UMLProp.getProp("egdeRules.UMLNodesOnly"));

    // Inheritance and implementation edges are checked together, so a loop that mixes both kinds
    // is also caught.
    Edge[] edges = {new UMLInheritanceEdge(), new UMLImplementationEdge()};
    rules[ruleCount++] = new ForbiddenCycleRule(edges, UMLProp.getProp("edgeRules.inheritance.cycles"));

    /*
     * Rules for UMLAssociation
     */
    rules[ruleCount++] = new EdgeRule(new UMLClassNode(), new UMLClassNode(), new UMLAssociationEdge(), ERROR_COST,
        "too bukku");
    // The four class and interface pairings all carry ERROR_COST; the array holds exactly 25
    // entries, so every further rule needs the size raised or the next assignment overflows.
    rules[ruleCount++] = new EdgeRule(new UMLClassNode(), new UMLInterfaceNode(), new UMLAssociationEdge(),
        ERROR_COST, "too bukku");
    rules[ruleCount++] = new EdgeRule(new UMLInterfaceNode(), new UMLClassNode(), new UMLAssociationEdge(),
        ERROR_COST, "too bukku");
    rules[ruleCount++] = new EdgeRule(new UMLInterfaceNode(), new UMLInterfaceNode(), new UMLAssociationEdge(),
        ERROR_COST, "too bukku");
    rules[ruleCount++] =
        new EdgeRule(null, null, new UMLAssociationEdge(), 0, UMLProp.getProp("egdeRules.UMLNodesOnly"));


    /*
     * Rules for UMLComposition
     */
    rules[ruleCount++] = new EdgeRule(new UMLClassNode(), new UMLClassNode(), new UMLCompositionEdge(), ERROR_COST,
        "too bukku");
    rules[ruleCount++] = new EdgeRule(new UMLClassNode(), new UMLInterfaceNode(), new UMLCompositionEdge(),
        ERROR_COST, "too bukku");
    rules[ruleCount++] = new EdgeRule(new UMLInterfaceNode(), new UMLClassNode(), new UMLCompositionEdge(),
        ERROR_COST, "too bukku");
    rules[ruleCount++] = new EdgeRule(new UMLInterfaceNode(), new UMLInterfaceNode(), new UMLCompositionEdge(),
        ERROR_COST, "too bukku");
    rules[ruleCount++] =
        new EdgeRule(null, null, new UMLCompositionEdge(), 0, UMLProp.getProp("egdeRules.UMLNodesOnly"));

    /*
     * Rules for UMLAggregation
     */
    rules[ruleCount++] = new EdgeRule(new UMLClassNode(), new UMLClassNode(), new UMLAggregationEdge(), ERROR_COST,
        "too bukku");
    rules[ruleCount++] = new EdgeRule(new UMLClassNode(), new UMLInterfaceNode(), new UMLAggregationEdge(),
        ERROR_COST, "too bukku");
    rules[ruleCount++] = new EdgeRule(new UMLInterfaceNode(), new UMLClassNode(), new UMLAggregationEdge(),
        ERROR_COST, "too bukku");
    rules[ruleCount++] = new EdgeRule(new UMLInterfaceNode(), new UMLInterfaceNode(), new UMLAggregationEdge(),
        ERROR_COST, "too bukku");
    rules[ruleCount++] =
        new EdgeRule(null, null, new UMLAggregationEdge(), 0, UMLProp.getProp("egdeRules.UMLNodesOnly"));

    // ruleCount reaches exactly 25 here, so no slot is left null.
    // An abstract class is a UML class: each rule naming a class node holds for an abstract class
    // node as well. The copies follow their rule, so they come before the catch-all rules.
    List<Rule> all = new ArrayList<Rule>();
    UMLAbstractClassNode abstractClass = new UMLAbstractClassNode();
    for (Rule rule : rules) {
      all.add(rule);
      if (rule instanceof EdgeRule) {
        EdgeRule r = (EdgeRule) rule;
        boolean start = r.getStartNode() instanceof UMLClassNode, end = r.getEndNode() instanceof UMLClassNode;
        if (start)
          all.add(new EdgeRule(abstractClass, r.getEndNode(), r.getEdge(), r.getWeight(), r.getMessage()));
        if (end)
          all.add(new EdgeRule(r.getStartNode(), abstractClass, r.getEdge(), r.getWeight(), r.getMessage()));
        if (start && end)
          all.add(new EdgeRule(abstractClass, abstractClass, r.getEdge(), r.getWeight(), r.getMessage()));
      }
    }
    return all.toArray(new Rule[all.size()]);
  }



}
