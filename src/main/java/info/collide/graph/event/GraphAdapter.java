package info.collide.graph.event;

/**
 * This is a dummy implementation of the GraphListener
 * interface. Subclass this class if you only need certain
 * events, but not all.
 */
public class GraphAdapter implements GraphListener {
	/**
	 * All six callbacks do nothing; override only those needed and the rest stay silent.
	 */
	public void nodeAdded(NodeEvent e) {
	}
	public void nodeRemoved(NodeEvent e) {
	}
	public void nodeMoved(NodeEvent e) {
	}
	public void edgeAdded(EdgeEvent e) {
	}
	public void edgeRemoved(EdgeEvent e) {
	}
	public void edgeMoved(EdgeEvent e) {
	}
}
