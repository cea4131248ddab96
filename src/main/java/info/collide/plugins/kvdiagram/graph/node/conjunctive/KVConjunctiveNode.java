package info.collide.plugins.kvdiagram.graph.node.conjunctive;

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
 * A {@link info.collide.graph.Node} connected to one or more {@link KVDiagramNode}s, shows the formula
 * based on the KNF.
 */
public class KVConjunctiveNode extends AbstractNode implements ActionListener, LocaleListener {

	private static final long serialVersionUID = 2127041718599441382L;

	/*
	 * The View of the KVConjunctiveNode
	 * @see KVConjunctiveNodeView
	 */
	private KVConjunctiveNodeView view;
	
	/**
	 * Kept as a field so changeLanguage can retranslate its text.
	 */
	private JMenuItem menu;
	
	/**
	 * Creates an instance of {@link KVConjunctiveNode}.
	 */
	public KVConjunctiveNode() {
		this(new KVConjunctiveNodeModel());
	}

	/**
	 * Constructor of KVConjunctiveNode.
	 * Initialize model and fills the data.
	 * @param model Model to apply to this {@link AbstractNode}
	 */
	public KVConjunctiveNode(KVConjunctiveNodeModel model) {
		super(model);
		initView();
	}
	
	/**
	 * Constructor of KVConjunctiveNode.
	 * Initialize model if wanted.
	 * @param addDefaultModel If a default model {@link KVConjunctiveNodeModel} should be added.
	 */
	public KVConjunctiveNode(boolean addDefaultModel) {
		// initView is not called here, so view and menu stay null. getUI returns null and
		// changeLanguage fails until initView runs.
		super(false);
		if (addDefaultModel) this.model = new KVConjunctiveNodeModel();
	}
	
	/**
	 * @see AbstractNode#initView()
	 */
	@Override
	public void initView() {
		menu = new JMenuItem(KVDiagramProp.getProp("popup.copy_formula"));
		menu.addActionListener(this);
		// actionPerformed matches on this exact string, so the two must change together.
		menu.setActionCommand("copy");
		getPopupMenu().add(menu);
		
		view = new KVConjunctiveNodeView();
		view.setFont(KVConjunctiveNodeView.DEFAULT_FONT);
		view.setLanguageHeaderLabel(KVDiagramProp.getProp("node.conjunctive.cnf_short"));
		view.setModel((KVConjunctiveNodeModel) getModel());
		// Registers for locale changes so the header and menu text follow the current language.
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();
	}
	
	/**
	 * @see AbstractNode#getUI()
	 */
	@Override
	public KVConjunctiveNodeView getUI() {
		return this.view;
	}

	/**
	 * @see LocaleListener#localeChanged(info.collide.locale.LocaleEvent)
	 */
	public void localeChanged(LocaleEvent event) {
		// The bundle must be reloaded before changeLanguage, or the labels would be read from the
		// old locale's strings.
		KVDiagramProp.reloadBundle();
		changeLanguage();
	}

	public void setFormula(String formula) {
		((KVConjunctiveNodeModel)getModel()).setFormula(formula);
		view.setFormattedText(formula);
	}
	
	/**
	 * @see AbstractNode#edgeAdded(info.collide.graph.event.NeighborEvent)
	 */
	@Override
	public void edgeAdded(NeighborEvent e) {
		super.edgeAdded(e);
		
		// A diagram node does not set the formula here. Instead it is recalculated and its
		// neighbours are updated. A logic source hands over its getKNF result directly.
		if (e.getNode() instanceof KVDiagramNode) {
			((KVDiagramNode)e.getNode()).calculateKVDiagramm();
			((KVDiagramNode)e.getNode()).updateNeighborNodes();
		} else if (e.getNode() instanceof KVLogicSource) {
			setFormula(((KVLogicSource)e.getNode()).getKNF());
		}
	}
	
	public void changeLanguage() {
		this.view.setLanguageHeaderLabel(KVDiagramProp.getProp("node.conjunctive.cnf_short"));
		menu.setText(KVDiagramProp.getProp("popup.copy_formula"));
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("copy")) {
			// The copied text goes through Utils.fullTrim via getFormula(true), unlike the text
			// that is displayed and saved.
			Clipboard.setClipboardText(((KVConjunctiveNodeModel)getModel()).getFormula(true));
		}
	}
}
