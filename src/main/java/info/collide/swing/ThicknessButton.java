/*
 * A toggle button that previews a line thickness as a round dot drawn at its center. The stroke is
 * rebuilt whenever the thickness changes, and a "thickness" property change is then fired. A
 * zero-length line with a round-capped stroke paints a filled dot whose diameter equals the
 * thickness. When the foreground is fully transparent, a black circle outline of that diameter is
 * drawn instead.
 */
package info.collide.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.JToggleButton;

public class ThicknessButton extends JToggleButton {

    private Stroke stroke;
    private float thickness;
    private Dimension defaultDimension;
    private int size;

    public ThicknessButton(float thickness) {
        this(thickness, 0);
    }

    public ThicknessButton(float thickness, int size) {
        // The button's icon comes from SwingUtility.TRP24_ICON, and the dot is painted over it.
        super(SwingUtility.TRP24_ICON);
        setMargin(new Insets(0,0,0,0));
        this.thickness = thickness;
        this.size = size;
        this.stroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    }

    public void setThickness(float newThickness) {
        // Equal values change nothing and fire no event.
        if (this.thickness!=newThickness) {
            float oldThickness = this.thickness;
            this.thickness = newThickness;
            this.stroke = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
            firePropertyChange("thickness", oldThickness, newThickness);
        }
    }

    public float getThickness() {
        return thickness;
    }


    public void paintComponent (Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        // Example: thickness 8 on a 24x24 button gives a center of (12,12) and an outline oval at
        // (8,8) sized 8x8.
        int x = getWidth()/2;
        int y = getHeight()/2;

        Color c = getForeground();
        // The antialiasing hint is saved here and restored at the end, so painting after this
        // method is unaffected.
        Object hint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (c.getAlpha() == 0) {
            g.setColor(Color.black);
            g.drawOval((int)(x-thickness/2f), (int)(y-thickness/2f), (int)thickness, (int)thickness);
        } else {
            Stroke s = g2d.getStroke();
            g2d.setStroke(this.stroke);
            g.setColor(c);
            g.drawLine(x,y,x,y);
            // The previous stroke is put back so the shared Graphics keeps its state.
            g2d.setStroke(s);
        }
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
    }
}
