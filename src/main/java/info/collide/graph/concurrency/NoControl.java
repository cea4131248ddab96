/*
 * Forwards graph edits to the synchronization client without any locking. Every add and remove
 * method first checks mmClient and syncLabel, and if either is null it prints an error and returns
 * without doing anything. Otherwise it writes a SyncTree or deletes a label straight through the
 * client. A node is wrapped in a parent tree that carries its location, while an edge is
 * initialized directly under syncLabel. The overloads taking a UniqueID attach undo properties
 * holding that group id, but only when the client is an ExtendedCouplingClient; with any other
 * client they fall back to the plain call and the group id is lost.
 */
package info.collide.graph.concurrency;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.util.UniqueID;

import java.awt.Point;

/**
 * The simplest way to deal with concurrency for graph editing. Does not make any thing special
 * about a graph and therefore always allows huge concurrent accesses to it. This straight forward
 * implementation offers ideal results for a not shared graph.
 */
public class NoControl extends AbstractConcurrencyStrategy {

  public NoControl() {
    super();
  }

  public NoControl(Client mmClient, SyncLabel label) {
    super(mmClient, label);
  }

  public void addNodeSynchronized(Node newNode, Point location) {

    if ((mmClient == null) || (syncLabel == null)) {
      System.err.println("NoControl.addNodeSynchronized: mmClient | syncLabel = null; doing nothing.");
      return;
    }

    SyncTree tree;

    // The location goes into a parent tree labeled with a fresh child of syncLabel, and the node's
    // own tree is added under that label. This makes the node label's parent the holder of its
    // location, which TransactionControl relies on when it also deletes the parent label on
    // removal.
    tree =
        new SyncTree(mmClient.newChildLabel(syncLabel),
            new info.collide.xml.helpers.Point(location));

    // The node must implement Synchronizable, or this cast throws ClassCastException. The node is
    // initialized under the wrapper's label, not under syncLabel.
    tree.addChild(((Synchronizable) newNode).init(mmClient, tree.getLabel()));
    mmClient.writeSyncTree(tree);
  }


  public void addNodeSynchronized(Node newNode, Point location, UniqueID groupID) {
    if ((mmClient == null) || (syncLabel == null)) {
      System.err.println("NoControl.addNodeSynchronized: mmClient | syncLabel = null; doing nothing.");
      return;
    }

    SyncTree tree;
    tree =
        new SyncTree(mmClient.newChildLabel(syncLabel),
            new info.collide.xml.helpers.Point(location));
    tree.addChild(((Synchronizable) newNode).init(mmClient, tree.getLabel()));

    // Only an ExtendedCouplingClient accepts UndoProperties. There the group id lets an undo step
    // treat several writes as one, while a plain client just writes the tree.
    if (mmClient instanceof ExtendedCouplingClient) {
      UndoProperties properties = new UndoProperties();
      properties.setGroupID(groupID);
      ((ExtendedCouplingClient) mmClient).writeSyncTree(tree, properties);
    } else {
      mmClient.writeSyncTree(tree);
    }
  }



  public void removeNodeSynchronized(SyncLabel labelOfNode, Node node, JGraph graph) {
    if ((mmClient == null) || (syncLabel == null)) {
      System.err.println("NoControl.removeNodeSynchronized: mmClient | syncLabel = null; doing nothing.");
      return;
    }
    mmClient.deleteObject(labelOfNode);
  }


  public void removeNodeSynchronized(SyncLabel labelOfNode, Node node, JGraph graph,
      UniqueID groupID) {
    if ((mmClient == null) || (syncLabel == null)) {
      System.err.println("NoControl.removeNodeSynchronized: mmClient | syncLabel = null; doing nothing.");
      return;
    }

    // This is the same client dispatch as in the grouped add. It deletes only the given label, so
    // the caller must pass the node's own label.
    if (mmClient instanceof ExtendedCouplingClient) {
      UndoProperties properties = new UndoProperties();
      properties.setGroupID(groupID);
      ((ExtendedCouplingClient) mmClient).deleteObject(labelOfNode, properties);
    } else {
      mmClient.deleteObject(labelOfNode);
    }

  }



  public void addEdgeSynchronized(Edge newEdge) {
    // Passing null makes the grouped overload create a new UniqueID, so each edge added this way
    // forms its own undo group.
    addEdgeSynchronized(newEdge, null);
  }



  public void addEdgeSynchronized(Edge newEdge, UniqueID groupID) {
    // A null group is replaced before the client check, so the edge is never sent with a null
    // group id.
    if (groupID == null) {
      groupID = new UniqueID();
    }

    if ((mmClient == null) || (syncLabel == null)) {
      System.err.println("NoControl.addEdgeSynchronized: mmClient | syncLabel = null; doing nothing.");
      return;
    }

    // Unlike a node, an edge gets no location wrapper; its tree is initialized directly under
    // syncLabel.
    SyncTree edgeTree = ((Synchronizable) newEdge).init(mmClient, syncLabel);

    if (mmClient instanceof ExtendedCouplingClient) {
      UndoProperties properties = new UndoProperties();
      properties.setGroupID(groupID);
      ((ExtendedCouplingClient) mmClient).writeSyncTree(edgeTree, properties);
    } else {
      mmClient.writeSyncTree(edgeTree);
    }
  }



  public void removeEdgeSynchronized(SyncLabel labelOfEdge, Edge remEdge, JGraph graph) {
    if ((mmClient == null) || (syncLabel == null)) {
      System.err.println("NoControl.removeEdgeSynchronized: mmClient | syncLabel = null; doing nothing.");
      return;
    }

    mmClient.deleteObject(labelOfEdge);
  }



  public void removeEdgeSynchronized(SyncLabel labelOfEdge, Edge remEdge, JGraph graph,
      UniqueID groupID) {
    if ((mmClient == null) || (syncLabel == null)) {
      System.err.println("NoControl.removeEdgeSynchronized: mmClient | syncLabel = null; doing nothing.");
      return;
    }

    if (mmClient instanceof ExtendedCouplingClient) {
      UndoProperties properties = new UndoProperties();
      properties.setGroupID(groupID);
      ((ExtendedCouplingClient) mmClient).deleteObject(labelOfEdge, properties);
    } else {
      mmClient.deleteObject(labelOfEdge);
    }
  }

}
