package info.collide.popup;

import info.collide.draw.StrokeDrawingArea;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.locale.LocalizedMessage;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;

/**
 * An action of a popup menu of a {@link JGraph}, a {@link Node} or a
 * {@link StrokeDrawingArea}. The owner of the menu sets itself as target; a
 * click calls {@link #nodeAction}, {@link #strokeAction} or
 * {@link #graphAction}, depending on the target that is set.
 */
public abstract class PopupAction extends AbstractAction implements
		LocaleListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Targets are set by the menu's owner. See actionPerformed for which one is used when more
	 * than one is set.
	 */
	protected JGraph jgraph;

	protected Node node;

	protected StrokeDrawingArea strokeArea;

	private LocalizedMessage name;

	public PopupAction() {
		super();
	}

	public PopupAction(String name) {
		super(name);
	}

	/**
	 * The name follows the language of the program.
	 */
	@SuppressWarnings("deprecation")
	public PopupAction(LocalizedMessage name) {
		// The name is looked up for the default language first. Registering as locale listener
		// lets localeChanged rename the action later.
		super(name.getMessage(Locale.getDefault().getLanguage()));
		this.name = name;
		LocaleManager.getLocaleManager().addLocaleListener(this);
	}

	public void setJGraph(JGraph jgraph) {
		this.jgraph = jgraph;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public void setStrokeDrawingArea(StrokeDrawingArea strokeArea) {
		this.strokeArea = strokeArea;
	}

	/**
	 * The node wins over the stroke area, and the stroke area over the graph, when several targets
	 * are set. With no target set, a click does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		if (node != null) {
			nodeAction(new PopupEvent(node, e));
		} else if (strokeArea != null) {
			strokeAction(new PopupEvent(strokeArea, e));
		} else if (jgraph != null) {
			graphAction(new PopupEvent(jgraph, e));
		}
	}

	@SuppressWarnings("deprecation")
	public void localeChanged(LocaleEvent event) {
		// Actions built from a plain string or with no name keep their name when the locale
		// changes.
		if (name != null) {
			putValue(NAME, name.getMessage(event.getNewLocale().getLanguage()));
		}
	}

	public abstract void graphAction(PopupEvent e);

	public abstract void nodeAction(PopupEvent e);

	public abstract void strokeAction(PopupEvent e);
}
