package info.collide.freestyler.interfaces.standard.dialogs.preferences;

import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.swing.SpringUtilities;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Editor for all types of text values.
 */
public class TextPropertyEditor extends PropertyEditor {
  
  /** Label for the property name. */
  private JLabel      label;
  
  /** Input field for the property text. */
  private JTextField  valueField;
  
  /** The property being edited. */
  private Property    property;
  
  /**
   * Creates a new {@link TextPropertyEditor}.
   */
  public TextPropertyEditor() {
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
    setInitialValue();
  }
  
  /**
   * Builds this {@link TextPropertyEditor}'s UI.
   */
  private void buildUI() {
    setAlignmentX(LEFT_ALIGNMENT);
    // SpringLayout needs explicit constraints, which makeCompactGrid supplies at the end of
    // buildUI.
    setLayout(new SpringLayout());
    
    label = new JLabel();
    add(label);
    
    valueField = new JTextField();
    valueField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent event) {
        // The property is updated on every key release. Text changed without a key release, such
        // as by pasting with the mouse, is not written back until the next key release.
        property.setValue(valueField.getText());
      }
    });
    add(valueField);
    
    // This lays out two rows and one column, with the label above the field, and 5 pixel padding
    // and gaps.
    SpringUtilities.makeCompactGrid(this, 2, 1, 5, 5, 5, 5);
  }
  
  /**
   * Sets the label text.
   */
  private void setLabelText() {
    if (property != null) {
      label.setText(FreeStylerProperties.langBundle().getString(
          "dialog.preferences.property." + property.getName()));
    }
  }
  
  /**
   * Sets the initial value, which is the value the property value was set to before.
   * This fills the text input field with that value, so the first key release event,
   * which calls the property's <code>setValue</code> method with the field's text,
   * does not overwrite the property with the empty string.
   */
  private void setInitialValue() {
    if (property != null) {
      // toString() means a null initial value throws here. Non-String values are shown as text,
      // but the next key release stores a String.
      valueField.setText(property.getInitialValue().toString());
    }
  }
}
