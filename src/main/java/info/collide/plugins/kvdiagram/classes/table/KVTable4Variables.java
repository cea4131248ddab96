/*
 * Configures a four-variable table of 4 by 4 cells in which A and C change along the second number
 * of each position pair and B and D along the first, so the sixteen cells hold each combination of
 * A, B, C and D once. Dimensions are set first, a settings map copies them, the cell list is
 * built, and generateTable then creates the JTable whose paint step colours the cells matching
 * each term of the formula.
 */
package info.collide.plugins.kvdiagram.classes.table;

import info.collide.plugins.kvdiagram.classes.libraries.Tupel;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCellData;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCellPosition;

import java.util.ArrayList;
import java.util.HashMap;

public class KVTable4Variables extends KVTable{
	
	public KVTable4Variables(){
		// generateTable builds the JTable with fieldsY rows and fieldsX columns and resetTable
		// loops over the same counts, so both must be set before it runs; here both are 4.
		super.setFieldsX(4);
		super.setFieldsY(4);
		super.setVariables(4);
		
		super.setVariablesX(2);
		super.setVariablesY(2);
		
		// Each value is boxed into the map once; changing a field through its setter afterwards
		// does not change these entries.
		HashMap<String, Integer> settings = new HashMap<String, Integer>();
		settings.put("fieldsX", super.getFieldsX());
		settings.put("fieldsY", super.getFieldsY());
		settings.put("variablesX", super.getVariablesX());
		settings.put("variablesY", super.getVariablesY());
		super.setSettings(settings);
		
		// drawGroups visits every row and column of the JTable and calls getCell(i, j).getData()
		// without a null check, so a position missing from this list would fail while painting.
		ArrayList<KVTableCell> cellSettings = new ArrayList<KVTableCell>();
		
		// The three locals are reassigned for every cell, and each cell gets its own new position
		// and data objects rather than sharing them.
		KVTableCellPosition actualCellPosition;
		KVTableCellData actualCellData;
		KVTableCell actualCell;
		
		//ROW 1
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		// For each first number, the second number 0 to 3 gives (A, C) as (false, false), (true,
		// false), (true, true), (false, true): a Gray-code order in which each step, and the wrap
		// from 3 to 0, flips exactly one variable.
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 0));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 1));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 2));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 3));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		//ROW 2
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		// Along the first number, (B, D) follows the same order: 0 gives (false, false), 1 (true,
		// false), 2 (true, true), 3 (false, true), so neighbours along that axis, and 3 with 0,
		// also differ in one variable.
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 0));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 1));
		// Worked example with a negation: A followed by the combining overline on D is read by
		// createVariablesHashMap as A=true, D=false, and compareHashmap then matches exactly (0,
		// 1), (0, 2), (1, 1) and (1, 2).
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 2));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 3));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		//ROW 3
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		// The term BD, read as B=true and D=true, matches exactly the four positions whose first
		// number is 2, and drawGroups fills all four in that term's colour.
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 0));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 1));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 2));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 3));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		//ROW 4
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		// These cells have D=true and B=false; a one-variable term such as D therefore matches the
		// eight positions whose first number is 2 or 3.
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 0));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 1));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 2));
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();
		// A term naming a variable these maps lack, such as E, makes full.get return null in
		// compareHashmap, so that term matches no cell of this table.
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 3));
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		actualCell = new KVTableCell(actualCellPosition, actualCellData);
		cellSettings.add(actualCell);
		
		// generateTable itself does not read this list; it is read later, each time paint calls
		// drawGroups.
		super.setCellSettings(cellSettings);
		
		// Must stay last: it reads fieldsX and fieldsY, and it replaces any JTable built earlier
		// with a new one.
		super.generateTable();
	}
}
