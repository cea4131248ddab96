package info.collide.plugins.genetics;

import info.collide.graph.StyledEdge;

/**
 * The inheritance edge of the genetics plugin, backed by an InheritanceEdgeModel.
 */
public class InheritanceEdge extends StyledEdge {
  /**
   * empty constructor.
   */
  public InheritanceEdge() {
    // Each edge gets a fresh model of its own.
    this(new InheritanceEdgeModel());
  }

  /**
   * model constructor.
   *
   * @param model model for the edge
   */
  public InheritanceEdge(InheritanceEdgeModel model) {
    super(model);
  }

  /**
   * model constructor.
   *
   * @param createModel flag: if to create a new model or not.
   */
  public InheritanceEdge(boolean createModel) {
    // The superclass creates no model; with false, model stays unset until the caller assigns one.
    super(false);
    if (createModel) {
      model = new InheritanceEdgeModel();
    }
  }
}
