package info.collide.graph.event;

import info.collide.graph.Node;

import java.awt.AWTEvent;

/**
 * This is a graph event and is raised when a node is added,
 * removed or moved.
 */
public class LocalNodeEvent extends AWTEvent {
  
  /**
   * Set once in the constructor; no setter exists.
   */
  private Node node;
  
  public Node getNode() {
    return this.node;
  }
  
  /**
   * Creates a new node event
   */
  public LocalNodeEvent(Object source, int id, Node node) {
    super(source, id);
    this.node = node;
  } 
}
