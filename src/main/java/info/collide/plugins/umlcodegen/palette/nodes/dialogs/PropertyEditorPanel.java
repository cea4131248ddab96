package info.collide.plugins.umlcodegen.palette.nodes.dialogs;

import info.collide.plugins.umlcodegen.InvalidMultiplicityException;
import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.DialogLayout;
import info.collide.plugins.umlcodegen.model.VisibilityKind;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;

/**
 * This abstract class represents the editor panel that is displayed in the
 * Property Editor Dialogs. This panel is used mainly by the list-based property
 * editors (OperationEditor, AttributeEditor). It implements basic listeners for
 * all property editor components.
 * 
 * All implementing property editors can retrieve their components from this
 * class. If one of the components is not needed in the implemented property
 * editor, subclasses can set the visibility to false, so they won't be
 * displayed.
 * 
 * All classes implementing this abstract class, have to provide
 * {@link #persistFocusedProperty()}.
 */
public abstract class PropertyEditorPanel extends JPanel implements KeyListener, ListSelectionListener, ActionListener {
	/**
	 * The border for the right side of the editor panel
	 */
	private TitledBorder border;

	/**
	 * The column on the left side of the PropertyEditor, containing the
	 * JTable of available properties and those 2 buttons
	 */
	protected JPanel leftPanel;

	/**
	 * The commonly used part of the properties Editor right side. It
	 * contains the property editor components.
	 */
	protected JPanel rightPanel;

	/**
	 * The part of the panel for that contains the label-editor pairs.
	 */
	protected JPanel labelEditorPairsPanel;

	/**
	 * The JTable containing the available properties
	 */
	protected JTable propertiesList;

	/**
	 * This button adds a new Property to the list of available ones.
	 */
	protected JButton addPropertyButton;

	/**
	 * This button removes the currently selected Property from the list of
	 * available ones.
	 */
	protected JButton removePropertyButton;

	/**
	 * The label for the name
	 */
	protected JLabel nameTextFieldLabel;

	/**
	 * A panel to edit the name of the currently selected property.
	 */
	protected JTextField nameTextField;

	/**
	 * The description label for the dropdown-box for editing the kind of
	 * visibility
	 */
	protected JLabel visibilityBoxLabel;

	/**
	 * The visibility select box
	 */
	protected JComboBox visibilityBox;

	/**
	 * The label of the type textfield
	 */
	protected JLabel typeTextFieldLabel;

	/**
	 * A text field to edit the type of the currently selected property.
	 */
	protected JTextField typeTextField;

	/**
	 * The label of the multiplicity property
	 */
	protected JLabel multiplicityLabel;

	/**
	 * A text field specifying the lower bound of the currently selected
	 * property's multiplicity.
	 */
	protected JTextField multiplicityLower;

	/**
	 * A text field specifying the upper bound of the currently selected
	 * property's multiplicity.
	 */
	protected JTextField multiplicityUpper;

	/**
	 * Create all the common editor components that are present in the dialogs
	 * of all model elements.
	 */
	public PropertyEditorPanel() {
		// One row with two columns, so the property list on the left and the editor components on
		// the right always share the width equally.
		this.setLayout(new GridLayout(1, 2));

		this.leftPanel = new JPanel();
		this.rightPanel = new JPanel();
		this.labelEditorPairsPanel = new JPanel();

		// Properties JTable
		this.propertiesList = new JTable();
		// Only one property can be selected at a time, so the editor components on the right
		// always show exactly one property.
		this.propertiesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The small preferred viewport keeps the list from setting the dialog's packed size; the
		// scroll pane takes care of longer lists.
		this.propertiesList.setPreferredScrollableViewportSize(new Dimension(60, 80));
		JScrollPane sp = new JScrollPane(this.propertiesList);
		// Buttons to manipulate properties
		this.addPropertyButton = new JButton(UMLProp.getProp("button.add"));
		// The panel itself handles both buttons, so a subclass's actionPerformed has to tell them
		// apart by event source.
		this.addPropertyButton.addActionListener(this);
		this.removePropertyButton = new JButton(UMLProp.getProp("button.remove"));
		this.removePropertyButton.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(addPropertyButton);
		buttonPanel.add(removePropertyButton);

		// The left Child contains property list and buttons
		this.leftPanel.setLayout(new BorderLayout());
		this.leftPanel.add(sp, BorderLayout.CENTER);
		this.leftPanel.add(buttonPanel, BorderLayout.SOUTH);

		// Create the RightChild that contains all property appearance
		// edit components
		this.border = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED));
		// This default title stays until a subclass calls setTitle.
		this.border.setTitle("Property");
		this.rightPanel.setBorder(border);
		// The components on the right are stacked vertically, so anything added after
		// labelEditorPairsPanel appears below it.
		this.rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		// Layout the label-editor pairs
		this.labelEditorPairsPanel.setLayout(new DialogLayout());

		// Name
		this.nameTextFieldLabel = new JLabel(UMLProp.getProp("propertiesEditor.label.name"));
		this.nameTextField = new JTextField();
		this.nameTextField.setColumns(15);
		// Edits are noticed on key events, so a subclass's key handler sees every keystroke in the
		// name field.
		this.nameTextField.addKeyListener(this);

		// DialogLayout gets components in label, editor order, so each pair has to be added in
		// that sequence.
		this.labelEditorPairsPanel.add(this.nameTextFieldLabel);
		this.labelEditorPairsPanel.add(this.nameTextField);

		// visibility box
		this.visibilityBoxLabel = new JLabel(UMLProp.getProp("propertiesEditor.label.visibility"));
		this.visibilityBox = new JComboBox(VisibilityKind.values());
		// The prototype value sizes the combo box by this text instead of measuring every
		// VisibilityKind entry.
		this.visibilityBox.setPrototypeDisplayValue("protected");
		// Changing the visibility raises an action event, not a key event, so the panel listens
		// for actions on the combo box too.
		this.visibilityBox.addActionListener(this);

		this.labelEditorPairsPanel.add(this.visibilityBoxLabel);
		this.labelEditorPairsPanel.add(this.visibilityBox);

		// Type
		this.typeTextFieldLabel = new JLabel(UMLProp.getProp("propertiesEditor.label.type"));
		this.typeTextField = new JTextField();
		this.typeTextField.setColumns(15);
		this.typeTextField.addKeyListener(this);

		this.labelEditorPairsPanel.add(this.typeTextFieldLabel);
		this.labelEditorPairsPanel.add(this.typeTextField);

		// multiplicity
		this.multiplicityLabel = new JLabel(UMLProp.getProp("propertiesEditor.label.multiplicity"));
		JPanel multiplicitySelectorPanel = new JPanel();

		// lower multiplicity bound
		this.multiplicityLower = new JTextField();
		// Two columns fit bounds such as "0" or "10"; the upper field copies this width so both
		// bounds line up.
		this.multiplicityLower.setColumns(2);
		// No key or action listener is added to the bound fields, so their values are read only
		// when getMultiplicity is called.
		this.multiplicityLower.setEditable(true);

		// upper multiplicity bound
		this.multiplicityUpper = new JTextField();
		this.multiplicityUpper.setColumns(this.multiplicityLower.getColumns());
		this.multiplicityUpper.setEditable(true);

		multiplicitySelectorPanel.add(this.multiplicityLower);
		multiplicitySelectorPanel.add(new JLabel(".."));
		multiplicitySelectorPanel.add(this.multiplicityUpper);

		this.labelEditorPairsPanel.add(this.multiplicityLabel);
		this.labelEditorPairsPanel.add(multiplicitySelectorPanel);

		// Put all together here
		this.rightPanel.add(this.labelEditorPairsPanel);

		// Finalize layout
		this.add(this.leftPanel);
		// The GridLayout fills cells in the order components are added, so the left panel has to
		// be added first.
		this.add(this.rightPanel);
	}

	/**
	 * Enable/disable all components for editing properties. This is useful
	 * if the selected property is removed, in order to prevent edits on the
	 * no longer existing property.
	 * 
	 * @param enabled
	 *            <code>true</code> to enable all property editor
	 *            components, <code>false</code> to disable them
	 */
	public void setEditorComponentsEnabled(boolean enabled) {
		// With no property selected the remove button is turned off as well, since there is
		// nothing it could remove.
		this.removePropertyButton.setEnabled(enabled);
		// Only the right side is affected, so the list and the add button stay usable while the
		// editors are disabled.
		this.setChildrenEnabled(this.rightPanel, enabled);
	}

	/**
	 * Set all the widgets on the right-hand side of the PropertyEditor to a
	 * specific enabled/disabled state.
	 * 
	 * @param container
	 *            The container whose child components needs to be
	 *            enabled/disabled
	 * @param flag
	 *            If true, container must be enabled, disabled otherwise
	 */
	private void setChildrenEnabled(Container container, boolean flag) {
		// Recurses through the nested panels, such as the panel holding the two bounds, so their
		// inner text fields change state as well.
		for (Component children : container.getComponents()) {
			children.setEnabled(flag);
			// Every Swing JComponent is a Container, so this recursion also reaches down into the
			// children of leaf widgets.
			if (children instanceof Container) {
				setChildrenEnabled((Container) children, flag);
			}
		}
	}

	/**
	 * Set the title of the right side of the properties editor
	 * 
	 * @param title
	 *            the title that should be displayed on the dialog-box
	 */
	public void setTitle(String title) {
		// Setting the title on a border does not repaint the panel on its own.
		this.border.setTitle(title);
	}

	/**
	 * Set the currently displayed selected-property-name
	 * 
	 * @param name
	 *            the selected property's name
	 */
	@Override
	public void setName(String name) {
		// This overrides Component.setName, so any code that sets the component name through it
		// only changes the text field.
		this.nameTextField.setText(name);
	}

	/**
	 * Get the string that the user has entered in the names text field.
	 * 
	 * @return the name the user has entered
	 */
	@Override
	public String getName() {
		// Returns the text field's content rather than the component name, so it can be empty.
		return this.nameTextField.getText();
	}

	/**
	 * Set the currently displayed selected-property-visibility.
	 * 
	 * @param visibility
	 *            the selected property's visibility
	 */
	public void setVisibility(VisibilityKind visibility) {
		this.visibilityBox.setSelectedItem(visibility);
	}

	/**
	 * Get the visibility that the user has selected in the visibility combo
	 * box.
	 * 
	 * @return the visibility the user has selected
	 */
	public VisibilityKind getVisibility() {
		// The cast holds because the combo box is filled only with VisibilityKind values.
		return (VisibilityKind) this.visibilityBox.getSelectedItem();
	}

	/**
	 * Set the currently displayed selected-property-multiplicity
	 * 
	 * @param multiplicity
	 *            an array containing the lower bound of the property's
	 *            multiplicity as first entry and the upper bound of the
	 *            property's multiplicity as second entry.
	 */
	public void setMultiplicity(Integer[] multiplicity) {
		// The array must have at least two non-null entries, otherwise this throws.
		this.multiplicityLower.setText(multiplicity[0].toString());
		this.multiplicityUpper.setText(multiplicity[1].toString());
	}

	/**
	 * Get the the user's selected upper/lower bound for the property's
	 * multiplicity.
	 * 
	 * This is returned as an array containing the lower bound as first value
	 * and the upper bound as second value.
	 * 
	 * @return an array of the selected multiplicity.
	 */
	public int[] getMultiplicity() {
		int[] returnArray = new int[2];
		// Empty or non-numeric input throws NumberFormatException rather than
		// InvalidMultiplicityException; for example, "*" fails here.
		returnArray[0] = Integer.parseInt(this.multiplicityLower.getText());
		returnArray[1] = Integer.parseInt(this.multiplicityUpper.getText());

		return returnArray;
	}

	/**
	 * Helper function to display a dialog, if the multiplicity was invalid.
	 * 
	 * @param parent
	 *            The parent component, this dialog-message should be
	 *            displayed at
	 * @param e
	 *            The exception that was thrown for invalid multiplicity
	 */
	public static void showMultiplicityExceptionDialog(Component parent, InvalidMultiplicityException e) {
		// The message comes straight from the exception, so its localized text is what the user
		// sees.
		JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(parent), e.getLocalizedMessage(),
				UMLProp.getProp("errormessage.title"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * This method should be called, whenever another property is selected in
	 * the propertiesList, and the dialog window disposes.
	 * 
	 * The purpose is to persist the changes made on the previously selected
	 * property in the model, before loading the next property.
	 * 
	 * @throws InvalidMultiplicityException
	 *             if an invalid multiplicity was entered, while
	 *             persisting changes.
	 */
	public abstract void persistFocusedProperty() throws InvalidMultiplicityException;
}
