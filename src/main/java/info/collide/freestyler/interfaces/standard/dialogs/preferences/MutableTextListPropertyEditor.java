/*
 * Panel with a label above an editable text list, used to edit a Property. setProperty sets the
 * label from the language bundle using the property's name, and loads the list when the initial
 * value is a String array. Each later change event from the list pushes the list's current items
 * into the property through setValue, so the property follows every edit.
 */
package info.collide.freestyler.interfaces.standard.dialogs.preferences;

import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.swing.JMutableTextList;
import info.collide.swing.MutableListEvent;
import info.collide.swing.MutableListItemListener;
import info.collide.swing.SpringUtilities;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SpringLayout;

/**
 * A property editor for string list properties.
 * 
 * 
 */
public class MutableTextListPropertyEditor extends PropertyEditor implements
		MutableListItemListener {

	private JLabel				label;

	private JMutableTextList	list;

	private Property			property;

	/**
	 * Creates a new <code>MutableTextListPropertyEditor</code>.
	 */
	public MutableTextListPropertyEditor() {
		this.buildUI();
	}

	public void setProperty(Property property) {
		this.property = property;

		this.setLabelText();
		this.setInitialValue();
	}

	/**
	 * Requires setProperty to have been called before the list fires any change, since the
	 * property is used without a null check.
	 */
	public void listStateChanged(MutableListEvent event) {
		// Ignores events from any source other than this editor's own list.
		if (event.getSource() == this.list) {
			this.property.setValue(this.list.getItems());
		}

	}

	/**
	 * Constructs the UI.
	 */
	private void buildUI() {
		// arrange components in a 'spring layout'
		this.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.setLayout(new SpringLayout());

		// construct UI
		this.addLabel();
		this.addList();

		// Lays out the children as two rows in one column with 5-pixel offsets and padding. It
		// must run after both the label and the list are added, in that order.
		SpringUtilities.makeCompactGrid(this, 2, 1, 5, 5, 5, 5);
	}

	private void addLabel() {
		this.label = new JLabel();
		this.add(this.label);
	}

	private void addList() {
		this.add(this.list = new JMutableTextList("items", false));
		this.list.addMutableListItemListener(this);
	}

	/**
	 * Initializes the list with the property's initial value.
	 */
	private void setInitialValue() {
		// Other initial value types leave the list as it is.
		if (this.property != null
				&& this.property.getInitialValue() instanceof String[]) {
			String paths[] = (String[]) this.property.getInitialValue();
			list.setItems(paths);
		}
	}

	/**
	 * Sets the label text using the language bundle.
	 */
	private void setLabelText() {
		if (this.property != null) {
			this.label.setText(FreeStylerProperties.langBundle().getString(
					"dialog.preferences.property."
							+ this.property.getName()));
		}
	}

}
