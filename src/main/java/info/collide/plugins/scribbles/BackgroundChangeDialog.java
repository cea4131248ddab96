package info.collide.plugins.scribbles;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

/**
 * The dialog that configures a background pattern
 */
public class BackgroundChangeDialog extends JDialog implements ActionListener {

  private PatternType selectedPattern;
  private int selectedLineSpace;

  private ButtonGroup buttonGroup;
  private JRadioButton radioButtons[];

  private JSlider lineSpaceSlider;

  /**
   * Constructor
   * 
   * @param initialLineSpace
   *          preset line spacing
   * @param initialPattern
   *          preset pattern
   * @param comp
   *          reference component to position the dialog
   */
  public BackgroundChangeDialog(Integer initialLineSpace, PatternType initialPattern, JComponent comp) {
    // create the dialog
    setTitle(ScribblesProp.getProp("bgchanger.title"));
    // Modal, so setVisible(true) in the caller blocks until dispose(), and the getters are read
    // only after the user has finished.
    setModal(true);
    setLocationRelativeTo(comp);
    setLayout(new BorderLayout());

    // space slider
    lineSpaceSlider = new JSlider();
    // The slider spans 5 to 100. JSlider clamps out-of-range values, so a stored line space of 200
    // shows as 100.
    lineSpaceSlider.setMaximum(100);
    lineSpaceSlider.setMinimum(5);
    lineSpaceSlider.setMinorTickSpacing(10);
    lineSpaceSlider.setMajorTickSpacing(25);
    lineSpaceSlider.setPaintLabels(true);
    lineSpaceSlider.setPaintTicks(true);

    JLabel label = new JLabel(ScribblesProp.getProp("bgchanger.linespace"));

    // button
    ActionListener al = this;
    JButton okButton = new JButton(ScribblesProp.getProp("scribbles.ok"));
    okButton.addActionListener(al);

    // pattern buttons
    JPanel north = new JPanel();
    buttonGroup = new ButtonGroup();
    // Buttons are indexed in PatternType.values() order, so index i of this array maps to
    // PatternType.values()[i].
    radioButtons = new JRadioButton[PatternType.values().length];

    for (int i = 0; i < PatternType.values().length; i++) {
      radioButtons[i] = new JRadioButton(ScribblesProp.getProp("pattern." + PatternType.values()[i].toString()));
      radioButtons[i].addActionListener(al);
      north.add(radioButtons[i]);
      buttonGroup.add(radioButtons[i]);

      // the first one is selected by default!
      if (i == 0) {
        // This is only a starting state. updateUI() below selects the button of the initial
        // pattern.
        radioButtons[i].setSelected(true);
      }
    }

    // center holds lines and slider
    JPanel center = new JPanel();
    center.add(label);
    center.add(lineSpaceSlider, BorderLayout.CENTER);

    add(north, BorderLayout.NORTH);
    add(center, BorderLayout.CENTER);
    add(okButton, BorderLayout.SOUTH);

    // set the values
    if (initialLineSpace != null) {
      selectedLineSpace = initialLineSpace.intValue();
    }
    if (initialPattern != null) {
      selectedPattern = initialPattern;
    }

    // this is in case we select the same pattern and don't move the slider, we
    // still want the value to be set right
    selectedLineSpace = initialLineSpace.intValue();
    selectedPattern = initialPattern;

    // update UI
    updateUI();

    // that value is only to give the UI the right stuff when creating the
    // dialog and last pattern shouldn't be remembered
    selectedPattern = null;

    // pack
    pack();
  }

  /**
   * Return the selected pattern or null
   */
  public PatternType getSelectedPattern() {
    return this.selectedPattern;
  }

  /**
   * If the pattern is null this value does not make any sense...
   */
  public int getSelectedLineSpace() {
    return this.selectedLineSpace;
  }

  /**
   * ActionListener for all buttons
   */
  @Override
  public void actionPerformed(ActionEvent ae) {

    // Runs on every radio click, so the slider is enabled or disabled as soon as the pattern
    // changes.
    updateSlider();

    if (ae.getSource() instanceof JButton) {

      // select the right pattern
      for (int i = 0; i < radioButtons.length; i++) {
        // Finds the selected button's model and maps its index back to the enum constant.
        if (buttonGroup.getSelection() == radioButtons[i].getModel()) {
          selectedPattern = PatternType.values()[i];
          break;
        }
      }

      // get the line space only if No PatternType.NOTHING is selected
      if (selectedPattern != PatternType.NOTHING) {
        // With NOTHING the line space keeps its initial value. A moved but unused slider then does
        // not count as a change.
        selectedLineSpace = lineSpaceSlider.getValue();
      }

      // finally close the dialog:
      dispose();
    }
  }

  /**
   * Update UI for the current selected pattern
   */
  private void updateUI() {

    // select the pattern button
    for (int i = 0; i < PatternType.values().length; i++) {
      if (PatternType.values()[i] == selectedPattern) {
        buttonGroup.setSelected(radioButtons[i].getModel(), true);
      } else {
        buttonGroup.setSelected(radioButtons[i].getModel(), false);
      }
    }

    // disable slider if nothing is selected
    updateSlider();

    // then update the slider value but only if the selected is different from
    // the default
    if (lineSpaceSlider.getValue() != this.selectedLineSpace) {

      // fall back to the default line space if none was set
      if (this.selectedLineSpace == 0) {
        this.selectedLineSpace = InputNode.DEFAULT_BACKGROUND_LINE_SPACE;
      }

      lineSpaceSlider.setValue(this.selectedLineSpace);
    }
  }

  /**
   * update the slider only
   */
  private void updateSlider() {
    // disable slider if nothing is selected
    if (buttonGroup.isSelected(radioButtons[0].getModel())) {
      lineSpaceSlider.setEnabled(false);
    } else {
      lineSpaceSlider.setEnabled(true);
    }
  }
}
