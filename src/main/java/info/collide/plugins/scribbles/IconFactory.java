package info.collide.plugins.scribbles;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Draws the images of an InputNode in code: the tile of the background pattern and the icons of
 * the clear and background buttons.
 */
public final class IconFactory {

    /**
     * Only static factories; never instantiated.
     */
    private IconFactory() {
    }

    /**
     * Creates one tile of a background pattern, lineSpace x lineSpace pixels and transparent but
     * for its lines, which are drawn in a darker shade of the given colour along the bottom
     * (horizontal lines) and the right edge (vertical lines). Tiled, it gives lines lineSpace
     * pixels apart.
     * 
     * @param lineSpace space between two lines, the size of the tile
     * @param pattern the pattern
     * @param color the background colour of the note
     * @return the tile
     */
    public static BufferedImage getBackgroundPatternIcon(int lineSpace, PatternType pattern, Color color) {
        // lineSpace must be positive, or BufferedImage throws IllegalArgumentException. With
        // lineSpace 20 the line sits on row 19, so tiled lines fall on rows 19, 39, 59 and so on.
        BufferedImage image = new BufferedImage(lineSpace, lineSpace, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color.darker());
        // PLAID_LINES draws both lines. Any other pattern leaves the tile fully transparent.
        if (pattern == PatternType.HORIZONTAL_LINES || pattern == PatternType.PLAID_LINES) {
            g.drawLine(0, lineSpace - 1, lineSpace - 1, lineSpace - 1);
        }
        if (pattern == PatternType.VERTICAL_LINES || pattern == PatternType.PLAID_LINES) {
            g.drawLine(lineSpace - 1, 0, lineSpace - 1, lineSpace - 1);
        }
        g.dispose();
        return image;
    }

    /**
     * Icon of the clear button: a black cross on the given background.
     * 
     * @param background colour of the button
     * @param size size of the icon
     * @return the icon
     */
    public static Icon getClearButtonIcon(Color background, Dimension size) {
        BufferedImage image = createIconImage(background, size);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(2f));
        // Running from 1 to size-2 keeps the 2-pixel stroke inside the image. A 16x16 icon gets
        // lines from (1,1) to (14,14).
        g.drawLine(1, 1, size.width - 2, size.height - 2);
        g.drawLine(1, size.height - 2, size.width - 2, 1);
        g.dispose();
        return new ImageIcon(image);
    }

    /**
     * Icon of the background button: a small black grid of lines on the given background.
     * 
     * @param background colour of the button
     * @param size size of the icon
     * @return the icon
     */
    public static Icon getBgChangeButtonIcon(Color background, Dimension size) {
        BufferedImage image = createIconImage(background, size);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.drawRect(0, 0, size.width - 1, size.height - 1);
        for (int i = 1; i < 3; i++) {
            // Integer division gives the inner lines. A width of 16 puts them at x 5 and 10.
            int x = i * size.width / 3;
            int y = i * size.height / 3;
            g.drawLine(x, 0, x, size.height - 1);
            g.drawLine(0, y, size.width - 1, y);
        }
        g.dispose();
        return new ImageIcon(image);
    }

    private static BufferedImage createIconImage(Color background, Dimension size) {
        // TYPE_INT_RGB has no alpha, so the button icons are opaque, unlike the ARGB pattern tile.
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, size.width, size.height);
        g.dispose();
        return image;
    }
}
