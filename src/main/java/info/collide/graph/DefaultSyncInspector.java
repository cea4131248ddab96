/*
 * Approves every node for synchronization, since checkForSync returns true without examining the
 * node.
 */
package info.collide.graph;

public class DefaultSyncInspector implements SyncInspector {

	public boolean checkForSync(Node node) {
		return true;
	}

}
