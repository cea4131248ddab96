package info.collide.plugins.functions;

import info.collide.frames.interoperability.PointSource;
import info.collide.graph.AbstractNode;
import info.collide.graph.ColorChoosableEdge;
import info.collide.graph.NodeEdge;
import info.collide.graph.event.NeighborEvent;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncTree;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * A plot of the terms joined to it by edges: every neighbour whose model is a PointSource (a term
 * node, for instance) is drawn, in the colour of a coloured edge or in a default colour. The state
 * of the plot (zoom, scrolling, options, size) is kept in a SimpleFunctionModel.
 */
public class FunctionNode extends AbstractNode implements PropertyChangeListener {

	private FunctionPanel view;

	public FunctionNode() {
		this(new SimpleFunctionModel());
	}

	public FunctionNode(SimpleFunctionModel model) {
		super(model);
		initView();
	}

	/**
	 * Creates the node without a view, so initView must run before join or objectChanged use it.
	 * The model is made here only when createModel is true.
	 */
	public FunctionNode(boolean createModel) {
		super(false);
		if (createModel) {
			model = new SimpleFunctionModel();
		}
	}

	/**
	 * The panel is built once and sized from the model; later calls only load the model into it
	 * again.
	 */
	public void initView() {
		SimpleFunctionModel m = (SimpleFunctionModel) model;
		if (view == null) {
			view = new FunctionPanel(m.getTermSet(), this);
			view.setSize(m.getSize());
		}
		view.setContent(m);
		super.initView();
	}

	public JComponent getUI() {
		return view;
	}

	/**
	 * Takes the state of the plot into the model and sends it.
	 */
	public void updateModel(FunctionPanel panel) {
		SimpleFunctionModel m = (SimpleFunctionModel) model;
		FunctionDisplay screen = panel.getScreen();
		m.setTranslateX(screen.getTranslateX());
		m.setTranslateY(screen.getTranslateY());
		m.setZoom(screen.getZoom());
		m.setAutoScaled(screen.isAutoScale());
		m.setUnitEqualityPreserved(screen.isPreserveUnitEquality());
		m.setGridDrawn(screen.isDrawGrid());
		m.setTicksDrawn(screen.isDrawTicks());
		// A width or height of 0, as before layout, keeps the stored value, e.g. a 0x0 panel keeps
		// the default 250x300.
		m.setSize(new Dimension(panel.getWidth() > 0 ? panel.getWidth() : m.getSize().width,
				panel.getHeight() > 0 ? panel.getHeight() : m.getSize().height));
		// Sent only after every setter has run, so others get the whole state at once.
		propagateModel();
	}

	/**
	 * Builds the set of terms from the neighbours.
	 */
	protected void updateTermSet() {
		// A fresh set each time, so terms of removed edges drop out.
		FunctionTermSet set = new FunctionTermSet();
		NodeEdge[] neighbors = getNeighbors();
		// With no neighbours the set stays empty and the plot shows nothing.
		for (int i = 0; neighbors != null && i < neighbors.length; i++) {
			if (neighbors[i].node.getModel() instanceof PointSource) {
				if (neighbors[i].edge instanceof ColorChoosableEdge) {
					ColorChoosableEdge e = (ColorChoosableEdge) neighbors[i].edge;
					// Removing before adding keeps the node on each edge only once, however often
					// the set is rebuilt.
					e.removeColorChangeListener(this);
					e.addColorChangeListener(this);
					set.addSource((PointSource) neighbors[i].node.getModel(), neighbors[i].node.getUID(),
							e.getChosenColor());
				} else {
					set.addSource((PointSource) neighbors[i].node.getModel(), neighbors[i].node.getUID());
				}
			}
		}
		((SimpleFunctionModel) model).setTermSet(set);
		if (view != null) {
			view.setTermSet(set);
			view.repaint();
		}
	}

	public void edgeAdded(NeighborEvent e) {
		super.edgeAdded(e);
		updateTermSet();
	}

	public void edgeRemoved(NeighborEvent e) {
		super.edgeRemoved(e);
		updateTermSet();
	}

	/**
	 * A term changed.
	 */
	public void stateChanged(NeighborEvent e) {
		super.stateChanged(e);
		updateTermSet();
	}

	/**
	 * The colour of an edge changed.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Any property change of a coloured edge rebuilds the set, so the new colour is drawn.
		updateTermSet();
	}

	public void join(Client client, SyncTree tree) {
		super.join(client, tree);
		// The shared model carries no term set, since that field is transient, so the set is
		// rebuilt from the neighbours before the view shows it.
		model = (SimpleFunctionModel) tree.getObject();
		updateTermSet();
		view.setContent((SimpleFunctionModel) model);
	}

	public void objectChanged(SyncEvent e) {
		model = (SimpleFunctionModel) e.getObject();
		updateTermSet();
		view.setContent((SimpleFunctionModel) model);
	}
}
