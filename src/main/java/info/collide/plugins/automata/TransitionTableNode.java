package info.collide.plugins.automata;

import info.collide.graph.AbstractNode;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.NodeContainer;
import info.collide.graph.event.EdgeEvent;
import info.collide.graph.event.EdgeListener;
import info.collide.graph.event.GraphListener;
import info.collide.graph.event.NodeEvent;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;

/**
 * This class watches a graph to display a transition table of a finite
 * automaton.
 */
public class TransitionTableNode extends AbstractNode implements EdgeFilter,
		GraphListener, EdgeListener {
	private EdgeFilter filter;
	private TransitionTableView view;

	/**
	 * Constructor that creates a new model.
	 */
	public TransitionTableNode() {
		this(new TransitionTableModel());
	}

	/**
	 * Constructor for a given graphmodel.
	 */
	public TransitionTableNode(TransitionTableModel model) {
		super(model);

		// The node acts as its own edge filter until setFilter replaces it.
		filter = this;

		// The view must exist before setNodeContainer fills the table, which writes into it.
		initView();
	}

	/**
	 * Constructor that can suppress model creation.
	 * 
	 * @param createModel
	 *            If <code>true</code> create a model.
	 */
	public TransitionTableNode(boolean createModel) {
		// This constructor creates no view, so getUI returns null and table updates need initView
		// to be called first.
		super(false);
		if (createModel) {
			model = new TransitionTableModel();
		}
		filter = this;
	}

	/* (non-Javadoc)
	 * @see info.collide.graph.AbstractNode#getUI()
	 */
	public JComponent getUI() {
		return view;
	}

	public void initView() {
		view = new TransitionTableView();
	}

	/**
	 * The row order of node 1, edge, node 2 matches the column names set in
	 * TransitionTableView.setTableData.
	 */
	protected Vector createRowFromEdge(Edge e) {
		// The container must be a JGraph, or this cast throws ClassCastException.
		JGraph currentGraph = (JGraph) getNodeContainer();
		Node n1 = currentGraph.getNode(e.getNode1ID());
		Node n2 = currentGraph.getNode(e.getNode2ID());
		Vector row = new Vector(5);
		row.add(n1);
		row.add(e);
		row.add(n2);
		// A listed edge and its states tell the table when they change (a label edited on the
		// page, a state renamed with the state editor).
		e.addEdgeListener(this);
		n1.addChangeListener(this);
		n2.addChangeListener(this);
		return row;
	}

	protected void initAutomataWatching() {
		JGraph currentGraph = (JGraph) getNodeContainer();
		// switch the interaction mode while processing
		int previousMode = currentGraph.getInteractionMode();
		// Mode 0 holds while the edges are read and is replaced by the saved mode afterwards.
		currentGraph.setInteractionMode(0);
		Edge[] edges = currentGraph.getEdgeArray();

		// Sized for the case where every edge passes the filter.
		Vector table = new Vector(edges.length);
		for (int i = 0; i < edges.length; i++) {
			if (filter.includeEdge(edges[i])) {
				table.add(createRowFromEdge(edges[i]));
			}
		}
		view.setTableData(table);

		// restore the previous interaction mode
		currentGraph.setInteractionMode(previousMode);
	}

	public void setNodeContainer(NodeContainer container) {
		super.setNodeContainer(container);
		// The table is rebuilt from the whole graph each time the node is placed in a container.
		if (container != null) {
			initAutomataWatching();
		}
	}

	public EdgeFilter getFilter() {
		return filter;
	}

	public void setFilter(EdgeFilter filter) {
		this.filter = filter;
	}

	/**
	 * @param edge
	 *            an <code>Edge</code> to be tested
	 */
	public boolean includeEdge(Edge edge) {
		// Only start transitions and ordinary transitions appear as rows.
		if (edge instanceof StartTransition || edge instanceof Transition) {
			return true;
		}
		return false;
	}

	/**
	 * Notify the filter about a new node.
	 */
	public void nodeAdded(NodeEvent e) {
	}

	/**
	 * Notify the filter that a node has been removed.
	 */
	public void nodeRemoved(NodeEvent e) {
	}

	/**
	 * Notify the filter that a node has been moved.
	 */
	public void nodeMoved(NodeEvent e) {
	}

	/**
	 * Notify the filter about a new edge.
	 */
	public void edgeAdded(EdgeEvent e) {
		// Only transitions are listed; the table is read again from the graph.
		if (filter.includeEdge(e.getEdge())) {
			initAutomataWatching();
		}
	}

	/**
	 * Notify the filter that an edge has been removed.
	 */
	public void edgeRemoved(EdgeEvent e) {
		if (filter.includeEdge(e.getEdge())) {
			initAutomataWatching();
		}
	}

	/**
	 * Notify the filter that an edge has been moved.
	 */
	public void edgeMoved(EdgeEvent e) {
	}

	/**
	 * A listed edge or state has changed: the table shows its cells anew.
	 */
	public void stateChanged(ChangeEvent e) {
		((AbstractTableModel) view.table.getModel()).fireTableDataChanged();
	}

}
