package info.collide.plugins.umlcodegen.helpers;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table Model for a single column with a set of data.
 */
public class SingleColumnTableModel<E> extends AbstractTableModel {

/** list containing the data */
  private Vector<E> data;

  /** The name of the column. */
  private String columnName;

  /**
   * Constructor
   */
  public SingleColumnTableModel() {
    super();
    data = new Vector<E>();
  }
  
  /**
   * Constructor
   * @param data
   */
  public SingleColumnTableModel(Vector<E> data) {
    super();
    this.data = data;
  }
  
  /**
   * Constructor
   * @param data
   * @param columnName the name of the column.
   */
  public SingleColumnTableModel(Vector<E> data, String columnName) {
    this(data);
    this.columnName = columnName;
  }

  public int getColumnCount() {
    return 1;
  }

  public int getRowCount() {
    // Row count follows the data vector, which may be shared with the caller when passed to a
    // constructor or setData.
    return data.size();
  }

  public Object getValueAt(int row, int col) {
    return data.get(row);
  }

  /**
   * Adds a new row containing the given entry.
   * @param entry the entry to add as a new row.
   * @return true if the entry was added, false if not.
   */
  public boolean addEntry(E entry) {
    // The vector is updated first, so listeners that read the model see the new rows.
    boolean added = data.add(entry);
    this.fireTableChanged(new TableModelEvent(this));
    return added;
  }

  /**
   * Removes a row containing the given entry.
   * @param entry the entry to remove.
   * @return true if the entry was successfully removed, false if not.
   */
  public boolean removeEntry(E entry) {
    boolean removed = data.remove(entry);
    this.fireTableChanged(new TableModelEvent(this));
    return removed;
  }
  
  /**
   * No event is fired here; callers must trigger a table refresh themselves.
   */
  public void setData(Vector<E> data) {
    this.data = data;
  }
  
  public Vector<E> getData() {
    return data;
  }
  
  /**
   * Set the name of the column.
   * @param name the name of the column.
   */
  public void setColumnName(String name) {
    columnName = name;
  }
  
  /**
   * Returns the name of the column.
   */
  public String getColumnName(int column) {
    // Falls back to "A" when no column name has been set.
    if (columnName == null) {
      return "A";
    } else {
      return columnName;
    }
  }

}
