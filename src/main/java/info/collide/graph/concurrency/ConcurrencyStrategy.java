package info.collide.graph.concurrency;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncLabel;

import java.awt.Point;

/**
 * In order to keep the internal edit access to the graph coherent while it is being edit by several
 * clients at the same time, editing access to the graph may be modified to assure this. Depending
 * on the use case a very strong access control over the graph which limits the concurrent accesses
 * may be the preferred solution. This interface allowes to implement methods to (de)synchronize the
 * editing of a graph and therefore control the allowed access concurrency.
 */
public interface ConcurrencyStrategy {

  /**
   * If no client is provided or only null, no SyncTree descriptions of all changes and no
   * transactions will ever be created and all edits are still local only. The behavior of such a
   * local-only editor might differ depending on the strategy. The client and the label can be
   * changed later.
   */
  public void setMMClient(Client newMMClient, SyncLabel label);

  /**
   * You should not need to use this directly.<br>
   * Gives the access to the currently used Client for this ConcurrencyStrategy or null if none yet
   * assigned.
   */
  public Client getMMClient();

  /**
   * Gives the access to the currently used Label for this ConcurrencyStrategy or null if none yet
   * assigned.
   */
  public SyncLabel getSyncLabel();

  /**
   * Implementations in this package wrap the node in a parent tree that carries the location.
   */
  public abstract void addNodeSynchronized(Node newNode, Point location);

  /**
   * Implementations may also remove the node's edges and touch connected nodes, which is why the
   * graph is passed.
   */
  public abstract void removeNodeSynchronized(SyncLabel labelOfNode, Node node, JGraph graph);

  /**
   * The edge is written under the strategy's own label, not under a node's tree.
   */
  public abstract void addEdgeSynchronized(Edge newEdge);

  /**
   * remEdge and graph are needed when connected nodes must be locked around the removal.
   */
  public abstract void removeEdgeSynchronized(SyncLabel labelOfEdge, Edge remEdge, JGraph graph);
}
