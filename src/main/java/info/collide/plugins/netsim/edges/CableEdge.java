package info.collide.plugins.netsim.edges;

import info.collide.graph.Node;
import info.collide.plugins.netsim.abstracts.NetworkEdge;

import java.awt.Color;

/**
 * Edge representing a perfect cable between two computers (or other network
 * edge elements). No cable will ever break or lose packets.
 * 
 */
public class CableEdge extends NetworkEdge {

  private static final long serialVersionUID = 100L;

  private static final Color INACTIVE_COLOR = Color.BLACK;

  /**
   * Creates a new CableEdge instance.
   */
  public CableEdge() {
    this(new CableEdgeModel());
  }

  /**
   * Creates a new CableEdge instance.
   * 
   * @param model
   */
  public CableEdge(CableEdgeModel model) {
    super(model);
    // Only the colour is reset here and in the boolean constructor, so a highlighted edge returns
    // to black, as setHighlighting(false) does.
    this.setColor(INACTIVE_COLOR);
    this.setStroke(4);
    // The cost comes from the model's static value, so every CableEdge costs 1 whatever model
    // instance is passed in.
    this.setCosts(model.getCosts());
    initView();
  }

  /**
   * Creates a new CableEdge instance.
   * 
   * @param n1
   * @param n2
   */
  public CableEdge(Node n1, Node n2) {
    this(new CableEdgeModel(n1.getUID(), n2.getUID()));
  }

  /**
   * Creates a new CableEdge instance but doesn't call "initView()". A new
   * model is only created if createModel is true.
   * 
   * @param createModel
   */
  public CableEdge(boolean createModel) {
    // This path skips initView() and, when createModel is false, leaves the model unset; stroke
    // and cost are not set either.
    super(false);
    if (createModel) {
      this.model = new CableEdgeModel();
    }
    this.setColor(INACTIVE_COLOR);
  }

  /*
   * (non-Javadoc)
   * 
   * @see info.collide.plugins.netsim.abstracts.NetworkEdge#setHighlighting(boolean)
   */
  @Override
  public boolean setHighlighting(boolean active) {
    if (active) {
      setColor(ACTIVE_COLOR);
      // Stroke 6 while highlighted against 4 otherwise keeps the active edge visibly thicker.
      setStroke(6);
    } else {
      setColor(INACTIVE_COLOR);
      setStroke(4);
    }
    getEdgeView().repaint();
    return true;
  }
}
