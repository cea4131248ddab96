/*
 * Configures a 2 by 2 grid for two variables, one on each axis, and passes the layout of cell
 * decimals to KVTable before building the JTable. The row index supplies bit value 1 and the
 * column bit value 2, so row 1, column 1 holds 1 + 2 = 3. The node is set first because
 * generateTable and the combo box editors read it.
 */
package info.collide.plugins.kvdiagram.table;

import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.table.cell.KVTableCellPosition;
import info.collide.plugins.kvdiagram.useful.Tupel;

import java.util.ArrayList;

public class KVTable2Variables extends KVTable {

	private static final long serialVersionUID = 7145164999610288635L;
	
	public KVTable2Variables(KVDiagramNode node) {
		super.setNode(node);
		super.setFieldsX(2);
		super.setFieldsY(2);
		super.setVariables(2);
		super.setVariablesX(1);
		super.setVariablesY(1);
		// Each entry pairs a (row, column) position with its decimal; inherited lookups search by
		// either one, so the order of the list does not matter.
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
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 0));
		actualCell = new KVTableCell(actualCellPosition, 1);
		cellSettings.add(actualCell);
		actualCellPosition = new KVTableCellPosition();
		actualCellPosition.setPosition(new Tupel<Integer, Integer>(1, 1));
		actualCell = new KVTableCell(actualCellPosition, 3);
		cellSettings.add(actualCell);
		super.setCellSettings(cellSettings);
		// Called last, because it sizes the JTable from the counts set above and reads the node.
		super.generateTable();
	}

}
