/*
 * Adds a version label, drawn over a translucent colored strip, to the inherited progress frame
 * image. The constructors chain down to the five-argument one. It lets the superclass build the
 * frame first, then stacks the label and a scaled background in an overlay panel sized to the
 * label.
 */
package info.collide.freestyler.swing;

import info.collide.swing.ProgressFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

public class FSProgressFrame extends ProgressFrame {
    private JLabel version;

    public FSProgressFrame(ImageIcon icon) {
        this(icon, 0, 0, "CVS version");
    }

    public FSProgressFrame(ImageIcon icon, long reference, long duration, String version) {
        this(icon, null, reference, duration, version);
    }

    public FSProgressFrame(ImageIcon icon, Rectangle progressBounds, long reference, long duration, String versionStr) {
        super(icon, progressBounds, reference, duration);
        // create and add the version label
        JPanel panel = new JPanel();
        panel.setLayout(new OverlayLayout(panel));
        panel.setLocation(20, 90);
        panel.setOpaque(false);
        // Places the panel onto the inherited image component at offset (20, 90).
        image.add(panel);

        // prepare fonts and colors
        version = new JLabel(" " + versionStr);
        version.setFont(new Font("Luxi Sans Bold", Font.BOLD, 20));
        version.setForeground(new Color(178, 175, 246, 180));
        version.setOpaque(false);

        // resize the panel
        Dimension dim = version.getPreferredSize();
        // Adds 5 extra pixels so the strip reaches past the text, while the height matches the
        // label's.
        panel.setSize(new Dimension((int)dim.getWidth()+5, (int)dim.getHeight()));

        // set background image
        dim = panel.getSize();
        // Scales one ARGB pixel of translucent blue (alpha 160) to the panel's size to form a flat
        // background.
        Image background = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        ((BufferedImage)background).setRGB(0, 0, new Color(46, 70, 156, 160).getRGB());
        background = background.getScaledInstance((int)dim.getWidth(), (int)dim.getHeight(), Image.SCALE_DEFAULT);

        // Swing paints index 0 last, so the label at 0 shows on top of the background at 1.
        panel.add(version, 0);
        panel.add(new JLabel(new ImageIcon(background)), 1);
    }
}
