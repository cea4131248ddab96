package info.collide.plugins.scribbles;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Transparent panel under the drawing area of an InputNode that repeats its image (one tile of the
 * background pattern) over its whole area. Without an image it paints nothing.
 */
public class BackgroundPanel extends JPanel {

    /** The tile; may be null. */
    private Image image;

    /**
     * Constructor.
     * 
     * @param image the tile to repeat, or null
     */
    public BackgroundPanel(Image image) {
        this.image = image;
        setOpaque(false);
    }

    /**
     * Sets the tile to repeat and repaints.
     * 
     * @param image the tile, or null for no pattern
     */
    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) {
            return;
        }
        // With a null observer, a size of -1 for an image not yet loaded skips painting. Nothing
        // requests a later repaint.
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (w <= 0 || h <= 0) {
            return;
        }
        // Tiles start at the top-left corner, and the clip cuts off the last row and column.
        // Because w and h are positive, the loops end.
        for (int x = 0; x < getWidth(); x += w) {
            for (int y = 0; y < getHeight(); y += h) {
                g.drawImage(image, x, y, null);
            }
        }
    }
}
