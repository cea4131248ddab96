/*
 * Configures a 2 by 4 grid for three variables: one on the rows and two on the columns. Columns
 * contribute 0, 2, 6 and 4 in that order, so neighbouring columns, including the first and last,
 * differ in one bit. The row adds 1, so position (1,2) holds 6 + 1 = 7. These decimals match the
 * labels that KVTable.paint draws for 3 variables. generateTable runs last, once the node, the
 * counts and the layout are set.
 */
package info.collide.plugins.kvdiagram.table;

import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.table.cell.KVTableCellPosition;
import info.collide.plugins.kvdiagram.useful.Tupel;

import java.util.ArrayList;

public class KVTable3Variables extends KVTable {

	private static final long serialVersionUID = -802294094562004867L;
	
	public KVTable3Variables(KVDiagramNode node) {
		super.setNode(node);
		super.setFieldsX(4);
		super.setFieldsY(2);
		super.setVariables(3);
		super.setVariablesX(2);
		super.setVariablesY(1);
		// Row 0 carries the column values alone: 0, 2, 6, 4.
		ArrayList<KVTableCell> cellSettings = new ArrayList<KVTableCell>();
		KVTableCellPosition actualCellPosition = new KVTableCellPosition();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 0));
		KVTableCell actualCell = new KVTableCell(actualCellPosition, 0);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 1));
		actualCell = new KVTableCell(actualCellPosition, 2);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 2));
		actualCell = new KVTableCell(actualCellPosition, 6);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(0, 3));
		actualCell = new KVTableCell(actualCellPosition, 4);
		cellSettings.add(actualCell);
		
		// Row 1 adds 1 to each column value, giving 1, 3, 7, 5.
		actualCellPosition = new KVTableCellPosition();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 0));
		actualCell = new KVTableCell(actualCellPosition, 1);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 1));
		actualCell = new KVTableCell(actualCellPosition, 3);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 2));
		actualCell = new KVTableCell(actualCellPosition, 7);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 3));
		actualCell = new KVTableCell(actualCellPosition, 5);
		cellSettings.add(actualCell);
		// The cell list must be complete here, because getCell and the map conversions look
		// decimals up in it.
		super.setCellSettings(cellSettings);
		super.generateTable();
	}

}
