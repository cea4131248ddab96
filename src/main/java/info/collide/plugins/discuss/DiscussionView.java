package info.collide.plugins.discuss;

import info.collide.graph.AbstractView;

import java.awt.Font;

/**
 * the base of the views of discussion nodes: subclasses build their components in
 * {@link #configureUI()} and show the node's text in {@link #updateView()}.
 *
 */
public abstract class DiscussionView extends AbstractView {

	/* the node shown by this view */
	protected DiscussionNode node;

	/* the font of the views' labels */
	protected static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 12);

	/**
	 * builds the view of the given node and shows its text
	 */
	public DiscussionView(DiscussionNode node) {
		super();
		this.node = node;
		// This runs before the subclass's own field initializers, so configureUI and updateView
		// can use node but no subclass field set by an initializer.
		configureUI();
		updateView();
	}

	/**
	 * builds the components of the view
	 */
	protected abstract void configureUI();

	/**
	 * shows the node's text
	 */
	public abstract void updateView();
}
