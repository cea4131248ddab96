package info.collide.plugins.kvdiagram.graph.node.diagram;

import info.collide.graph.AbstractNode;
import info.collide.graph.Node;
import info.collide.graph.NodeEdge;
import info.collide.graph.event.NodeListener;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.kvdiagram.KVDiagramProp;
import info.collide.plugins.kvdiagram.algorithm.solve.QuineMcCluskey;
import info.collide.plugins.kvdiagram.graph.node.conjunctive.KVConjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.truth.KVTruthtableNode;
import info.collide.plugins.kvdiagram.model.Term;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Diese Klasse bildet die logische Node des KVDiagramms ab.
 */
public class KVDiagramNode extends AbstractNode implements ActionListener, NodeListener, LocaleListener, Serializable {

	/**
	 * Serialization version key; the node itself is written out with its model and view
	 * references.
	 */
	private static final long serialVersionUID = 5013791823268364092L;
	private boolean _DEBUG = false;
	private KVDiagramNodeView view;
	private boolean inPalette = false;

	/**
	 * Die aktuell selektierte Radio-Button-Index des Menü soll gespeicher werden
	 */
	private int menu_variables_index = 0;
	private int menu_simplification_index = 0;
	private JMenu menu, menu_simply;

	/**
	 * Konstruktor des KVDiagramms
	 */
	public KVDiagramNode() {
		// This constructor sets only the model. The view stays null until initView runs, so getUI
		// and calculateKVDiagramm cannot be used before that.
		KVDiagramNodeModel model = new KVDiagramNodeModel();
		this.setModel(model);
	}

	/**
	 * Konstruktor mit dem Model.
	 * 
	 * @param model
	 *            Model, welches die Informationen enthält, die beim Kopieren der Node übertragen werden sollen.
	 */
	public KVDiagramNode(KVDiagramNodeModel model) {
		super(model);
		this.initView();
	}

	/**
	 * Hilfskonstruktor.
	 * 
	 * @param createModel
	 *            definiert, ob ein Model erstellt werden soll.
	 */
	public KVDiagramNode(boolean createModel) {
		// With createModel false, no model is set here, and the caller must provide one before
		// getModel is used.
		super(false);
		if (createModel)
			this.model = new KVDiagramNodeModel();
	}

	/**
	 * Diese Methode initialisiert das Menü der KVDiagramm-Node.
	 */
	public void initMenu() {
		// The old submenus are removed before new ones are built. Otherwise each rebuild, such as
		// one after a language change, would add a second copy to the popup.
		if (menu != null)
			this.getPopupMenu().remove(menu);

		if (menu_simply != null)
			this.getPopupMenu().remove(menu_simply);

		// Menu for setting different amount of variables
		menu = new JMenu(KVDiagramProp.getProp("popup.amount_variables"));
		this.getPopupMenu().add(menu);
		ButtonGroup group = new ButtonGroup();
		JRadioButtonMenuItem[] nodenames = { new JRadioButtonMenuItem("2 " + KVDiagramProp.getProp("popup.variables")),
				new JRadioButtonMenuItem("3 " + KVDiagramProp.getProp("popup.variables")),
				new JRadioButtonMenuItem("4 " + KVDiagramProp.getProp("popup.variables")),
				new JRadioButtonMenuItem("5 " + KVDiagramProp.getProp("popup.variables")) };

		// Each item gets its own listener. The shared ButtonGroup keeps exactly one item selected.
		for (JRadioButtonMenuItem node : nodenames) {
			node.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					AbstractButton button = (AbstractButton) e.getSource();
					String text = button.getText();
					if (!inPalette) {
						// The clicked item is found by comparing its visible label with the label
						// built from the current bundle. If the bundle changes without rebuilding
						// the menu, no branch matches and the table is kept.
						if (text.equals("2 " + KVDiagramProp.getProp("popup.variables"))) {
							view.generateTable(2);
							setMenu_variables_index(0);
						} else if (text.equals("3 " + KVDiagramProp.getProp("popup.variables"))) {
							view.generateTable(3);
							setMenu_variables_index(1);
						} else if (text.equals("4 " + KVDiagramProp.getProp("popup.variables"))) {
							view.generateTable(4);
							setMenu_variables_index(2);
						} else if (text.equals("5 " + KVDiagramProp.getProp("popup.variables"))) {
							view.generateTable(5);
							setMenu_variables_index(3);
						}
					}

					//Neuen Kontext übernehmen
					getModel().resetModel();
					calculateKVDiagramm();
					updateNeighborNodes();
				}
			});
			group.add(node);
			menu.add(node);
		}

		// An index outside 0 to 3 throws here and falls back to the first item, which is 2
		// variables.
		try {
			nodenames[getMenu_variables_index()].setSelected(true);
		} catch (Exception e) {
			nodenames[0].setSelected(true);
		}

		// Nodes for switching between Minimization and Maximization
		menu_simply = new JMenu(KVDiagramProp.getProp("popup.simplification"));
		this.getPopupMenu().add(menu_simply);
		group = new ButtonGroup();
		nodenames = new JRadioButtonMenuItem[] {
				new JRadioButtonMenuItem(KVDiagramProp.getProp("popup.simply.minterm")),
				new JRadioButtonMenuItem(KVDiagramProp.getProp("popup.simply.maxterm")) };

		for (JRadioButtonMenuItem node : nodenames) {
			node.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					AbstractButton button = (AbstractButton) e.getSource();
					String text = button.getText();
					// The two checks are independent. A label matching neither still triggers the
					// recalculation below with the mode unchanged.
					if (!inPalette && text.equals(KVDiagramProp.getProp("popup.simply.minterm"))) {
						getModel().setSimplification_modus(Term.Mode.DNF);
						setMenu_simplification_index(0);
					}
					if (!inPalette && text.equals(KVDiagramProp.getProp("popup.simply.maxterm"))) {
						getModel().setSimplification_modus(Term.Mode.KNF);
						setMenu_simplification_index(1);
					}
					calculateKVDiagramm();
					updateNeighborNodes();
				}
			});
			group.add(node);
			menu_simply.add(node);
		}

		// Same fallback as above: an index other than 0 or 1 selects the minterm item.
		try {
			nodenames[getMenu_simplification_index()].setSelected(true);
		} catch (Exception e) {
			nodenames[0].setSelected(true);
		}
	}

	/**
	 * The menu is built before the view exists. The menu listeners only reach the view when an
	 * item is clicked.
	 */
	public void initView() {
		this.initMenu();
		view = new KVDiagramNodeView(this, KVDiagramProp.getProp("node.diagram.kvdiagram"));
		view.setFont(KVDiagramNodeView.DEFAULT_FONT);
		// The table gets the model's map, so entries loaded from XML show up in the new table.
		view.getKVTable().setVariablesHashmap(this.getModel().getDezimalRepresentation());
		// Auf Language Update hören
		LocaleManager.getLocaleManager().addLocaleListener(this);
		this.updateBorder();
		
		// The first calculation also pushes the results to any nodes that are already connected.
		calculateKVDiagramm();
	}

	/**
	 * Liefert das Model als KVDiagramNodeModel.
	 */
	@Override
	public KVDiagramNodeModel getModel() {
		return ((KVDiagramNodeModel) super.getModel());
	}

	/**
	 * Diese Methode befüllt die aktuellen Label des Menü´s mit den Werten der ausgewählten Sprache, die über die Accessklasse KVDiagramProp angefordert werden.
	 */
	private void changeLanguage() {
		// Changes only the header text and the menus. The table and the model stay as they are.
		this.getUI().setLanguageHeaderLabel(KVDiagramProp.getProp("node.diagram.kvdiagram"));
		initMenu();
	}

	/**
	 * Liefert die Hauptview
	 * 
	 * @return KVDiagramNodeView
	 */
	@Override
	public KVDiagramNodeView getUI() {
		return view;
	}

	/**
	 * Wenn ein Sprachupdate geworfen wird, dann wird die Sprachdatei, das Menü, ur Ansicht angepasst.
	 * 
	 * @see info.collide.locale.LocaleListener#localeChanged(info.collide.locale.LocaleEvent)
	 */
	public void localeChanged(LocaleEvent event) {
		// The bundle is reloaded first, so that the labels rebuilt in changeLanguage read the new
		// language.
		KVDiagramProp.reloadBundle();
		changeLanguage();
	}

	/**
	 * Diese Methode lösche alle Bindungen innerhalb des KVDiagramms.
	 */
	public void resetDiagram(char resetCharacter) {
		// Every cell is set to resetCharacter. The terms and the neighbours are then refreshed
		// from the emptied table.
		getUI().getKVTable().resetTable(resetCharacter);
		calculateKVDiagramm();
		updateNeighborNodes();
	}

	/**
	 * Legt fest, ob sich die KVDiagramm-Node innerhalb der Palette befindet. Innerhalb der Palette verändern die Menüeinträge die View nicht.
	 * 
	 * @param inPalette
	 */
	public void setInPalette(boolean inPalette) {
		this.inPalette = inPalette;
	}

	/**
	 * Diese Methode sagt aus, ob sich die KVDiagramm-Node innerhalb der Palette befindet oder nicht.
	 * 
	 * @return boolean
	 */
	public boolean getInPalette() {
		return this.inPalette;
	}

	/**
	 * Diese Methode erkennt alle nötigen Änderungen innerhalb dieses Views und des Models und aktualisiert die evtl. angefügten Node´s aus.
	 */
	public void updateNeighborNodes() {
		// A null neighbour array means there are no edges, so nothing is updated.
		NodeEdge[] nodeEdges = this.getNeighbors();
		if (nodeEdges == null)
			return;

		for (NodeEdge ne : nodeEdges) {
			Node node = ne.node;
			// Conjunctive neighbours get the reduced KNF, disjunctive ones get the reduced DNF,
			// and truth table nodes get the raw cell settings. Other node types are ignored.
			if (node instanceof KVConjunctiveNode) { // Ist KVDiagramm Node KNF
				((KVConjunctiveNode) node).setFormula(this.getModel().getGekuerzterKNFTerm()
						.toStringMitSonderfallAuswertung(true, false, false, getUI().getKVTable().getVariablesHashmap()));
			} else if (node instanceof KVDisjunctiveNode) { // Ist KVDiagramm Node DNF
				((KVDisjunctiveNode) node).setFormula(this.getModel().getGekuerzterDNFTerm()
						.toStringMitSonderfallAuswertung(true, false, false, getUI().getKVTable().getVariablesHashmap()));
			} else if (node instanceof KVTruthtableNode) { // Ist KVDiagramm Node Wahrheitstabelle
				((KVTruthtableNode) node).updateNode(view.getKVTable().getCellSettings(), view.getKVTable().getVariables());
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.calculateKVDiagramm();
		this.updateNeighborNodes();
	}

	/**
	 * Diese Methode aktualisiert die Berechnung des KVDiagramms.
	 */
	public void calculateKVDiagramm() {
		// Order matters here. The table's map and variable count are copied into the model before
		// the terms are built, so the model and the terms describe the same table.
		int countVariables = this.getUI().getKVTable().getVariables();

		debug("--------------------------------- Neue Eingabe ---------------------------------");
		debug("Modus: " + this.getModel().getSimplification_modus());
		HashMap<Integer, Integer> dezimalRepresentation = getUI().getKVTable().getVariablesHashmap();
		this.getModel().setDezimalRepresentation(dezimalRepresentation);
		this.getModel().setVariableCount(this.getUI().getKVTable().getVariables());

		debug("Aus der KVTable: " + dezimalRepresentation);

		// Both normal forms are always computed, whatever the selected mode, because neighbours of
		// either kind may be attached.
		Term DNF = Term.buildTermFromDecimal(dezimalRepresentation, Term.Mode.DNF);
		Term KNF = Term.buildTermFromDecimal(dezimalRepresentation, Term.Mode.KNF);
		debug("long KNF Term" + KNF.toString(true, true, true));
		debug("long DNF Term" + DNF.toString(true, true, true));

		// The long forms are stored as clones, so the model's copy is a separate object from the
		// one handed to the reduction below.
		this.getModel().setUngekuerzterDNFTerm(DNF.clone());
		this.getModel().setUngekuerzterKNFTerm(KNF.clone());

		Term DNFgekuerzt = QuineMcCluskey.truncateTermByQuineMcCluskey(DNF, countVariables, dezimalRepresentation);
		Term KNFgekuerzt = QuineMcCluskey.truncateTermByQuineMcCluskey(KNF, countVariables, dezimalRepresentation);

		debug("short Term KNF: " + KNFgekuerzt.toString(true, true, true));
		debug("short Term DNF: " + DNFgekuerzt.toString(true, true, true));

		this.getModel().setGekuerzterDNFTerm(DNFgekuerzt);
		this.getModel().setGekuerzterKNFTerm(KNFgekuerzt);

		// Gruppierungen berechnen
		ArrayList<ArrayList<Integer>> DNFGruppen = QuineMcCluskey.wandelTermInGruppen(DNFgekuerzt, countVariables,
				dezimalRepresentation);
		ArrayList<ArrayList<Integer>> KNFGruppen = QuineMcCluskey.wandelTermInGruppen(KNFgekuerzt, countVariables,
				dezimalRepresentation);
		debug("Ungekuerzte KNF Gruppe: " + KNFGruppen);
		debug("Ungekuerzte DNF Gruppe: " + DNFGruppen);
		DNFGruppen = QuineMcCluskey.kuerzeUnnoetigeGruppen(DNFGruppen, dezimalRepresentation, countVariables);
		KNFGruppen = QuineMcCluskey.kuerzeUnnoetigeGruppen(KNFGruppen, dezimalRepresentation, countVariables);
		debug("KNFGruppen (gekuerzt) : " + KNFGruppen);
		debug("DNFGruppen (gekuerzt) : " + DNFGruppen);

		this.getModel().setDNFGruppen(DNFGruppen);
		this.getModel().setKNFGruppen(KNFGruppen);

		// The repaint happens after the groups are stored, so the table draws the new groupings.
		getUI().getKVTable().getTable().repaint();
		
		this.updateNeighborNodes();
	}

	/**
	 * Debugausgabe
	 * 
	 * @param str
	 */
	public void debug(String str){
		if(_DEBUG)
			System.out.println(str);
	}
	
	public int getMenu_variables_index() {
		return menu_variables_index;
	}

	public void setMenu_variables_index(int menu_variables_index) {
		this.menu_variables_index = menu_variables_index;
	}

	public int getMenu_simplification_index() {
		return menu_simplification_index;
	}

	public void setMenu_simplification_index(int menu_simplification_index) {
		this.menu_simplification_index = menu_simplification_index;
	}
}
