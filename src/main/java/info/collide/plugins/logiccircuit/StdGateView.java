package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;
import info.collide.plugins.logiccircuit.abstractview.DynamicInstructionGateView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

/**
 * 
 * This class is the implementation of StandardGateView which is a gate with
 * several inputs and one main output.
 * 
 */
public class StdGateView extends DynamicInstructionGateView {

  /**
   * Constructor that needs the model which should be animated.
   * 
   * @param model
   *          The model to be animated.
   */
  public StdGateView(ResizeGateModel model) {

    super(model);
    setIdentLabel(new JLabel());
    setNameLabel(new JLabel());
    setBorder(new LineBorder(Color.BLACK, 1, false));
  }

  /**
   * Updates the ui to fit for the actual L&F
   */
  public void updateUI() {

    super.updateUI();
  }

  /**
   * Init method for the view
   *  
   */
  public void initView() {

    super.initView();
    // Five extra pixels leave room for the connector square drawn past StandardWidth by
    // paintOutputs.
    int width = StandardWidth + 5;
    int height = getTotalNodeHeight();
    setPreferredSize(new Dimension(width, height));

  }

  /**
   * Paints the component in Graphics2D(!)
   * 
   * @param g
   *          Grapics2D
   */
  public void paintComponent(Graphics g) {

    super.paintComponent(g);
    int width = StandardWidth + 5;
    int height = getTotalNodeHeight();
    // The preferred size is set again on every paint, so it tracks the current node height after
    // inputs change.
    setPreferredSize(new Dimension(width, height));

  }

  /**
   * Method to paint the Outputs.
   * 
   * @param g
   *          The Graphics2D.
   * @param yspace
   *          The Y space.
   */
  public void paintOutputs(Graphics2D g, int yspace, int height) {

    // Any type other than AND, OR or XOR gets the inverted-output look: a ring at the body edge, a
    // connector square beyond it and the name of output 0. AND, OR and XOR fall back to the parent
    // drawing.
    if (!((StdGateModel) getModel()).getType().equals("AND")
        && !((StdGateModel) getModel()).getType().equals("OR")
        && !((StdGateModel) getModel()).getType().equals("XOR")) {

      g.setFont(DEFAULT_FONT);
      g.setColor(Color.BLACK);

      Stroke oldStroke = g.getStroke();
      g.setStroke(new BasicStroke(2.0f));
      // The 9-pixel ring centred near height / 2 marks the negated output; the stroke is set back
      // afterwards so later drawing keeps its width.
      g.drawOval(StandardWidth - 6, yspace + height / 2 - 4, 9, 9);
      g.setStroke(oldStroke);

      g.setColor(new Color(0, 82, 0));
      // The connector square starts at StandardWidth + 3, which is why initView and paintComponent
      // widen the preferred size by 5.
      g.fillRect(StandardWidth + 3, yspace + height / 2 - 1, 3, 3);
      g.drawString(getModel().getNameOfOutputs().get(0), StandardWidth
          - 7 - 8,
          yspace + height / 2 + 5);
    } else {

      super.paintOutputs(g, yspace, height);

    }

  }

  /**
   * Updates the Name and Identifier
   */
  public void updateView() {

    redrawName();
    redrawIdentifier();

  }

  /**
   * Calculates the new position of the Outputs.
   */
  public void calculatePositionOfOutputs() {

    // Same type test as paintOutputs; the two must agree or the wire anchor will not match the
    // drawn connector.
    if (!((StdGateModel) getModel()).getType().equals("AND")
        && !((StdGateModel) getModel()).getType().equals("OR")
        && !((StdGateModel) getModel()).getType().equals("XOR")) {
      int yspace = getYSpace();
      int height = getGateHeight();

      // The anchor sits at StandardWidth + 5, the outer edge of the connector square, for the
      // single output used here.
      addPositionOfInAndOutputs(getModel().getNameOfOutputs().get(0),
        new Point(StandardWidth + 5, yspace + height / 2));
    } else {
      int yspace = getYSpace();
      int height = getGateHeight();
      // Fixed offsets for two and three outputs; from four outputs on they are 16 pixels apart
      // starting at 8, for example outputs 0..3 at yspace + 8, 24, 40, 56.
      switch (getModel().getOutputCount()) {
      case 1:
        addPositionOfInAndOutputs(
          getModel().getNameOfOutputs().get(0), new Point(
            StandardWidth, yspace + height / 2));
        break;
      case 2:

        addPositionOfInAndOutputs(
          getModel().getNameOfOutputs().get(0), new Point(
            StandardWidth, yspace + 16));
        addPositionOfInAndOutputs(
          getModel().getNameOfOutputs().get(1), new Point(
            StandardWidth, yspace + 48));
        break;

      case 3:

        addPositionOfInAndOutputs(
          getModel().getNameOfOutputs().get(0), new Point(
            StandardWidth, yspace + 16));
        addPositionOfInAndOutputs(
          getModel().getNameOfOutputs().get(1), new Point(
            StandardWidth, yspace + 32));
        addPositionOfInAndOutputs(
          getModel().getNameOfOutputs().get(2), new Point(
            StandardWidth, yspace + 48));
        break;

      default:
        // Assumes getNameOfOutputs holds at least getOutputCount names, or get(i) throws.
        for (int i = 0; i < getModel().getOutputCount(); i++) {
          int posy = yspace + 16 * i + 8;
          addPositionOfInAndOutputs(getModel().getNameOfOutputs().get(
            i), new Point(StandardWidth, posy));
        }
        break;

      }

    }
  }

}
