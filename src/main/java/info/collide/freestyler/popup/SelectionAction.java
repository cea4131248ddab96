/*
 * Base for menu actions that work on the current freehand selection. actionPerformed reads nodes,
 * strokes or both from the selection control, according to the mode. action() drops the call
 * unless at least one list has elements. Subclasses then do the work in actionImpl, using the
 * shared page composer. Labels follow locale changes through the locale manager.
 */
package info.collide.freestyler.popup;

import info.collide.draw.Stroke;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.graph.Node;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.locale.LocalizedMessage;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;

public abstract class SelectionAction extends AbstractAction implements
        LocaleListener {
	private LocalizedMessage name;
	private FreehandSelectionControl control;
	private NodeStrokeMode mode;
	/**
	 * Protected so subclasses can call copy, cut and page lookups on it.
	 */
	protected PageComposer pageComposer;

	public SelectionAction(String name, NodeStrokeMode mode,
	        FreehandSelectionControl control, PageComposer pageComposer) {
		this(new LocalizedMessage(name), mode, control, pageComposer);
	}

	public SelectionAction(LocalizedMessage name, NodeStrokeMode mode,
	        FreehandSelectionControl control, PageComposer pageComposer) {
		super(name.getMessage());
		setEnabled(true);
		this.name = name;
		this.mode = mode;
		this.control = control;
		this.pageComposer = pageComposer;
		LocaleManager.getLocaleManager().addLocaleListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Vector<Node> nodes = null;
		Vector<Stroke> strokes = null;
		// A kind the mode excludes stays null rather than empty; for example, NODES_ONLY leaves
		// strokes null.
		if ((mode == NodeStrokeMode.NODES_AND_STROKES)
		        || (mode == NodeStrokeMode.NODES_ONLY)) {
			nodes = control.getSelectedNodes();
		}
		if ((mode == NodeStrokeMode.NODES_AND_STROKES)
		        || (mode == NodeStrokeMode.STROKES_ONLY)) {
			strokes = control.getSelectedStrokes();
		}

		action(nodes, strokes);

	}

	/**
	 * Public, so callers can run the action on lists they pass in. For example, null nodes and two
	 * strokes still reach actionImpl, while both null or empty does nothing.
	 */
	public void action(Vector<Node> nodes, Vector<Stroke> strokes) {
		boolean validSelection = false;
		if (nodes != null && nodes.size() > 0) {
			validSelection = true;
		}
		if (strokes != null && strokes.size() > 0) {
			validSelection = true;
		}
		if (validSelection) {
			actionImpl(nodes, strokes);
		}
	}

	/**
	 * Called only with at least one non-empty list; the other may be null or empty.
	 */
	protected abstract void actionImpl(Vector<Node> nodes, Vector<Stroke> strokes);

	/**
	 * Looks up the stored message by the new locale's language code and updates NAME, so bound
	 * menu items are relabelled.
	 */
	@Override
	public void localeChanged(LocaleEvent event) {
		final String languageCode = event.getNewLocale().getLanguage();
		putValue(NAME, name.getMessage(languageCode));
	}
}
