package info.collide.plugins.functions;

import info.collide.graph.AbstractNode;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;

import javax.swing.JComponent;

/**
 * This is the graph node holding a function term.
 */

public class FunctionTermNode extends AbstractNode implements LocaleListener,
KeyListener {

	/**
	 * The property object for the functions plugin.
	 */
	protected FunctionsProp prop;

	/**
	 * The view of this node.
	 */
	private FunctionTermView view;

	/**
	 * Creates a new FunctionTermNode with the specified function term.
	 * 
	 * @param term
	 *            the function term of the node.
	 */
	public FunctionTermNode(String term) {
		// The term string is wrapped in a fresh model, so this node always starts with a view
		// attached.
		this(new FunctionTermModel(term));
	}

	/**
	 * Creates a new FunctionTermNode with the specified model.
	 * 
	 * @param model
	 *            the model for this node.
	 */
	public FunctionTermNode(FunctionTermModel model) {

		// The view is built only after the model is set, because initView ends in updateUI, which
		// reads the term from the model.
		super(model);
		initView();
	}

	/**
	 * Creates a new FunctionTermNode with the default function term "x".
	 */
	public FunctionTermNode() {
		this("x");
	}

	/**
	 * Creates a new FunctionTermNode without a view, optionally with an empty
	 * model.
	 */
	public FunctionTermNode(boolean createModel) {
		// No view is created here, so getUI returns null, and updateUI or keyReleased would fail
		// until initView is called.
		super(false);
		if (createModel)
            this.model = new FunctionTermModel();

	}

	/**
	 * Creates the view for this node.
	 */
	@Override
	public void initView() {
		super.initView();
		// The key listener is registered and the text is filled from the model before this node
		// listens for locale changes.
		this.view = new FunctionTermView();
		this.view.registerKeyListener(this);
		updateUI();
		LocaleManager.getLocaleManager().addLocaleListener(this);
	}

	/**
	 * Dummy as this node can't be updated independently.
	 */
	public void objectChanged(SyncEvent event) {
	}

	/**
	 * Acts on <code>setTerm</code> requests arriving from the net.
	 */
	public void actionExecuted(SyncActionEvent event) {
		// Only "setTerm" is handled; the argument is taken as the new term string, and any other
		// action is ignored.
		if (event.getAction().equals("setTerm")) {
            ((FunctionTermModel) this.model).setTerm((String) event
					.getArgument());
			// Listeners are told about the change before the text field is overwritten with the
			// received term.
			fireChangeEvent();
			updateUI();
		}
	}

	/**
	 * Changes the language of this node.
	 * 
	 * @param l
	 */
	private void changeLanguage(Locale l) {
		this.view.changeLanguage();
	}

	/**
	 * On language change, this method re-reads the resource bundle and calls
	 * <code>changeLanguage</code>.
	 */
	public void localeChanged(LocaleEvent event) {
		// The old locale is handed on, but changeLanguage does not use it; the view re-reads its
		// text from the reloaded bundle.
		Locale l = event.getOldLocale();

		FunctionsProp.reloadBundle();

		changeLanguage(l);
	}

	/**
	 * Returns the view.
	 */
	public JComponent getUI() {
		return this.view;
	}

	/**
	 * Updates the view.
	 */
	public void updateUI() {
		this.view.setTerm(((FunctionTermModel) this.model).getTerm());
		this.view.setValid(((FunctionTermModel) this.model).isValid());
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// The model is compared with the field after every key release, so keys that leave the
		// text unchanged send nothing.
		String o = ((FunctionTermModel) this.model).getTerm();
		String n = this.view.getTerm();
		if (!o.equals(n)) {
            ((FunctionTermModel) this.model).setTerm(n);
			this.view.setValid(((FunctionTermModel) this.model).isValid());
			// Without a client in a session, only the local model is updated and no action is
			// sent.
			if (getClient() != null && getClient().inSession()) {
				if (getClient() instanceof ExtendedCouplingClient) {
					// The old term is stored as the undo argument, so undoing replays "setTerm"
					// with the text as it was before the key.
					UndoProperties up = new UndoProperties();
					up.setUndoAction("setTerm");
					up.setUndoArgument(o);
                    ((ExtendedCouplingClient) getClient()).execAction(getLabel(),
							"setTerm", n, false, up);
				} else
					getClient().execAction(getLabel(), "setTerm",
							this.view.getTerm(), false);
			}
			// The change event fires whether or not the action was sent.
			fireChangeEvent();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

}
