/*
 * Configures a Karnaugh-Veitch table for five variables. The constructor sets the owning diagram
 * node and an 8-by-4 grid split into three column variables and two row variables. It then fills a
 * list with one cell per grid position and hands that list to the base class. Each cell pairs a
 * row/column position with a decimal number, so the list works as a fixed lookup from grid place
 * to input combination. Every inherited setter runs before generateTable, which is called last on
 * the finished settings.
 */
package info.collide.plugins.kvdiagram.table;

import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.table.cell.KVTableCellPosition;
import info.collide.plugins.kvdiagram.useful.Tupel;

import java.util.ArrayList;

/**
 * This class represents concrete table for 5 variables.
 * 
 */
public class KVTable5Variables extends KVTable {

	private static final long serialVersionUID = -1308824822832226557L;

	/**
	 * Creates instance.
	 * 
	 * @param node
	 *            reference to diagram node
	 */
	public KVTable5Variables(KVDiagramNode node) {
		// The node is stored first, ahead of the layout values and the cell list.
		super.setNode(node);

		// Eight columns and four rows give 32 cells, one per combination of the five variables;
		// 2^3 = 8 matches the three column variables and 2^2 = 4 matches the two row variables.
		super.setFieldsX(8);
		super.setFieldsY(4);
		super.setVariables(5);
		super.setVariablesX(3);
		super.setVariablesY(2);

		// Filled row by row, columns 0 to 7 within each row. It ends with 32 entries whose
		// decimals cover 0 to 31 exactly once.
		ArrayList<KVTableCell> cellSettings = new ArrayList<KVTableCell>();
		KVTableCellPosition actualCellPosition;
		KVTableCell actualCell;
		// A fresh position object is made before each cell because KVTableCell keeps the reference
		// it receives. Reusing one object would leave every cell pointing at the last position
		// set.
		actualCellPosition = new KVTableCellPosition();

		// The tuple holds (row, column), since KVTableCellPosition reads the first object as row
		// and the second as column.
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 0));
		actualCell = new KVTableCell(actualCellPosition, 0);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		// Each decimal is rowPart + 4 * colPart. Across the columns colPart runs 0, 1, 3, 2, 6, 7,
		// 5, 4, so column 1 gives 4 and column 2 gives 12. Neighbouring columns differ in one bit
		// of the number, including column 7 (16) wrapping round to column 0 (0).
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 1));
		actualCell = new KVTableCell(actualCellPosition, 4);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 2));
		actualCell = new KVTableCell(actualCellPosition, 12);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 3));
		actualCell = new KVTableCell(actualCellPosition, 8);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 4));
		actualCell = new KVTableCell(actualCellPosition, 24);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 5));
		actualCell = new KVTableCell(actualCellPosition, 28);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 6));
		actualCell = new KVTableCell(actualCellPosition, 20);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 7));
		actualCell = new KVTableCell(actualCellPosition, 16);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		// Row 1 has rowPart 1, so each entry is the row-0 value plus 1; for example, column 4
		// gives 24 + 1 = 25.
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 0));
		actualCell = new KVTableCell(actualCellPosition, 1);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 1));
		actualCell = new KVTableCell(actualCellPosition, 5);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 2));
		actualCell = new KVTableCell(actualCellPosition, 13);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 3));
		actualCell = new KVTableCell(actualCellPosition, 9);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 4));
		actualCell = new KVTableCell(actualCellPosition, 25);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 5));
		actualCell = new KVTableCell(actualCellPosition, 29);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 6));
		actualCell = new KVTableCell(actualCellPosition, 21);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 7));
		actualCell = new KVTableCell(actualCellPosition, 17);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		// The rows go 0, 1, 3, 2 in rowPart, so row 2 adds 3 rather than 2, which keeps row 1 (+1)
		// and row 2 (+3) one bit apart. Trace: column 5 has colPart 7, so 3 + 4 * 7 = 31, the
		// highest decimal in the table.
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 0));
		actualCell = new KVTableCell(actualCellPosition, 3);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 1));
		actualCell = new KVTableCell(actualCellPosition, 7);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 2));
		actualCell = new KVTableCell(actualCellPosition, 15);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 3));
		actualCell = new KVTableCell(actualCellPosition, 11);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 4));
		actualCell = new KVTableCell(actualCellPosition, 27);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 5));
		actualCell = new KVTableCell(actualCellPosition, 31);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 6));
		actualCell = new KVTableCell(actualCellPosition, 23);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(2, 7));
		actualCell = new KVTableCell(actualCellPosition, 19);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		// Row 3 adds 2, one bit away from row 2 above it and from row 0 when the rows wrap round.
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 0));
		actualCell = new KVTableCell(actualCellPosition, 2);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 1));
		actualCell = new KVTableCell(actualCellPosition, 6);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 2));
		actualCell = new KVTableCell(actualCellPosition, 14);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 3));
		actualCell = new KVTableCell(actualCellPosition, 10);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 4));
		actualCell = new KVTableCell(actualCellPosition, 26);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 5));
		actualCell = new KVTableCell(actualCellPosition, 30);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 6));
		actualCell = new KVTableCell(actualCellPosition, 22);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();

		// Last cell, row 3 column 7: 2 + 4 * 4 = 18. No new position object follows because no
		// further cell is built.
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(3, 7));
		actualCell = new KVTableCell(actualCellPosition, 18);
		cellSettings.add(actualCell);

		// The list is handed to the base class only after all 32 cells are added, and
		// generateTable is called after that, so the table is built from the complete layout.
		super.setCellSettings(cellSettings);
		super.generateTable();
	}

}
