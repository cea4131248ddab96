/*
 * Table model that wraps another TableModel and shows its rows through an index array, so a JTable
 * can display them sorted without the wrapped model changing. sort rebuilds the array from the
 * wrapped row count and orders it by the text of sortColumn, ignoring case; getValueAt maps each
 * view row back through getRow. Clicks on an attached header and change events from the wrapped
 * model both re-sort and fire events to this model's listeners.
 */
package info.collide.archive.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another one sorted by a column: a
 * click on a column header sorts by that column, a second click reverses the
 * order.
 */
public class TableSorter extends AbstractTableModel implements
		TableModelListener {

	private static final long serialVersionUID = 1L;

	private TableModel tableModel;

	/** view row -> model row */
	private Integer[] rows = new Integer[0];

	/**
	 * -1 or any column outside the model keeps model order.
	 */
	private int sortColumn = -1;

	private boolean ascending = true;

	private JTableHeader header;

	private MouseAdapter headerListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			int column = header.columnAtPoint(e.getPoint());
			if (column >= 0) {
				// Converts the view column to the model column, since the user may have moved
				// columns.
				column = header.getColumnModel().getColumn(column).getModelIndex();
				// A click on the sorted column flips the order; a click on another column starts
				// ascending.
				sortBy(column, column == sortColumn ? !ascending : true);
			}
		}
	};

	public TableSorter(TableModel tableModel) {
		setTableModel(tableModel);
	}

	public void setTableModel(TableModel tableModel) {
		// Detaches from the old model so its events no longer re-sort this one.
		if (this.tableModel != null) {
			this.tableModel.removeTableModelListener(this);
		}
		this.tableModel = tableModel;
		tableModel.addTableModelListener(this);
		sort();
		// Structure changed, because the new model may have a different number of columns.
		fireTableStructureChanged();
	}

	public void setTableHeader(JTableHeader header) {
		if (this.header != null) {
			this.header.removeMouseListener(headerListener);
		}
		this.header = header;
		header.addMouseListener(headerListener);
	}

	/**
	 * Sorts the rows by the column (-1: model order).
	 */
	public void sortBy(int column, boolean ascending) {
		this.sortColumn = column;
		this.ascending = ascending;
		sort();
		fireTableDataChanged();
	}

	private void sort() {
		rows = new Integer[tableModel.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = Integer.valueOf(i);
		}
		// Leaves the identity order, e.g. when a new model has fewer columns than sortColumn.
		if (sortColumn < 0 || sortColumn >= tableModel.getColumnCount()) {
			return;
		}
		Arrays.sort(rows, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				// Compared as text: null becomes "null", and "10" sorts before "9".
				String x = String.valueOf(tableModel.getValueAt(a.intValue(), sortColumn));
				String y = String.valueOf(tableModel.getValueAt(b.intValue(), sortColumn));
				int c = x.compareToIgnoreCase(y);
				// Arrays.sort on objects is stable, so rows with equal text keep model order.
				return ascending ? c : -c;
			}
		});
	}

	/**
	 * @return the row of the underlying model shown in the view row.
	 */
	public int getRow(int viewRow) {
		return rows[viewRow].intValue();
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(getRow(row), column);
	}

	public void tableChanged(TableModelEvent e) {
		sort();
		// The forwarded event keeps the wrapped model's row indices; the data-changed event that
		// follows, for all but header-row events, makes listeners re-read every row.
		fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e
				.getLastRow(), e.getColumn(), e.getType()));
		if (e.getFirstRow() != TableModelEvent.HEADER_ROW) {
			fireTableDataChanged();
		}
	}
}
