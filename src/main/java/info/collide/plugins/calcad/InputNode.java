/*
 * Defines the graph node that holds an input number and a name in an InputNodeModel, shown by a
 * CalcadView. A local edit goes through setValue or setHeadline. It updates the model, recomputes
 * each OutputNode fed by an outgoing CalcadEdge from this node, refreshes the view, fires a change
 * event and sends the model to the sync client. A remote change replaces the model and recomputes
 * downstream only when the value differs. Edges marked InputBlocker make the value field read-only
 * while at least one touches this node. While the node is selected, its stored start and end
 * points are passed to its first neighbor.
 */
package info.collide.plugins.calcad;

import info.collide.frames.interoperability.DoubleValueSource;
import info.collide.graph.AbstractNode;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.NodeEdge;
import info.collide.graph.event.NeighborEvent;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncEvent;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Point;
import java.lang.reflect.Method;

import javax.swing.JComponent;

/**
 * Node holding an input value.
 *
 */
public class InputNode extends AbstractNode implements LocaleListener, DoubleValueSource {
	/**
	 * Shared with CalcadView, which paints its panel and name field in this colour.
	 */
	public static final Color DEFAULT_BG = Color.green;

	private CalcadView view;

	public InputNode() {
		this(new InputNodeModel());
	}

	public InputNode(final InputNodeModel model) {
		super(model);
		initView();
	}

	/**
	 * For NodeFactories only. Creates a new model only if createModel is
	 * <code>true</code>.
	 *
	 */
	public InputNode(final boolean createModel) {
		super(false);
		if (createModel)
			this.model = new InputNodeModel();
	}

	public void initView() {
		view = new CalcadView(this);

		// Each node registers itself so a language change refreshes its default name.
		LocaleManager.getLocaleManager().addLocaleListener(this);

		// Fills the fields from the model as soon as the view exists.
		updateView();
	}

	public void updateView() {
		view.updateView();
	}

	/**
	 * Updates the view and sends the changed model to the client.
	 */
	protected void propChanged() {
		// The order is: refresh the view, notify local listeners, then send the model, only when
		// the node is synchronized.
		updateView();
		fireChangeEvent();
		if (this.isSynchronized())
			this.getClient().changeObject(this.getLabel(), this.getModel(), false);
	}

	public void objectChanged(final SyncEvent evt) {
		InputNodeModel newModel = (InputNodeModel) evt.getObject();
		InputNodeModel oldModel = (InputNodeModel) this.model;
		this.model = newModel;
		// Only a value change needs downstream recompute; a change to the name alone skips it.
		if(oldModel.getValue() != newModel.getValue()) {
			recomputeDesc();
		}
		updateView();
		fireChangeEvent();
	}

	public void setValue(final double v, final Point startPoint, final Point endPoint) {
		((InputNodeModel) model).setValue(v);
		((InputNodeModel) model).setStartPoint(startPoint);
		((InputNodeModel) model).setEndPoint(endPoint);
		// Downstream outputs are recomputed before propChanged, so they are up to date when
		// listeners and the client are told.
		recomputeDesc();
		propChanged();
	}

	public void setValue(final double v) {
		((InputNodeModel) model).setValue(v);
		recomputeDesc();
		propChanged();
	}

	/**
	 * The edges come from the graph that holds the view. When the view has no parent, the
	 * NullPointerException is caught and nothing is recomputed. For example, an input with
	 * calculator edges to two output nodes recomputes both. Edges that end at this node are
	 * ignored.
	 */
	protected void recomputeDesc() {
		Edge[] edges;
		try {
			edges = ((JGraph) view.getParent()).getEdgeArray();
		} catch (NullPointerException e) {
			return;
		}
		int len = edges.length;
		for (int i = 0; i < len; i++) {
			Edge e = edges[i];
			if (e instanceof CalcadEdge) {
				CalcadEdge _e = (CalcadEdge) e;
				// Compares node identity, so only edges that start at this node object count.
				if (_e.getFrom() == this) {
					Node to = _e.getTo();
					if (to instanceof OutputNode)
						((OutputNode) to).recomputeValue();
				}
			}
		}
	}

	public Object getValue() {
		return ((InputNodeModel) model).getValue();
	}

	public void setHeadline(final String headline) {
		((InputNodeModel) model).setHeadline(headline);
		propChanged();
	}

	public String getHeadline() {
		return ((InputNodeModel) model).getHeadline();
	}

	public JComponent getUI() {
		return view;
	}

	/**
	 * @see info.collide.locale.LocaleListener#localeChanged(info.collide.locale.LocaleEvent)
	 */
	public void localeChanged(final LocaleEvent event) {
		// The shared bundle is reloaded before the refresh, so a null name shows the default name
		// in the new language.
		CalcadProp.reload();
		updateView();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void edgeAdded(final NeighborEvent ee) {
		super.edgeAdded(ee);
		// A single blocking edge is enough to lock the value field.
		if(ee.getEdge() instanceof InputBlocker)
			view.setInputEnabled(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void edgeRemoved(final NeighborEvent ee) {
		// When a blocking edge is removed, every edge in the graph is checked for another blocker
		// touching this node at either end. For example, with two blockers attached, removing one
		// leaves the field locked.
		super.edgeRemoved(ee);
		if(!(ee.getEdge() instanceof InputBlocker))
			return;
		JGraph g = (JGraph)view.getParent();
		Edge[] edges = g.getEdgeArray();
		int len = edges.length;
		boolean found = false;
		UniqueID id = getUID();
		for(int i=0; i<len; ++i) {
			Edge e = edges[i];
			if(e instanceof InputBlocker && (id.equals(e.getNode1ID()) || id.equals(e.getNode2ID()))) {
				found = true;
				break;
			}
		}
		view.setInputEnabled(!found);
	}

	public void setStartPoint(final Point startPoint) {
		((InputNodeModel) model).setStartPoint(startPoint);
	}

	public void setEndPoint(final Point endPoint) {
		((InputNodeModel) model).setEndPoint(endPoint);
	}

	/**
	 * Shows the measurement on the first neighbor while the node is selected
	 * and hides it otherwise.
	 */
	@Override
	public void updateBorder() {
		super.updateBorder();
		// A node outside any container has no neighbors, so nothing is shown.
		JGraph parent = (JGraph) this.getNodeContainer();
		if (parent == null)
			return;
		try {
			NodeEdge[] connections = parent.getNeighbors(this);

			// Only the first neighbor is used. When selected, the stored points are passed;
			// otherwise nulls are passed to hide the measurement. The method is found by
			// reflection, so a neighbor without a public showMeasurement(Point, Point) is skipped
			// silently.
			if (connections.length > 0) {
				if (this.isSelected()) {
					Class[] cl = { Point.class, Point.class };
					Method method = connections[0].node.getClass().getMethod("showMeasurement", cl);
					Object[] obj = { ((InputNodeModel) model).getStartPoint(),
							((InputNodeModel) model).getEndPoint() };
					method.invoke(connections[0].node, obj);
				} else {
					Class[] cl = { Point.class, Point.class };
					Method method = connections[0].node.getClass().getMethod("showMeasurement", cl);
					Object[] obj = { null, null };
					method.invoke(connections[0].node, obj);
				}
			}

		} catch (NoClassDefFoundError e) {
			// pass
		} catch (Exception e) {
			// pass
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Double getDoubleValue() {
		// The model's value is cast to Double, so the model must hold a Double.
		return (Double) ((InputNodeModel) model).getValue();
	}

}
