package info.collide.plugins.automata;

import info.collide.graph.AbstractView;

import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * View showing the transitions of an automaton as a table.
 */
public class TransitionTableView extends AbstractView {
	JTable table;

	/**
	 * Creates the view with an initial table.
	 */
	public TransitionTableView() {
		// The default 2 by 2 model is a DefaultTableModel, so addRow works before any data is set.
		table = new JTable(2, 2);
		add(table);
	}

	/**
	 * draw method for graph grip mode.
	 * 
	 * @param g
	 *            the Graphics2D context used
	 */
	public void paintWithGrip(Graphics2D g) {
	}

	/**
	 * draw method for plain graph mode.
	 * 
	 * @param g
	 *            the Graphics2D context used
	 */
	public void paintWithoutGrip(Graphics2D g) {
	}

	public void setTableData(Vector data) {
		Vector columnnames = new Vector();
		columnnames.add("N1");
		columnnames.add("Edge");
		columnnames.add("N2");
		DefaultTableModel tableData = new DefaultTableModel(data, columnnames);
		table.setModel(tableData);
	}

	/**
	 * This requires the current model to be a DefaultTableModel, which holds for every model this
	 * class installs.
	 */
	public void addRow(Vector row) {
		((DefaultTableModel) table.getModel()).addRow(row);
	}
}
