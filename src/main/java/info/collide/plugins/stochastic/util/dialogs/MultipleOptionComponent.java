/*
 * Shows one drop-down per added collection, stacked in a single column, and returns each
 * drop-down's current selection in the order the collections were added.
 */
package info.collide.plugins.stochastic.util.dialogs;

import java.awt.GridLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class MultipleOptionComponent extends JPanel {
	private LinkedList choiceLists, comboBoxes;

	public MultipleOptionComponent() {
		// Zero rows with one column lets the grid grow by one row for each combo box added.
		this.setLayout(new GridLayout(0, 1));
		choiceLists = new LinkedList();
		comboBoxes = new LinkedList();
	}

	public void addChoiceList(Collection list) {
		choiceLists.add(list);
		this.updateComponent(list);
	}

	public void addChoiceList(Collection list, Object selectedItem) {
		addChoiceList(list);
		((JComboBox) comboBoxes.getLast()).setSelectedItem(selectedItem);
	}

	private void updateComponent(Collection list) {
		JComboBox cb = new JComboBox(list.toArray());
		comboBoxes.add(cb);
		this.add(cb);
	}

	public LinkedList getSelections() {
		LinkedList selections = new LinkedList();
		Iterator it = comboBoxes.iterator();
		while (it.hasNext()) {
			// A box built from an empty collection adds null here.
			selections.add(((JComboBox) it.next()).getSelectedItem());
		}
		return selections;
	}

}
