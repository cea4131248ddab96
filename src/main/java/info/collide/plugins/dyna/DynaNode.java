package info.collide.plugins.dyna;

import info.collide.graph.AbstractNode;
import info.collide.graph.DirectedEdge;
import info.collide.graph.NodeEdge;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncTree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Base class of the system dynamics nodes. The palette steps the simulation in three phases, each
 * run on all nodes of the graph before the next: prepareStep (rates compute their flow from the
 * values of the step before), doStep (stocks and clocks compute their new value) and finishStep
 * (new values are taken over, shown and sent). A reset brings every node back to its start.
 */
public abstract class DynaNode extends AbstractNode {

    protected DynaView view;

    public DynaNode(DynaModel model) {
	super(model);
    }

    public DynaNode(boolean createModel) {
	// createModel is not used here; subclasses create their model, and no view is built.
	super(false);
    }

    /**
     * Builds the view with its "settings" popup item and the DynaPopupActivator, which also opens
     * the popup on a double click.
     */
    public void initView() {
	if (view == null) {
	    // View, popup item and activator are created once, so calling initView again adds no
	    // second settings item.
	    view = new DynaNodeView(this, getColor());
	    JMenuItem settings = new JMenuItem(DynaProp.getProp("settings"));
	    settings.setActionCommand("settings");
	    settings.addActionListener(view);
	    popupMenu.add(settings);
	    new DynaPopupActivator(this).setPopupEnabled(true, view);
	}
	// The view is refreshed on every call, also when it already existed.
	view.updateView();
	super.initView();
    }

    public JComponent getUI() {
	return view;
    }

    /** the colour of the node's view */
    protected abstract Color getColor();

    /**
     * @return true if the settings of the node include a value.
     */
    protected boolean hasSettableValue() {
	return false;
    }

    /**
     * Takes the name and, for nodes with a settable value, the value from the settings.
     */
    public void applySettings(String name, double value) {
	((DynaModel) getModel()).setName(name);
	// changed() sends the whole model, so subclasses set their values before calling this.
	changed();
    }

    public void setName(String name) {
	((DynaModel) getModel()).setName(name);
	changed();
    }

    public double getValue() {
	return ((DynaModel) getModel()).getValue();
    }

    /** Brings the node back to the start of the simulation. */
    public void reset() {
    }

    /** First phase of a step. */
    public void prepareStep() {
    }

    /** Second phase of a step. */
    public void doStep() {
    }

    /** Last phase of a step. */
    public void finishStep() {
    }

    /**
     * Shows the model and sends it.
     */
    protected void changed() {
	if (view != null) {
	    view.updateView();
	}
	// The view is updated first, then the model is sent, then listeners are told.
	propagateModel();
	fireChangeEvent();
    }

    /**
     * @return the nodes joined to this one by edges of the given class, those the edges come
     *         from (incoming) or those they lead to.
     */
    protected List<DynaNode> getNeighbors(Class edgeClass, boolean incoming) {
	List<DynaNode> result = new ArrayList<DynaNode>();
	NodeEdge[] neighbors = getNeighbors();
	// No neighbour array counts as no neighbours.
	for (int i = 0; neighbors != null && i < neighbors.length; i++) {
	    // Edges of other classes and nodes that are not DynaNodes are skipped.
	    if (edgeClass.isInstance(neighbors[i].edge) && neighbors[i].node instanceof DynaNode) {
		// The edge is cast to DirectedEdge, so edgeClass must be a DirectedEdge type. A loop on
		// this node counts as incoming only.
		boolean toMe = ((DirectedEdge) neighbors[i].edge).getToID().equals(getUID());
		if (toMe == incoming) {
		    result.add((DynaNode) neighbors[i].node);
		}
	    }
	}
	return result;
    }

    public void join(Client client, SyncTree tree) {
	super.join(client, tree);
	// After joining, the node works on the session's model object.
	model = (DynaModel) tree.getObject();
	if (view != null) {
	    view.updateView();
	}
    }

    public void objectChanged(SyncEvent e) {
	model = (DynaModel) e.getObject();
	if (view != null) {
	    view.updateView();
	}
	fireChangeEvent();
    }
}
