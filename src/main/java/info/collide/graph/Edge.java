package info.collide.graph;

import info.collide.graph.event.EdgeListener;
import info.collide.util.UniqueID;

import javax.swing.JComponent;

/**
 * 
 *         An edge can either be a line drawn between two nodes or something
 *         else. Any kind of graph can implement this interface as long as there
 *         are only two nodes. Also, both the model of the edge and the edge
 *         itself need to implement this interface.
 * 
 */
public interface Edge {

	/**
	 * Gets all Nodes that are adjacent to this Edge. In addition, it's also
	 * possible for a Node to be adjacent to itself. This may or may not make
	 * sense in a given type of graph.
	 * 
	 * @return The Node between which an edge exists
	 */
	public UniqueID[] getNodeIDs();

	/**
	 * Gets the first Node that is adjacent to this Edge. This is a convenience
	 * method, might make a drawing of an edge little easier.
	 * 
	 * @return The first Node adjacent to the Edge
	 */
	public UniqueID getNode1ID();

	/**
	 * Gets the second Node that is adjacent to this Edge. This is a convenience
	 * method, might make a drawing of an edge little easier.
	 * 
	 * @return The second Node adjacent to the Edge
	 */
	public UniqueID getNode2ID();

	/**
	 * Gets the first Node that is adjacent to this Edge. This is a convenience
	 * method, might make a drawing of an edge little easier.
	 * 
	 * @return The first Node adjacent to the Edge
	 */
	public Node getNode1();

	/**
	 * Gets the second Node that is adjacent to this Edge. This is a convenience
	 * method, might make a drawing of an edge little easier.
	 * 
	 * @return The second Node adjacent to the Edge
	 */
	public Node getNode2();

	/**
	 * If an already constructed Edge gains a view, then its nodes need to be
	 * resolved via UniqueID by the edge's container (Graph). In addition, when
	 * an edge loses its view, its Nodes may want to "forget" into which Edges
	 * they were linked. Here, the Edge can work with WeakReferences (e.g.
	 * WeakHashtable) or delete themselves in a finalize block.
	 * 
	 */
	public abstract void setNodes(Node[] nodes);

	/**
	 * Sets node as node1, edge must be bound to edge container.
	 * 
	 * @param node
	 *            Node
	 */
	public void setNode1(Node node);

	/**
	 * Sets node as node2, edge must be bound to edge container.
	 * 
	 * @param node
	 *            Node
	 */
	public void setNode2(Node node);

	/**
	 * Checks whether the given Node is a descendant of this Edge. Two Nodes are
	 * considered identical if their UniqueIDs are equal.
	 * 
	 * @param n
	 *            The Node which should be adjacent to this Edge
	 * @return True if the node is adjacent to this edge, false otherwise
	 */
	public boolean contains(Node n);

	/**
	 * Contains all information that will be needed to serialize an Edge to XML.
	 * It is basically the part of an edge that will really exist in several
	 * instances during collaboration (and therefore needs to be synchronized).
	 * Usually, one could store the model instances of all Edges in the Graph
	 * which does not wrap an external data object but is implemented just to
	 * save the status of Edges. For this, Edge implements a Visitor pattern
	 * similar to AbstractEvent.
	 * 
	 * @return The AbstractModel that contains the data that will really be
	 *         worked on in collaboration.
	 */
	public Object getEdgeModel();

	/**
	 * Whether at a certain Edge we can undo an
	 * EdgeCreatedEvent.UndoRedoEvent, there must be a View for the Edge. So the
	 * Model can view its equivalent Edge.
	 * 
	 * @return The view of the Edge
	 */
	public JComponent getEdgeView();

	/**
	 * Sometimes, one wants one or more extra components to be drawn on an edge.
	 * For example, a triangle if the edge is directed or a label. Any kind of
	 * Component can be drawn on an edge. If an edge does not want any extra
	 * components, just return an empty array (of size zero, not null).
	 * 
	 * @return The additional components to be drawn
	 */
	public EdgeComponent[] getEdgeComponents();

	/**
	 * One can access the Node by using getNodeByID() from AbstractGraph, but
	 * this needs the EdgeContainer interface, since it is implemented by
	 * AbstractGraph. If setEdgeContainer(null) is called, an Edge can delete
	 * itself from its nodes (they should be using WeakReferences to Edges).
	 * 
	 * @param graph
	 *            An EdgeContainer (e.g., a Graph)
	 */
	public void setEdgeContainer(EdgeContainer graph);

	/**
	 * 
	 * @see setEdgeContainer(EdgeContainer graph)
	 * @return The current container of the graph
	 */
	public EdgeContainer getEdgeContainer();

	/**
	 * Adds an EdgeListener that is notified if things happen to the edge. There
	 * is also a container in the JGraph class for all kinds of Listener, but
	 * not every Listener in those containers has to be an Edge Listener.
	 * 
	 * @param el
	 *            The EdgeListener to add
	 */
	public void addEdgeListener(EdgeListener el);

	/**
	 * Removes an EdgeListener that is notified if things happen to the edge.
	 * 
	 * @param el
	 *            The EdgeListener to remove
	 */
	public void removeEdgeListener(EdgeListener el);
}
