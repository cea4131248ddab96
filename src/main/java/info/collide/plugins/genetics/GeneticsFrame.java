package info.collide.plugins.genetics;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;

/**
 * Reference frame of the genetics plugin: Mendel's cross-breeding and the Hardy-Weinberg nodes,
 * joined by inheritance and info edges.
 */
public class GeneticsFrame extends AbstractReferenceFrame {

  public GeneticsFrame() {
    super();
    // The palette is created lazily in getPalette, since it needs this frame.
    palette = null;
  }

  public Palette getPalette() {
    if (palette == null) {
      palette = new GeneticsPalette(this);
    }
    // The palette is set just above, so the superclass returns it.
    return super.getPalette();
  }

  public Association[] getNodeAssociations() {
    // Each model class is paired with the node or edge class that shows it.
    return new Association[] {
      new Association(MendelCrossBreedingModel.class, MendelCrossBreedingNode.class),
      new Association(PopulationModel.class, PopulationNode.class),
      new Association(RelativeFitnessModel.class, RelativeFitnessNode.class),
      new Association(GenerationControlModel.class, GenerationControlNode.class),
      new Association(BarDiagrammModel.class, BarDiagrammNode.class) };
  }

  public Association[] getEdgeAssociations() {
    return new Association[] {
      new Association(InheritanceEdgeModel.class, InheritanceEdge.class),
      new Association(InfoEdgeModel.class, InfoEdge.class) };
  }

  /**
   * An inheritance edge hands the picked children of a Mendel node on as the parents of the next
   * one, so it joins two Mendel nodes, one edge from each node to the next.
   */
  public Rule[] getRules() {
    // Both rules are on InheritanceEdge. The first is between two MendelCrossBreedingNodes with
    // limit 1, the second has null end nodes and limit 0. Each takes its message from the genetics
    // properties.
    return new Rule[] {
      new EdgeRule(new MendelCrossBreedingNode(), new MendelCrossBreedingNode(), new InheritanceEdge(), 1,
          GeneticsProp.getProperty("rule.inheritance.once")),
      new EdgeRule(null, null, new InheritanceEdge(), 0, GeneticsProp.getProperty("rule.inheritance.mendel")) };
  }

  public String[] getPackagePrefixes() {
    String[] s = { "info.collide.plugins.genetics" };
    return s;
  }

  public String getIdentifier() {
    return "Genetics";
  }

  protected String getIconLocation() {
    return "info/collide/plugins/genetics/resources/img/mendel.jpg";
  }
}
