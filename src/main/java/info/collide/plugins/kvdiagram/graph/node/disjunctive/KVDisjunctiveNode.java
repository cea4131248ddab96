package info.collide.plugins.kvdiagram.graph.node.disjunctive;

import info.collide.frames.interoperability.KVLogicSource;
import info.collide.graph.AbstractNode;
import info.collide.graph.event.NeighborEvent;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.kvdiagram.KVDiagramProp;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.useful.Clipboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Graph node showing a disjunctive normal form formula, with a popup item that copies it to the
 * clipboard.
 */
public class KVDisjunctiveNode extends AbstractNode implements
		ActionListener, LocaleListener {

	private static final long serialVersionUID = 7673670765211518416L;
	private KVDisjunctiveNodeView view;
	private JMenuItem menu;

	public KVDisjunctiveNode() {
		this(new KVDisjunctiveNodeModel());
	}

	public KVDisjunctiveNode(KVDisjunctiveNodeModel model) {
		super(model);
		initView();
	}

	/**
	 * Builds no view and registers no locale listener; initView must be called before getUI,
	 * changeLanguage or the copy item are used. With false, the model is left to the caller.
	 */
	public KVDisjunctiveNode(boolean createModel) {
		super(false);
		if (createModel == true) {
			model = new KVDisjunctiveNodeModel();
		}
	}

	/**
	 * Creates the popup item and view, binds the view to the current model and registers for
	 * locale changes. Calling it twice adds a second popup item and a second listener.
	 */
	public void initView() {

		this.menu = new JMenuItem(KVDiagramProp.getProp("popup.copy_formula"));
		this.menu.addActionListener(this);
		this.menu.setActionCommand("copy");
		getPopupMenu().add(this.menu);

		this.view = new KVDisjunctiveNodeView();
		// Throws ClassCastException if the model is not a KVDisjunctiveNodeModel.
		this.view.setModel((KVDisjunctiveNodeModel) getModel());
		this.view.setFont(KVDisjunctiveNodeView.DEFAULT_FONT);
		this.view.setLanguageHeaderLabel(KVDiagramProp
				.getProp("node.disjunctive.dnf_short"));

		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();
	}

	@Override
	public KVDisjunctiveNodeView getUI() {
		return view;
	}

	/**
	 * Locale listener method. Called if a locale event occurs.
	 * 
	 * @param event
	 *            Locale event.
	 */
	@Override
	public void localeChanged(LocaleEvent event) {
		// The bundle is reloaded first so that changeLanguage reads the new language's texts.
		KVDiagramProp.reloadBundle();
		changeLanguage();
	}

	public void setFormula(String formula) {
		((KVDisjunctiveNodeModel) getModel()).setFormula(formula);
		view.setFormattedText(formula);
	}

	/**
	 * Called by Neighbor event listener if an edge is created between this node
	 * and another node.
	 * 
	 * If the neighbor is a KV-Diagram, it is recalculated and updates its
	 * neighbors; if it is a logic source, its DNF is taken as the formula.
	 * 
	 * @param e
	 *            NeighborEvent
	 */
	@Override
	public void edgeAdded(NeighborEvent e) {
		super.edgeAdded(e);
		// A diagram neighbour pushes its result back through updateNeighborNodes, so this node
		// gets its formula from the diagram instead of setting it here.
		if (e.getNode() instanceof KVDiagramNode) {
			((KVDiagramNode) e.getNode()).calculateKVDiagramm();
			((KVDiagramNode) e.getNode()).updateNeighborNodes();
		} else if (e.getNode() instanceof KVLogicSource) {
			setFormula(((KVLogicSource) e.getNode()).getDNF());
		}
	}

	/**
	 * Called by local listener if the locale is changed.
	 * 
	 * Changes the locale of all components.
	 */
	public void changeLanguage() {
		this.view.setLanguageHeaderLabel(KVDiagramProp
				.getProp("node.disjunctive.dnf_short"));
		this.menu.setText(KVDiagramProp.getProp("popup.copy_formula"));
	}

	/**
	 * Called if the user clicks the copy item of the popupmenu.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("copy")) {
			// Copies the trimmed form (getFormula(true)) rather than the raw formula that is
			// displayed and saved.
			Clipboard.setClipboardText(((KVDisjunctiveNodeModel) getModel())
					.getFormula(true));
		}
	}
}
