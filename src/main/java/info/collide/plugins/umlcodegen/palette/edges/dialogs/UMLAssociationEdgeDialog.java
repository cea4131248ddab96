package info.collide.plugins.umlcodegen.palette.edges.dialogs;

import info.collide.plugins.umlcodegen.InvalidMultiplicityException;
import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.ButtonPanel;
import info.collide.plugins.umlcodegen.model.Association;
import info.collide.plugins.umlcodegen.model.StaticMultiplicityHelpers;
import info.collide.plugins.umlcodegen.model.VisibilityKind;
import info.collide.plugins.umlcodegen.palette.edges.AbstractUMLAssociationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLAggregationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLAssociationEdgeModel;
import info.collide.plugins.umlcodegen.palette.nodes.dialogs.PropertyEditorPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * This class implements the dialog class for UML association edges.
 *
 * The dialog contains panels for both sides of the association edge in which the properties can be edited. Changes are
 * propagated to the edge model when the dialog is closed.
 *
 * @see AbstractUMLAssociationEdge
 * @see UMLAssociationEdgeModel
 */
public class UMLAssociationEdgeDialog extends JDialog {

    /** The model for the displayed edge. Used for updating. */
    protected UMLAssociationEdgeModel model;
    /** This contains the components to edit the A side. */
    protected AssociationEdgeEndPanel aSidePanel;
    /** This contains the components to edit the B side. */
    protected AssociationEdgeEndPanel bSidePanel;
    /** The edge this dialog display properties for. */
    protected AbstractUMLAssociationEdge edge;

    /**
     * Creates a new dialog which displays and allows to configure the given edge. The dialog is initially modal and
     * will center itself around the given owner frame.
     *
     * @param owner The frame around which the dialog should center.
     * @param edge The edge this dialog should show / allow to edit.
     */
    public UMLAssociationEdgeDialog(Frame owner, AbstractUMLAssociationEdge edge) {
        // The owner is used again below for centering, so a null owner would fail at getBounds.
        super(owner);
        this.edge = edge;
        this.model = edge.getModel();
        setLayout(new BorderLayout());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        aSidePanel = new AssociationEdgeEndPanel();
        aSidePanel.setTitle(model.getASideNodeName());

        // setup the content of the panel
        aSidePanel.roleTextField.setText(model.getASideRoleName());
        // The model's multiplicity array holds the lower bound at index 0 and the upper bound at
        // index 1; the helper turns each integer into the text shown in the field.
        aSidePanel.multiplicityLower.setText(StaticMultiplicityHelpers.IntegerToMultiplicityString(model.getASideMultiplicity()[0]));
        aSidePanel.multiplicityUpper.setText(StaticMultiplicityHelpers.IntegerToMultiplicityString(model.getASideMultiplicity()[1]));
        // Navigation and visibility are selected by the model's enum values, which must be items
        // of the combo boxes for the selection to take effect.
        aSidePanel.navigationComboBox.setSelectedItem(model.getASideNavigation());
        aSidePanel.visibilityBox.setSelectedItem(model.getASideVisibility());

        // build the B side panel
        bSidePanel = new AssociationEdgeEndPanel();
        bSidePanel.setTitle(model.getBSideNodeName());

        // setup its content
        bSidePanel.roleTextField.setText(model.getBSideRoleName());
        bSidePanel.multiplicityLower.setText(StaticMultiplicityHelpers.IntegerToMultiplicityString(model.getBSideMultiplicity()[0]));
        bSidePanel.multiplicityUpper.setText(StaticMultiplicityHelpers.IntegerToMultiplicityString(model.getBSideMultiplicity()[1]));
        bSidePanel.navigationComboBox.setSelectedItem(model.getBSideNavigation());
        bSidePanel.visibilityBox.setSelectedItem(model.getBSideVisibility());

        // Hide navigation labels and combo boxes if this dialog is for an aggregation edge.
        if (edge instanceof UMLAggregationEdge) {
            aSidePanel.navigationComboBox.setVisible(false);
            aSidePanel.navigationLabel.setVisible(false);
            bSidePanel.navigationComboBox.setVisible(false);
            bSidePanel.navigationLabel.setVisible(false);
        }

        ButtonPanel buttonArea = new ButtonPanel();
        JButton closeButton = new JButton(UMLProp.getProp("button.close"));
        closeButton.setActionCommand("nodeEditorClose"); // use the same action command like in the node editors
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Disposing fires windowClosed, which is where the model is updated; the button
                // does not write anything itself.
                dispose();
            }
        });
        buttonArea.addButton(closeButton);

        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                // All edits are written back only once the window has closed, whether by the
                // button or by the title bar, because DISPOSE_ON_CLOSE disposes the window and so
                // triggers this event.
                applyChangesToModel();
                // sends the changed model to the session
                edge.itemStateChanged(null);
                // Repainting after the write makes the edge show the new role names and
                // multiplicities.
                edge.repaint();
            }
        });
        add(aSidePanel, BorderLayout.WEST);
        add(bSidePanel, BorderLayout.EAST);
        add(buttonArea, BorderLayout.SOUTH);

        // Pack runs before the centering math because getWidth and getHeight are only meaningful
        // after it.
        this.pack();
        // Modal is set before setVisible, so the constructor blocks at setVisible until the dialog
        // is closed.
        this.setModal(true);
        this.setResizable(false);
        // position this dialog around its owner
        Rectangle rect = owner.getBounds();
        int x = (int) rect.getCenterX();
        int y = (int) rect.getCenterY();
        // Subtracting half the dialog size places the dialog's centre on the owner's centre. For
        // example, with an owner centred at (500, 400) and a dialog of 300x200, the location is
        // (350, 300).
        x -= this.getWidth() / 2;
        y -= this.getHeight() / 2;
        this.setLocation(new Point(x, y));
        // Because the dialog is modal, this call returns only after the dialog is disposed and the
        // changes have been applied.
        this.setVisible(true);
    }

    /**
     * Applies the changes of the GUI components to the corresponding properties of the dialog's edge model. This is
     * currently called when the dialog is closed.
     */
    protected void applyChangesToModel() {
        // The A side multiplicity is parsed first. If it is invalid, the exception skips every
        // later setter, so neither side's role, navigation or visibility is saved, and the B side
        // is not touched at all.
        try {
            // first side
            model.setASideMultiplicity(StaticMultiplicityHelpers.parseMultiplicity(
                    this.aSidePanel.multiplicityLower.getText(), this.aSidePanel.multiplicityUpper.getText()));
            model.setASideRoleName(this.aSidePanel.roleTextField.getText());
            model.setASideNavigation(((Association.NavigationKind) this.aSidePanel.navigationComboBox.getSelectedItem()));
            model.setASideVisibility(((VisibilityKind) this.aSidePanel.visibilityBox.getSelectedItem()));
            // second side
            model.setBSideMultiplicity(StaticMultiplicityHelpers.parseMultiplicity(
                    this.bSidePanel.multiplicityLower.getText(), this.bSidePanel.multiplicityUpper.getText()));
            model.setBSideRoleName(this.bSidePanel.roleTextField.getText());
            model.setBSideNavigation(((Association.NavigationKind) this.bSidePanel.navigationComboBox.getSelectedItem()));
            model.setBSideVisibility(((VisibilityKind) this.bSidePanel.visibilityBox.getSelectedItem()));
        } catch (InvalidMultiplicityException e) {
            // The error is only reported here; the dialog is already closed, so the invalid input
            // is discarded rather than edited again.
            PropertyEditorPanel.showMultiplicityExceptionDialog(this, e);
        }

    }
}
