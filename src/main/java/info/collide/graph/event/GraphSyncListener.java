/*
 * Adds two callbacks to the graph listener, each receiving the graph and a node.
 */
package info.collide.graph.event;

import info.collide.graph.JGraph;
import info.collide.graph.Node;

public interface GraphSyncListener extends GraphListener {
  
  public void nodeSynchronized(JGraph graph, Node n);
  public void nodeUnsynchronized(JGraph graph, Node n);

}
