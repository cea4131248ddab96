/*
 * Configures a two-variable table: a 2 by 2 grid whose four cells each carry one combination of A
 * and B, after which the base class builds the JTable. The dimension setters run first, then a
 * settings map and a cell list are built, and generateTable comes last.
 */
package info.collide.plugins.kvdiagram.classes.table;

import info.collide.plugins.kvdiagram.classes.libraries.Tupel;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCellData;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCellPosition;

import java.util.ArrayList;
import java.util.HashMap;

public class KVTable2Variables extends KVTable{
	
	public KVTable2Variables(){
		// generateTable sizes the JTable as fieldsY rows by fieldsX columns and resetTable walks
		// the same counts, so these must be set before that call.
		super.setFieldsX(2);
		super.setFieldsY(2);
		super.setVariables(2);
		
		super.setVariablesX(1);
		super.setVariablesY(1);
		
		// The map holds copies of the four counts as they are now; setting a field later does not
		// update these entries.
		HashMap<String, Integer> settings = new HashMap<String, Integer>();
		settings.put("fieldsX", super.getFieldsX());
		settings.put("fieldsY", super.getFieldsY());
		settings.put("variablesX", super.getVariablesX());
		settings.put("variablesY", super.getVariablesY());
		super.setSettings(settings);
		
		// Every row and column of the JTable needs a matching cell here, because drawGroups
		// fetches each one with getCell and reads its data without a null check.
		ArrayList<KVTableCell> cellSettings = new ArrayList<KVTableCell>();
		
		KVTableCellPosition actualCellPosition;
		KVTableCellData actualCellData;
		KVTableCell actualCell;
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 0));
		// A is true exactly when the second number of the pair is 1 and B exactly when the first
		// is 1, so the four cells cover all four combinations once.
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 1));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 0));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 1));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		super.setCellSettings(cellSettings);
		
		super.generateTable();
	}
}
