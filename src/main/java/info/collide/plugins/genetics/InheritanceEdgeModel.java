package info.collide.plugins.genetics;

import info.collide.graph.StyledEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * This class stores the data of the Genetics InheritanceEdge. It is regular model class and delegates all the
 * performance to the StyledEdgeModel.
 */
public class InheritanceEdgeModel extends StyledEdgeModel implements Serializable {
  /**
   * empty constructor.
   */
  public InheritanceEdgeModel() {}

  /**
   * model contructor.
   */
  public InheritanceEdgeModel(UniqueID fromNode, UniqueID toNode) {
    // The endpoints are the ids of the nodes the edge joins.
    super(fromNode, toNode);
  }
}
