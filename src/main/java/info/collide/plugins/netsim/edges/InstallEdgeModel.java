/*
 * Edge model for the zero-cost edge kind: SimpleEdgeModel keeps the endpoint node IDs, and
 * InstallEdge copies the class-wide cost of 0 into its own costs when it is built.
 */
package info.collide.plugins.netsim.edges;

import info.collide.graph.SimpleEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

public class InstallEdgeModel extends SimpleEdgeModel implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Static and final, so every instance reports the same cost of zero.
   */
  private static final int costs = 0;

  /**
   * Creates a new InstallEdgeModel instance.
   * 
   */
  public InstallEdgeModel() {
    super();
  }

  /**
   * Creates a new InstallEdgeModel instance.
   * 
   * @param n1
   * @param n2
   */
  public InstallEdgeModel(UniqueID n1, UniqueID n2) {
    super(n1, n2);
  }

  @Override
  public void configureByXML(Element e) {
    super.configureByXML(e);
  }

  public static int getCosts() {
    return InstallEdgeModel.costs;
  }
}
