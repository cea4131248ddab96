package info.collide.plugins.kvdiagram.classes.table;

import info.collide.plugins.kvdiagram.classes.algorithm.marking.KVMarkingAlgorithm;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCell;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Base for KV tables of a fixed size; subclasses set the dimensions and cell settings before
 * calling generateTable.
 */
public class KVTable {
	
	/**
	 * Lets the anonymous JTable subclass pass this table to the marking code.
	 */
	private KVTable kvtable = this;
	
	private JTable table = null;
	
	private int fieldsX = 0;
	private int fieldsY = 0;
	private int variables = 0;
	
	private int variablesX = 0;
	private int variablesY = 0;
	
	private HashMap<String, Integer> settings = null;
	private ArrayList<KVTableCell> cellSettings = null;
	
	/**
	 * Initial formula uses the letter-plus-overline notation with OR between terms, which is what
	 * drawGroups expects.
	 */
	private String formel = "ABC\u0304E ∨ ABCDE\u0304  ∨ A\u0304B\u0304CD\u0304E";
	
	public KVTable(){
		
	}
	
	//Getter und Setter
	
	public void setFieldsX(int fieldsX){
		this.fieldsX = fieldsX;
	}
	
	public int getFieldsX(){
		return fieldsX;
	}
	
	public void setFieldsY(int fieldsY){
		this.fieldsY = fieldsY;
	}
	
	public int getFieldsY(){
		return fieldsY;
	}
	
	public void setVariablesX(int variablesX){
		this.variablesX = variablesX;
	}
	
	public int getVariablesX(){
		return variablesX;
	}
	
	public void setVariablesY(int variablesY){
		this.variablesY = variablesY;
	}
	
	public int getVariablesY(){
		return variablesY;
	}
	
	public void setSettings(HashMap<String, Integer> settings){
		this.settings = settings;
	}
	
	public HashMap<String, Integer> getSettings(){
		return settings;
	}
	
	public void setCellSettings(ArrayList<KVTableCell> cellSettings){
		this.cellSettings = cellSettings;
	}
	
	public ArrayList<KVTableCell> getCellSettings(){
		return cellSettings;
	}
	
	/**
	 * Linear search over all cells on every call; drawGroups calls it once per cell and term
	 * during each paint.
	 */
	public KVTableCell getCell(int row, int col){
		if(cellSettings == null){
			return null;
		}
		KVTableCell actualCell = null;
		Iterator<KVTableCell> it = cellSettings.iterator();
		while(it.hasNext()){
			actualCell = it.next();
			if(actualCell.getPosition().getRow() == row && actualCell.getPosition().getCol() == col){
				return actualCell;
			}
		}
		return null;
	}
	
	public void setTable(JTable table){
		this.table = table;
	}
	
	public JTable getTable(){
		return table;
	}
	
	public void setVariables(int variables){
		this.variables = variables;
	}
	
	public int getVariables(){
		return variables;
	}
	
	//Methoden
	/**
	 * Generiert die JTable mit der vorgegebenen Anzahl der Variablen
	 */
	protected void generateTable(){
		// JTable takes rows first, so fieldsY is the row count and fieldsX the column count.
		table = new JTable(fieldsY, fieldsX){
			@Override
			public void paint(Graphics g){
				//Überschreibt die paint-Methode um nach dem Malen die Gruppen einzuzeichnen
                super.paint(g);
                // Drawn after super.paint so the translucent marks lie on top of the cell
                // contents.
                KVMarkingAlgorithm.drawGroups(g, kvtable);
                validate();
            }
		};
		// A fixed row height keeps rows equal, which the even height split used for the marks
		// relies on.
		table.setRowHeight(35);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		// Must follow the table creation because resetTable does nothing while the table is null.
		resetTable('0');
		for(int i=0; i<table.getColumnCount(); i++){
			table.setDefaultRenderer(table.getColumnClass(i), this.getTableCellRenderer());
			// Each column gets its own combo box so editors are not shared between columns.
			table.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(this.createComboBox()));
		}
	}
	
	/**
	 * Erstellt eine ComboBox welche auf allen Spalten vorhanden ist
	 * @return Gibt eine ComboBox mit den Werten {0,1,-} zurück
	 */
	protected JComboBox createComboBox(){
		//Neue ComboBox wird erstellt
		JComboBox comboBox = new JComboBox();
		//Die Items werden der ComboBox als Items mit übergeben
		comboBox.addItem("0");
		comboBox.addItem("1");
		comboBox.addItem("-");
		//Die ComboBox wird für eine Zentral-Ausrichtung eingestellt
		((BasicComboBoxRenderer) comboBox.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
		((BasicComboBoxRenderer) comboBox.getRenderer()).setVerticalAlignment(SwingConstants.CENTER);
		//Ein ActionListener ohne Aktion wird auf die ComboBox gelegt
		comboBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});
		return comboBox;
	}
	
	/**
	 * Setzt die Tabelle zurück (löscht alle Eingaben)
	 */
	public void resetTable(){
		this.resetTable('0');
	}
	
	/**
	 * Setzt die Tabelle zurück (löscht alle Eingaben)
	 * @param value Gibt einen Wert der eingesetzt werden soll an (Default = 0).
	 * Mögliche Eingabewerte = {'0','-','1'}
	 */
	public void resetTable(char value){
		if(table == null){
			return;
		}
		// Outer loop over columns and inner over rows; setValueAt takes the row first, hence the
		// swapped indices.
		for(int i=0; i<fieldsX; i++){
			for(int j=0; j<fieldsY; j++){
				table.setValueAt(value, j, i);
			}
		}
	}
	
	/**
	 * Zentriert ausgerichteter Renderer für die Zellen der JTable
	 * @return Renderer mit horizontaler Zentrierung
	 */
	private DefaultTableCellRenderer getTableCellRenderer(){
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		return renderer;
	}
	
	public void setFormel(String formel){
		this.formel = formel;
	}
	
	public String getFormel(){
		return formel;
	}
}
