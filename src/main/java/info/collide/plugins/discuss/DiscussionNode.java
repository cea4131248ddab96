package info.collide.plugins.discuss;

import info.collide.graph.AbstractNode;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncTree;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * the base of the nodes of a discussion: a text shown in a {@link DiscussionView}, which
 * subclasses build in {@link #initView()}. Typed text goes to the model and to the session.
 *
 */
public abstract class DiscussionNode extends AbstractNode implements KeyListener {

	/* the view of this node */
	protected DiscussionView view;

	public DiscussionNode() {
		this(new DiscussionModel());
	}

	public DiscussionNode(DiscussionModel newModel) {
		super(newModel);
		initView();
	}

	/**
	 * creates a {@link DiscussionModel} only if set to <code>true</code>; builds no view.
	 */
	public DiscussionNode(boolean createModel) {
		// Builds no view, so view stays null; join and objectChanged check for that.
		super(false);
		if (createModel) {
			model = new DiscussionModel();
		}
	}

	public JComponent getUI() {
		return view;
	}

	public String getText() {
		return ((DiscussionModel) getModel()).getText();
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * takes the typed text into the model and sends it
	 */
	public void keyReleased(KeyEvent e) {
		// Only key events from text components carry text; all others are ignored.
		if (e.getSource() instanceof JTextComponent) {
			String text = ((JTextComponent) e.getSource()).getText();
			// Text equal to the model's sends nothing, so keys that don't edit cause no traffic.
			if (!text.equals(getText())) {
				((DiscussionModel) getModel()).setText(text);
				// The model holds the new text before it is sent and before listeners hear of it.
				propagateModel();
				fireChangeEvent();
			}
		}
	}

	public void join(Client client, SyncTree tree) {
		super.join(client, tree);
		// After joining, the node works on the session's model object, and the view shows it.
		model = (DiscussionModel) tree.getObject();
		if (view != null) {
			view.updateView();
		}
	}

	public void objectChanged(SyncEvent e) {
		model = (DiscussionModel) e.getObject();
		if (view != null) {
			view.updateView();
		}
		fireChangeEvent();
	}
}
