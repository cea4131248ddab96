/*
 * Button with a fixed 25x25 size, built either from an icon with a tooltip or from a text label.
 */
package info.collide.freestyler.pagecomposer.buttons;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

public class StrokeLayerButton extends JButton {
  
  /**
   * All three size getters return this, so layout managers can neither grow nor shrink the button.
   */
  private static final Dimension DEFAULT_DIMENSION = new Dimension(25, 25);

  public StrokeLayerButton(Icon icon) {
    super();
    setIcon(icon);
    setBorderPainted(true);
    this.setToolTipText("Zeichenebene");
  }

  public StrokeLayerButton(String free) {
    super(free);
    setBorderPainted(true);
  }
  
  @Override
  public Dimension getMinimumSize() {
    return DEFAULT_DIMENSION;
  }
  
  @Override
  public Dimension getPreferredSize() {
    return DEFAULT_DIMENSION;
  }
  @Override
  public Dimension getMaximumSize() {
    return DEFAULT_DIMENSION;
  }

}
