package info.collide.plugins.stochastic;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The EVTableModel represents the data model of the "Evaluation Table". Its data
 * components are: <br>
 * <ul>
 *          <li> data: String[rows][columns], the data of the EV table</li>
 *          <li> rows: Integer, the number of rows</li>
 *          <li> columns: Integer, the number of columns</li>
 *          <li> colname: String[], the Strings associated with each column</li>
 *
 * </ul>
 *
 */
public class EvaluationTableModel extends AbstractModel implements Serializable {

  final static int[] DEFAULT_MARGINS = new int[] { 43, 43, 43, 43 };

  final static int DEFAULT_ROWS = 10;

  final static int DEFAULT_COLUMNS = 4;

  final static int DEFAULT_WIDTH = 300;

  final static int DEFAULT_HEIGHT = 150;

  protected Prop prop; // Not used for now

  /**
   * The data of the EV table
   */
  private String[][] data;

  /**
   * The number of rows
   */
  private int rows;

  /**
   * The number of columns
   */
  private int columns;

  /**
   * The Strings associated with each column (name of the column in the header)
   */
  private String[] colname;

  /**
   * Array of pixel widths for each column (index = index unit, e.g. colmargin[2] is the
   * width of the cells in the 3rd column)
   */
  private int[] colmargin;

  /**
   * Dimension of the table
   */
  private Dimension size;

  public EvaluationTableModel() {
    this( new UniqueID() );
  }

  /**
   * Creates a new, empty EVTableModel with default parameters (an empty String in each cell)
   * 
   * @param id
   *          a UniqueID (e.g. from the NodeModel the EVTableModel is in)
   */
  public EvaluationTableModel(UniqueID id) {
    this( id, DEFAULT_WIDTH, DEFAULT_HEIGHT );
  }

  /**
   * Creates a new, empty EVTableModel with default parameters (an empty String in each cell)
   * 
   * @param id
   *          a UniqueID (e.g. from the NodeModel the EVTableModel is in)
   * @param width
   *          the width of the table
   * @param height
   *          the height of the table
   */
  public EvaluationTableModel(UniqueID id, int width, int height) {
    super( id );
    // Every cell is filled with an empty string, so none is null after construction.
    data = new String[DEFAULT_ROWS][DEFAULT_COLUMNS];
    rows = DEFAULT_ROWS;
    columns = DEFAULT_COLUMNS;

    Prop.reloadBundle();

    colname = new String[columns];
    String key;
    for (int i = 0; i < columns; i++) {
      // Column name keys are numbered from 1, e.g. EvaluationTable.column_1.
      key = "EvaluationTable.column_" + (i + 1);

      colname[i] = Prop.getProp( key );
      for (int j = 0; j < rows; j++) {
        data[j][i] = "";
      }
    }

    // The static margins array is shared by reference, so setting an element through
    // getColumnMargin changes it for every model built this way.
    colmargin = DEFAULT_MARGINS;

    size = new Dimension( width, height );

  }

  /**
   * Creates a new EVTableModel by parameters
   * 
   * @param rows
   *          number of rows
   * @param columns
   *          number of columns
   * @param colname
   *          Strings for the header
   */
  public EvaluationTableModel(int rows, int columns, String[] colname, int width,
      int height) {

    // The new rows start as nulls and become empty strings in the constructor called.
    this( new String[rows][columns], rows, columns, colname, new UniqueID(), new Dimension(
        width, height ) );

  }

  /**
   * Creates a new EVTableModel by parameters
   * 
   * @param data
   *          the data-table
   * @param rows
   *          number of rows
   * @param columns
   *          number of columns
   * @param colname
   *          the Strings associated with each column (name of the column in the header)
   * @param id
   *          a UniqueID (e.g. from the NodeModel the EVTableModel is in)
   * @param size
   *          dimension of the table
   */
  public EvaluationTableModel(String[][] data, int rows, int columns, String[] colname,
      UniqueID id, Dimension size) {

    super( id );
    this.data = data;
    this.rows = rows;
    this.columns = columns;
    this.colname = colname;
    colmargin = new int[columns];
    Arrays.fill( colmargin, EvaluationTableModel.DEFAULT_MARGINS[0] );

    this.size = size;

    // Nulls are replaced by empty strings so writeXMLChildren can create text nodes; data must be
    // at least rows x columns.
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        if (data[i][j] == null) {
          data[i][j] = "";
        }
      }
    }
  }// EVTableModel

  /**
   * Configures / initializes the EVTableModel from a XML element
   * 
   * @param element
   *          the XML element to build the EVTableModel from
   */
  public void configureByXML(Element element) {
    super.configureByXML( element );

    // The defaults are used if either attribute fails to parse; width is assigned first, so a
    // valid width can stay while height falls back.
    int width = 300;
    int height = 150;
    try {
      width = Integer.parseInt( element.getAttribute( "width" ) );
      height = Integer.parseInt( element.getAttribute( "height" ) );
    }
    catch (NumberFormatException e) {
      // if there is no valid attribute width and height
    }
    size = new Dimension( width, height );

    NodeList children = element.getChildNodes();
    // Each child element is one column; every child node is counted, so whitespace text nodes
    // would be counted as columns too.
    columns = children.getLength();
    colname = new String[columns];
    colmargin = new int[columns];
    // subtract 1 for the WIDTH element in front of the data elements
    rows = (children.item( 0 ).getChildNodes().getLength() - 1);
    data = new String[rows][columns];

    for (int i = 0; i < columns; i++) {
      Node child = children.item( i );
      String name = child.getNodeName();
      // Underscores turn back into the spaces that writeXMLChildren replaced.
      colname[i] = name.replace( '_', ' ' );

      // The first grandchild is the WIDTH element holding the column width.
      colmargin[i] = Integer.parseInt( ((Text) child.getFirstChild().getFirstChild())
          .getData() );

      NodeList grandchildren = child.getChildNodes();
      for (int j = 0; j < rows; j++) {
        // An empty DATA element has no text child and is read back as an empty string.
        if (grandchildren.item( j + 1 ).getFirstChild() != null) {
          data[j][i] = ((Text) grandchildren.item( j + 1 ).getFirstChild()).getData();
        }
        else
          data[j][i] = "";
      }
    }
  }// configureByXML

  /**
   * Writes EVTableModel-specific attributes into a XML element.
   * 
   * @param thisnode
   *          the XML element to write the attributes in
   */
  public void writeXMLAttributes(Element thisnode) {
    super.writeXMLAttributes( thisnode );
    thisnode.setAttribute( "width", ((int) getSize().getWidth()) + "" );
    thisnode.setAttribute( "height", ((int) getSize().getHeight()) + "" );
  }

  /**
   * Saves the model (its column names, column widths and cell data) to the
   * passed new XML element
   * 
   * @param element
   *          the element for storing the data
   */
  public void writeXMLChildren(Element element) {
    super.writeXMLChildren( element );
    for (int i = 0; i < columns; i++) {
      // Element names cannot contain spaces, so each space becomes an underscore; this is reversed
      // on reading.
      String name = colname[i].replace( ' ', '_' );
      Element child = element.getOwnerDocument().createElement( name );
      Element grandchild = child.getOwnerDocument().createElement( "WIDTH" );
      child.appendChild( grandchild );
      grandchild.appendChild( grandchild.getOwnerDocument()
          .createTextNode( colmargin[i] + "" ) );

      for (int j = 0; j < rows; j++) {
        grandchild = child.getOwnerDocument().createElement( "DATA" );
        child.appendChild( grandchild );
        grandchild.appendChild( grandchild.getOwnerDocument().createTextNode( data[j][i] ) );
      }
      element.appendChild( child );
    }// for
  }// writeXMLChildren

  /**
   * Returns the whole table of data
   * 
   * @return an array of arrays of data
   */
  public Object[][] getData() {
    return data;
  }

  /**
   * Returns the cell data in 'row' row and 'col' column
   * 
   * @param row
   *          the row to get the cell data from
   * @param column
   *          the column to get the cell data from
   * @return the cell data in (row, col)
   */
  public Object getData(int row, int column) {
    // Negative indices are not checked and throw.
    if (row < rows && column < columns) {
      return data[row][column];
    }
    else
      return null;
  }

  /**
   * Sets the cell at 'row' and 'column' to the new data
   * 
   * @param row
   *          the row of the cell to be changed
   * @param column
   *          the column of the cell to be changed
   * @param celldata
   *          the new value of the cell
   */
  public void setCell(int row, int column, String celldata) {

    if (row < rows && column < columns) {
      data[row][column] = celldata;
    }

  }

  /**
   * Sets the whole data table at once
   * 
   * @param data
   *          the new data table
   * @param rows
   *          the new number of rows
   * @param columns
   *          the new number of columns
   * @param colname
   *          the new Strings for the header
   */
  public void setData(final Object[][] data, final int rows, final int columns,
      final String[] colname) {
    setData( data, rows, columns, colname, size );
  }

  public void setData(final Object[][] data, final int rows, final int columns,
      final String[] colname, final Dimension size) {

    if (rows > this.data.length || (rows > 0 && columns > this.data[0].length)) {
      this.data = new String[rows][columns];
    }
    int i = 0;
    while (i < rows) {
      int j = 0;
      while (j < columns) {
        // Copies into the array, which is replaced if smaller than rows x columns; a null
        // cell throws when toString is called.
        this.data[i][j] = data[i][j].toString();
        j++;
      }
      i++;
    }
    this.rows = rows;
    this.columns = columns;
    this.colname = colname;
    this.size = size;

  }

  /**
   * Returns the number of rows
   * 
   * @return the number of rows
   */
  public int getRows() {
    return rows;
  }

  /**
   * Returns the number of columns
   * 
   * @return the number of columns
   */
  public int getColumns() {
    return columns;
  }

  /**
   * Returns an array of the Strings associated with each column (the name in the header)
   * 
   * @return a String array of column names
   */
  public String[] getColname() {
    return colname;
  }

  /**
   * Sets the Strings associated with each column (the name in the header)
   * 
   * @param colname
   *          a String array of column names
   */
  public void setColname(String[] colname) {
    this.colname = colname;
  }

  /**
   * Returns the Strings associated with a given column (the name in the header)
   * 
   * @param col
   *          the column number
   * @return the Strings associated with col
   */
  public String getColumnName(int col) {
    return colname[col];
  }

  /**
   * Sets the Strings associated with a given column (the name in the header)
   * 
   * @param col
   *          the column number
   * @param name
   *          the new Strings of the column colname
   */
  public void setColumnName(int col, String name) {
    if (col < colname.length) {
      colname[col] = name;
    }
  }

  /**
   * Returns the array of pixel widths for each column (index = index unit, e.g. colmargin[2] is
   * the width of the cells in the 3rd column)
   * 
   * @return the current table column widths
   */
  public int[] getColumnMargin() {
    return colmargin;
  }

  /**
   * Sets the array of pixel widths for each column (index = index unit, e.g. colmargin[2] is
   * the width of the cells in the 3rd column)
   * 
   * @param newMargin
   *          a new int array of column widths
   */
  public void setColumnMargin(int[] newMargin) {
    colmargin = newMargin;
  }

  public Dimension getSize() {
    return size;
  }

  public void setSize(Dimension size) {
    this.size = size;
  }

}
