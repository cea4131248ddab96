package info.collide.frames;

import info.collide.graph.Node;
import info.collide.graph.SyncInspector;

/**
 * Synchronizes all of a reference frame's nodes.
 */
public class RefFrameSynchronization implements SyncInspector {

    public RefFrameSynchronization() {
    }

    /**
     * Every node is synchronized, whatever its type or neighbours.
     */
    public boolean checkForSync(Node node) {
        return true;
    }
}
