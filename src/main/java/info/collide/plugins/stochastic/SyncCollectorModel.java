package info.collide.plugins.stochastic;

import java.io.Serializable;

/**
 * The table of a SyncCollectorNode: the last drawing handed to it, or the cells of the external
 * session it joined, whose columns are called fields there.
 */
public class SyncCollectorModel extends ConverterModel {

  public SyncCollectorModel() {
    super();
  }

  /**
   * Adds a column (field) at the end.
   */
  public void addField(String field) {
    addColumn(field);
  }

  /**
   * Sets the cell of the given field in the given row; an unknown field is ignored.
   */
  public void setCell(String field, int row, Serializable value) {
    // An unknown field gives -1 and is skipped; with duplicate names, the first matching column
    // wins.
    int column = colnames.indexOf(field);
    if (column >= 0) {
      setCell(row, column, value);
    }
  }

  /**
   * Replaces the table by the given drawing.
   */
  public void setDrawing(Object[][] drawing, int rows, String[] colnames) {
    resetAll();
    for (int j = 0; j < colnames.length; j++) {
      addColumn(colnames[j]);
    }
    for (int i = 0; i < rows; i++) {
      addRow();
      for (int j = 0; j < colnames.length; j++) {
        // Each entry must be Serializable or the cast fails; drawing needs at least rows rows of
        // colnames.length entries each.
        setCell(i, j, (Serializable) drawing[i][j]);
      }
    }
  }
}
