package info.collide.archive.dialogs;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * This class realize a combo box for text-input purposes
 * 
 */
public class ComboBoxDialogComponent extends DialogComponent {

	/**
	 * The combo box
	 */
	private JComboBox comboBox;

	/**
	 * Creates an instance of the dialog component
	 * 
	 * @param caption The caption for the dialog component
	 * @param textLines The items for the combo box
	 */
	public ComboBoxDialogComponent(String caption, String[] textLines) {
		this.initDialog(caption, arrayToVector(textLines));
	}

	/**
	 * Creates an instance of the dialog component
	 * 
	 * @param caption The caption for the dialog component
	 * @param textLines The items for the combo box
	 */
	public ComboBoxDialogComponent(String caption, Vector textLines) {
		this.initDialog(caption, textLines);
	}

	/**
	 * Creates an instance of the dialog component
	 * 
	 * @param caption The caption for the dialog component
	 * @param textLines The items for the combo box
	 * @param selectedText The item which will be preselected
	 */
	public ComboBoxDialogComponent(String caption, Vector textLines, Object selectedText) {
		// comboBox is assigned only in addSecondComponent, so every member of this class relies on
		// that having run first.
		this.initDialog(caption, textLines);
		if (selectedText != null)
			comboBox.setSelectedItem(selectedText);

	}

	/**
	 * The combo box takes the caption as its component name.
	 */
	@Override
	protected void addSecondComponent(Vector textLines) {
		// create text combo box
		comboBox = new JComboBox(textLines);
		comboBox.setName(this.caption);
		comboBox.setFont(TEXT_FONT);

		this.add(comboBox);
	}

	/**
	 * Propagate an action listener to this dialog component
	 * 
	 * @param listener
	 */
	public void addActionListener(ActionListener listener) {
		comboBox.addActionListener(listener);
	}

	/**
	 * Set the items of the combo box
	 * 
	 * @param vItems
	 */
	public void setItems(Vector vItems) {
		// Registered action listeners can receive selection events while the items are removed and
		// added again.
		comboBox.removeAllItems();
		for (int i = 0; i < vItems.size(); i++)
			comboBox.addItem(vItems.elementAt(i));
	}

	/**
	 * Select a certain item in the combo box
	 * 
	 * @param item
	 */
	public void selectItem(Object item) {
		// On a non-editable combo box, an item that is not in the list leaves the current
		// selection unchanged.
		comboBox.setSelectedItem(item);
	}

	/**
	 * Get the selected item in the combo box
	 * 
	 * @return The selected item
	 */
	public Object getSelectedItem() {
		return comboBox.getSelectedItem();
	}

	/**
	 * Determine whether the combo box is user-editable
	 * 
	 * @param editable True if the combo box should be editable, false otherwise
	 */
	public void setEditable(boolean editable) {
		comboBox.setEditable(editable);
	}

	/**
	 * Check if the combo box can be edited
	 * 
	 * @return True if the combo box can be edited, false otherwise
	 */
	public boolean isEditable() {
		return comboBox.isEditable();
	}
}
