package info.collide.plugins.umlcodegen.palette.nodes.dialogs;

import info.collide.plugins.umlcodegen.InvalidMultiplicityException;
import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.SingleColumnTableModel;
import info.collide.plugins.umlcodegen.model.Operation;
import info.collide.plugins.umlcodegen.model.SimpleType;
import info.collide.plugins.umlcodegen.model.StaticMultiplicityHelpers;
import info.collide.plugins.umlcodegen.model.VisibilityKind;
import info.collide.plugins.umlcodegen.palette.nodes.UMLNodeModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;

/**
 * The extension to the PropertyEditorPanel dealing with operations.
 */
@SuppressWarnings("serial")
public final class OperationEditorPanel extends PropertyEditorPanel {

    /**
     * The operation who's values are being edited.
     */
    private Operation focusedOperation;

    /**
     * The abstract checkbox, for the "Abstract" state of the operation being
     * edited.
     */
    private JCheckBox abstractCheckbox;

    /**
     * The basic constructor building the GUI.
     * 
     * @param concreteModel
     *            The UMLNodeModel being edited with this panel
     */
    public OperationEditorPanel(UMLNodeModel concreteModel) {

        // add the components missing in the superclass' label/editor panel
        labelEditorPairsPanel.add(new JLabel(UMLProp.getProp("propertiesEditor.label.abstract")));
        // The abstract checkbox and the parameters button are appended after the superclass's
        // label and editor pairs.
        abstractCheckbox = new JCheckBox();
        labelEditorPairsPanel.add(abstractCheckbox);

        // this button opens a parameters-dialog and is only needed in this panel. do the building and adding here.
        JButton editParamsButton = new JButton(UMLProp.getProp("button.editParameters"));
        // The action command is what actionPerformed checks for this button, because no field
        // keeps a reference to it.
        editParamsButton.setActionCommand("editParamsButton");
        editParamsButton.addActionListener(this);

        labelEditorPairsPanel.add(new JLabel(UMLProp.getProp("propertiesEditor.label.parameter")));
        labelEditorPairsPanel.add(editParamsButton);

        // The fields stay disabled until an operation is selected.
        setEditorComponentsEnabled(false);

        // The table model wraps the node model's operation collection, and edits made through this
        // panel go to that collection.
        propertiesList.setModel(new SingleColumnTableModel<Operation>(concreteModel.getOperations(), UMLProp
                .getProp("propertiesEditor.label.operations")));

        // The listener is registered before the first selection is made, so the selection below
        // fills the editor.
        propertiesList.getSelectionModel().addListSelectionListener(this);

        // if there is an operation, select the first one by default. this is not done via "this.valueChanged(..)",
        // because it expects a valueChanged-event, we just force it "by hand", through a selection change
        if (propertiesList.getModel().getRowCount() > 0) {
            // Selecting row 0 fires valueChanged, which loads the first operation.
            propertiesList.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    /**
     * Takes all values from the form and persists them to the according
     * operation object.
     * 
     * @throws InvalidMultiplicityException
     *             If multiplicity value is not valid.
     */
    @Override
    public void persistFocusedProperty() throws InvalidMultiplicityException {
        // Name, visibility and type are written before the multiplicity is parsed, so a parse
        // error leaves those changes stored but not the abstract flag or bounds.
        if (focusedOperation != null) {
            focusedOperation.setName(nameTextField.getText());
            focusedOperation.setVisibility((VisibilityKind) visibilityBox.getSelectedItem());
            focusedOperation.getType().setName(typeTextField.getText());

            Integer[] multis = StaticMultiplicityHelpers.parseMultiplicity(multiplicityLower.getText().trim(),
                    multiplicityUpper.getText().trim());

            // The abstract flag is written only after both multiplicity bounds parse.
            focusedOperation.setIsAbstract(abstractCheckbox.isSelected());
            focusedOperation.setLower(multis[0]);
            focusedOperation.setUpper(multis[1]);
        }
    }

    /**
     * Handles selection in list of operations to edit.
     * 
     * @param event
     *            ListSelectionEvent
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        // persist data of operation before switching to another one..
        if (focusedOperation != null) {
            // Leaving an operation first writes the form back into it, and errors are reported
            // without blocking the switch.
            try {
                persistFocusedProperty();
            } catch (InvalidMultiplicityException e) {
                showMultiplicityExceptionDialog(this, e);
            }
        }

        // new selection made?
        if (event.getSource().equals(propertiesList.getSelectionModel()) && propertiesList.getSelectedRow() >= 0) {

            // Column 0 holds the Operation object itself.
            focusedOperation = (Operation) propertiesList.getValueAt(propertiesList.getSelectedRow(), 0);

            // fill the editor fields with the selected operation
            nameTextField.setText(focusedOperation.getName());
            visibilityBox.setSelectedItem(focusedOperation.getVisibility());
            typeTextField.setText(focusedOperation.getType().getTypeString());
            multiplicityLower.setText(StaticMultiplicityHelpers.IntegerToMultiplicityString(focusedOperation.getLower()));
            multiplicityUpper.setText(StaticMultiplicityHelpers.IntegerToMultiplicityString(focusedOperation.getUpper()));

            setEditorComponentsEnabled(true);
            // The checkbox is set after the fields are enabled, so it follows the loaded
            // operation's flag.
            abstractCheckbox.setSelected(focusedOperation.isAbstract());

            nameTextField.requestFocus();
            nameTextField.selectAll();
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
        // add new operation button?
        if (event.getSource() == addPropertyButton) {
            // New operations start as a public, non-abstract void operation named newOperation.
            Operation op = new Operation();

            // set defaults
            op.setName("newOperation");
            op.setType(new SimpleType("void"));
            op.setVisibility(VisibilityKind.publik);
            op.setIsAbstract(false);

            SingleColumnTableModel<Operation> tableModel = (SingleColumnTableModel<Operation>) propertiesList
                    .getModel();

            tableModel.addEntry(op);
            // Selecting the appended last row fires valueChanged, which loads the new operation.
            propertiesList.changeSelection(propertiesList.getRowCount() - 1, 0, false, false);

            // remove operation button?
        } else if (event.getSource() == removePropertyButton) {
            SingleColumnTableModel<Operation> tableModel = (SingleColumnTableModel<Operation>) propertiesList
                    .getModel();

            int row = propertiesList.getSelectedRow();
            // Removing row 0 keeps row 0, otherwise the previous row gets selected, for example
            // removing row 3 selects row 2.
            row = row == 0 ? 0 : row - 1;

            // clear the focus so the following selection change doesn't persist into the removed operation
            focusedOperation = null;

            // delete operation..
            tableModel.removeEntry((Operation) propertiesList.getValueAt(propertiesList.getSelectedRow(), 0));

            // select row before the deleted one..
            if (propertiesList.getRowCount() > 0) {
                // setSelectionInterval(0, row) marks rows 0 through row, and only the last of them
                // becomes the edited operation.
                propertiesList.getSelectionModel().setSelectionInterval(0, row);
            } else {
                // if nothing is left in the list we disable alle those editor thingies again..
                setEditorComponentsEnabled(false);
            }

            // visibility changed?
        } else if (event.getSource() == visibilityBox) {

            // This needs a focused operation, or it throws a NullPointerException.
            focusedOperation.setVisibility((VisibilityKind) visibilityBox.getSelectedItem());

            // byebye selection danger
            propertiesList.tableChanged(new TableModelEvent(propertiesList.getModel(), propertiesList
                    .getSelectedRow()));

            // edit parameters button?
        } else if (event.getActionCommand().equals("editParamsButton")) {
            // display parameter dialog..
            UMLParameterDialog paramDialog = new UMLParameterDialog(JOptionPane.getFrameForComponent(this),
                    focusedOperation);

            // we want the dialog to be modal, that is, need the user to react to it, before allowing further action
            paramDialog.setModal(true);
            // The dialog is modal, so this call blocks until it closes, and the row refresh below
            // sees the edited parameters.
            paramDialog.setVisible(true);

            // force a refresh of the row, the parameters may have changed
            propertiesList.tableChanged(new TableModelEvent(propertiesList.getModel(), propertiesList
                    .getSelectedRow()));
        }
    }

    /**
     * @return The operations stored in the SingleColumnTableModel of this
     *         panel.
     */
    public Vector<Operation> getOperations() {
        // Unsaved form edits are written into the focused operation before the list is returned,
        // even if a multiplicity error is shown.
        try {
            persistFocusedProperty();
        } catch (InvalidMultiplicityException e) {
            showMultiplicityExceptionDialog(this, e);
        }

        SingleColumnTableModel<Operation> tableModel = (SingleColumnTableModel<Operation>) propertiesList
                .getModel();
        return tableModel.getData();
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
     * @param e
     *            KeyEvent
     */
    @Override
    public void keyReleased(KeyEvent e) {
        // name changed?
        if (e.getSource().equals(nameTextField)) {
            // This needs a focused operation, because key events before any selection would throw
            // a NullPointerException.
            focusedOperation.setName(nameTextField.getText());
            // byebye selection danger
            propertiesList.tableChanged(new TableModelEvent(propertiesList.getModel(), propertiesList
                    .getSelectedRow()));
        }
        // type changed?
        else if (e.getSource().equals(typeTextField)) {
            // The type object is renamed in place rather than replaced.
            focusedOperation.getType().setName(typeTextField.getText());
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
}
