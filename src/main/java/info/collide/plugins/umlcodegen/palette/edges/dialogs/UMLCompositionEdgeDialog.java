package info.collide.plugins.umlcodegen.palette.edges.dialogs;

import info.collide.plugins.umlcodegen.InvalidMultiplicityException;
import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.ButtonPanel;
import info.collide.plugins.umlcodegen.model.StaticMultiplicityHelpers;
import info.collide.plugins.umlcodegen.palette.edges.AbstractUMLAssociationEdge;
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
 * This class implements the dialog class for UML composition edges.
 *
 * The dialog contains a panel for the A side of this composition edges. But it does not have options for choosing
 * visibility or navigation here.
 *
 * @see AbstractUMLAssociationEdge
 * @see UMLAssociationEdgeModel
 */
public class UMLCompositionEdgeDialog extends JDialog {

    /**
     * A plain EdgeEndPanel is used because this dialog has no navigation controls.
     */
    private EdgeEndPanel aSidePanel;
    private UMLAssociationEdgeModel model;
    private AbstractUMLAssociationEdge edge;

    /**
     * Creates a new dialog which displays and allows to configure the given edge. The dialog is initially modal and
     * will center itself around the given owner frame.
     *
     * @param owner The frame around which the dialog should center.
     * @param edge The edge this dialog should show / allow to edit.
     */
    public UMLCompositionEdgeDialog(Frame owner, AbstractUMLAssociationEdge edge) {
        super(owner);
        // The dialog is kept hidden until it is fully built, packed and positioned at the end of
        // the constructor.
        setVisible(false);
        this.edge = edge;
        this.model = edge.getModel();
        setLayout(new BorderLayout());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        aSidePanel = new EdgeEndPanel();
        aSidePanel.setTitle(model.getASideNodeName());

        // setup the content of the panel
        aSidePanel.roleTextField.setText(model.getASideRoleName());
        aSidePanel.multiplicityLower.setText(StaticMultiplicityHelpers.IntegerToMultiplicityString(model.getASideMultiplicity()[0]));
        aSidePanel.multiplicityUpper.setText(StaticMultiplicityHelpers.IntegerToMultiplicityString(model.getASideMultiplicity()[1]));
        // The visibility controls are hidden and never read back, so the model's A side visibility
        // is left as it is.
        aSidePanel.visibilityLabel.setVisible(false);
        aSidePanel.visibilityBox.setVisible(false);

        ButtonPanel buttonArea = new ButtonPanel();
        JButton closeButton = new JButton(UMLProp.getProp("button.close"));
        closeButton.setActionCommand("nodeEditorClose"); // use the same action command like in the node editors
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonArea.addButton(closeButton);

        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                // Only the A side is written back; the B side of the model is never changed by
                // this dialog.
                applyChangesToModel();
                // sends the changed model to the session
                edge.itemStateChanged(null);
                edge.repaint();
            }
        });
        // With only one side panel, it takes the centre region instead of the west slot.
        add(aSidePanel, BorderLayout.CENTER);
        add(buttonArea, BorderLayout.SOUTH);

        // Pack comes before the centering math so that the dialog's own width and height are
        // known.
        this.pack();
        this.setModal(true);
        this.setResizable(false);
        // position this dialog around its owner
        Rectangle rect = owner.getBounds();
        int x = (int) rect.getCenterX();
        int y = (int) rect.getCenterY();
        // Centres the dialog on the owner. For example, an owner centred at (500, 400) and a
        // 200x150 dialog gives the location (400, 325).
        x -= this.getWidth() / 2;
        y -= this.getHeight() / 2;
        this.setLocation(new Point(x, y));
        // Because the dialog is modal, this blocks until it is closed, and by then windowClosed
        // has already applied the changes.
        this.setVisible(true);
    }

    /**
     * Applies the changes of the GUI components to the corresponding properties of the dialog's edge model. This is called
     * when the dialog is closed.
     */
    protected void applyChangesToModel() {
        // Multiplicity is parsed before the role is set, so invalid bounds also leave the role
        // name unsaved.
        try {
            // first side
            model.setASideMultiplicity(StaticMultiplicityHelpers.parseMultiplicity(
                    this.aSidePanel.multiplicityLower.getText(), this.aSidePanel.multiplicityUpper.getText()));
            model.setASideRoleName(this.aSidePanel.roleTextField.getText());
        } catch (InvalidMultiplicityException e) {
            PropertyEditorPanel.showMultiplicityExceptionDialog(this, e);
        }

    }
}
