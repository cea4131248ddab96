/*
 * Sent by a GridComponent to its listeners when its position or orientation changes, carrying the
 * grid column, row and orientation it had before.
 */
package info.collide.swing;

import java.util.EventObject;

public class GridComponentEvent
    extends EventObject {

    /**
     * Measured in grid cells, not pixels.
     */
    int oldX;
    int oldY;
    int oldOri;

    public GridComponentEvent(GridComponent source, int oldX, int oldY, int oldOri) {
        super(source);
        this.oldX = oldX;
        this.oldY = oldY;
        this.oldOri = oldOri;
    }

    public GridComponent getSourceGridComponent() {
        return (GridComponent)getSource();
    }


    public int getOldX() {
        return oldX;
    }

    public int getOldY() {
        return oldY;
    }

    public int getOldOrientation() {
        return oldOri;
    }
}
