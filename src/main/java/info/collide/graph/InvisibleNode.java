package info.collide.graph;

import info.collide.mm.sync.SyncEvent;

import java.io.Serializable;

import javax.swing.JComponent;

/**
 * This class implements a small square placeholder.
 * 
 */
public class InvisibleNode extends AbstractNode {

	public static class InvisibleNodeProxyModel extends AbstractModel implements
			Serializable {

		/**
		 * Built eagerly from a fresh instance whenever the class is initialized.
		 */
		public static final Class CLASS = (new InvisibleNodeProxyModel()).getClass();

	}

	/**
	 * Each node has its own proxy instance, and getModel always returns it rather than the model
	 * given to the constructor.
	 */
	protected final InvisibleNodeProxyModel PROXY_MODEL = new InvisibleNodeProxyModel();

	/**
	 * The following is used for identification of the class. InvisibleNode.CLASS ==
	 * someObject.getClass() is true iff the class of someObject is InvisibleNode.
	 */
	public static final Class CLASS = (new InvisibleNode()).getClass();

	/*
	 * The view for the model
	 */
	protected InvisibleView view;

	/*
	 * Always keep a reference to the only InvisibleNodeProxyModel instance
	 */
	protected InvisibleNodeProxyModel model = PROXY_MODEL;

	public InvisibleNode(InvisibleNodeProxyModel model) {
		super(model);
		initView();
	}

	public InvisibleNode() {
		this(new InvisibleNodeProxyModel());
	}

	/**
	 * Builds no view and no model; initView must be called before getUI returns anything.
	 */
	public InvisibleNode(boolean createModel) {
		super(false);
	}

	public void initView() {
		if (view == null) {
			view = new InvisibleView();
		}
		updateBorder();
		super.initView();
	}

	public AbstractModel getModel() {
		return PROXY_MODEL;
	}

	public JComponent getUI() {
		return view;
	}

	public void objectChanged(SyncEvent e) {
		// has no information to change
	}
}
