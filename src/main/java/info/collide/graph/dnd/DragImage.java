package info.collide.graph.dnd;

import java.awt.Image;

/**
 * Supplies the image shown while an object is dragged.
 */
public interface DragImage {
    // returns the image that the drag operation needs to use
    public Image getDragImage() ;
}
