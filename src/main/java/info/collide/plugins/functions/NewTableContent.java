package info.collide.plugins.functions;

import java.awt.Dimension;
import java.io.Serializable;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * This class holds all functionality as well as the contents of the table editor/viewer
 * It extends AbstractTableModel to allow JTable to use it as data model
 */
public class NewTableContent extends AbstractTableModel implements Serializable, Cloneable{

	public Double[][] data;
	public int rows;
	public int cols = 2;
	public String[] colname = {"x", "y1", "y2", "y3", "y4", "y5", "y6", "y7", "y8", "y9"};
	public String[] coldesc = new String[10];

	
	public Dimension size;
	
	private boolean editable = true;

	
	public NewTableContent(){}
	
	public NewTableContent( boolean editable ){
		this();
		this.editable = editable;
	}
	
	public NewTableContent(int rows){
		this();
		// The row count given here allocates that many empty rows of two columns, and the editor
		// size defaults to 150x150.
		this.data = new Double[rows][this.cols];
		this.rows = rows;
		this.size = new Dimension( 150, 150 );
	}
	
	public NewTableContent( int rows,  boolean editable ){
		this( editable );
		this.data = new Double[rows][this.cols];
		this.rows = rows;
		this.size = new Dimension( 150, 150 );
	}
		
	/*
	 * Creates the content from the data of a NewTableModel.
	 */
	public NewTableContent(NewTableModel m){
		this();
		// clone copies only the outer array; the row arrays and the column names stay shared with
		// m.
		setData( m.data.clone() );
		this.colname = m.colname;
		this.size = m.size;
	}

	/*
	 * Sets the data and the number of rows and columns.
	 */
	public NewTableContent(Double[][] data) {
		// A table built from given data is read-only.
		this(false);
		this.data = data;
		this.rows = data.length;	
		if(data.length > 0){
			// With more than 10 columns a warning is shown and cols stays at 2, because colname
			// and coldesc hold only 10 entries.
			if(data[0].length > 10){
				JOptionPane.showMessageDialog(null, "This Window can't show more than 10 columns.", "Warning", JOptionPane.ERROR_MESSAGE);
			}
			else{
				this.cols = data[0].length;
			}

		}
	}
	
	public void setData( Double[][] data ) {
		this.data = data;
		this.rows = data.length;
		// As in the constructor, empty data or more than 10 columns leave cols as it was, because
		// colname and coldesc hold only 10 entries; a new column count changes the structure.
		if(data.length > 0){
			if(data[0].length > 10){
				JOptionPane.showMessageDialog(null, "This Window can't show more than 10 columns.", "Warning", JOptionPane.ERROR_MESSAGE);
			}
			else{
				this.cols = data[0].length;
			}
		}
		fireTableStructureChanged();
	}

	public Dimension getSize() {
		return this.size;
	}
	
	public void setSize( Dimension size ) {
		this.size = size;
	}
	
	/*
	 * Sets the data and the number of rows and columns.
	 */
	public void setContent(NewTableModel m) {
		this.colname = m.colname;
		setData( m.data );
		this.size = m.size;
	}
	
	public void setColumnNames( String[] names ) {
		this.colname = names;
		fireTableStructureChanged();
	}

	/*
	 * Normal getValueAt methode returns the value in a cell
	 */
	public Object getValueAt(int row, int col) {
		try{
			// Indices outside the data give null, so a row count larger than the data shows blank
			// cells instead of failing.
			return this.data[row][col];
		}
		catch(ArrayIndexOutOfBoundsException e){
			return null;
		}
	}

	/*
	 * Every cell is editable if the whole model is editable
	 */
	public boolean isCellEditable(int row, int col) {
		return this.editable;
	}

	/*
	 * Stores a value; editing the last row appends a new row, clearing a cell
	 * deletes its row
	 */
	public void setValueAt(Object value, int row, int col) {
		try{
			this.data[row][col] = new Double(value.toString());
			// Editing the last row appends an empty row, so there is always a blank row at the
			// bottom for new input.
			if(row == this.rows - 1){
				newRow();
			}
			fireTableCellUpdated(row, col);
		}
		catch(NumberFormatException e){
			// Input that is not a number is dropped. A cleared cell deletes its row, except the
			// last row or the only one.
			if(e.getMessage().equals("empty String") && this.data.length > 1){
				if(row < this.data.length - 1){
					deleteRow(row);
				}
			}
		}
	}

	/*
	 * Returns the actual number of columns
	 */
	public int getColumnCount() {
		return this.cols;
	}

	/*
	 * Returns the actual number of rows
	 */
	public int getRowCount() {
		return this.rows;
	}
	
	public String getColumnKey( int col ){
		return this.colname[ col ];
	}
	
	public void setColumnKey( int col, String ck ){
		this.colname[ col ] = ck;
	}
	
	public String getColumnDescription( int col ){
		return this.coldesc[ col ];
	}
	
	public void setColumnDescription( int col, String desc ){
		this.coldesc[ col ] = desc;
	}
	
	public String getColumnName( int col ) {
		String desc = getColumnDescription( col );
		return getColumnKey( col )
				+ ((desc == null || desc.equals( "" )) ? "" : ( "=" + desc ));
	}


	/*
	 * Adds a new row to the table
	 */
	public void newRow(){
		int r = this.getRowCount();
		// The insert event is fired before rows and data grow; with 3 rows it reports rows 2 to 3
		// while the count is still 3.
		fireTableRowsInserted(r - 1, r);	
		this.rows++;
		Double[][] help = this.data.clone();
		this.data = new Double[this.rows][this.cols];
		for(int i=0; i< this.rows - 1; i++){
			for(int j=0; j < this.cols; j++){
				this.data[i][j] = help[i][j];
			}
		}
	}


	/*
	 * Deletes the specified row
	 */
	public void deleteRow(int row){
		// Rows before the deleted index are copied as they are, and rows after it move up by one.
		Double[][] help = this.data.clone();
		this.rows--;
		this.data = new Double[this.rows][this.cols];	
		for( int j = 0; j < this.cols; ++j ) {
			for( int i = 0; i < row; ++i ) {
				this.data[ i ][ j ] = help[ i ][ j ];
			}
			for(int i = row; i < this.rows; ++i){
				this.data[ i ][ j ] = help[ i + 1 ][ j ];
			}
		}
		fireTableRowsDeleted(row, row);
	}
	
	/*
	 * Returns a NewTableModel holding a copy of the table data
	 */
	public NewTableModel getTableDataClone(){
		NewTableModel m = new NewTableModel();
		m.rows = this.rows;
		// Copying cell by cell gives the model its own arrays; only colname is still shared.
		Double[][] mdata = new Double[this.rows][this.cols];
		for(int i=0; i<this.rows; ++i){
			for(int j=0; j<this.cols; ++j){
				mdata[i][j] = this.data[i][j];
			}
		}
		m.data = mdata;
		m.colname = this.colname;
		return m;
	}
}
