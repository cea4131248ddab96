package info.collide.graph.layout;

import info.collide.graph.Edge;

/**
 * Very bad class identifier for edge wrapper objects
 * to put related data to an edge
 */
public class EdgeWrapper {

	private Edge edge;
	private NodeWrapper from;
	private NodeWrapper to;
	private GraphPartition parent;

	/**
	 * Creates a new edge wrapper object
	 * @param edge the edge for this wrapper object
	 * @param from the wrapper of the first node
	 * @param to the wrapper of the second node
	 * @param parent the partition this wrapper belongs to
	 */
	public EdgeWrapper(Edge edge,NodeWrapper from,NodeWrapper to,GraphPartition parent)	{
		setParent(parent);
		setEdge(edge);
		setFrom(from);
		setTo(to);
	}

	/**
	 * Private setters keep the wrapper fixed after construction.
	 */
	private void setParent(GraphPartition parent) {
		this.parent = parent;
	}

	/**
	 * Get the partition this edge wrapper belongs to
	 */
	public GraphPartition getParent() {
		return parent;
	}

	private void setFrom(NodeWrapper from) {
		this.from = from;
	}

	/**
	 * Get the from node
	 */
	public NodeWrapper getFrom() {
		return from;
	}

	private void setTo(NodeWrapper to) {
		this.to = to;
	}

	/**
	 * Get the to node
	 */
	public NodeWrapper getTo() {
		return to;
	}

	private void setEdge(Edge edge) {
		this.edge = edge;
	}

	/**
	 * Get the edge
	 */
	public Edge getEdge() {
		return edge;
	}
}
