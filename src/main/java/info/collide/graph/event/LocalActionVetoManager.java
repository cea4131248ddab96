/*
 * Four boolean checks, each taking a local node or edge event, for adding or deleting that
 * element.
 */
package info.collide.graph.event;

import java.util.EventListener;

public interface LocalActionVetoManager extends EventListener  {
  
  public boolean allowDeleteNode(LocalNodeEvent e);
  public boolean allowDeleteEdge(LocalEdgeEvent e);
  public boolean allowAddNode(LocalNodeEvent e);
  public boolean allowAddEdge(LocalEdgeEvent e);
  
}
