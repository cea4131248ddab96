package info.collide.graph.dnd;

import java.awt.Graphics;

/**
 * Lets a component paint the current drag image during its own painting.
 */
public interface PaintDragImageHook {
    // paints the drag image onto the given graphics
    public void paintDragImage(Graphics g);
}
