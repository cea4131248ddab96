package info.collide.plugins.kvdiagram.table.cell;

import java.io.Serializable;

/**
 * This class represents single cell of karnaugh-veitch table.
 *
 */
public class KVTableCell implements Serializable {

	/**
	 * Changing this value breaks reading cells that were serialized before.
	 */
	private static final long serialVersionUID = 2697168025558847667L;

	private KVTableCellPosition position = null;
	private int decimal;
	/**
	 * A blank space marks a cell that has no value yet.
	 */
	private char data = ' ';

	/**
	 * Creates instance.
	 * 
	 * @param position
	 *            cell position
	 * @param decimal
	 *            cell decimal
	 */
	public KVTableCell(KVTableCellPosition position, int decimal) {
		setPosition(position);
		setDecimal(decimal);
	}

	/**
	 * Sets cell position
	 * 
	 * @param position
	 *            cell position
	 */
	public void setPosition(KVTableCellPosition position) {
		this.position = position;
	}

	/**
	 * Sets decimal value
	 * 
	 * @param decimal
	 *            decimal value
	 */
	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	/**
	 * Returns complete cell data
	 * 
	 * @return cell data
	 */
	public Object[] getCell() {
		Object[] cell = new Object[3];

		cell[0] = position;
		cell[1] = decimal;
		cell[2] = data;

		return cell;
	}

	/**
	 * Returns cell position
	 * 
	 * @return cell position
	 */
	public KVTableCellPosition getPosition() {
		return position;
	}

	/**
	 * Returns cell decimal
	 * 
	 * @return cell decimal
	 */
	public int getDecimal() {
		return decimal;
	}

	/**
	 * Sets cell value.
	 *
	 * @param data The data.
	 */
	public void setData(char data) {
		this.data = data;
	}

	/**
	 * Returns cell value
	 * 
	 * @return cell value
	 */
	public char getData() {
		return data;
	}

}
