package info.collide.plugins.stochastic;

import info.collide.graph.AbstractModel;

/**
 * Model of an EstimationNode; the estimate is computed from the urns and filters it is given, so
 * it holds no state of its own.
 */
public class EstimationModel extends AbstractModel {

  /**
   * StochasticRefFrame associates this class with EstimationNode.
   */
  public EstimationModel() {
    super();
  }
}
