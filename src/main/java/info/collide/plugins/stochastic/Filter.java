package info.collide.plugins.stochastic;

import info.collide.graph.AbstractNode;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A node that evaluates the drawings of urns under filter conditions (e.g. equal events).
 */
public interface Filter {

  /**
   * Sets the urns: per urn its entities, their frequencies, the number of elements, whether drawn
   * elements are put back, and how many are drawn at once.
   */
  public void setDrawingModel(Vector entityArrays, Vector frequencyArrays, int[] totalElements,
      boolean[] putBackFlags, int[] drawingWeights, AbstractNode sender);

  /** Sets the filter models (EqualizationModel, GuessingModel) to apply. */
  public void setFilterModels(Hashtable models, AbstractNode sender);

  /** One of the filter models changed. */
  public void fireFilterModelChanged(AbstractNode sender);
}
