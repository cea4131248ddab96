/*
 * Multi-select list of catchword strings backed by its own DefaultListModel. setItems replaces the
 * whole content, and the add, remove, select and query methods all work on that one model.
 */
package info.collide.freestyler.form;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Eine Liste von Schlagworten (catchwords) mit Mehrfachauswahl.
 */
public class CWJList extends JList {

	private static final long serialVersionUID = 1L;

	private DefaultListModel model = new DefaultListModel();

	public CWJList() {
		this(null);
	}

	/**
	 * @param items
	 *            die Schlagworte; null gibt eine leere Liste.
	 */
	public CWJList(String[] items) {
		setModel(model);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setItems(items);
	}

	public void setItems(String[] items) {
		model.clear();
		// The model is cleared first, so null or an empty array leaves an empty list.
		for (int i = 0; items != null && i < items.length; i++) {
			model.addElement(items[i]);
		}
	}

	public String[] getItems() {
		String[] items = new String[model.size()];
		model.copyInto(items);
		return items;
	}

	public String[] getSelectedItems() {
		// Selected values come back in list order, whatever order they were clicked in.
		List selected = getSelectedValuesList();
		return (String[]) selected.toArray(new String[selected.size()]);
	}

	public int getItemCount() {
		return model.size();
	}

	public boolean isIndexSelected(int index) {
		return isSelectedIndex(index);
	}

	public boolean containsCW(String word) {
		return model.contains(word);
	}

	/**
	 * @return der Index des ersten Schlagworts, das mit dem Text beginnt, oder
	 *         -1
	 */
	public int getCWStartsWith(String prefix) {
		for (int i = 0; i < model.size(); i++) {
			// Linear scan where the lowest matching index wins; for example, "ab" in [x, abc, abd]
			// gives 1.
			if (((String) model.get(i)).startsWith(prefix)) {
				return i;
			}
		}
		return -1;
	}

	public void add(String word) {
		model.addElement(word);
	}

	public void add(String word, int index) {
		// An index past the end appends: with 3 items, index 10 inserts at 3.
		model.add(Math.min(index, model.size()), word);
	}

	public void removeItem(int index) {
		model.remove(index);
	}

	/**
	 * Removes the first equal entry only; a word that is not in the list changes nothing.
	 */
	public void removeItem(String word) {
		model.removeElement(word);
	}

	public void select(int index) {
		// Adds to the selection and keeps the items already selected.
		addSelectionInterval(index, index);
	}

	public void deselect(int index) {
		removeSelectionInterval(index, index);
	}
}
