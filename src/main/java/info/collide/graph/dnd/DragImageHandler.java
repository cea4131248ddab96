package info.collide.graph.dnd;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * This class is responsible for rendering drag images, offset from
 * the pointer location, onto a component.
 * <P>
 * The drag image state is static and therefore shared by all
 * instances of this class.
 */
public class DragImageHandler
{
    /**
     * All drag image state is static, so every handler instance and component shares one drag
     * image and position.
     */
    private static Image dragImage;
    private static Rectangle dirtyRect;
    private static int dragImageWidth;
    private static int dragImageHeight;
    private static Point dragImageLocation;
    private static Point dragImageOffset;
    private static boolean dragImageIsVisible;

    private static MediaTracker mediaTracker;

    private JComponent component;
    
    public DragImageHandler(JComponent aComponent) {
        component = aComponent;

        // The first component given creates the tracker, and later handlers reuse it.
        if (mediaTracker == null) {
            mediaTracker = new MediaTracker(aComponent);
        }
    }


    /**
     *  Blocks until the given image is fully loaded.
     */
    private static void waitForImageState(Image img) {
        if (img != null) {
            try {
                // Uses tracker id 0 and removes the image afterwards so later waits do not include
                // it.
                mediaTracker.addImage(img, 0);
                mediaTracker.waitForAll();
                mediaTracker.removeImage(img, 0);
            } catch(InterruptedException e) {
            }
        }
    }

    /**
     * Sets the image to drag and computes its size and its offset
     * from the pointer, given as a factor of the image size.
     * A null image hides and resets the drag image.
     */
    public void setDragImage(Image image, Point2D.Float offsetFactor) {
        dragImage = image;
        if (image != null) {
            waitForImageState(image);
            dragImageWidth = image.getWidth(component);
            dragImageHeight = image.getHeight(component);
            // Offset is the factor times the size, e.g. factor (0.5, 0.5) on a 40x20 image gives
            // (20, 10), centring the image on the pointer.
            dragImageOffset = new Point(
                (int) (offsetFactor.x * dragImageWidth),
                (int) (offsetFactor.y * dragImageHeight));
        }

        else {
            dragImageIsVisible = false;
            // A size of -1 marks that no image is set.
            dragImageWidth = -1;
            dragImageHeight = -1;
            dirtyRect = null;
        }
    }

    /**
     * Moves the drag image to the given pointer location and repaints
     * the old and the new area.
     */
    public void showDragImageAt(Point location) {
        if (dragImage == null) {
            return;
        }
        // apply the offset to the location
        location.translate(-dragImageOffset.x, -dragImageOffset.y);
        // Skips repainting when the image was last painted at the same place.
        if (dirtyRect != null
            && dirtyRect.x == location.x
            && dirtyRect.y == location.y)
        {
            return;
        }
        Rectangle dirty = new Rectangle(location.x,
                                        location.y,
                                        dragImageWidth,
                                        dragImageHeight);
        dragImageLocation = location;
        if (dirtyRect != null) {
            // Repaints the union so the old image is erased and the new one drawn in one request.
            dirty = dirty.union(dirtyRect);
        }
        // else there was no previous dirtyRect
        dragImageIsVisible = true;
        component.repaint(dirty);
    }

    public void hideDragImage() {
        if (dirtyRect != null) {
            component.repaint(dirtyRect);
            dirtyRect = null;
            dragImageIsVisible = false;
        }
    }

    /**
     *  Draws the drag image at its current location, if visible, and
     *  remembers the painted area.
     */
    public void paintDragImage (Graphics g) {
        if (dragImage != null && dragImageIsVisible) {
            g.drawImage(dragImage, dragImageLocation.x, dragImageLocation.y, component);
            // dirtyRect is set only by painting, so hideDragImage does nothing until the image has
            // been painted once.
            dirtyRect = new Rectangle(dragImageLocation.x, dragImageLocation.y, dragImageWidth, dragImageHeight);
        }
    }

}
