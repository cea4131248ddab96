package info.collide.plugins.kvdiagram.classes.table.cell;

/**
 * A cell in a KV-Table.
 */
public class KVTableCell {
	
	/** This cell's position in the table. */
	private KVTableCellPosition position = null;
	
	/** The value(s)/data of this cell. */
	private KVTableCellData data = null;
	
	/**
	 * Creates a {@link KVTableCell}.
	 * @param position The position of the cell
	 * @param data The value(s) of this cell.
	 */
	public KVTableCell(KVTableCellPosition position, KVTableCellData data) {
		// Goes through the setters, so an override of them also runs during construction.
		setPosition(position);
		setData(data);
	}
	
	/**
	 * Sets the position of this cell.
	 * @param position
	 */
	public void setPosition(KVTableCellPosition position) {
		this.position = position;
	}
	/**
	 * Sets the value(s) for this cell.
	 * @param data
	 */
	public void setData(KVTableCellData data) {
		this.data = data;
	}
	/**
	 * Returns the data stored in this cell.
	 * @return array with the data, 
	 * <ol start = "0">
	 * <li value = "0">{@link info.collide.plugins.kvdiagram.classes.table.cell.KVTableCellPosition}</li>
	 * <li value = "1">{@link info.collide.plugins.kvdiagram.classes.table.cell.KVTableCellData}</li>
	 * </ol>
	 */
	public Object[] getCell() {
		// Builds a new two-element array on each call. Index 0 is the position and index 1 is the
		// data; either may be null, since nothing checks them.
		Object[] cell = new Object[2];
		cell[0] = position;
		cell[1] = data;
		return cell;
	}
	
	/**
	 * Returns the position of this cell.
	 * @return position, type: {@link KVTableCellPosition}
	 */
	public KVTableCellPosition getPosition() {
		return this.position;
	}
	/**
	 * Returns the data.
	 * @return data, type: {@link KVTableCellData}
	 * @see info.collide.plugins.kvdiagram.classes.table.cell.KVTableCellData
	 */
	public KVTableCellData getData() {
		return this.data;
	}
	
}
