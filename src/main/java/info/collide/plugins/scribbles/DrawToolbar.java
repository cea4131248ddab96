package info.collide.plugins.scribbles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Toolbar for the drawing area
 */
public class DrawToolbar extends JPanel {
  /**
   * Constructor
   * 
   * @param al
   *          The action listener for the pen color
   * @param drawColors
   *          Colors to choose from
   * @param defaultColor
   *          Default color
   */
  public DrawToolbar(ActionListener al, Color[] drawColors, Color defaultColor) {
    // One group makes the eraser and all color buttons mutually exclusive.
    ButtonGroup buttons = new ButtonGroup();

    // Scaled to 24x24 to match the color swatches. The 34x34 button leaves room for its border.
    JToggleButton modeButton = new JToggleButton(new ImageIcon(getToolkit()
        .getImage(getClass().getResource("resources/img/rubber.gif")).getScaledInstance(24, 24, Image.SCALE_DEFAULT)));
    modeButton.setPreferredSize(new Dimension(34, 34));
    // The listener reads the pen colour from the button's foreground; a transparent one is the
    // rubber, whatever foreground the look and feel gives buttons.
    modeButton.setForeground(new Color(0, 0, 0, 0));
    modeButton.addActionListener(al);
    add(modeButton);
    buttons.add(modeButton);

    for (Color color : drawColors) {
      JToggleButton b = new JToggleButton();
      b.setForeground(color);
      // Each color button shows a solid 24x24 swatch of its color.
      BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.setColor(color);
      g.fillRect(0, 0, 24, 24);
      b.setIcon(new ImageIcon(img));
      b.setRolloverEnabled(true);
      b.setPreferredSize(new Dimension(34, 34));
      add(b);
      buttons.add(b);
      // Color.equals compares RGB and alpha. If no entry matches defaultColor, no button starts
      // selected.
      if (color.equals(defaultColor)) {
        b.setSelected(true);
      }
      // setSelected fires no ActionEvent, so preselecting the default color above does not notify
      // the listener.
      b.addActionListener(al);
    }
  }
}
