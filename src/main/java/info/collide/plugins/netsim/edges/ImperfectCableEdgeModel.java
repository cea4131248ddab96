package info.collide.plugins.netsim.edges;

import info.collide.graph.SimpleEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

public class ImperfectCableEdgeModel extends SimpleEdgeModel implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Declared cost of an imperfect cable; the edge class sets its own cost of 5 instead of reading
   * this.
   */
  private static final int costs = 4;

  /**
   * Creates a new ImperfectCableEdgeModel instance.
   */
  public ImperfectCableEdgeModel() {
    super();
  }

  /**
   * Creates a new ImperfectCableEdgeModel instance.
   * 
   * @param n1
   * @param n2
   */
  public ImperfectCableEdgeModel(UniqueID n1, UniqueID n2) {
    super(n1, n2);
  }

  /*
   * (non-Javadoc)
   * 
   * @see info.collide.graph.SimpleEdgeModel#configureByXML(org.w3c.dom.Element)
   */
  @Override
  public void configureByXML(Element e) {
    // Adds nothing beyond the superclass; the cost is not read from XML.
    super.configureByXML(e);
  }

  /**
   * Static, so all imperfect cable models share one cost.
   */
  public static int getCosts() {
    return costs;
  }
}
