/*
 * Shows the visible, item-filtered part of a ResultModel as a sortable Swing table in a scroll
 * pane, with one row per visible entity and one column per visible item. The JTable reads its data
 * through a TableSorter that wraps an inner table model. updateView puts a fresh inner model into
 * the sorter after the ResultModel changes, and a ResultTableController added as controller
 * receives row-selection events.
 */
package info.collide.archive.dialogs;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

public class ResultTableView extends ResultView {

	private JTable table;
	private JScrollPane spTable;
	private TableSorter sorter;
	private ListSelectionModel rowSM;

	public ResultTableView(ResultModel model, int selectionMode) {
		super(model);
		this.selectionMode = selectionMode;

		// create table model
		ResultTableModel tableModel = new ResultTableModel(model);

		// create Table Sorter
		sorter = new TableSorter(tableModel);

		// create Table
		table = new JTable(sorter);
		// Linking the sorter to the header lets header clicks drive sorting; reordering is turned
		// off so that column indices keep matching visible item indices.
		sorter.setTableHeader(table.getTableHeader());
		table.getTableHeader().setReorderingAllowed(false);

		// selection mode
		rowSM = table.getSelectionModel();
		if (selectionMode == ResultView.SINGLE_SELECTION) {
			rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		} else {
			rowSM.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}

		table.setPreferredScrollableViewportSize(new Dimension(700, 180));

		// add scrollpane with table
		spTable = new JScrollPane(table);
		spTable.setBorder(new EmptyBorder(0, 0, 0, 0));
		add(spTable);

	}

	public void updateView() {
		// Wraps the current model field, so a model set through setModel is used from this point
		// on.
		ResultTableModel tableModel = new ResultTableModel(model);
		sorter.setTableModel(tableModel);
	}

	public void addController(ResultController controller) {
		super.addController(controller);

		if (controller instanceof ResultTableController) {
			rowSM.addListSelectionListener((ResultTableController) controller);
		}
	}

	public Vector getSelectedEntries() {
		int[] rows = table.getSelectedRows();
		// When nothing is selected this stays null rather than becoming an empty vector, as
		// ResultView's contract for getSelectedEntries requires.
		Vector res = null;
		if (rows.length != 0) {
			res = new Vector();
			for (int i = 0; i < rows.length; i++) {
				// Selected rows come in the table's display order, and each one is passed through
				// the sorter's getRow before it is returned.
				res.add(new Integer(sorter.getRow(rows[i])));
			}
		}
		return res;
	}

	public void setSelectionMode(int mode) {
		super.setSelectionMode(mode);

		// set new selection mode
		if (selectionMode == ResultView.SINGLE_SELECTION) {
			rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		} else {
			rowSM.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
	}

	private class ResultTableModel extends AbstractTableModel {
		private ResultModel model;

		public ResultTableModel(ResultModel model) {
			this.model = model;
		}

		public String getColumnName(int columnIndex) {
			// The header text is looked up under "queryelement." followed by the item name, so it
			// may differ from the item's system name.
			return ArchiveProp.getProp("queryelement." + model.getVisibleItemNameAt(columnIndex));
		}

		public int getColumnCount() {
			int count = 0;
			if (model.getVisibleItemCount() > 0) {
				count = model.getVisibleItemCount();
			}

			return count;
		}

		public int getRowCount() {
			return model.getVisibleEntityCount();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			String columnName = getColumnName(columnIndex);
			int itemCount = model.getVisibleItemCount();
			String res;
			res = model.getVisibleItemValueAt(rowIndex, columnIndex);

			// cut description if it is to long
			if (columnName != null && columnName.equals("description") && res != null && res.length() > 40) {
				res = res.substring(0, 40) + "...";
			}

			return res;
		}
	}
}
