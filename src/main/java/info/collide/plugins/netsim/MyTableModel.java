package info.collide.plugins.netsim;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the option views: the tables are changed through the views' buttons only, so no
 * cell can be edited in place.
 */
public class MyTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every cell is read-only; rows still change through the model's add and remove methods.
		return false;
	}
}
