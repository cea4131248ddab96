package info.collide.plugins.kvdiagram.graph.node.truth;

import info.collide.frames.interoperability.KVLogicSource;
import info.collide.graph.AbstractNode;
import info.collide.graph.Node;
import info.collide.graph.NodeEdge;
import info.collide.graph.event.NeighborEvent;
import info.collide.graph.event.NodeListener;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.kvdiagram.KVDiagramProp;
import info.collide.plugins.kvdiagram.algorithm.solve.QuineMcCluskey;
import info.collide.plugins.kvdiagram.dialogs.TruthTableBuilderDialog;
import info.collide.plugins.kvdiagram.graph.node.conjunctive.KVConjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNode;
import info.collide.plugins.kvdiagram.model.Term;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.table.cell.KVTableCellPosition;
import info.collide.plugins.kvdiagram.useful.Tupel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * A node representing a truth table.
 */
public class KVTruthtableNode extends AbstractNode implements NodeListener, ActionListener, LocaleListener {

	private static final long serialVersionUID = -9019418995965055517L;

	private KVTruthtableNodeView view;

	private TruthTableBuilderDialog builderDialog;

	private JMenuItem menu1, menu2;

	/**
	 * Empty constructor for deserialization.
	 */
	public KVTruthtableNode() {
		this(new KVTruthtableNodeModel());
	}

	/**
	 * Constructor which creates a new truth table node from a given model
	 * 
	 * @param model
	 *            - The model that represents the truth table node
	 */
	public KVTruthtableNode(final KVTruthtableNodeModel model) {
		super(model);
		initView();
	}

	/**
	 * Constructor that does not initialize the view.
	 * 
	 * @param createModel
	 *            - If true, a new TruthtableNodeModel is created else the existing won't be overwritten
	 */
	public KVTruthtableNode(final boolean createModel) {
		// No view or popup menu is built here; view, menu1 and menu2 stay null until initView is
		// called.
		super(false);

		if (createModel) {
			model = new KVTruthtableNodeModel();
		}
	}

	public void initView() {

		// initialize popup menu elements for this node
		menu1 = new JMenuItem(KVDiagramProp.getProp("popup.build_manual"));
		menu1.addActionListener(this);
		// These action commands must match the strings checked in actionPerformed.
		menu1.setActionCommand("manual");
		this.getPopupMenu().add(menu1);

		menu2 = new JMenuItem(KVDiagramProp.getProp("popup.refresh"));
		menu2.addActionListener(this);
		menu2.setActionCommand("refresh");
		this.getPopupMenu().add(menu2);

		// set the nodes ui-component
		this.view = new KVTruthtableNodeView(this);
		this.view.setFont(KVTruthtableNodeView.DEFAULT_FONT);
		this.view.setLanguageHeaderLabel(KVDiagramProp.getProp("node.truth.header_label"));
		// a table read from XML is shown at once
		if (!this.getModel().getValues().isEmpty()) {
			this.view.generateTruthTable();
		}

		// register as locale-listener
		LocaleManager.getLocaleManager().addLocaleListener(this);

		// update border
		updateBorder();
	}

	private void changeLanguage() {
		this.view.setLanguageHeaderLabel(KVDiagramProp.getProp("node.truth.header_label"));
	}

	@Override
	public KVTruthtableNodeView getUI() {
		return this.view;
	}

	/**
	 * A diagram neighbor pulls its own data, while term nodes get a formula pushed: a disjunctive
	 * node gets the DNF and a conjunctive node the KNF. A change event fires for every added edge,
	 * even one to an unrelated node.
	 */
	@Override
	public void edgeAdded(final NeighborEvent e) {
		super.edgeAdded(e);

		// if the table has a diagram as target, the diagram's data will be changed
		if (e.getNode() instanceof KVDiagramNode) {
			((KVDiagramNode) e.getNode()).updateNeighborNodes();
			// if the table's been connected to a term node, set the term node's formula
		} else if (e.getNode() instanceof KVDisjunctiveNode) {
			((KVDisjunctiveNode) e.getNode()).setFormula(this.getDNF());
			// if the table's been connected to a term node, set the term node's formula
		} else if (e.getNode() instanceof KVConjunctiveNode) {
			((KVConjunctiveNode) e.getNode()).setFormula(this.getKNF());
			// if the table's been connected to a logic source, import the data
		} else if (e.getNode() instanceof KVLogicSource) {
			this.createTableForKVLogicSource(((KVLogicSource) e.getNode()).getTruthTable());
		}
		// Fires after any import, so listeners see the updated table.
		fireChangeEvent();
	}

	/**
	 * The bundle is reloaded first so the header label reads the new locale.
	 */
	public void localeChanged(LocaleEvent event) {
		KVDiagramProp.reloadBundle();
		this.changeLanguage();
	}

	@Override
	public KVTruthtableNodeModel getModel() {
		return (KVTruthtableNodeModel) model;
	}

	/**
	 * Initializes this node based on the passed arraylist and input count.
	 * 
	 * @param values
	 *            - The values of the node
	 * @param inputCount
	 *            - The number of input variables
	 */
	public void updateNode(final ArrayList<KVTableCell> values, int inputCount) {
		// The model is set first because the view regenerates from it and the neighbors read
		// formulas from it.
		this.getModel().setValues(values, inputCount);

		this.view.generateTruthTable();

		updateNeighborNodes();
	}

	public void updateNeighborNodes() {
		NodeEdge[] nodeEdges = this.getNeighbors();

		// A node without edges may report null here.
		if (nodeEdges == null) {
			return;
		}

		for (NodeEdge ne : nodeEdges) {
			Node node = ne.node;
			if (node instanceof KVConjunctiveNode) {
				((KVConjunctiveNode) node).setFormula(this.getKNF());
			} else if (node instanceof KVDisjunctiveNode) {
				((KVDisjunctiveNode) node).setFormula(this.getDNF());
			}
		}
	}

	/**
	 * Converts the given node to a DNF
	 * 
	 * @return String - A String representing a DNF
	 */
	public String getDNF() {
		int inputCount = this.getModel().getInputCount();
		if (inputCount == 0) {
			return "0";
		}
		HashMap<Integer, Integer> hm = this.getModel().getHashmap();
		Term DNF = Term.buildTermFromDecimal(hm, Term.Mode.DNF);
		Term DNFgekuerzt = QuineMcCluskey.truncateTermByQuineMcCluskey(DNF, inputCount, hm);
		return DNFgekuerzt.toStringMitSonderfallAuswertung(true, false, false, hm);
	}

	/**
	 * Converts the given node to a KNF
	 * 
	 * @return String - A String representing a KNF
	 */
	public String getKNF() {
		int inputCount = this.getModel().getInputCount();
		if (inputCount == 0) {
			return "0";
		}
		HashMap<Integer, Integer> hm = this.getModel().getHashmap();

		Term KNF = Term.buildTermFromDecimal(hm, Term.Mode.KNF);
		Term KNFgekuerzt = QuineMcCluskey.truncateTermByQuineMcCluskey(KNF, inputCount, hm);
		return KNFgekuerzt.toStringMitSonderfallAuswertung(true, false, false, hm);
	}

	/**
	 * Returns a tupel with row and column, calculated from the given number of variables as well as the given input
	 * number
	 * 
	 * @param count
	 *            - The number of variables
	 * @param i
	 *            - The input number
	 * @return - A tupel with the row on the first position and the col on second one
	 */
	public Tupel<Integer, Integer> getPositionTupel(final int count, final int i) {
		// Maps truth-table row i to a (row, column) cell of a KV diagram with count variables. The
		// low bits of i pick the row and the high bits the column, and both are placed in
		// reflected Gray-code order, so neighboring rows or columns differ in exactly one
		// variable. Example for count 5: i = 22 = 10110b; low bits 10b go to row 3 and high bits
		// 101b to column 6. An unsupported count, or an i outside 0 to 2^count - 1, falls back to
		// (0, 0), the same cell as index 0.
		int first;
		int second;
		// One row bit (0, 1) and one column bit (0, 1).
		if (count == 2) {
			switch (i) {
			case 0: {
				first = 0;
				second = 0;
				break;
			}
			case 1: {
				first = 1;
				second = 0;
				break;
			}
			case 2: {
				first = 0;
				second = 1;
				break;
			}
			case 3: {
				first = 1;
				second = 1;
				break;
			}
			default: {
				first = 0;
				second = 0;
				break;
			}
			}
		} else if (count == 3) {
			switch (i) {
			case 0: {
				first = 0;
				second = 0;
				break;
			}
			case 1: {
				first = 1;
				second = 0;
				break;
			}
			case 2: {
				first = 0;
				second = 1;
				break;
			}
			case 3: {
				first = 1;
				second = 1;
				break;
			}
			case 4: {
				first = 0;
				second = 3;
				break;
			}
			case 5: {
				first = 1;
				second = 3;
				break;
			}
			case 6: {
				first = 0;
				second = 2;
				break;
			}
			case 7: {
				first = 1;
				second = 2;
				break;
			}
			default: {
				first = 0;
				second = 0;
				break;
			}
			}
		} else if (count == 4) {
			switch (i) {
			case 0: {
				first = 0;
				second = 0;
				break;
			}
			case 1: {
				first = 1;
				second = 0;
				break;
			}
			case 2: {
				first = 3;
				second = 0;
				break;
			}
			case 3: {
				first = 2;
				second = 0;
				break;
			}
			case 4: {
				first = 0;
				second = 1;
				break;
			}
			case 5: {
				first = 1;
				second = 1;
				break;
			}
			case 6: {
				first = 3;
				second = 1;
				break;
			}
			case 7: {
				first = 2;
				second = 1;
				break;
			}
			case 8: {
				first = 0;
				second = 3;
				break;
			}
			case 9: {
				first = 1;
				second = 3;
				break;
			}
			case 10: {
				first = 3;
				second = 3;
				break;
			}
			case 11: {
				first = 2;
				second = 3;
				break;
			}
			case 12: {
				first = 0;
				second = 2;
				break;
			}
			case 13: {
				first = 1;
				second = 2;
				break;
			}
			case 14: {
				first = 3;
				second = 2;
				break;
			}
			case 15: {
				first = 2;
				second = 2;
				break;
			}
			default: {
				first = 0;
				second = 0;
				break;
			}
			}
		} else if (count == 5) {
			switch (i) {
			case 0: {
				first = 0;
				second = 0;
				break;
			}
			case 1: {
				first = 1;
				second = 0;
				break;
			}
			case 2: {
				first = 3;
				second = 0;
				break;
			}
			case 3: {
				first = 2;
				second = 0;
				break;
			}
			case 4: {
				first = 0;
				second = 1;
				break;
			}
			case 5: {
				first = 1;
				second = 1;
				break;
			}
			case 6: {
				first = 3;
				second = 1;
				break;
			}
			case 7: {
				first = 2;
				second = 1;
				break;
			}
			case 8: {
				first = 0;
				second = 3;
				break;
			}
			case 9: {
				first = 1;
				second = 3;
				break;
			}
			case 10: {
				first = 3;
				second = 3;
				break;
			}
			case 11: {
				first = 2;
				second = 3;
				break;
			}
			case 12: {
				first = 0;
				second = 2;
				break;
			}
			case 13: {
				first = 1;
				second = 2;
				break;
			}
			case 14: {
				first = 3;
				second = 2;
				break;
			}
			case 15: {
				first = 2;
				second = 2;
				break;
			}
			case 16: {
				first = 0;
				second = 7;
				break;
			}
			case 17: {
				first = 1;
				second = 7;
				break;
			}
			case 18: {
				first = 3;
				second = 7;
				break;
			}
			case 19: {
				first = 2;
				second = 7;
				break;
			}
			case 20: {
				first = 0;
				second = 6;
				break;
			}
			case 21: {
				first = 1;
				second = 6;
				break;
			}
			case 22: {
				first = 3;
				second = 6;
				break;
			}
			case 23: {
				first = 2;
				second = 6;
				break;
			}
			case 24: {
				first = 0;
				second = 4;
				break;
			}
			case 25: {
				first = 1;
				second = 4;
				break;
			}
			case 26: {
				first = 3;
				second = 4;
				break;
			}
			case 27: {
				first = 2;
				second = 4;
				break;
			}
			case 28: {
				first = 0;
				second = 5;
				break;
			}
			case 29: {
				first = 1;
				second = 5;
				break;
			}
			case 30: {
				first = 3;
				second = 5;
				break;
			}
			case 31: {
				first = 2;
				second = 5;
				break;
			}
			default: {
				first = 0;
				second = 0;
				break;
			}
			}
		} else {
			first = 0;
			second = 0;
		}
		Tupel<Integer, Integer> tupel = new Tupel<Integer, Integer>(first, second);
		return tupel;
	}

	/**
	 * Only lists of 4, 8, 16 or 32 rows (2 to 5 inputs) are accepted. Any other size shows an
	 * error dialog and leaves the table unchanged. Row i becomes cell i, and its value is the
	 * first character of the row's last entry, so that entry must not be empty.
	 */
	private void createTableForKVLogicSource(ArrayList<ArrayList<String>> list) {
		ArrayList<KVTableCell> values = new ArrayList<KVTableCell>();
		int inputCount;
		switch (list.size()) {
		case 4: {
			inputCount = 2;
			break;
		}
		case 8: {
			inputCount = 3;
			break;
		}
		case 16: {
			inputCount = 4;
			break;
		}
		case 32: {
			inputCount = 5;
			break;
		}
		default: {
			inputCount = 0;
			break;
		}
		}

		if (inputCount == 0) {
			JOptionPane.showMessageDialog(this.view, "Nicht unterst\u00fctzte Variablenzahl.", "Error",
					JOptionPane.ERROR_MESSAGE);
		} else {
			for (int i = 0; i < list.size(); i++) {
				KVTableCellPosition position = new KVTableCellPosition();
				position.setPosition(this.getPositionTupel(inputCount, i));
				KVTableCell cell = new KVTableCell(position, i);
				char value = list.get(i).get(list.get(i).size() - 1).charAt(0);
				cell.setData(value);
				values.add(cell);
			}
			// Replaces the whole table and pushes the new formulas to the term neighbors.
			this.updateNode(values, inputCount);

		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any open builder dialog is disposed, so at most one exists per node.
		if ("manual".equals(e.getActionCommand())) {
			if (builderDialog != null)
				builderDialog.dispose();
			builderDialog = new TruthTableBuilderDialog(this);
		} else if ("refresh".equals(e.getActionCommand())) {

			// refresh from the neighboring logic sources
			NodeEdge[] neighbors = this.getNeighbors();
			// A node without edges may report null here.
			if (neighbors == null) {
				return;
			}
			// Each logic source neighbor replaces the whole table, so with several sources the
			// last one wins.
			for (NodeEdge ne : neighbors) {
				Node n = ne.node;
				if (n instanceof KVLogicSource) {
					createTableForKVLogicSource(((KVLogicSource) n).getTruthTable());
				}
			}
		}
	}
}
