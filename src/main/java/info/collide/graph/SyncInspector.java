package info.collide.graph;

/**
 * Decides which nodes of a graph take part in synchronization.
 */
public interface SyncInspector {

    /**
     * @return true if the node is to be synchronized
     */
    public boolean checkForSync(Node node);
}
