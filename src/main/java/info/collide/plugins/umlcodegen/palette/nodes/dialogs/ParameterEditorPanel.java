package info.collide.plugins.umlcodegen.palette.nodes.dialogs;

import info.collide.plugins.umlcodegen.InvalidMultiplicityException;
import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.SingleColumnTableModel;
import info.collide.plugins.umlcodegen.model.Operation;
import info.collide.plugins.umlcodegen.model.Parameter;
import info.collide.plugins.umlcodegen.model.SimpleType;
import info.collide.plugins.umlcodegen.model.StaticMultiplicityHelpers;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.event.ListSelectionEvent;

/**
 * The extension to the PropertyEditorPanel dealing with parameters.
 * Parameters have no visibility, so the inherited <code>visibilityBox</code>-component is made invisible.
 */
@SuppressWarnings("serial")
public class ParameterEditorPanel extends PropertyEditorPanel {

    /**
     * The parameter who's values are being edited.
     */
    private Parameter focusedParameter;

    /**
     * The basic constructor building the GUI.
     * 
     * @param op The Operation who's parameters are edited here
     */
    public ParameterEditorPanel(Operation op) {

        // The fields stay disabled until a parameter is selected.
        setEditorComponentsEnabled(false);

        // The table model wraps the operation's own parameter collection, so edits go straight to
        // it.
        propertiesList.setModel(new SingleColumnTableModel<Parameter>(op.getOwnedParameters(), UMLProp
                .getProp("propertiesEditor.label.parameter")));

        // The listener is registered before the first selection is made, so the selection below
        // fills the editor.
        propertiesList.getSelectionModel().addListSelectionListener(this);

        // if there is an parameter, select the first one by default. this is not done via "this.valueChanged(..)",
        // because it expects a valueChanged-event, we just force it "by hand", through a selection change
        if (propertiesList.getModel().getRowCount() > 0) {
            // Selecting row 0 fires valueChanged, which loads the first parameter.
            propertiesList.getSelectionModel().setSelectionInterval(0, 0);
        }

        // Parameters have no visibility, hence we make this combo box invisible:
        visibilityBox.setVisible(false);
        // The visibility box and its label are hidden rather than removed, so inherited code that
        // reads the box still works.
        visibilityBoxLabel.setVisible(false);

    }

    /**
     * Takes all values from the form and persists them to the according
     * parameter object.
     * 
     * @throws InvalidMultiplicityException
     *             if multiplicity value is not valid.
     */
    @Override
    public void persistFocusedProperty() throws InvalidMultiplicityException {
        // Visibility is never written, because parameters have no visibility, and a parse error
        // leaves the old bounds in place.
        if (focusedParameter != null) {
            focusedParameter.setName(nameTextField.getText());
            focusedParameter.getType().setName(typeTextField.getText());

            Integer[] multis = StaticMultiplicityHelpers.parseMultiplicity(multiplicityLower.getText().trim(),
                    multiplicityUpper.getText().trim());

            focusedParameter.setLower(multis[0]);
            focusedParameter.setUpper(multis[1]);
        }
    }

    /**
     * Parameter edits reach the model only through persistFocusedProperty, and no key updates are
     * made live.
     */
    @Override
    public void keyPressed(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    /**
     * Displays selected parameter.
     * 
     * @param event
     *            ListSelectionEvent
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {

        // Leaving a parameter first writes the form back into it, and errors are reported without
        // blocking the switch.
        if (focusedParameter != null) {
            try {
                persistFocusedProperty();
            } catch (InvalidMultiplicityException e) {
                showMultiplicityExceptionDialog(this, e);
            }
        }
        // new selection made?
        if (event.getSource().equals(propertiesList.getSelectionModel()) && propertiesList.getSelectedRow() >= 0) {

            // Column 0 holds the Parameter object itself.
            focusedParameter = (Parameter) propertiesList.getValueAt(propertiesList.getSelectedRow(), 0);

            // fill the editor fields with the selected parameter
            nameTextField.setText(focusedParameter.getName());
            // The box is still filled though it is hidden, and persistFocusedProperty ignores it.
            visibilityBox.setSelectedItem(focusedParameter.getVisibility());
            typeTextField.setText(focusedParameter.getType().getTypeString());
            // Bounds are shown with toString, so a null lower or upper bound throws here.
            multiplicityLower.setText(focusedParameter.getLower().toString());
            multiplicityUpper.setText(focusedParameter.getUpper().toString());

            setEditorComponentsEnabled(true);

            nameTextField.requestFocus();
            nameTextField.selectAll();
        }
    }

    /**
     * Handles actions of the contained buttons.
     * 
     * @param e
     *            ActionEvent fired by GUI.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // add new parameter button?
        if (e.getSource() == addPropertyButton) {
            // New parameters start as an int named newParam.
            Parameter newParam = new Parameter();

            // set defaults
            newParam.setName("newParam");
            newParam.setType(new SimpleType("int"));

            SingleColumnTableModel<Parameter> tableModel = (SingleColumnTableModel<Parameter>) propertiesList
                    .getModel();

            tableModel.addEntry(newParam);
            // Selecting the appended last row fires valueChanged, which loads the new parameter.
            propertiesList.changeSelection(propertiesList.getRowCount() - 1, 0, false, false);
            // remove parameter button?
        } else if (e.getSource() == removePropertyButton) {
            SingleColumnTableModel<Parameter> tableModel = (SingleColumnTableModel<Parameter>) propertiesList
                    .getModel();

            int row = propertiesList.getSelectedRow();
            // Removing row 0 keeps row 0, otherwise the previous row gets selected.
            row = row == 0 ? 0 : row - 1;

            // Delete object..
            tableModel.removeEntry((Parameter) propertiesList.getValueAt(propertiesList.getSelectedRow(), 0));

            // Select the row before the deleted one..
            if (propertiesList.getRowCount() > 0) {
                // setSelectionInterval(0, row) marks rows 0 through row, and only the last of them
                // becomes the edited parameter.
                propertiesList.getSelectionModel().setSelectionInterval(0, row);
            } else {
                // if nothing is left in the list we disable alle those editor thingies again..
                setEditorComponentsEnabled(false);
            }
        }

    }
}
