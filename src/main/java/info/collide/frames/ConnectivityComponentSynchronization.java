package info.collide.frames;

import info.collide.graph.AbstractNode;
import info.collide.graph.Node;
import info.collide.graph.NodeEdge;
import info.collide.graph.SyncInspector;

/**
 * Synchronizes nodes by connectivity component: a node connected to others
 * is synchronized if one of its neighbours is, so that a component is
 * synchronized as a whole; a node without neighbours is synchronized.
 */
public class ConnectivityComponentSynchronization implements SyncInspector {

    public ConnectivityComponentSynchronization() {
    }

    public boolean checkForSync(Node node) {
        // Nodes whose neighbours can't be read are synchronized.
        if (!(node instanceof AbstractNode)) {
            return true;
        }
        NodeEdge[] neighbors = ((AbstractNode) node).getNeighbors();
        if (neighbors == null || neighbors.length == 0) {
            return true;
        }
        // One synchronized neighbour is enough. If every neighbour is local, the node stays local
        // as well.
        for (int i = 0; i < neighbors.length; i++) {
            if (neighbors[i].node.isSynchronized()) {
                return true;
            }
        }
        return false;
    }
}
