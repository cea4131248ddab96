package info.collide.graph.concurrency;

import info.collide.graph.AbstractNode;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.SimpleEdge;
import info.collide.mm.core.Transaction;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLBoolean;

import java.awt.Point;
import java.util.Vector;

/**
 * The main idea of this concurrency control is to lock the UI of the involved nodes while elements
 * are removed. The removal together with the locking and unlocking of all nodes touched by the
 * edit is performed as one transaction.
 */
public class TransactionControl extends AbstractConcurrencyStrategy {

  public TransactionControl() {
    super();
  }

  public TransactionControl(Client mmClient, SyncLabel label) {
    super(mmClient, label);
  }

  public void addNodeSynchronized(Node newNode, Point location) {
    if ((mmClient == null) || (syncLabel == null)) {
      System.err.println("TransactionControl.addNodeSynchronized: mmClient | syncLabel = null; doing nothing.");
      return;
    }

    SyncTree tree;

    tree =
        new SyncTree(mmClient.newChildLabel(syncLabel),
            new info.collide.xml.helpers.Point(location));
    tree.addChild(((Synchronizable) newNode).init(mmClient, tree.getLabel()));

    mmClient.writeSyncTree(tree);
  }



  public void removeNodeSynchronized(SyncLabel labelOfNode, Node node, JGraph graph) {

    // All steps are collected into one transaction so the lock, the deletes and the unlock are
    // applied together.
    Transaction t = new Transaction();
    // Edges are read before anything is deleted, because the node's removal must also take its
    // edges with it.
    Vector edges = graph.getEdgeArray(node);
    /*
     * The edges attached to the node also need to be removed and we need to advise all
     * concerned connected nodes.
     */
    if (edges != null) {
      // delete all attached edges and lock the nodes on their other ends
      for (int i = 0; i < edges.size(); i++) {
        Edge edge = (Edge) edges.get(i);

        // Only SimpleEdge exposes a label, so other edge kinds are not deleted here.
        if (edge instanceof SimpleEdge) {
          t.deleteObject(((SimpleEdge) edge).getLabel());
        }

        UniqueID[] nodeIDs = edge.getNodeIDs();
        for (int j = 0; j < nodeIDs.length; j++) {
          // Skips the end that is the node being removed; only the nodes at the other ends get
          // locked.
          if (!nodeIDs[j].equals(node.getID())) {
            Node connectedNode = graph.getNodeByID(nodeIDs[j]);
            if (connectedNode instanceof AbstractNode) {
              t.execAction(((AbstractNode) connectedNode).getLabel(), "lockUI",
                  new XMLBoolean(true));
            }
          }
        }
      }
    }
    // The node label and its parent, which is the location tree made in addNodeSynchronized, are
    // both deleted.
    if (node instanceof AbstractNode) {
      t.deleteObject(((AbstractNode) node).getLabel());
      // also delete the parent tree that holds the node's location
      t.deleteObject(((AbstractNode) node).getLabel().getParentLabel());
    }
    // Unlocks the same neighbours in the same order, after the deletes inside the transaction.
    if (edges != null) {
      for (int i = 0; i < edges.size(); i++) {
        Edge edge = (Edge) edges.get(i);
        UniqueID[] nodeIDs = edge.getNodeIDs();
        for (int j = 0; j < nodeIDs.length; j++) {
          if (!nodeIDs[j].equals(node.getID())) {
            Node connectedNode = graph.getNodeByID(nodeIDs[j]);
            if (connectedNode instanceof AbstractNode) {
              t.execAction(((AbstractNode) connectedNode).getLabel(), "lockUI",
                  new XMLBoolean(false));
            }
          }
        }
      }
    }

    // Unlike the other methods there is no early return; without a client the transaction is built
    // and then dropped.
    if (mmClient != null) {
      mmClient.performTransaction(t);
    }
  }



  public void addEdgeSynchronized(Edge newEdge) {
    if ((mmClient == null) || (syncLabel == null)) {
      System.err.println("TransactionControl.addEdgeSynchronized: mmClient | syncLabel = null; doing nothing.");
      return;
    }

    // Edge trees go straight under the strategy label, matching NoControl.
    SyncTree edgeTree = ((Synchronizable) newEdge).init(mmClient, syncLabel);
    mmClient.writeSyncTree(edgeTree);
  }



  public void removeEdgeSynchronized(SyncLabel labelOfEdge, Edge remEdge, JGraph graph) {
    // Lock the nodes connected to this edge

    UniqueID[] nodeIDs = remEdge.getNodeIDs();
    // Lock, delete and unlock run as one transaction; order inside it is lock first, unlock last.
    Transaction t = new Transaction();

    for (int i = 0; i < nodeIDs.length; i++) {
      Node node = graph.getNodeByID(nodeIDs[i]);
      if (node instanceof AbstractNode) {
        t.execAction(((AbstractNode) node).getLabel(), "lockUI", new XMLBoolean(true));
      }
    }

    // Now it is safe to remove the edge
    if (remEdge instanceof SimpleEdge) {
      t.deleteObject(((SimpleEdge) remEdge).getLabel());
    }

    // And finally unlock the involved nodes again
    for (int i = 0; i < nodeIDs.length; i++) {
      Node node = graph.getNodeByID(nodeIDs[i]);
      if (node instanceof AbstractNode) {
        t.execAction(((AbstractNode) node).getLabel(), "lockUI", new XMLBoolean(false));
      }
    }

    // Without a client the transaction is built and then dropped, as in removeNodeSynchronized.
    if (mmClient != null) {
      mmClient.performTransaction(t);
    }
  }

}
