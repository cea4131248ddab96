/*
 * Configures a 4 by 4 grid for four variables, two on each axis. Rows contribute 0, 1, 3 and 2 in
 * that order, and columns contribute 0, 4, 12 and 8. Each cell holds the sum of its row and column
 * parts: (2,1) is 3 + 4 = 7, and (3,2) is 2 + 12 = 14. Neighbouring rows or columns, including the
 * wrap from last to first, differ in one bit; for example, 8 and 0 differ only in the bit of value
 * 8. These decimals match the labels KVTable.paint draws for 4 variables. The node and the counts
 * are set before generateTable, which reads them to build the JTable and its editors.
 */
package info.collide.plugins.kvdiagram.table;

import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.table.cell.KVTableCellPosition;
import info.collide.plugins.kvdiagram.useful.Tupel;

import java.util.ArrayList;

public class KVTable4Variables extends KVTable {

	private static final long serialVersionUID = -1928494564261503124L;
	
	public KVTable4Variables(KVDiagramNode node) {
		super.setNode(node);
		super.setFieldsX(4);
		super.setFieldsY(4);
		super.setVariables(4);
		super.setVariablesX(2);
		super.setVariablesY(2);
		ArrayList<KVTableCell> cellSettings = new ArrayList<KVTableCell>();
		// Row 0 has row part 0, so its cells hold only the column parts: 0, 4, 12, 8.
		KVTableCellPosition actualCellPosition = new KVTableCellPosition();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 0));
		KVTableCell actualCell = new KVTableCell(actualCellPosition, 0);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();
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
		
		// Row 1 adds 1: 1, 5, 13, 9.
		actualCellPosition = new KVTableCellPosition();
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
		
		// Row 2 adds 3 rather than 2, which keeps it one bit away from rows 1 and 3: 3, 7, 15, 11.
		actualCellPosition = new KVTableCellPosition();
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
		
		// Row 3 adds 2, and it is one bit away from row 0 across the wrap: 2, 6, 14, 10.
		actualCellPosition = new KVTableCellPosition();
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
		// All 16 cells are listed, so each table position and each decimal from 0 to 15 appears
		// exactly once.
		super.setCellSettings(cellSettings);
		super.generateTable();
	}

}
