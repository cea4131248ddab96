/*
 * Holds a named table: column names in colnames and rows as Serializable arrays in rows. Each row
 * array keeps one slot per column, because addRow sizes new rows by the current column count and
 * addColumn replaces every row with a copy one slot longer. Columns and rows can therefore be
 * added in any order. Cells are addressed by row then column, with only the Vector and array
 * bounds checks. The XML methods store the table as Column, Row and Cell children. Reading clears
 * the table first and rebuilds UrnContent cells from their level attribute.
 */
package info.collide.plugins.stochastic;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A named table of drawings: named columns and rows of cells (strings or urn contents).
 */
public class ConverterModel extends AbstractModel {

  protected String name = "";

  /** The column names. */
  protected Vector colnames = new Vector();

  /** The rows, each an array of Serializable cells as long as there are columns. */
  protected Vector rows = new Vector();

  public ConverterModel() {
    super();
  }

  public ConverterModel(UniqueID id) {
    super(id);
  }

  public ConverterModel(String name, UniqueID id) {
    super(id);
    this.name = name;
  }

  /**
   * A model holding the given content; its columns are unnamed.
   */
  public ConverterModel(String name, UniqueID id, Object[][] content, int rows, int columns) {
    // Columns are added first, so each row from addRow already has all its slots; content must be
    // at least rows by columns, and a cell that is not Serializable fails the cast.
    this(name, id);
    for (int j = 0; j < columns; j++) {
      addColumn("");
    }
    for (int i = 0; i < rows; i++) {
      addRow();
      for (int j = 0; j < columns; j++) {
        setCell(i, j, (Serializable) content[i][j]);
      }
    }
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getRows() {
    return rows.size();
  }

  public int getColCount() {
    return colnames.size();
  }

  public String[] getColnames() {
    return (String[]) colnames.toArray(new String[colnames.size()]);
  }

  public String getColName(int column) {
    return (String) colnames.elementAt(column);
  }

  /**
   * The table as rows of cells.
   */
  public Object[][] getContent() {
    Object[][] content = new Object[rows.size()][];
    for (int i = 0; i < content.length; i++) {
      // Cloning each row keeps callers from replacing the model's cells, but the cell objects
      // themselves are shared.
      content[i] = ((Object[]) rows.elementAt(i)).clone();
    }
    return content;
  }

  public Serializable getCell(int row, int column) {
    return ((Serializable[]) rows.elementAt(row))[column];
  }

  public void setCell(int row, int column, Serializable value) {
    ((Serializable[]) rows.elementAt(row))[column] = value;
  }

  /**
   * Adds an empty row at the end.
   */
  public void addRow() {
    rows.add(new Serializable[colnames.size()]);
  }

  /**
   * Adds an empty column at the end.
   */
  public void addColumn(String colname) {
    colnames.add(colname);
    for (int i = 0; i < rows.size(); i++) {
      Serializable[] row = (Serializable[]) rows.elementAt(i);
      // Example: with a third column added, a two-cell row becomes a three-cell array with its old
      // cells in slots 0 and 1 and null in slot 2.
      Serializable[] longer = new Serializable[colnames.size()];
      System.arraycopy(row, 0, longer, 0, row.length);
      rows.set(i, longer);
    }
  }

  /**
   * Removes all rows and columns.
   */
  public void resetAll() {
    rows.clear();
    colnames.clear();
  }

  public void writeXMLAttributes(Element element) {
    super.writeXMLAttributes(element);
    element.setAttribute("name", name);
  }

  /**
   * Writes a Column element per column and a Row element per row, holding a Cell element per
   * cell; an empty Cell stands for an empty cell.
   */
  public void writeXMLChildren(Element element) {
    super.writeXMLChildren(element);
    for (int j = 0; j < colnames.size(); j++) {
      Element column = element.getOwnerDocument().createElement("Column");
      column.setAttribute("name", getColName(j));
      element.appendChild(column);
    }
    for (int i = 0; i < rows.size(); i++) {
      Element row = element.getOwnerDocument().createElement("Row");
      element.appendChild(row);
      for (int j = 0; j < colnames.size(); j++) {
        Element cell = element.getOwnerDocument().createElement("Cell");
        row.appendChild(cell);
        Object value = getCell(i, j);
        // An urn cell gets its level here and then has its inner value written like a plain cell.
        if (value instanceof UrnContent) {
          cell.setAttribute("level", "" + ((UrnContent) value).getLevel());
          value = ((UrnContent) value).getValue();
        }
        if (value != null) {
          cell.setAttribute("value", value.toString());
          // Only Integer values are marked, so any other type comes back from readCell as its
          // toString String.
          cell.setAttribute("integer", "" + (value instanceof Integer));
        }
      }
    }
  }

  public void configureByXML(Element element) {
    super.configureByXML(element);
    name = element.getAttribute("name");
    // Clearing first makes reading replace the table instead of appending to it.
    resetAll();
    NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if (child.getNodeName().equals("Column")) {
        addColumn(((Element) child).getAttribute("name"));
      } else if (child.getNodeName().equals("Row")) {
        addRow();
        NodeList cells = ((Element) child).getElementsByTagName("Cell");
        // Cells past the current column count are skipped, and missing ones stay null.
        for (int j = 0; j < cells.getLength() && j < getColCount(); j++) {
          // getRows() - 1 is the row added just above.
          setCell(getRows() - 1, j, readCell((Element) cells.item(j)));
        }
      }
    }
  }

  private Serializable readCell(Element cell) {
    if (!cell.hasAttribute("value")) {
      return null;
    }
    Serializable value = cell.getAttribute("value");
    // Example: value "7" with integer "true" gives Integer 7; with any other integer attribute it
    // stays the String "7".
    if (Boolean.parseBoolean(cell.getAttribute("integer"))) {
      value = Integer.valueOf(cell.getAttribute("value"));
    }
    if (cell.hasAttribute("level")) {
      return new UrnContent(value, Integer.parseInt(cell.getAttribute("level")));
    }
    return value;
  }
}
