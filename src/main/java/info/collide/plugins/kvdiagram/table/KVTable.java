/*
 * Keeps a Swing JTable grid of 0, 1 and - entries, where each cell is tied through a KVTableCell
 * to a decimal index, and converts between the grid's contents and a map from decimal index to
 * value. A subclass constructor sets the node, the grid size, the variable counts and the
 * cell-to-decimal layout, then calls generateTable. generateTable builds the JTable and fills
 * every cell with a start value that depends on the node's mode. It also installs centred
 * renderers and combo box editors, and the node listens to those editors. On each paint, the table
 * draws decimal labels when drawDecimals is set and, outside the palette, the groups held by the
 * node's model through KVMarkingAlgorithm.
 */
package info.collide.plugins.kvdiagram.table;

import info.collide.plugins.kvdiagram.algorithm.marking.KVMarkingAlgorithm;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.model.Term;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableCellRenderer;

public class KVTable implements Serializable {

	private static final long serialVersionUID = 63819711472257270L;
	
	/**
	 * Inside the anonymous JTable subclass in generateTable, this means the JTable, so paint
	 * passes this field to drawGroups to reach the owning KVTable.
	 */
	private KVTable kvtable = null;
	
	/**
	 * setVariables enforces these bounds, and paint has label layouts for exactly the counts 2 to
	 * 5.
	 */
	private final int MIN_VARIABLES = 2;
	private final int MAX_VARIABLES = 5;
	private JTable table = null;
	/**
	 * fieldsX is the column count and fieldsY the row count given to the JTable constructor in
	 * generateTable; they also bound the loops in resetTable.
	 */
	private int fieldsX = 0;
	private int fieldsY = 0;
	private int variables = 0;
	/**
	 * The shown subclasses pair these so that fieldsX is 2 to the power of variablesX; for
	 * example, 2 column variables give 4 columns.
	 */
	private int variablesX = 0;
	private int variablesY = 0;	
	/**
	 * When true, paint writes each cell's decimal index over the grid; filloutRects is passed
	 * unchanged to drawGroups on every paint.
	 */
	private boolean drawDecimals = false;
	private boolean filloutRects = false;
	private KVDiagramNode node;

	/**
	 * Holds one entry per grid cell, pairing a row and column position with that cell's decimal
	 * index; it stays null until setCellSettings, and both getCell lookups return null meanwhile.
	 */
	private ArrayList<KVTableCell> cellSettings = null;
	
	public KVTable() {
		this.kvtable = this;
	}

	public void setFilloutRects(boolean filloutRects) {
		this.filloutRects = filloutRects;
	}

	public boolean getFilloutRects() {
		return this.filloutRects;
	}
	
	public void setFieldsX(int fieldsX) {
		this.fieldsX = fieldsX;
	}
	
	public int getFieldsX() {
		return this.fieldsX;
	}
	
	public void setFieldsY(int fieldsY) {
		this.fieldsY = fieldsY;
	}
	
	public int getFieldsY() {
		return this.fieldsY;
	}
	
	public void setVariablesX(int variablesX) {
		this.variablesX = variablesX;
	}
	
	public int getVariablesX() {
		return this.variablesX;
	}
	
	public void setVariablesY(int variablesY) {
		this.variablesY = variablesY;
	}
	
	public int getVariablesY() {
		return this.variablesY;
	}
	
	public void setCellSettings(ArrayList<KVTableCell> cellSettings) {
		this.cellSettings = cellSettings;
	}
	
	/**
	 * Returns a new list that holds the same cell objects, after copying each cell's current first
	 * character from the table into its data; while the table is null, no data is touched.
	 */
	public ArrayList<KVTableCell> getCellSettings(){
		ArrayList<KVTableCell> copy = new ArrayList<KVTableCell>();
		for(KVTableCell cell : cellSettings) {
			if(table != null) {
				String tmp = table.getValueAt(cell.getPosition().getRow(), cell.getPosition().getCol()).toString();
				// Empty cell text leaves the cell's earlier data unchanged.
				if(tmp != null && tmp.length() > 0)
					cell.setData(tmp != null && tmp.length() > 0 ? tmp.charAt(0) : '-');
			}
			copy.add(cell);
		}	
		return copy;
	}
		
	/**
	 * Searches linearly and returns the first cell at this position, or null if none is found.
	 */
	public KVTableCell getCell(int row, int col) {
		if(cellSettings == null) return null;
		for(KVTableCell cell : cellSettings) {
			if(cell.getPosition().getRow() == row && cell.getPosition().getCol() == col) return cell;
		}
		return null;
	}
		
	public void setTable(JTable table) {
		this.table = table;
	}
	
	public JTable getTable() {
		return this.table;
	}
		
	/**
	 * Values outside 2 to 5 are ignored without notice, which keeps the earlier count (0 before
	 * any valid call).
	 */
	public void setVariables(int variables) {
		if (variables < this.MIN_VARIABLES || variables > this.MAX_VARIABLES)
			return;
		this.variables = variables;
	}
	
	public int getVariables() {
		return variables;
	}

	/**
	 * Must run after the node, the field counts and the variable count are set, because it reads
	 * the node's model and fieldsX and fieldsY; each call replaces the previous JTable.
	 */
	protected void generateTable() {
		
		this.table = new JTable(this.getFieldsY(), this.getFieldsX()) {
			
			// The normal table is drawn first, so the labels and group outlines appear on top of
			// the cells.
			public void paint(Graphics g) {
	      super.paint(g);
	      
	      if(getDrawDecimals()) {
  	      // Labels sit at fixed pixel positions whose y values step by 35, the row height set
  	      // below; each number equals the decimal the subclasses give that cell, e.g. with 3
  	      // variables row 0, column 2 shows 6, the decimal at position (0,2).
  	      switch(getVariables()) {
  				case 2:
  					g.drawString("0", 2, 33);
  					g.drawString("2", 76, 33);
  					g.drawString("1", 2, 68);
  					g.drawString("3", 76, 68);
  					break;
  					
  				case 3:
  					g.drawString("0", 2, 33);
  					g.drawString("2", 76, 33);
  					g.drawString("6", 151, 33);
  					g.drawString("4", 225, 33);
  					
  					g.drawString("1", 2, 68);
  					g.drawString("3", 76, 68);
  					g.drawString("7", 151, 68);
  					g.drawString("5", 225, 68);
  					break;
  					
  				case 4:
  					g.drawString("0", 2, 33);
  					g.drawString("4", 76, 33);
  					g.drawString("12", 151, 33);
  					g.drawString("8", 225, 33);
  					
  					g.drawString("1", 2, 68);
  					g.drawString("5", 76, 68);
  					g.drawString("13", 151, 68);
  					g.drawString("9", 225, 68);
  					
  					g.drawString("3", 2, 103);
  					g.drawString("7", 76, 103);
  					g.drawString("15", 151, 103);
  					g.drawString("11", 225, 103);
  					
  					g.drawString("2", 2, 138);
  					g.drawString("6", 76, 138);
  					g.drawString("14", 151, 138);
  					g.drawString("10", 225, 138);
  					break;
  					
  				case 5:
  					g.drawString("0", 2, 33);
  					g.drawString("4", 76, 33);
  					g.drawString("12", 150, 33);
  					g.drawString("8", 225, 33);
  					g.drawString("24", 301, 33);
  					g.drawString("28", 375, 33);
  					g.drawString("20", 452, 33);
  					g.drawString("16", 527, 33);
  					
  					g.drawString("1", 2, 68);
  					g.drawString("5", 76, 68);
  					g.drawString("13", 150, 68);
  					g.drawString("9", 225, 68);
  					g.drawString("25", 301, 68);
  					g.drawString("29", 375, 68);
  					g.drawString("21", 452, 68);
  					g.drawString("17", 526, 68);
  					
  					g.drawString("3", 2, 103);
  					g.drawString("7", 76, 103);
  					g.drawString("15", 150, 103);
  					g.drawString("11", 225, 103);
  					g.drawString("27", 301, 103);
  					g.drawString("31", 375, 103);
  					g.drawString("23", 452, 103);
  					g.drawString("19", 526, 103);
  					
  					g.drawString("2", 2, 138);
  					g.drawString("6", 76, 138);
  					g.drawString("14", 150, 138);
  					g.drawString("10", 225, 138);
  					g.drawString("26", 301, 138);
  					g.drawString("30", 375, 138);
  					g.drawString("22", 452, 138);
  					g.drawString("18", 526, 138);
  					break;
  			}
	      }
	      
	      // Groups are drawn only when the node is not in the palette; DNF mode draws the DNF
	      // groups and KNF mode the KNF groups, and nothing is drawn for another mode or when the
	      // matching group list is null.
	      if(node.getInPalette() == false) {
    			if(node.getModel().getSimplification_modus().equals(Term.Mode.DNF) && node.getModel().getDNFGruppen() != null) KVMarkingAlgorithm.drawGroups(g, node.getModel().getDNFGruppen(), kvtable, filloutRects);
    			else if(node.getModel().getSimplification_modus().equals(Term.Mode.KNF) && node.getModel().getKNFGruppen() != null) KVMarkingAlgorithm.drawGroups(g, node.getModel().getKNFGruppen(), kvtable, filloutRects);
    		  }
			}
		};
		// This height must stay 35, because the label y offsets in paint advance by 35 per row.
		table.setRowHeight(35);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
		// The start value depends on the mode: '0' for DNF and '1' for any other mode, so a KNF
		// table starts with all ones.
		if(node.getModel().getSimplification_modus().equals(Term.Mode.DNF)) resetTable('0');
		else resetTable('1');
		
		// jede Spalte bekommt eine JComboBox --> Auswahl unter 0 / 1 / -, wenn die Zellen angeklickt werden
		// Zudem wird der Renderer gesetzt, damit die Elemente in den Combo-Boxen der Zellen zentriert dargestellt werden
		for(int i = 0; i < table.getColumnCount(); i++) {	
		  // With the default table model every column reports Object as its class, so this one
		  // centred renderer serves every cell.
		  table.setDefaultRenderer(table.getColumnClass(i), this.getTableCellRenderer());
		  // Each column gets its own combo box editor, which limits edits to 0, 1 and -.
		  table.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(createComboBox()));
		}
	}
	
	protected JComboBox createComboBox() {
		final JComboBox comboBox = new JComboBox();
		comboBox.addItem("0");
		comboBox.addItem("1");
		comboBox.addItem("-");
		((BasicComboBoxRenderer)comboBox.getRenderer()).setHorizontalAlignment(BasicComboBoxRenderer.CENTER);
		((BasicComboBoxRenderer)comboBox.getRenderer()).setVerticalAlignment(BasicComboBoxRenderer.CENTER);
		// With the node registered here, each selection in an editor calls the node's
		// actionPerformed, so the node must be set before generateTable.
		comboBox.addActionListener(node);
		return comboBox;
	}
	
	/**
	 * Fills every cell with '0', whatever the mode.
	 */
	public void resetTable() {
		this.resetTable('0');
	}
	
	/**
	 * Does nothing before generateTable; it stores Character values, while the editors and
	 * setVariablesHashmap store Strings, so readers go through toString and the first character.
	 */
	public void resetTable(char value) {
		if(table == null) return;
		for(int i = 0; i < this.fieldsX; i++) {
			for(int j = 0; j < this.fieldsY; j++) {
				table.setValueAt(value, j, i);
			}
		}
	}
	
	private DefaultTableCellRenderer getTableCellRenderer() {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		return renderer;
	}
	
	/**
	 * Searches linearly by decimal index and returns the first match or null.
	 */
	public KVTableCell getCell(int decimal) {
		if(cellSettings == null) return null;
		for(KVTableCell cell : cellSettings) {
			if(cell.getDecimal() == decimal) return cell;
		}
		return null;
	}
	
	// liefert alle Variablenbelegungen als HashMap zurück, in der Form dezimalwert --> 0/1/-
	public HashMap<Integer, Integer> getVariablesHashmap() {
		// The first character maps '0' to 0 and '1' to 1; '-', any other character, empty text or
		// null map to -1. For example, with 4 variables, a cell at (2,1) holding "1" gives the
		// entry 7 to 1.
		HashMap<Integer, Integer> hashmap = new HashMap<Integer, Integer>();
		for(int i = 0; i < this.getTable().getRowCount(); i++) {
			for(int j = 0; j < this.getTable().getColumnCount(); j++) {
				KVTableCell cell = getCell(i, j);
				int value = -1;
				if(this.getTable().getValueAt(i, j) != null && this.getTable().getValueAt(i, j).toString().length() > 0) {
					char tmp = this.getTable().getValueAt(i, j).toString().charAt(0);
					if(tmp == '0') value = 0;
					else if(tmp == '1') value = 1;
					else value = -1;
				}
				hashmap.put(cell.getDecimal(), value);
			}
		}
		return hashmap;
	}
	
	// fügt alle Variablenbelegungen im Hintergrund via Hashmap hinzu in der Form dezimalwert --> 0/1/-
	public void setVariablesHashmap(HashMap<Integer, Integer> dezimalRepresentation) {
		// For each entry every cell is scanned; keys with no matching cell are skipped, -1 is
		// written as "-" and other values as their digits, so with 3 variables the entry 5 to 1
		// writes "1" at (1,3).
		for(Map.Entry<Integer, Integer> entry : dezimalRepresentation.entrySet()) {
			for(KVTableCell cell : cellSettings) {
				if(cell.getDecimal() == entry.getKey()) {
					int col = cell.getPosition().getCol();
					int row = cell.getPosition().getRow();
					String zeichen = entry.getValue() == -1 ? "-" : String.valueOf(entry.getValue());
					// The map's view calls this on every paint: a value set again would repaint the table.
					if(!zeichen.equals(String.valueOf(this.getTable().getValueAt(row, col))))
						this.getTable().setValueAt(zeichen, row, col);
				}
			}
		}
	}
	
	public void setDrawDecimals(boolean bool) {
		this.drawDecimals = bool;
	}
	
	public boolean getDrawDecimals() {
		return this.drawDecimals;
	}
	
	public void setNode(KVDiagramNode node) {
		this.node = node;
	}
	
	public KVDiagramNode getNode() {
		return node;
	}

}
