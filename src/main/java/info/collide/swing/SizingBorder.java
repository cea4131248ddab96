/*
 * A border that paints filled squares in the four corners of a component, each the size of the
 * matching insets, in dark gray. With the 6-pixel default insets, a 200x200 component at x=0, y=0
 * gets 6x6 squares at (0,0), (194,0), (194,194) and (0,194).
 */
package info.collide.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class SizingBorder extends AbstractBorder {

    public static Insets DEFAULT_INSETS = new Insets(6,6,6,6);
    public static Color DEFAULT_COLOR = Color.darkGray;

    protected Insets insets;

    public SizingBorder() {
        // Holds the shared DEFAULT_INSETS object itself, and getBorderInsets returns that same
        // object.
        insets = DEFAULT_INSETS;
    }

    public Insets getBorderInsets(Component c) {
        return insets;
    }

    public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
        g.setColor(DEFAULT_COLOR);
        g.fillRect(x, y, insets.left, insets.top);
        g.fillRect(width-insets.right, y, insets.right, insets.top);
        g.fillRect(width-insets.right, height-insets.bottom, insets.right, insets.bottom);
        g.fillRect(x, height-insets.bottom, insets.left, insets.bottom);
    }
}
