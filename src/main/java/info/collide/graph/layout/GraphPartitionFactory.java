package info.collide.graph.layout;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.NodeEdge;
import info.collide.graph.layout.magnetic.MagneticLayoutEngine;

import java.util.Iterator;
import java.util.Vector;

/**
 * This is the graph partition factory.
 * It is the only class to create or recheck graph partitions. 
 * "Recheck" means that it is not necessary to recalculate
 * the whole partitions if only one new edge or node has been
 * added. It will check which partitions are directly connected
 * with the new node or edge and merge them into one partition.
 */
public class GraphPartitionFactory
{
	private static GraphPartitionFactory instance = null;

	/**
	 * Generates a new factory. Because it  is a singleton, 
	 * you can't generate a new one via new.
	 * @see #getInstance
	 */
	private GraphPartitionFactory()
	{
	}
	
	/**
	 * Returns the graph partition factory singleton
	 */
	public static GraphPartitionFactory getInstance()
	{
		// Lazy creation without locking; two threads calling at once may each create an instance.
		if (instance == null)
			instance = new GraphPartitionFactory();
		return instance;	
	}

	/**
	 * Scans a partition of the graph and collects all necessary
	 * data for the graph partition.
	 * @param gp the graph partition object 
	 * @param toVisit all not visited but seen nodes in this cycle
	 * @param visited a list of all visited nodes from this graph
	 */
	private Vector scanPartition(GraphPartition gp, Vector toVisit, Vector visited) {
		// Breadth-first walk: nodes taken from toVisit are marked visited and collected; unseen
		// neighbors are added to the partition and queued.
		Vector connected = new Vector();
		
		while (toVisit.size() > 0) {
			Node n = (Node)toVisit.elementAt(0);
			toVisit.remove(n);
			visited.add(n);
			connected.add(n);

			// append all neighbors
			NodeEdge[] ne = gp.getGraph().getNeighbors(n);
			for (int i=0; i<ne.length; i++)
            {
		  		// A node reachable twice before being taken may be queued twice; addNode ignores
		  		// the duplicate, but connected may then list it twice.
		  		if (!visited.contains(ne[i].node))
		  		{
		  			gp.addNode(ne[i].node);
					toVisit.add(ne[i].node);					
				}
            }
		}
		return connected;
	}

	/**
	 * Scans all nodes in the partition for edges. It also
	 * calls addEdge for each found edge.
	 * @param gp the graph partition
	 */
	private void scanForEdges(GraphPartition gp) {
		// Iterates a copy of the node vector, since addEdge may not change it but the copy guards
		// the walk anyway.
		Iterator it = gp.getNodeVector().iterator();
		while (it.hasNext()) {
			NodeEdge[] ne = gp.getGraph().getNeighbors(((NodeWrapper)it.next()).getNode());
			// Each edge is seen from both ends; the second addEdge returns early because of the
			// map check.
			for (int i=0; i<ne.length; i++)
				gp.addEdge(ne[i].edge);
		}
	}
	
    	/**
    	 * Scans the graph for graph partitioning.
    	 * @return An vector containing all found graph partition objects.
    	 */
	private Vector findMorePartitions(JGraph graph,Vector visited)
	{
		Vector partitions = new Vector();

		Vector nodes = null;
		Vector edges = null;
		Vector toVisit = null;

		// find all not already generated graph partitions 
		Iterator it = graph.getNodeVector().iterator();
	  	while (it.hasNext())
	    	{		  
		  	Node n = (Node)it.next();

			// Only nodes not reached from any earlier partition start a new one, so each component
			// gets exactly one partition.
			if (!visited.contains(n))
			{
				nodes = new Vector();
				edges = new Vector();
				toVisit = new Vector();

				// The engine is null here; the caller must set one before doLayout.
				GraphPartition gp = new GraphPartition(nodes,edges,null,graph);
				
				toVisit.add(n);
				gp.addNode(n);
				scanPartition(gp,toVisit,visited);
				scanForEdges(gp);
				partitions.add(gp);
			}
		}
		return partitions;
	}


    	/**
    	 * Does the actual graph scanning for graph partitioning.
    	 * @return An array contains all found graph partition objects.
    	 */
	private GraphPartition[] createPartitions(JGraph graph) {
		Vector partitions = new Vector();

		Vector nodes = null;
		Vector edges = null;
		// Shared across all components so a node reached once is never the seed of another
		// partition.
		Vector visited = new Vector(graph.getNodeVector().size());
		Vector toVisit = null;

		// find all not already generated graph partitions 
		Iterator it = graph.getNodeVector().iterator();
	  	while (it.hasNext()) {		  
		  	Node n = (Node)it.next();

			if (!visited.contains(n)) {
				nodes = new Vector();
				edges = new Vector();
				toVisit = new Vector();

				GraphPartition gp = new GraphPartition(nodes,edges,null,graph);
				
				toVisit.add(n);
				gp.addNode(n);
				scanPartition(gp,toVisit,visited);
				scanForEdges(gp);
				partitions.add(gp);
			}
		}

		GraphPartition[] gps = new GraphPartition[partitions.size()];
		for (int i=0; i<gps.length; i++)
			gps[i] = (GraphPartition)partitions.elementAt(i);

		return gps;
	}

    	/**
    	 * Does the actual graph scanning for graph partitioning
    	 * and sets the given LayoutEngine on it
	 * @param graph the JGraph object.
	 * @param layoutClass the LayoutEngine
    	 * @return An array contains all found graph partition objects.
    	 */
	public GraphPartition[] createPartitions(JGraph graph, Class layoutClass) {
		GraphPartition[] graphPartitions = createPartitions(graph);

		for (int i=0; i<graphPartitions.length; i++) {
			try {
				// If the class cannot be created or is not a LayoutEngine, the exception is
				// swallowed and the partition keeps a null engine.
				graphPartitions[i].setLayoutEngine((LayoutEngine)layoutClass.newInstance());
			} catch (InstantiationException ie) {
			} catch (IllegalAccessException iae) {
			} catch (ClassCastException cce) {
			}
		}
		return graphPartitions;
	}

    	/**
    	 * Does the actual graph scanning for graph partitioning
	 * and sets a new MagneticLayoutEngine for each found partition
	 * @param graph the JGraph object.
    	 * @return An array contains all found graph partition objects.
    	 */
	public GraphPartition[] createMagneticPartitions(JGraph graph)
	{
		// Uses the magnetic engine for every partition.
		return createPartitions(graph,MagneticLayoutEngine.class);
	}
	
	/**
	 * Removes all unconnected nodes from the partition
	 * @param gp the graph partition
	 * @param connected all connected nodes
	 */
	private void removeUnconnectedNodes(GraphPartition gp, Vector connected) {
		// Iterates a copy, so removeNode can change the partition during the loop.
		Iterator it = gp.getNodeVector().iterator();
		while (it.hasNext()) {
			Node node = ((NodeWrapper)it.next()).getNode();
			if (!connected.contains(node))
				gp.removeNode(node);
		}
	}

	/**
	 * Removes all unconnected edges from the partition
	 * @param gp the graph partition
	 * @param connected all connected nodes
	 */
	private void removeUnconnectedEdges(GraphPartition gp, Vector connected) {
		Iterator it = gp.getEdgeVector().iterator();
		while (it.hasNext()) {
			EdgeWrapper edge = (EdgeWrapper)it.next();
			// An edge is kept only when both ends are still in the connected component.
			if (!(connected.contains(edge.getFrom().getNode()) && 
				connected.contains(edge.getTo().getNode())))
				gp.removeEdge(edge.getEdge());
		}
	}
	
    	/**
    	 * Checks graph partitions for changes in the graph. Removes nodes and
    	 * edges no longer in the graph, stops the layout engines of partitions
    	 * that became empty or are already covered by another partition, and
    	 * creates new partitions for nodes not reached by any existing one.
	 * @param partitions the array of the current partitions 
	 * @param graph the JGraph instance 
	 * @param layoutEngineClass the layout engine class
    	 * @return An array contains all found graph partition objects.
    	 */
	public GraphPartition[] checkPartitions(GraphPartition[] partitions,JGraph graph, Class layoutEngineClass) {
		// A null input gives an empty array, not the engines of any new partitions.
		if (partitions == null)
			return new GraphPartition[0];
		
		Vector newPartitions = new Vector();
		Vector visited = new Vector(graph.getNodeVector().size());
		Vector toVisit = null;
		Vector representators = new Vector(partitions.length);
		Vector connected = null;

		// update all nodes 
		for (int i=0; i<partitions.length; i++) {
			// Stale nodes and edges must be dropped before the walk, or scanPartition would start
			// from a node the graph no longer has.
			partitions[i].removeIllegalNodes();
			partitions[i].removeIllegalEdges();
			partitions[i].update();
		}
		
		// find all connected components
		for (int i=0; i<partitions.length; i++) {
			// A partition left empty is stopped and dropped from the result.
			if (partitions[i].getNodeVector().size() == 0) {
				partitions[i].getLayoutEngine().stop();
				continue;
			}

			// if the first node has already been visited
			Node n = ((NodeWrapper)partitions[i].getNodeVector().elementAt(0)).getNode();
			// A seed already reached from an earlier partition means two old partitions became
			// joined; the later one is stopped and dropped.
			if (visited.contains(n)) {
				partitions[i].getLayoutEngine().stop();
				continue;
			}

			toVisit = new Vector();
			toVisit.add(n);
			// The walk runs before the duplicate check, so its nodes are marked visited even when
			// this partition is then dropped.
			connected = scanPartition(partitions[i],toVisit,visited);

			// ensure that we don't visit the same partition twice
			if (representators.contains(partitions[i].getNodeVector().elementAt(0))) {
				partitions[i].getLayoutEngine().stop();
				continue;
			}

			// Nodes and edges that split off are removed here; findMorePartitions later gives them
			// their own partition, since they were never visited.
			removeUnconnectedNodes(partitions[i],connected);
			removeUnconnectedEdges(partitions[i],connected);
			scanForEdges(partitions[i]);
			newPartitions.add(partitions[i]);
			// Records all nodes of a kept partition so a later partition whose first node is among
			// them is dropped.
			representators.addAll(partitions[i].getNodeVector());
		}

		// find not already generated graph partitions 
		Vector morePartitions = findMorePartitions(graph,visited);

		// set the layout engine to the new partitions and add them to
		// fhe turned over list
		Iterator it = morePartitions.iterator();
		while (it.hasNext()) {
			try {
				((GraphPartition)it.next()).setLayoutEngine((LayoutEngine)layoutEngineClass.newInstance());
			} catch (InstantiationException ie) {
			} catch (IllegalAccessException iae) {
			} catch (ClassCastException cce) {
			}
		}

		newPartitions.addAll(morePartitions);
		GraphPartition[] gps = new GraphPartition[newPartitions.size()];
		for (int i=0; i<gps.length; i++)
			gps[i] = (GraphPartition)newPartitions.elementAt(i);
		return gps;
	}
}
