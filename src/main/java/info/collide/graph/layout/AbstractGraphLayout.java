package info.collide.graph.layout;

import info.collide.graph.JGraph;
import info.collide.graph.event.EdgeEvent;
import info.collide.graph.event.NodeEvent;

/**
 * This is the abstract base class for graph layout. It is not tied to
 * a specific layout engine.
 */
public abstract class AbstractGraphLayout implements GraphLayout {

	/**
	 * Once true, doLayout returns at once, so events arriving during or after remove lay out
	 * nothing.
	 */
	private boolean removing = false;
	private JGraph graph = null;

	/**
	 * Rebuilt by setGraph and replaced on every doLayout by checkPartitions; stays null with the
	 * no-argument constructor until setGraph is called.
	 */
	GraphPartition[] partitions; 

	/**
	 * Creates a new abstract graph layout object
	 */

	AbstractGraphLayout() {
	}

	/**
	 * Creates a new abstract graph layout object
	 * @param graph the jgraph instance
	 */
	AbstractGraphLayout(JGraph graph) {
		this.graph = graph;
		graph.addGraphListener(this);
		partitions = createPartitions(graph);
	}

	/**
	 * @see GraphLayout#getGraph
	 */
	public JGraph getGraph() {
		return graph;
	}

	/**
	 * @see GraphLayout#setGraph
	 */
	public void setGraph(JGraph graph) {
		// Stops the engines of any earlier graph and deregisters from it before switching, so
		// the old graph no longer calls doLayout.
		if (this.graph != null) {
			if (partitions != null)
				for (int i=0; i<partitions.length; i++)
					partitions[i].getLayoutEngine().stop();
			synchronized (this.graph) {
				this.graph.removeGraphListener(this);
			}
		}
		this.graph = graph;
		graph.addGraphListener(this);
		partitions = createPartitions(graph);
	}

	/**
	 * @see GraphLayout#remove
	 */
	public void remove() {
		// set the remove flag to true
		// so doLayout does nothing anymore
		removing = true;

		// now stop all layout engins representing the partitions
		for (int i=0; i<partitions.length; i++)
			partitions[i].getLayoutEngine().stop();

		// The short pause gives the stopped engines time to finish a running step before
		// deregistering; an interrupt just ends the wait early.
		try {
			Thread.sleep(50);
		} catch (InterruptedException ie) {
		}

		// now deregister from the graph
		synchronized (graph) {
			graph.removeGraphListener(this);
			graph.setGraphLayout(null);
		}
	}	

	/**
	 * @see GraphLayout#doLayout
	 */
	public void doLayout() {
		if (removing)
			return;

		// Partitions are rechecked on each call so added, removed or joined nodes are regrouped
		// before each engine runs.
		partitions = GraphPartitionFactory.getInstance().checkPartitions(partitions,graph,getLayoutEngineClass());	
		for (int i=0; i<partitions.length; i++)
			partitions[i].doLayout();
	}

	/**
	 * factory method to generate partitions
	 */
	private GraphPartition[] createPartitions(JGraph graph) {
		return GraphPartitionFactory.getInstance().createPartitions(graph,getLayoutEngineClass());
	}

	/**
	 * the abstract method to return the concrete class of the layout engine
	 */
	protected abstract Class getLayoutEngineClass();

	/**
	 * @see GraphListener#edgeAdded
	 */
	public void edgeAdded(EdgeEvent e) {
		doLayout();
	}

	/**
	 * @see GraphListener#edgeMoved
	 */
	public void edgeMoved(EdgeEvent e) {

	}

	/**
	 * @see GraphListener#edgeRemoved
	 */
	public void edgeRemoved(EdgeEvent e) {
		doLayout();
	}

	/**
	 * @see GraphListener#nodeAdded
	 */
	public void nodeAdded(NodeEvent e) {
		doLayout();
	}

	/**
	 * @see GraphListener#nodeMoved
	 */
	public void nodeMoved(NodeEvent e) {
		doLayout();
	}

	/**
	 * @see GraphListener#nodeRemoved
	 */
	public void nodeRemoved(NodeEvent e) {
		doLayout();
	}

}
