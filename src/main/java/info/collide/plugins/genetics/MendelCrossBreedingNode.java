/*
 * Connects a Swing crossbreeding view to a shared MendelCrossBreedingModel. Action, focus and
 * tab-change events from the view arrive here; each command name or component name is turned into
 * a model change, the view is redrawn where needed, and, when a sync client is present, the whole
 * model is sent to it. Changes made elsewhere arrive through objectChanged, which replaces the
 * model and redraws. Inheritance edges carry the parents computed by getNewParents from the edge's
 * source node into the other node's model. The view is built lazily by getUI, and updateUI depends
 * on it.
 */
package info.collide.plugins.genetics;

import info.collide.graph.NodeEdge;
import info.collide.graph.event.NeighborEvent;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MendelCrossBreedingNode extends AbstractCrossBreedingNode implements ActionListener, KeyListener,
		ChangeListener, FocusListener {

	/** The views graphical representation. */
	private MendelCrossBreedingView view;

	/**
	 * The Constructor.
	 */
	public MendelCrossBreedingNode() {
		super(new MendelCrossBreedingModel());
	}

	/**
	 * Passes false to the boolean superclass constructor. A model is created here only when
	 * createModel is true; otherwise model keeps whatever the superclass leaves until join or
	 * objectChanged assigns one.
	 */
	public MendelCrossBreedingNode(boolean createModel) {
		super(false);
		if (createModel) {
			this.model = new MendelCrossBreedingModel();
		}
	}

	/**
	 * The Constructor.
	 * 
	 * @param model
	 *            this parameter is the model of this object
	 */
	public MendelCrossBreedingNode(MendelCrossBreedingModel model) {
		this.model = model;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see info.collide.graph.Node#getUI()
	 */
	public JComponent getUI() {
		// Built once and then reused, so later model replacements reach the view only through
		// updateUI.
		if (view == null) {
			view = new MendelCrossBreedingView(this, (MendelCrossBreedingModel) model);
		}
		return view;
	}

	@Override
	public void join(Client client, SyncTree tree) {

		super.join(client, tree);

		// Registers for sync events on the parent of this tree's label; those events are delivered
		// to objectChanged.
		SyncLabel parent = tree.getLabel().getParentLabel();
		client.addSyncListener(parent, this);

		// The shared object replaces the local model, and the cast requires the tree to hold a
		// MendelCrossBreedingModel.
		model = (MendelCrossBreedingModel) tree.getObject();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see info.collide.mm.sync.SyncListener#objectChanged(info.collide.mm.sync
	 * .SyncEvent)
	 */
	public void objectChanged(SyncEvent syncEvent) {
		// A remote change swaps in the whole model, not a merge, before redrawing.
		model = (MendelCrossBreedingModel) syncEvent.getObject();
		updateUI();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
	}

	public void updateUI() {
		view.updateUI((MendelCrossBreedingModel) model);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Minimizing this node.
	 * 
	 * @param model
	 *            this is the model of this object
	 */
	private void minimize(MendelCrossBreedingModel model) {
		model.setMaximized(false);
		// Clamps negative coordinates to zero so the minimized node stays on screen. For example,
		// (-5, 20) becomes (0, 20) and (-5, -3) becomes (0, 0); non-negative positions are left
		// alone.
		Point pos = getUI().getLocation();
		if (pos.x < 0 && pos.y >= 0)
			getUI().setLocation(0, pos.y);
		else if (pos.x >= 0 && pos.y < 0)
			getUI().setLocation(pos.x, 0);
		else if (pos.x < 0 && pos.y < 0)
			getUI().setLocation(0, 0);
	}

	/**
	 * Performs the toggle button action.
	 * 
	 * @param bt
	 *            this is the toggle button
	 * @param model
	 *            this is the model
	 */
	private void performActionToggleButton(JToggleButton bt, MendelCrossBreedingModel model) {
		String name = bt.getName();
		// The last three characters of the button name hold "row;column", so a name ending in
		// "2;3" gives row 2, column 3. Only single-digit indices fit, and a number that fails to
		// parse leaves its index at -1.
		StringTokenizer tokenizer = new StringTokenizer(name.substring(name.length() - 3), ";");
		int column = -1;
		int row = -1;

		try {
			row = Integer.parseInt(tokenizer.nextToken());
			column = Integer.parseInt(tokenizer.nextToken());
		} catch (NumberFormatException nfe) {
		}

		// Mode 1 toggles a cell's selection and pushes the resulting parents to every descendant neighbour
		// joined by an InheritanceEdge; mode 2 keeps at most one marked cell, and any other mode
		// ignores the button.
		if (model.getMode() == 1) {// this is the inheritance switch mode
			// change model
			if (bt.isSelected())
				model.addSelected(row, column);
			else
				model.removeSelected(row, column);
			// change model in neighborhood
			if (model.getNewParents() != null && getNeighbors() != null)
				for (NodeEdge ne : getNeighbors()) {
					// Skips edges whose source is the neighbour itself, so parents are pushed only
					// to nodes that inherit from this one.
					if (ne.edge instanceof InheritanceEdge
							&& !((InheritanceEdge) ne.edge).getFrom().getID().equals(ne.node.getID())) {
						MendelCrossBreedingModel neighModel = (MendelCrossBreedingModel) ne.node.getModel();
						// Index 0 is the father and index 1 the mother, the same order edgeAdded
						// uses.
						Parent[] parents = model.getNewParents();
						if (parents != null) {
							neighModel.setFather(parents[0]);
							neighModel.setMother(parents[1]);
							((MendelCrossBreedingNode) ne.node).updateUI();
						}
					}
				}
		} else if (model.getMode() == 2) {// this is the mark mode
			// Deselecting clears the mark entirely instead of using row and column.
			if (bt.isSelected())
				model.setMarked(row, column);
			else
				model.removeMarked();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		// Returns before the sync push, so "none" changes nothing locally or remotely.
		if (actionEvent.getActionCommand().equals("none"))
			return;

		// This local cast shadows the field for the rest of the method.
		MendelCrossBreedingModel model = (MendelCrossBreedingModel) this.model;

		if (actionEvent.getActionCommand().equals("minimize!")) {
			minimize(model);
			updateUI();
		} else if (actionEvent.getActionCommand().equals("maximize!")) {
			model.setMaximized(true);
			updateUI();
		} else if (actionEvent.getActionCommand().equals("config!")) {
			// Configuration starts at the first allele pair, and only when isOK reports true.
			if (model.isOK()) {
				model.setConfigIndex(0);
				model.setConfigurating(true);
			}
		} else if (actionEvent.getActionCommand().equals("switch!"))
			model.switchMode(1);
		else if (actionEvent.getActionCommand().equals("buttonPressed"))
			performActionToggleButton((JToggleButton) actionEvent.getSource(), model);
		else if (actionEvent.getActionCommand().equals("minus!")) {
			model.decreaseConfigNo();
		} else if (actionEvent.getActionCommand().equals("plus!")) {
			model.increaseConfigNo();
		} else if (actionEvent.getActionCommand().equals("ok!")) {
			model.setConfigurating(false);
			updateUI();
		} else if (actionEvent.getActionCommand().equals("to xhybrid!")) {
			// The combo index is zero-based but the x-hybrid value is one-based, so selecting
			// index 0 sets 1.
			int index = ((JComboBox) actionEvent.getSource()).getSelectedIndex();
			((MendelCrossBreedingModel) this.model).setXHybrid(index + 1);
		} else if (actionEvent.getActionCommand().equals("markButton"))
			model.switchMode(2);
		else if (actionEvent.getActionCommand().equals("change intermediary!")) {
			boolean selected = ((JCheckBox) actionEvent.getSource()).isSelected();
			// The flag is written to both parents' pair at the current config index, which keeps
			// father and mother in step.
			model.getFather().getAllelPairs()[model.getConfigIndex()].setIntermediary(selected);
			model.getMother().getAllelPairs()[model.getConfigIndex()].setIntermediary(selected);
		}
		// color basic tab
		else if (actionEvent.getActionCommand().startsWith("basic color selected!")) {
			int selIndex = ((JComboBox) actionEvent.getSource()).getSelectedIndex();
			Color c;
			// An index past the colour list means no basic colour. For example, with n colours,
			// index n sets null.
			if (selIndex >= PhenoView.COLORS.length)
				c = null;
			else
				c = PhenoView.COLORS[selIndex];
			model.getFather().setBasicColor(c);
			model.getMother().setBasicColor(c);
		}
		// shape basic tab
		else if (actionEvent.getActionCommand().startsWith("basic shape selected!")) {
			int selIndex = ((JComboBox) actionEvent.getSource()).getSelectedIndex();
			// The combo index is used directly as the position in SHAPE_IDS.
			String sid = PhenoView.SHAPE_IDS[selIndex];
			model.getFather().setBasicShapeID(sid);
			model.getMother().setBasicShapeID(sid);

		}
		// first tab
		else if (actionEvent.getActionCommand().equals("character selected!")) {
			// Choosing a character resets all three states of both parents' pairs to standard
			// values, because earlier state values belonged to the old character.
			int index = ((JComboBox) actionEvent.getSource()).getSelectedIndex();

			AllelPair fatherPair = model.getFather().getAllelPairs()[model.getConfigIndex()];
			fatherPair.setCharacter(index);
			setStandardCharacterState(fatherPair);

			AllelPair motherPair = model.getMother().getAllelPairs()[model.getConfigIndex()];
			motherPair.setCharacter(index);
			setStandardCharacterState(motherPair);

		} else if (actionEvent.getActionCommand().equals("character state dom selected"))
			setCharacterState(((JComboBox) actionEvent.getSource()).getSelectedIndex(), 0);
		else if (actionEvent.getActionCommand().equals("character state rec selected"))
			setCharacterState(((JComboBox) actionEvent.getSource()).getSelectedIndex(), 1);
		else if (actionEvent.getActionCommand().equals("character state het selected"))
			setCharacterState(((JComboBox) actionEvent.getSource()).getSelectedIndex(), 2);

		// Any command other than "none" reaches this point, including unrecognised ones, and sends
		// the entire model.
		if (getClient() != null)
			getClient().changeObject(getLabel(), getModel(), true);
	}

	@Override
	public void edgeAdded(NeighborEvent ne) {
		super.edgeAdded(ne);
		if (ne.getEdge() instanceof InheritanceEdge) {
			InheritanceEdge edge = (InheritanceEdge) ne.getEdge();
			// When the neighbour is the edge's source, this node is the child, so it takes its
			// parents from the neighbour's new parents.
			if (edge.getFrom().getID().equals(ne.getNode().getID())) {
				MendelCrossBreedingModel neighModel = (MendelCrossBreedingModel) ((MendelCrossBreedingNode) ne
						.getNode()).getModel();
				MendelCrossBreedingModel myModel = (MendelCrossBreedingModel) getModel();
				Parent[] parents = neighModel.getNewParents();
				if (parents != null) {
					myModel.setFather(parents[0]);
					myModel.setMother(parents[1]);
					updateUI();
				}
			}
		}
	}

	/**
	 * The main method.
	 * 
	 * @param args
	 *            no arguments are used
	 */
	public static void main(String[] args) {
		// Standalone launcher that shows a single node with a fresh model, without a sync client.
		MendelCrossBreedingNode node = new MendelCrossBreedingNode();
		JFrame f = new JFrame();
		// exit window, if user closes it
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM.
				System.exit(0);
			}
		});
		f.getContentPane().setLayout(new FlowLayout());
		f.getContentPane().add(node.getUI());
		f.pack();
		f.setVisible(true);
	}

	/**
	 * cygoteIndex selects the state that the callers name dominant (0), recessive (1) or
	 * heterozygous (2). characterIndex indexes COLORS, SHAPE_IDS or SIZES according to the father
	 * pair's character, and the mother pair is written with the same table. Character codes other
	 * than 0–2 change nothing.
	 */
	private void setCharacterState(int characterIndex, int cygoteIndex) {
		MendelCrossBreedingModel model = (MendelCrossBreedingModel) getModel();
		AllelPair fatherPair = model.getFather().getAllelPairs()[model.getConfigIndex()];
		AllelPair motherPair = model.getMother().getAllelPairs()[model.getConfigIndex()];
		switch (fatherPair.getCharacter()) {
		case 0: // color
			fatherPair.setColor(PhenoView.COLORS[characterIndex], cygoteIndex);
			motherPair.setColor(PhenoView.COLORS[characterIndex], cygoteIndex);
			break;
		case 1: // shape
			fatherPair.setShapeID(PhenoView.SHAPE_IDS[characterIndex], cygoteIndex);
			motherPair.setShapeID(PhenoView.SHAPE_IDS[characterIndex], cygoteIndex);
			break;
		case 2: // size
			fatherPair.setSize(PhenoView.SIZES[characterIndex], cygoteIndex);
			motherPair.setSize(PhenoView.SIZES[characterIndex], cygoteIndex);
			break;
		}
	}

	/**
	 * Writes the standard value into each of the three states (0, 1, 2) of the pair's current
	 * character.
	 */
	private void setStandardCharacterState(AllelPair pair) {
		switch (pair.getCharacter()) {
		case 0: // color
			pair.setColor(PhenoView.COLOR_STANDARD, 0);
			pair.setColor(PhenoView.COLOR_STANDARD, 1);
			pair.setColor(PhenoView.COLOR_STANDARD, 2);
			break;
		case 1: // shape
			pair.setShapeID(PhenoView.SHAPE_STANDARD, 0);
			pair.setShapeID(PhenoView.SHAPE_STANDARD, 1);
			pair.setShapeID(PhenoView.SHAPE_STANDARD, 2);
			break;
		case 2: // size
			// 1.0 serves as the standard size for all three states.
			pair.setSize(1.0, 0);
			pair.setSize(1.0, 1);
			pair.setSize(1.0, 2);
			break;
		}
	}

	/**
	 * Only the selected tab index is stored; nothing is redrawn or synced here.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof JTabbedPane) {
			((MendelCrossBreedingModel) getModel()).setTabNumber(((JTabbedPane) e.getSource()).getSelectedIndex());
		}
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
		// The component name's prefix decides which part of the model the edited text updates.
		String name = ((JComponent) e.getSource()).getName();
		MendelCrossBreedingModel model = (MendelCrossBreedingModel) getModel();
		if (name.startsWith("father")) {
			// The text field sits two levels inside its AllelPanel, which supplies all of that
			// parent's allele texts.
			AllelPanel panel = (AllelPanel) ((JComponent) e.getSource()).getParent().getParent();
			model.setFather(panel.getTexts(), model.getMother());
			updateUI();
			if (getClient() != null)
				getClient().changeObject(getLabel(), getModel(), true);
		} else if (name.startsWith("mother")) {
			AllelPanel panel = (AllelPanel) ((JComponent) e.getSource()).getParent().getParent();
			model.setMother(panel.getTexts(), model.getFather());
			updateUI();
			if (getClient() != null)
				getClient().changeObject(getLabel(), getModel(), true);
		} else if (name.startsWith("textfield")) {
			// The part after "textfield" is "row;column", so "textfield1;2" gives row 1, column 2.
			// An index that fails to parse stays 0, which can trigger the header updates below.
			StringTokenizer t = new StringTokenizer(name.substring("textfield".length()), ";");
			int row = 0;
			int column = 0;
			try {
				row = Integer.parseInt(t.nextToken());
				column = Integer.parseInt(t.nextToken());
			} catch (Exception ex) {
			}
			MendelCrossBreedingModel m = (MendelCrossBreedingModel) this.model;
			m.setDataAt(((AllelTextField) e.getSource()).getText(), row, column);
			// Row 0 is the header holding the father's alleles from column 1 on. The array length
			// comes from the row count, so the table is read as square; a 3×3 table yields [0][1]
			// and [0][2].
			if (row == 0) {
				String[] fromTable = new String[m.getTable().length - 1];
				for (int i = 0; i < fromTable.length; i++) {
					fromTable[i] = m.getTable()[0][i + 1];
				}
				m.setFather(fromTable);
			}
			// Column 0 is the header holding the mother's alleles from row 1 on; cell (0, 0)
			// triggers both updates.
			if (column == 0) {
				String[] fromTable = new String[m.getTable().length - 1];
				for (int i = 0; i < fromTable.length; i++) {
					fromTable[i] = m.getTable()[i + 1][0];
				}
				m.setMother(fromTable);
			}
			// Redraws through the view directly, which has the same effect as updateUI.
			view.updateUI((MendelCrossBreedingModel) this.model);

			if (getClient() != null)
				getClient().changeObject(getLabel(), getModel(), true);
		} else if (name.startsWith("child")) {
		}
	}
}
