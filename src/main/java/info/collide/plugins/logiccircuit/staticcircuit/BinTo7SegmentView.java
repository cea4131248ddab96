/*
 * Draws the binary-to-seven-segment gate with a one-pixel black border, its identifier centered in
 * an HTML label, inputs marked with their binary weights and outputs with segment letters.
 */
package info.collide.plugins.logiccircuit.staticcircuit;

import info.collide.plugins.logiccircuit.abstractview.StaticInstructionGateView;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class BinTo7SegmentView extends StaticInstructionGateView {

  public BinTo7SegmentView(BinTo7SegmentModel model) {
    super(model);
    this.setIdentLabel(new JLabel());
    this.setNameLabel(new JLabel());

    this.setBorder(new LineBorder(Color.BLACK, 1, false));
  }

  /**
   * @see StaticInstructionGateView#redrawIdentifier()
   */
  @Override
  public void redrawIdentifier() {
    // Puts the label 32 pixels above the vertical middle of the gate body; for example, yspace 10
    // and gate height 112 give 10 + 56 - 32 = 34.
    int labelheight = this.getYSpace() + this.getGateHeight() / 2 - 32;
    // use the identifier Label and set its position, font and
    // position again
    JLabel ident = this.getIdentLabel();
    ident.setBounds(4, labelheight, StandardWidth - 4, 48);
    // setSize keeps the position and width from setBounds but replaces the height of 48 with 64.
    ident.setSize(StandardWidth - 4, 64);
    ident.setFont(IDENT_FONT);

    ident.setHorizontalAlignment(SwingConstants.CENTER);
    // Swing renders text starting with the html tag as HTML, so markup in the identifier is
    // interpreted.
    ident.setText("<html>" + this.getModel().getIdentifier() + "</html>");

    ident.setForeground(Color.BLACK);

    this.add(this.getIdentLabel());
  }

  /**
   * Labels the inputs with their binary weights 2^0 to 2^n.
   */
  @Override
  public void drawInputStrings(Graphics2D g, int yspace, int height) {
    g.setFont(DEFAULT_FONT);
    g.setColor(new Color(0, 82, 0));

    for(int i = 0; i < this.getModel().getInputCount(); i++) {
      // Rows are 16 pixels apart and the text baseline sits 5 below the row's centre; input 2 at
      // yspace 0 is drawn as "2^2" at y 45.
      int posy = yspace + 16 * i + 8;
      g.drawString("2^" + String.valueOf(i), 7, posy + 5);
    }
  }

  /**
   * Labels the outputs with the segment letters starting at 'a'.
   */
  @Override
  public void drawOutputStrings(Graphics2D g, int yspace, int height) {
    g.setFont(DEFAULT_FONT);
    g.setColor(new Color(0, 82, 0));

    for(int i = 0; i < this.getModel().getOutputCount(); i++) {
      int posy = yspace + 16 * i + 8;
      // Code 97 is 'a', so output i gets the letter a plus i; O0 shows a and O6 shows g, drawn 15
      // pixels in from the right edge.
      g.drawString(Character.toString((char) (97 + i)), StandardWidth - 7 - 8, posy + 5);
    }
  }
}
