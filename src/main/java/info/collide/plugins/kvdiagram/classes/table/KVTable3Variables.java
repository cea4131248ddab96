/*
 * Configures a three-variable table of 2 by 4 cells and attaches each of the eight cells to its
 * own combination of A, B and C, with B following the first number of each position pair and A and
 * C the second. The steps run in a fixed order: dimensions, a settings map copied from them, the
 * cell list, then generateTable, which needs the dimensions already set.
 */
package info.collide.plugins.kvdiagram.classes.table;

import info.collide.plugins.kvdiagram.classes.libraries.Tupel;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCellData;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCellPosition;

import java.util.ArrayList;
import java.util.HashMap;

public class KVTable3Variables extends KVTable{

	public KVTable3Variables(){
		// fieldsX becomes the JTable's column count and fieldsY its row count, giving 2 rows of 4
		// columns.
		super.setFieldsX(4);
		super.setFieldsY(2);
		super.setVariables(3);
		
		super.setVariablesX(2);
		super.setVariablesY(1);
		
		// The map stores the current values once; later setter calls leave these entries
		// unchanged.
		HashMap<String, Integer> settings = new HashMap<String, Integer>();
		settings.put("fieldsX", super.getFieldsX());
		settings.put("fieldsY", super.getFieldsY());
		settings.put("variablesX", super.getVariablesX());
		settings.put("variablesY", super.getVariablesY());
		super.setSettings(settings);
		
		// drawGroups visits every row and column and calls getCell(i, j).getData() directly, so
		// each of the eight positions must appear in this list.
		ArrayList<KVTableCell> cellSettings = new ArrayList<KVTableCell>();
		
		KVTableCellPosition actualCellPosition;
		KVTableCellData actualCellData;
		KVTableCell actualCell;
		
		//ROW 1
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		// Along the second number, (A, C) runs (false, false), (true, false), (true, true),
		// (false, true), so each step, and the wrap from 3 back to 0, flips exactly one variable.
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 0));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 1));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 2));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 3));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		//ROW 2
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		// These four cells repeat the pattern above with B set to true; for example the term AB,
		// parsed by createVariablesHashMap into A=true and B=true, matches only positions (1, 1)
		// and (1, 2).
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 0));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 1));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 2));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 3));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		// The list must be in place before the table is painted, since the overridden paint calls
		// drawGroups, which reads it through getCell.
		super.setCellSettings(cellSettings);
		
		super.generateTable();
	}
}
