package info.collide.plugins.netsim.edges;

import info.collide.graph.SimpleEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * EdgeModel representing a perfect cable between two computers (or other
 * network edge elements). No cable will ever break or lose packets.
 * 
 */
public class CableEdgeModel extends SimpleEdgeModel implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Routing cost of a perfect cable; lower than the imperfect cable's cost, so paths prefer intact
   * cables.
   */
  private static final int costs = 1;

  /**
   * Creates a new CableEdgeModel instance.
   */
  public CableEdgeModel() {
    super();
  }

  /**
   * Creates a new CableEdgeModel instance.
   * 
   * @param n1
   * @param n2
   */
  public CableEdgeModel(UniqueID n1, UniqueID n2) {
    super(n1, n2);
  }

  /*
   * (non-Javadoc)
   * 
   * @see info.collide.graph.SimpleEdgeModel#configureByXML(org.w3c.dom.Element)
   */
  @Override
  public void configureByXML(Element e) {
    // Adds nothing beyond the superclass; the cost is a constant and is not read from XML.
    super.configureByXML(e);
  }

  /**
   * Static, so the cost is the same for every cable model and cannot differ per instance.
   */
  public static int getCosts() {
    return costs;
  }
}
