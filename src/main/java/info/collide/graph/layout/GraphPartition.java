package info.collide.graph.layout;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Graph partition represents a group of nodes and 
 * edges on the graph and provides several methods
 * related to the graph.
 */
public class GraphPartition
{

	/**
	 * Holds NodeWrapper objects; nodeMap maps each Node to the same wrapper, and both must change
	 * together.
	 */
	private Vector nodeVector;
	/**
	 * Holds EdgeWrapper objects, kept in step with edgeMap the same way.
	 */
	private Vector edgeVector;
	private HashMap nodeMap;
	private HashMap edgeMap;

	private LayoutEngine layoutEngine;
	private JGraph graph;	

	/**
	 * Creates a new graph partition with all its dependencies
	 * @param nodeVector the precalculated node vector
	 * @param edgeVector the precalculated edge vector
	 * @param layoutEngine the used layout engine 
	 * @param graph the used graph
	 */
	public GraphPartition(Vector nodeVector,Vector edgeVector,LayoutEngine layoutEngine,JGraph graph) {
		this.graph = graph;
		this.nodeVector = nodeVector;
		this.edgeVector = edgeVector;
		this.layoutEngine = layoutEngine;
		nodeMap = new HashMap();
		edgeMap = new HashMap();
	}
	
	public void update()
	{
		// Refreshes every wrapper from its node.
		Iterator it = nodeVector.iterator();
		while (it.hasNext())
			((NodeWrapper)it.next()).update();
	}
	
	/**
	 * Drops wrappers whose node the graph no longer contains, from both the vector and the map.
	 */
	public void removeIllegalNodes() {
		// iterate over the nodes and remove all not inside the graph anymore
		Iterator it = nodeVector.iterator();
		while (it.hasNext()) {
			NodeWrapper nw = (NodeWrapper)it.next();
			if (!graph.contains(nw.getNode()))
			{
				nodeMap.remove(nw.getNode());
				// Removes through the iterator so the vector is not changed under the running
				// loop.
				it.remove();
			}
		}
	}

	/**
	 * Same as removeIllegalNodes, for edges no longer in the graph.
	 */
	public void removeIllegalEdges() {
		// iterate over the edges and remove all not inside the graph anymore
		Iterator it = edgeVector.iterator();
		while (it.hasNext()) {
			EdgeWrapper ew = (EdgeWrapper)it.next();
			if (!graph.contains(ew.getEdge()))
			{
				edgeMap.remove(ew.getEdge());
				it.remove();
			}
		}
	}

	/**
	 * Adds a new node to this partition
	 * @param node the node
	 */
	public void addNode(Node node) {
		// if the added node is already in the list, update it an leave
		if (nodeMap.containsKey(node)) {
			((NodeWrapper)nodeMap.get(node)).update();
			// A duplicate add only refreshes the existing wrapper, so no node appears twice.
			return;
		}

		// create a new node wrapper for the added node
		NodeWrapper nw = new NodeWrapper(node,this);
		nodeMap.put(node,nw);
		nodeVector.add(nw);
	}

	/**
	 * Removes a node from this partition
	 * @param node the node
	 */
	public void removeNode(Node node) {
		// Unknown nodes are ignored; edges touching the node are not removed here.
		if (!nodeMap.containsKey(node))
			return;

		nodeVector.remove(nodeMap.get(node));
		nodeMap.remove(node);
	}

	/**
	 * Adds a new edge to this partition
	 * @param edge the edge
	 */
	public void addEdge(Edge edge) {
		// Duplicate edges are ignored.
		if (edgeMap.containsKey(edge))
			return;

		// if one of the node wrapper does not exist on this partition
		if (!(nodeMap.containsKey(graph.getNodeByID(edge.getNode1ID())) && nodeMap.containsKey(graph.getNodeByID(edge.getNode2ID())))) 
			return;

		// create the edge wrapper for the added edge
		EdgeWrapper ew = new EdgeWrapper(edge,
			(NodeWrapper)nodeMap.get(graph.getNodeByID(edge.getNode1ID())),
			(NodeWrapper)nodeMap.get(graph.getNodeByID(edge.getNode2ID())),this);
		edgeMap.put(edge,ew);
		edgeVector.add(ew);
	}

	/**
	 * Removes an edge from this partition
	 * @param edge the edge
	 */
	public void removeEdge(Edge edge) {
		if (!edgeMap.containsKey(edge))
			return;

		edgeVector.remove(edgeMap.get(edge));
		edgeMap.remove(edge);
	}

	/**
	 * Returns a node wrapper object for the given node from
	 * this partition or null if the node is not in.
	 * @param node the node 
	 */
	public NodeWrapper getNode(Node node) {
		return (NodeWrapper)nodeMap.get(node);
	}

	/**
	 * Returns a edge wrapper object for the given edge from
	 * this partition or null if the edge is not in.
	 * @param edge the edge 
	 */
	public EdgeWrapper getEdge(Edge edge) {
		return (EdgeWrapper)edgeMap.get(edge);
	}
 
	/**
	 * Sets a new layout engine
	 * @param layoutEngine the new layout engine
	 */
	public void setLayoutEngine(LayoutEngine layoutEngine) {
		this.layoutEngine = layoutEngine;
	}

	/**
	 * Returns the used layout engine
	 */
	public LayoutEngine getLayoutEngine() {
		return layoutEngine;
	}

	/**
	 * Sets a new jgraph instance
	 * @param graph a graph instance
	 */
	public void setGraph(JGraph graph) {
		this.graph = graph;
	}

	/**
	 * Returns the used graph
	 */
	public JGraph getGraph() {
		return graph;
	}

	/**
	 * Sets a new node vector
	 * @param nodeVector the node vector
	 */
	public void setNodeVector(Vector nodeVector) {
		this.nodeVector = nodeVector;
	}

	/**
	 * Returns the cloned node vector
	 */
	public Vector getNodeVector() {
		// Returns a copy, so callers may iterate while this partition adds or removes entries.
		return (Vector)nodeVector.clone();
	}

	/**
	 * Sets a new edge vector
	 * @param edgeVector the edge vector
	 */
	public void setEdgeVector(Vector edgeVector) {
		this.edgeVector = edgeVector;
	}

	/**
	 * Returns the cloned edge vector
	 */
	public Vector getEdgeVector() {
		return (Vector)edgeVector.clone();
	}

	/**
	 * Does a layout of this partition
	 */
	public void doLayout() {
		// Throws NullPointerException if no engine was set, which happens when the factory could
		// not create one.
		layoutEngine.doLayout(this);
	}

	/**
	 * Converts to a readable string.
	 */
	public String toString() {
		String result = "";
		// add the nodes
		result += "Nodes(" + nodeVector.size() + "): ";
		for (int i=0; i<nodeVector.size(); i++) {
			result += (""+((NodeWrapper)nodeVector.elementAt(i)).getNode().getID());
			if (i<nodeVector.size()-1)
				result += ", ";
		}
		
		result += "\nEdges(" + edgeVector.size() + "): ";
		for (int i=0; i<edgeVector.size(); i++) {
			result += "[" + ((EdgeWrapper)edgeVector.elementAt(i)).getEdge().getNode1ID() + ", " + ((EdgeWrapper)edgeVector.elementAt(i)).getEdge().getNode2ID() + "]";
			if (i<edgeVector.size()-1)
				result += ", ";
		}
		
		return result;
	}
}
