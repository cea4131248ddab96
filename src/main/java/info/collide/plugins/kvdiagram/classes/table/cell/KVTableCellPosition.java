package info.collide.plugins.kvdiagram.classes.table.cell;

import info.collide.plugins.kvdiagram.classes.libraries.Tupel;

public class KVTableCellPosition {
    
    /** The position as a (row, column) pair. */
    private Tupel<Integer,Integer> position = null;
    
    public void setPosition(Tupel<Integer,Integer> position) {
        this.position = position;
    }
    
    /**
     * Returns the position, null if not set.
     */
    public Tupel<Integer,Integer> getPosition() {
        return position;
    }
    
    /**
     * Returns the row of the position, -1 if not set.
     * @return The row
     */
    public int getRow() {
        // -1 means no position has been set.
        if (position == null) return -1;
        // This unboxes the value, so a tuple whose first element is null throws
        // NullPointerException.
        return position.getObject1();
    }
    
    /**
     * Returns the column of the position, -1 if not set.
     * @return The column
     */
    public int getCol() {
        if (position == null) return -1;
        return position.getObject2();
    } 
    
    @Override
    public String toString() {
        // An unset position prints as [row=-1,col=-1].
        return "[row=" + getRow() + ",col=" + getCol() + "]";
    }
}
