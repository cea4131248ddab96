package info.collide.graph.concurrency;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncLabel;

import java.awt.Point;

/**
 * Most strategies to be implemented for graph synchronization control will and can share common
 * ancestor components. This allowes to minimize code redundancy.
 */
public abstract class AbstractConcurrencyStrategy implements ConcurrencyStrategy {

  /**
   * Stays null until a client is set; every sync method in the subclasses checks for null before
   * writing anything.
   */
  protected Client mmClient = null;
  protected SyncLabel syncLabel = null;

  /**
   * Leaves client and label null, so the strategy is local-only until setMMClient is called.
   */
  public AbstractConcurrencyStrategy() {}

  /**
   * Before using a ConcurrencyStrategy, a client and a synclabel must be provided. If no client is
   * provided or only null, no SyncTree descriptions of all changes and no transactions will ever be
   * created and all edits are still local only. The behavior of such a local-only editor might
   * differ depending on the strategy. The client and the label can be changed later.
   */
  public AbstractConcurrencyStrategy(Client mmClient, SyncLabel label) {
    this();
    this.mmClient = mmClient;
    syncLabel = label;
  }

  /**
   * Before using a ConcurrencyStrategy, a client and a synclabel must be provided. If no client is
   * provided or only null, no SyncTree descriptions of all changes and no transactions will ever be
   * created and all edits are still local only. The behavior of such a local-only editor might
   * differ depending on the strategy. The client and the label can be changed later.
   */
  public void setMMClient(Client newMMClient, SyncLabel newLabel) {
    // Client and label are replaced together so a strategy never pairs a new client with the old
    // label; passing null for either makes the shown subclasses skip their writes.
    mmClient = newMMClient;
    syncLabel = newLabel;
  }

  /**
   * You should not need to use this directly.<br>
   * Gives the access to the currently used Client for this ConcurrencyStrategy or null if none yet
   * assigned.
   */
  public Client getMMClient() {
    return mmClient;
  }

  /**
   * Null until a label is assigned; new node trees are created as children of this label.
   */
  public SyncLabel getSyncLabel() {
    return syncLabel;
  }

  /**
   * Subclasses must write the node so that other clients see it; location is the initial position
   * of the node's view.
   */
  public abstract void addNodeSynchronized(Node newNode, Point location);

  /**
   * labelOfNode identifies the synchronized object to delete; graph lets a strategy find edges and
   * neighbours of the node.
   */
  public abstract void removeNodeSynchronized(SyncLabel labelOfNode, Node node, JGraph graph);

  public abstract void addEdgeSynchronized(Edge newEdge);

  /**
   * labelOfEdge identifies the synchronized object to delete; graph lets a strategy find the nodes
   * at the edge's ends.
   */
  public abstract void removeEdgeSynchronized(SyncLabel labelOfEdge, Edge remEdge, JGraph graph);

}
