package info.collide.plugins.genetics;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Shows a genotype as one text field per allel pair. For a parent (father or mother) the three
 * fields are editable and named "father0".."father2" or "mother0".."mother2"; the node reads them
 * back through getTexts when one loses the focus. For a child cell of the table they are named
 * "child" plus row and column and only show the pairs.
 * Each field sits in its own small panel, so the AllelPanel is two levels above it.
 */
public class AllelPanel extends JPanel {

	/**
	 * Three fields, so at most three pairs are shown; further pairs are dropped.
	 */
	private AllelTextField[] fields = new AllelTextField[3];

	private JPanel[] fieldPanels = new JPanel[3];

	/** true for the father, false for the mother; unused for a child cell */
	private boolean isFather;

	/** true if the panel shows a child cell of the table */
	private boolean child;

	private int row, column;

	/**
	 * Creates the editable panel of a parent.
	 */
	public AllelPanel(MendelCrossBreedingNode node, MendelCrossBreedingModel model, boolean isFather) {
		this.isFather = isFather;
		init(node, isFather ? "father" : "mother", true);
		updateUI(model);
	}

	/**
	 * Creates the panel of the child cell at row and column.
	 */
	public AllelPanel(MendelCrossBreedingNode node, MendelCrossBreedingModel model, int row, int column) {
		this.child = true;
		this.row = row;
		this.column = column;
		// Field names are "child" plus row, ';', column and field index, e.g. row 1, column 2,
		// field 0 gives "child1;20".
		init(node, "child" + row + ";" + column, false);
		updateUI(model);
	}

	private void init(MendelCrossBreedingNode node, String name, boolean editable) {
		setLayout(new GridLayout(1, 3));
		for (int i = 0; i < fields.length; i++) {
			// Single fields, so each takes up to 3 allels.
			fields[i] = new AllelTextField(true);
			fields[i].setName(name + i);
			fields[i].setEditable(editable);
			// Without a node the fields get no focus listener and nothing reads them back.
			if (node != null)
				fields[i].addFocusListener(node);
			fieldPanels[i] = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			fieldPanels[i].add(fields[i]);
			add(fieldPanels[i]);
		}
	}

	/**
	 * Shows the pairs of a genotype like "AaBb", one pair per field; a genotype that can't be
	 * parsed is shown as it is in the first field.
	 */
	public void setAllelPairs(String genotype) {
		String[] texts = { "", "", "" };
		try {
			// A null genotype is parsed as an empty one, which throws, so every field ends up
			// empty.
			AllelPair[] pairs = AllelPair.getPairs(genotype == null ? "" : genotype);
			for (int i = 0; i < pairs.length && i < texts.length; i++)
				texts[i] = pairs[i].toString();
		} catch (ParseException pe) {
			texts[0] = genotype == null ? "" : genotype;
		}
		setTexts(texts);
	}

	/**
	 * Shows what the model holds: for a parent its pairs, or the text that failed to parse; for
	 * a child its cell.
	 */
	public void updateUI(MendelCrossBreedingModel model) {
		if (model == null)
			return;
		if (child) {
			setAllelPairs(model.getDataAt(row, column));
			return;
		}
		// Without a parent the stored temporary texts are shown, so input that failed to parse
		// stays visible.
		Parent p = isFather ? model.getFather() : model.getMother();
		if (p != null) {
			String[] texts = { "", "", "" };
			AllelPair[] pairs = p.getAllelPairs();
			for (int i = 0; i < pairs.length && i < texts.length; i++)
				texts[i] = pairs[i] == null ? "" : pairs[i].toString();
			setTexts(texts);
		} else {
			setTexts(isFather ? model.getFatherTemp() : model.getMotherTemp());
		}
	}

	private void setTexts(String[] texts) {
		for (int i = 0; i < fields.length; i++) {
			String t = i < texts.length && texts[i] != null ? texts[i] : "";
			// A field is set only when its text differs, so an unchanged field keeps its caret and
			// fires no document events.
			if (!fields[i].getText().equals(t))
				fields[i].setText(t);
		}
	}

	/**
	 * Returns the texts of the three fields.
	 */
	public String[] getTexts() {
		String[] texts = new String[fields.length];
		for (int i = 0; i < fields.length; i++)
			texts[i] = fields[i].getText();
		return texts;
	}
}
