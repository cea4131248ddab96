package info.collide.freestyler.interfaces.standard.dialogs.preferences;

import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Editor for {@link SingleSelectionProperty} objects. Also acts as an {@link ActionListener} for
 * its radio buttons.
 */
public class SingleSelectionPropertyEditor extends PropertyEditor implements ActionListener {
  
  /** Property currently edited. */
  private Property         property;
  
  /** Label for the property name. */
  private JLabel           label;
  
  /** Button group for all the selection buttons. */
  private ButtonGroup      buttonGroup;
  
  /** Buttons for all options. */
  private JRadioButton[]   buttons;
  
  /**
   * Creates a new {@link SingleSelectionPropertyEditor}.
   */
  public SingleSelectionPropertyEditor() {
    // Only the name label is created here; the radio buttons are added later by setProperty once
    // the choices are known.
    buildUI();
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see
   * info.collide.freestyler.interfaces.standard.dialogs.preferences.PropertyEditor
   * #setProperty
   * (info.collide.freestyler.interfaces.standard.dialogs.preferences.Property)
   */
  @Override
  public void setProperty(Property property) {
    this.property = property;
    setLabelText();
    // Must run before setInitialValue, which indexes into the buttons array this call creates.
    setChoices();
    setInitialValue();
  }
  
  @Override
  public void actionPerformed(ActionEvent event) {
    // Buttons are stored in the same order as getChoices(), so index i maps a button back to its
    // choice.
    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i].equals(event.getSource())) {
        // The cast assumes the edited property is a SingleSelectionProperty; any other type fails
        // here.
        property.setValue(((SingleSelectionProperty) property).getChoices()[i]);
        break;
      }
    }
  }
  
  /**
   * Builds the user interface.
   */
  private void buildUI() {
    setAlignmentX(LEFT_ALIGNMENT);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    addLabel();
  }
  
  /**
   * Adds the property name label.
   */
  private void addLabel() {
    label = new JLabel();
    add(label);
  }
  
  /**
   * Sets the property name label text.
   */
  private void setLabelText() {
    if (property != null) {
      label.setText(FreeStylerProperties.langBundle().getString(
          "dialog.preferences.property." + property.getName()));
    }
  }
  
  /**
   * Adds the buttons for all options.
   */
  private void setChoices() {
    // Unlike the label and initial value steps, this has no null check, so a null property fails
    // here. Calling setProperty twice adds a second set of buttons, since the old ones are never
    // removed.
    Choice[] choices = ((SingleSelectionProperty) property).getChoices();
    buttonGroup = new ButtonGroup();
    buttons = new JRadioButton[choices.length];
    for (int i = 0; i < choices.length; i++) {
      JRadioButton button = createRadioButton(choices[i].getLabel());
      buttonGroup.add(button);
      buttons[i] = button;
      add(button);
    }
  }
  
  /**
   * Creates a new {@link JRadioButton}.
   * 
   * @param property
   *          Label of the choice.
   * @return Newly created {@link JRadioButton}.
   */
  private JRadioButton createRadioButton(String property) {
    // The language key combines the property name and the choice label, for example
    // "dialog.preferences.property.<name>.<label>".
    JRadioButton result = new JRadioButton(FreeStylerProperties.langBundle().getString(
        "dialog.preferences.property." + this.property.getName() + "." + property));
    // Every button reports to this editor, and actionPerformed finds which choice was picked.
    result.addActionListener(this);
    return result;
  }
  
  /**
   * Sets the initial value by selecting the button of the choice equal to the property's
   * initial value.
   */
  private void setInitialValue() {
    // If the initial value is not a Choice or matches no choice, no button is selected.
    if (property != null && property.getInitialValue() instanceof Choice) {
      Choice[] choices = ((SingleSelectionProperty) property).getChoices();
      for (int i = 0; i < choices.length; i++) {
        // Matching uses equals, so the initial value must compare equal to one of the choices, not
        // just share a label.
        if (choices[i].equals(property.getInitialValue())) {
          buttons[i].setSelected(true);
          return;
        }
      }
    }
  }
}
