package info.collide.plugins.umlcodegen.palette.nodes.dialogs;

import info.collide.plugins.umlcodegen.InvalidMultiplicityException;
import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.SingleColumnTableModel;
import info.collide.plugins.umlcodegen.model.Attribute;
import info.collide.plugins.umlcodegen.model.SimpleType;
import info.collide.plugins.umlcodegen.model.StaticMultiplicityHelpers;
import info.collide.plugins.umlcodegen.model.VisibilityKind;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;

/**
 * An extension of PropertyEditorPanel that deals with the attributes of a
 * class or object model.
 */
@SuppressWarnings("serial")
public class AttributeEditorPanel extends PropertyEditorPanel {

    /**
     * The currently focused attribute. Associated with the currently focused
     * value in the attributesList.
     */
    protected Attribute focusedAttribute;

    /**
     * The constructor building the gui.
     * 
     * @param umlClassModel
     *            The UMLClassModel whose properties shall be edited in this
     *            panel.
     */
    public AttributeEditorPanel(UMLClassModel umlClassModel) {
        // disable all the edit-components, because they shouldn't be enabled
        // without an attribute selected
        setEditorComponentsEnabled(false);

        // The table model wraps the class model's attribute collection, and edits made through
        // this panel go to that collection.
        propertiesList.setModel(new SingleColumnTableModel<Attribute>(umlClassModel.getAttributes(), UMLProp
                .getProp("propertiesEditor.label.attributes")));

        // The listener is registered before the first selection is made, so the selection below
        // fills the editor.
        propertiesList.getSelectionModel().addListSelectionListener(this);

        // if there is an attribute, select the first one by default. this is not done via "this.valueChanged(..)",
        // because it expects a valueChanged-event, we just force it "by hand", through a selection change
        if (propertiesList.getModel().getRowCount() > 0) {
            // Selecting row 0 fires valueChanged, which loads the first attribute and enables the
            // editor fields.
            propertiesList.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    /**
     * The constructor building the gui.
     * 
     * @param objectModel
     *            The UMLObjectModel whose properties shall be edited in this
     *            panel.
     */
    public AttributeEditorPanel(UMLObjectModel objectModel) {
        // disable all the edit-components, because they shouldn't be enabled
        // without an attribute selected
        setEditorComponentsEnabled(false);

        // Same setup as the class constructor, but it reads its attributes from the object model.
        propertiesList.setModel(new SingleColumnTableModel<Attribute>(objectModel.getAttributes(), UMLProp
                .getProp("propertiesEditor.label.attributes")));

        propertiesList.getSelectionModel().addListSelectionListener(this);

        // if there is an attribute, select the first one by default. this is not done via "this.valueChanged(..)",
        // because it expects a valueChanged-event, we just force it "by hand", through a selection change
        if (propertiesList.getModel().getRowCount() > 0) {
            propertiesList.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    /**
     * Takes all values from the form and persists them to the according
     * attribute object.
     * 
     * @throws InvalidMultiplicityException
     *             if multiplicity value is not valid.
     */
    @Override
    public void persistFocusedProperty() throws InvalidMultiplicityException {
        // With no attribute focused nothing is written, and a multiplicity parse error is thrown
        // only after name, visibility and type are already stored.
        if (focusedAttribute != null) {
            focusedAttribute.setName(nameTextField.getText());
            focusedAttribute.setVisibility((VisibilityKind) visibilityBox.getSelectedItem());
            focusedAttribute.getType().setName(typeTextField.getText());

            Integer[] multis = StaticMultiplicityHelpers.parseMultiplicity(multiplicityLower.getText().trim(),
                    multiplicityUpper.getText().trim());

            // The lower and upper bounds are set only if both parse, so a bad bound leaves the old
            // multiplicity in place.
            focusedAttribute.setLower(multis[0]);
            focusedAttribute.setUpper(multis[1]);
        }
    }

    /**
     * Unused KeyListener method. Needed to implement KeyListeners interface.
     * 
     * @param event
     *            KeyEvent
     */
    @Override
    public void keyPressed(KeyEvent event) {
    }

    /**
     * Handles key releases of the contained textFields.
     * 
     * @param event
     *            KeyEvent
     */
    @Override
    public void keyReleased(KeyEvent event) {
        // name changed?
        if (event.getSource() == nameTextField) {
            // This needs a focused attribute, because key events before any selection would throw
            // a NullPointerException.
            focusedAttribute.setName(nameTextField.getText());
            // byebye selection danger
            propertiesList.tableChanged(new TableModelEvent(propertiesList.getModel(), propertiesList
                    .getSelectedRow()));
        }
        // type changed?
        else if (event.getSource() == typeTextField) {
            // The type object is renamed in place rather than replaced, so anything sharing that
            // type sees the new name.
            focusedAttribute.getType().setName(typeTextField.getText());
            // byebye selection danger
            propertiesList.tableChanged(new TableModelEvent(propertiesList.getModel(), propertiesList
                    .getSelectedRow()));
        }
    }

    /**
     * Unused KeyListener method. Needed to implement KeyListeners interface.
     * 
     * @param event
     *            KeyEvent
     */
    @Override
    public void keyTyped(KeyEvent event) {
    }

    /**
     * Displays selected attribute.
     * 
     * @param event
     *            ListSelectionEvent
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        // if anything is currently focused anything temp stored goes back 
        if (focusedAttribute != null) {
            // Leaving an attribute first writes the form back into it, and a multiplicity error is
            // reported without stopping the switch to the new selection.
            try {
                persistFocusedProperty();
            } catch (InvalidMultiplicityException e) {
                showMultiplicityExceptionDialog(this, e);
            }
        }

        // new selection made?
        if (event.getSource().equals(propertiesList.getSelectionModel()) && propertiesList.getSelectedRow() >= 0) {

            // Column 0 holds the Attribute object itself, so the value is cast straight to
            // Attribute.
            focusedAttribute = (Attribute) propertiesList.getValueAt(propertiesList.getSelectedRow(), 0);

            // fill the editor fields with the selected attribute
            nameTextField.setText(focusedAttribute.getName());
            // The fields are filled after focusedAttribute is set, so persisting again later
            // writes to the newly selected attribute.
            visibilityBox.setSelectedItem(focusedAttribute.getVisibility());
            typeTextField.setText(focusedAttribute.getType().getTypeString());
            multiplicityLower.setText(StaticMultiplicityHelpers.IntegerToMultiplicityString(focusedAttribute.getLower()));
            multiplicityUpper.setText(StaticMultiplicityHelpers.IntegerToMultiplicityString(focusedAttribute.getUpper()));

            // The editor fields are enabled only once an attribute is loaded into them.
            setEditorComponentsEnabled(true);

            // Focusing and selecting the name lets typing replace the default name of a newly
            // added attribute.
            nameTextField.requestFocus();
            nameTextField.selectAll();

            // Remove-button can be active, because there is an attribute selected
            removePropertyButton.setEnabled(true);
        }
    }

    /**
     * Handles actions of the contained comboboxes and buttons.
     * 
     * @param event
     *            ActionEvent fired by GUI.
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        // add new attribute button?
        if (event.getSource() == addPropertyButton) {

            // New attributes start as a public int named newAttribute.
            Attribute att = new Attribute();

            // set defaults
            att.setName("newAttribute");
            att.setType(new SimpleType("int"));
            att.setVisibility(VisibilityKind.publik);

            SingleColumnTableModel<Attribute> tableModel = (SingleColumnTableModel<Attribute>) propertiesList
                    .getModel();

            tableModel.addEntry(att);
            // Selecting the appended last row fires valueChanged, which persists the previous
            // attribute and loads the new one.
            propertiesList.changeSelection(propertiesList.getRowCount() - 1, 0, false, false);
            // remove attribute button?
        } else if (event.getSource() == removePropertyButton) {
            SingleColumnTableModel<Attribute> tableModel = (SingleColumnTableModel<Attribute>) propertiesList
                    .getModel();

            int row = propertiesList.getSelectedRow();
            // The row before the deleted one gets selected, for example removing row 3 selects row
            // 2, and removing row 0 keeps row 0.
            row = row == 0 ? 0 : row - 1;

            // Delete object..
            tableModel.removeEntry((Attribute) propertiesList.getValueAt(propertiesList.getSelectedRow(), 0));

            // Select the row before the deleted one..
            if (propertiesList.getRowCount() > 0) {
                // setSelectionInterval(0, row) marks rows 0 through row, and only the last of them
                // becomes the edited attribute.
                propertiesList.getSelectionModel().setSelectionInterval(0, row);
            } else {
                // if nothing is left in the list we disable alle those editor thingies again..
                setEditorComponentsEnabled(false);
            }

            // visibility box has been changed?
        } else if (event.getSource() == visibilityBox) {

            // visibility changed?
            focusedAttribute.setVisibility((VisibilityKind) visibilityBox.getSelectedItem());

            // byebye selection danger
            propertiesList.tableChanged(new TableModelEvent(propertiesList.getModel(), propertiesList
                    .getSelectedRow()));

        }
    }

    /**
     * @return the attributes stored in the SingleColumnTableModel of this
     *         panel.
     */
    public Vector<Attribute> getAttributes() {

        // Unsaved form edits are written into the focused attribute before the list is returned,
        // and a multiplicity error still returns the data.
        try {
            persistFocusedProperty();
        } catch (InvalidMultiplicityException e) {
            showMultiplicityExceptionDialog(this, e);
        }

        SingleColumnTableModel<Attribute> tableModel = (SingleColumnTableModel<Attribute>) propertiesList
                .getModel();
        // The table model's own data is returned, not a copy made here.
        return tableModel.getData();
    }

}
