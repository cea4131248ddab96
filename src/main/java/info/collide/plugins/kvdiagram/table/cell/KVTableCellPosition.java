package info.collide.plugins.kvdiagram.table.cell;

import info.collide.plugins.kvdiagram.useful.Tupel;

import java.io.Serializable;

/**
 * This class represents position of table cell.
 * 
 */
public class KVTableCellPosition implements Serializable {

	/**
	 * Changing this value breaks reading positions that were serialized before.
	 */
	private static final long serialVersionUID = -763635656860150790L;

	/**
	 * The first tuple entry is the row and the second is the column.
	 */
	private Tupel<Integer, Integer> position = null;

	/**
	 * Sets position
	 * 
	 * @param position
	 *            position
	 */
	public void setPosition(Tupel<Integer, Integer> position) {
		this.position = position;
	}

	/**
	 * Returns position
	 * 
	 * @return position
	 */
	public Tupel<Integer, Integer> getPosition() {
		return position;
	}

	/**
	 * Returns cell row
	 * 
	 * @return cell row
	 */
	public int getRow() {
		if (position == null) {
			return -1;
		}

		return position.getObject1();
	}

	/**
	 * Returns cell column
	 * 
	 * @return cell column
	 */
	public int getCol() {
		if (position == null) {
			return -1;
		}

		return position.getObject2();
	}

	@Override
	public String toString() {
		return "[row=" + getRow() + ",col=" + getCol() + "]";
	}

}
