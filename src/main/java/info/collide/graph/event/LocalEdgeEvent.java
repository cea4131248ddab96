package info.collide.graph.event;

import info.collide.graph.Edge;

import java.awt.AWTEvent;

/**
 * This is a graph event and is raised when an edge is added,
 * removed or moved.
 */
public class LocalEdgeEvent extends AWTEvent {

  
  /**
   * Set once in the constructor; no setter exists.
   */
  private Edge edge;

  public Edge getEdge() {
    return edge;
  }
  
	/**
	 * create a new edge event
	 */
	public LocalEdgeEvent(Object source, int id, Edge edge) {
		super(source, id);
		this.edge = edge;
	} 
}
