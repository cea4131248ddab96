package info.collide.plugins.netsim.edges;

import info.collide.graph.Node;
import info.collide.plugins.netsim.abstracts.NetworkEdge;

import java.awt.Color;

/**
 * Edge between two network elements that has no costs.
 * 
 */
public class InstallEdge extends NetworkEdge {

  private static final long serialVersionUID = 100L;

  /**
   * Dark blue (0, 0, 128) marks install edges apart from black and gray cables.
   */
  private static final Color INACTIVE_COLOR = new Color(0, 0, 128);

  /**
   * Creates a new InstallEdge instance.
   */
  public InstallEdge() {
    this(new InstallEdgeModel());
  }

  /**
   * Creates a new InstallEdge instance.
   * 
   * @param model
   */
  public InstallEdge(InstallEdgeModel model) {
    super(model);
    this.setColor(INACTIVE_COLOR);
    this.setStroke(4);
    // Takes cost 0 from the model, so paths over install edges add nothing to the total.
    this.setCosts(model.getCosts());
    initView();
  }

  /**
   * Creates a new InstallEdge instance.
   * 
   * @param n1
   * @param n2
   */
  public InstallEdge(Node n1, Node n2) {
    this(new InstallEdgeModel(n1.getUID(), n2.getUID()));
  }

  /**
   * Creates a new InstallEdge instance but doesn't call "initView()". A new
   * model is only created if createModel is true.
   * 
   * @param createModel
   */
  public InstallEdge(boolean createModel) {
    // Skips initView(); with createModel false no model is assigned, and stroke and cost stay
    // unset.
    super(false);
    if (createModel) {
      this.model = new InstallEdgeModel();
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
      setStroke(6);
    } else {
      setColor(INACTIVE_COLOR);
      setStroke(4);
    }
    getEdgeView().repaint();
    return true;
  }
}
