/*
 * Defines a five-variable KV table with a fixed 8 by 4 layout and one cell for each truth
 * assignment of A, B, C, D and E. The constructor sets the field and variable counts on the
 * KVTable superclass and copies them into a settings map. It then builds 32 cells by hand, each
 * pairing a position tuple with a data object whose variable map holds all five names. The second
 * tuple value steps A, C and E through a sequence in which neighbours differ in one variable, and
 * the first value steps B and D the same way. The cells are handed over as a list, and
 * generateTable runs last.
 */
package info.collide.plugins.kvdiagram.classes.table;

import info.collide.plugins.kvdiagram.classes.libraries.Tupel;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCellData;
import info.collide.plugins.kvdiagram.classes.table.cell.KVTableCellPosition;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds no fields or other methods; every value it sets is held by KVTable and written through the
 * superclass setters in the constructor below.
 */
public class KVTable5Variables extends KVTable {

	/**
	 * A table with 5 variables: A, B, C, D, E.
	 */
	public KVTable5Variables() {
		// set table basics
		super.setFieldsX(8);
		// With 8 fields along X and 4 along Y there are 32 fields, exactly 2 to the fifth, so each
		// combination of the five variables gets one field and none is left over.
		super.setFieldsY(4);
		// The five variables counted here are the five map keys, A to E, that every cell below
		// fills in.
		super.setVariables(5);

		// Three variables along X give 2^3 = 8 distinct value patterns, matching the 8 X fields;
		// in the cells these are A, C and E, which vary with the second tuple value.
		super.setVariablesX(3);
		// Two variables along Y give 2^2 = 4 patterns, matching the 4 Y fields; these are B and D,
		// which vary with the first tuple value. Changing either count without changing the field
		// counts and the cell list would break that match.
		super.setVariablesY(2);

		// set settings map
		HashMap<String, Integer> settings = new HashMap<String, Integer>();
		// The map values are read back through the getters rather than typed again, so they always
		// equal what the setters above stored.
		settings.put("fieldsX", super.getFieldsX());
		settings.put("fieldsY", super.getFieldsY());
		settings.put("variablesX", super.getVariablesX());
		// Only the four counts go into the map; the total of five variables is not included.
		settings.put("variablesY", super.getVariablesY());

		// The settings map is stored before any cell is built and well before generateTable runs
		// at the end.
		super.setSettings(settings);
		
		
		/*************************** Begin with KV-content ***************************/
		ArrayList<KVTableCell> cellSettings = new ArrayList<KVTableCell>();

		// auxiliary objects
		KVTableCellPosition actualCellPosition = new KVTableCellPosition();
		// Position and data objects for the first cell are created here; every later block creates
		// new ones, so no two cells are built from the same instances.
		KVTableCellData actualCellData = new KVTableCellData();
		// Declared without a value because each block assigns a new KVTableCell to it before
		// adding it to the list.
		KVTableCell actualCell;

		// Cell (0,0)
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 0));

		// Cell (0,0) is the all-false assignment and the start of both sequences: along the second
		// value, A, C, E run 000, 100, 110, 010, 011, 111, 101, 001, and along the first value, B,
		// D run 00, 10, 11, 01.
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		actualCellData.getVariables().put("E", false);

		// The position and data are filled in completely before the cell is built from them.
		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		// Cells are appended row by row, with the first tuple value outer and the second inner, so
		// the list ends with 32 entries in the order (0,0), (0,1) up to (3,7).
		cellSettings.add(actualCell);

		// Cell (0,1)
		actualCellPosition = new KVTableCellPosition();
		// From here on, each block makes a fresh position and data pair before setting values,
		// rather than reusing the objects from the block above.
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 1));

		// Only A differs from cell (0,0); neighbouring second values differ in exactly one of A, C
		// and E.
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (0,2)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 2));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		// C turns on while A stays true, so (0,2) differs from (0,1) only in C.
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (0,3)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 3));

		// A goes back to false, leaving C alone.
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (0,4)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 4));

		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		// E turns on at the midpoint. From here the A, C pattern of values 0 to 3 repeats in
		// reverse, so values c and 7 - c differ only in E; for example, (0,3) and (0,4).
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (0,5)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 5));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		// (0,5) mirrors (0,2): the same A and C values, with E true.
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (0,6)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 6));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		// (0,6) mirrors (0,1): A true and C false, with E set.
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (0,7)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 7));

		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		// (0,7) differs from (0,0) only in E, so the column sequence also wraps from the last
		// value back to the first with a single change.
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (1,0)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 0));

		actualCellData.getVariables().put("A", false);
		// B turns on for every cell whose first value is 1; the A, C, E columns repeat exactly as
		// in the row with first value 0.
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (1,1)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 1));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (1,2)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 2));

		// (1,2) joins the row pattern B true, D false with the column pattern A true, C true, E
		// false.
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (1,3)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 3));

		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (1,4)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 4));

		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (1,5)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 5));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", false);
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (1,6)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 6));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (1,7)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 7));

		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", false);
		// Row 1 ends like row 0: (1,7) differs from (1,0) only in E.
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (2,0)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 0));

		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		// D turns on while B stays true, so row 2 differs from row 1 only in D, cell by cell.
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (2,1)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 1));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (2,2)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 2));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (2,3)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 3));

		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (2,4)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 4));

		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (2,5)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 5));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		// Cell (2,5) is the only all-true assignment: row 2 gives B and D true, and column 5 gives
		// A, C and E true.
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (2,6)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 6));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (2,7)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 7));

		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", true);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (3,0)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 0));

		actualCellData.getVariables().put("A", false);
		// B goes back to false, leaving D alone. Row 3 differs from row 2 only in B and from row 0
		// only in D, so the row sequence wraps too.
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (3,1)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 1));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (3,2)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 2));

		// To find the cell for an assignment, match B and D to the first value and A, C, E to the
		// second. For example, A=1, B=0, C=1, D=1, E=0 gives row 3 (B false, D true) and column 2
		// (A and C true, E false), which is this cell.
		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (3,3)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 3));

		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", false);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (3,4)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 4));

		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		// (3,4) keeps the column 4 pattern of A false, C true, E true, with only D set from the
		// row.
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (3,5)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 5));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", true);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (3,6)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 6));

		actualCellData.getVariables().put("A", true);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// Cell (3,7)
		actualCellPosition = new KVTableCellPosition();
		actualCellData = new KVTableCellData();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 7));

		// (3,7) is the last of the 32 cells. Because the 4 row patterns and the 8 column patterns
		// are each distinct, every one of the 32 assignments appears exactly once.
		actualCellData.getVariables().put("A", false);
		actualCellData.getVariables().put("B", false);
		actualCellData.getVariables().put("C", false);
		actualCellData.getVariables().put("D", true);
		actualCellData.getVariables().put("E", true);

		actualCell = new KVTableCell(actualCellPosition, actualCellData);

		cellSettings.add(actualCell);

		// set cellSettings
		super.setCellSettings(cellSettings);

		// Called last, after both the settings map and the cell list have been passed to the
		// superclass, so both are already stored when it runs.
		super.generateTable();
		/*************************** End with KV-content ***************************/

	}

}
