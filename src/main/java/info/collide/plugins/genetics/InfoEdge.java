package info.collide.plugins.genetics;

import info.collide.graph.SimpleEdge;

	/**
	 * The info edge of the genetics plugin, backed by an InfoEdgeModel.
	 */
	public class InfoEdge extends SimpleEdge {
	  /**
	   * empty constructor.
	   */
	  public InfoEdge() {
	    // Each edge gets a fresh model of its own.
	    this(new InfoEdgeModel());
	  }

	  /**
	   * model constructor.
	   *
	   * @param model model for the edge
	   */
	  public InfoEdge(InfoEdgeModel model) {
	    super(model);
	  }

	  /**
	   * model constructor.
	   *
	   * @param createModel flag: if to create a new model or not.
	   */
	  public InfoEdge(boolean createModel) {
	    // The superclass creates no model; with false, model stays unset until the caller assigns
	    // one.
	    super(false);
	    if (createModel) {
	      model = new InfoEdgeModel();
	    }
	  }
}
