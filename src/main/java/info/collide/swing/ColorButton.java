/*
 * A toggle button that shows a color: its foreground color is painted as a filled rectangle over
 * the button face, five pixels in from each edge, unless that color is fully transparent.
 */
package info.collide.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class ColorButton
    extends JToggleButton {

    /**
     * Alpha zero stands for no color; a button built with it paints no rectangle and shows the
     * image from the resources folder instead.
     */
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);
    private Insets insets = new Insets(5, 5, 5, 5); 

    public ColorButton() {
        this(TRANSPARENT);
    }

    public ColorButton(Color c) {
        if (c.getAlpha() == 0)
            setIcon(new ImageIcon(ColorButton.class.getResource("resources/img/Erase24.gif")));
        else
            setIcon(SwingUtility.TRP24_ICON);
        setForeground(c);
        setMargin(new Insets(3,3,3,3));
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Color c = getForeground();
        // Returning here leaves only the icon painted by the superclass visible.
        if (c.getAlpha() == 0)
            return;
        g.setColor(c);
        Dimension d = getSize();
        g.fillRect(insets.left, insets.top,
                   d.width - insets.left - insets.right, d.height - insets.top - insets.bottom);
    }

}
