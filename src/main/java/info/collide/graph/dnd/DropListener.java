package info.collide.graph.dnd;

import java.awt.Component;
import java.awt.Point;

// callback for completed drops, passed to the DnDTarget constructor

public interface DropListener {
    /**
     * Location is in the target component's coordinates.
     */
    public void dropCompleted(Component targetComponent, Object dropObject, Point location);
}
