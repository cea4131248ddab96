/*
 * Swing panel with a single checkbox that edits a boolean Property. setProperty labels the box
 * from the language bundle key "dialog.preferences.property." plus the property's name, and ticks
 * it from the initial value. Each click then writes the box's new state back through setValue.
 */
package info.collide.freestyler.interfaces.standard.dialogs.preferences;

import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

/**
 * A property editor for boolean properties.
 * 
 * 
 */
public class BooleanPropertyEditor extends PropertyEditor implements
		ActionListener {

	/** The <code>Property</code> that should be edited. */
	private Property	property;

	/** The 'checkBox' of this editor. */
	private JCheckBox	checkBox;

	/**
	 * Creates a new <code>BooleanPropertyEditor</code>.
	 */
	public BooleanPropertyEditor() {

		// construct the UI
		this.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.checkBox = new JCheckBox();
		this.add(this.checkBox);

		this.checkBox.addActionListener(this);
	} // public BooleanPropertyEditor()

	/**
	 * Call this before the user can click; until a property is set, clicks change nothing.
	 */
	public void setProperty(Property property) {

		this.property = property;

		this.updateLabelText();

		this.updateCheckBox();
	}

	private void updateLabelText() {

		if (this.property != null) {
			this.checkBox.setText(FreeStylerProperties.langBundle().getString(
					"dialog.preferences.property."
							+ this.property.getName()));
		}
	}

	private void updateCheckBox() {

		// A missing property or a non-Boolean initial value shows the box ticked, but nothing is
		// written until a click.
		if (this.property != null
				&& this.property.getInitialValue() instanceof Boolean) {
			this.checkBox.setSelected(((Boolean) this.property
					.getInitialValue()).booleanValue());
		} else {
			this.checkBox.setSelected(true);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (this.property != null) {
			// Passes a Boolean, the only class BooleanProperty.setValue accepts without throwing.
			this.property.setValue(new Boolean(this.checkBox.isSelected()));
		}
	}

} // public class BooleanPropertyEditor extends PropertyEditor implements
	// ActionListener
