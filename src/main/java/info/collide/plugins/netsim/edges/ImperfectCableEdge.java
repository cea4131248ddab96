package info.collide.plugins.netsim.edges;

import info.collide.graph.Node;
import info.collide.plugins.netsim.abstracts.NetworkEdge;

import java.awt.Color;

/**
 * Edge representing a broken or stretched cable. Packets will get lost on
 * transmission.
 * 
 */
public class ImperfectCableEdge extends NetworkEdge {

  private static final long serialVersionUID = 100L;

  private static final Color INACTIVE_COLOR = Color.GRAY;

  /**
   * Creates a new ImperfectCableEdge instance.
   */
  public ImperfectCableEdge() {
    this(new ImperfectCableEdgeModel());
  }

  /**
   * Creates a new ImperfectCableEdge instance.
   * 
   * @param model
   */
  public ImperfectCableEdge(ImperfectCableEdgeModel model) {
    super(model);
    this.setColor(INACTIVE_COLOR);
    this.setStroke(4);
    // The edge cost is fixed at 5 here, while ImperfectCableEdgeModel.getCosts() returns 4; the
    // model value is not used.
    this.setCosts(5);
    initView();
  }

  /**
   * Creates a new ImperfectCableEdge instance.
   * 
   * @param n1
   * @param n2
   */
  public ImperfectCableEdge(Node n1, Node n2) {
    this(new ImperfectCableEdgeModel(n1.getUID(), n2.getUID()));
  }

  /**
   * Creates a new ImperfectCableEdge instance but doesn't call "initView()".
   * A new model is only created if createModel is true.
   * 
   * @param createModel
   */
  public ImperfectCableEdge(boolean createModel) {
    // Skips initView(); with createModel false no model is assigned, and stroke and cost stay
    // unset.
    super(false);
    if (createModel) {
      this.model = new ImperfectCableEdgeModel();
    }
    this.setColor(INACTIVE_COLOR);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * info.collide.plugins.netsim.abstracts.NetworkEdge#setHighlighting(boolean)
   */
  @Override
  public boolean setHighlighting(boolean active) {
    if (active) {
      setColor(ACTIVE_COLOR);
      setStroke(6);
    } else {
      setColor(INACTIVE_COLOR);
      setStroke(4);
    }
    // Repaint is needed because colour and stroke changes alone are not redrawn.
    getEdgeView().repaint();
    return true;
  }

  /**
   * Sets highlighting of edge to specified Color color.
   * 
   * @param color
   *          color to set
   * @return successful
   */
  public boolean setLostHighlighting(Color color) {
    setColor(color);
    setStroke(6);
    getEdgeView().repaint();
    return true;
  }

}
