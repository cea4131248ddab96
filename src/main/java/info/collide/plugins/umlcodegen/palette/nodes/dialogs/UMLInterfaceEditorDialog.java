package info.collide.plugins.umlcodegen.palette.nodes.dialogs;

import info.collide.plugins.umlcodegen.InvalidMultiplicityException;
import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.DialogLayout;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceNode;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Graphical Editor for a UML Interface. It offers to set a name the interfaces
 * name as well as adding operations.
 */

public class UMLInterfaceEditorDialog extends UMLNodeEditorDialog {
	/**
	 * The UMLInterfaceNode whose model is modifiedusing the dialog
	 */
	protected UMLInterfaceNode node;

	/**
	 * The UMLInterface object this editor modifies.
	 */
	protected UMLInterfaceModel model;

	/**
	 * Editor Component for the operation tab.
	 */
	protected OperationEditorPanel operationEditor;

	/**
	 * Input field for the interfaces name.
	 */
	protected JTextField nameTextField;

	/**
	 * Create a new UMLInterfaceEditorDialog and open the corresponding dialog.
	 * 
	 * @param owner
	 *            The parent frame for this editor
	 * @param node
	 *            The interface whose model is modified by this editor
	 */
	public UMLInterfaceEditorDialog(Frame owner, UMLInterfaceNode node) {
		// The base constructor builds mainPanel and propertyEditorsArea, and they are used below.
		super(owner, node);

		this.node = node;
		// Throws ClassCastException if the node's model is not a UMLInterfaceModel.
		this.model = (UMLInterfaceModel) node.getModel();

		// Construct name for this editor and set title
		this.setTitle(UMLProp.getProp("interfaceEditor.titlePrefix") + this.model.getName());

		// Create interface name field
		JPanel p = new JPanel();
		p.setLayout(new DialogLayout());

		p.add(new JLabel(UMLProp.getProp("interfaceEditor.label.name")));
		this.nameTextField = new JTextField();
		this.nameTextField.setText(this.model.getName()); // from model
		this.nameTextField.addKeyListener(this);
		this.nameTextField.setColumns(20);
		p.add(this.nameTextField);

		this.mainPanel.add(p, BorderLayout.WEST);

		// Create operations tab
		this.operationEditor = new OperationEditorPanel(model);
		// Hide visibility box
		this.operationEditor.visibilityBox.setVisible(false);
		// The label and the combo box are both hidden so no lone label is left behind;
		// getVisibility still returns whatever the box holds.
		this.operationEditor.visibilityBoxLabel.setVisible(false);

		this.propertyEditorsArea.addTab(UMLProp.getProp("propertiesEditor.label.operations"),
				this.operationEditor);

		// Resizing and positioning for dialog window.
		this.pack();
		this.setModal(true);
		// Position this dialog in center to the owner
		Rectangle rect = owner.getBounds();
		int x = (int) rect.getCenterX();
		int y = (int) rect.getCenterY();
		x -= this.getWidth() / 2;
		y -= this.getHeight() / 2;
		this.setLocation(new Point(x, y));
		this.setResizable(false);

		// Because the dialog is modal, the constructor only returns after the dialog is closed.
		this.setVisible(true);
	}

	/**
	 * Sets the operations for this interface from the dialog's components.
	 */
	@Override
	protected void applyChangesToModel() {
		// Save properties from the components to the model
		try {
			// An invalid multiplicity only shows a message; the operations are still copied to the
			// model.
			this.operationEditor.persistFocusedProperty();
		} catch (InvalidMultiplicityException e) {
			PropertyEditorPanel.showMultiplicityExceptionDialog(this, e);
		}

		// The name is not set here; it reaches the model only through keyReleased.
		this.model.setOperations(this.operationEditor.getOperations());
	}

	/**
	 * Listener on changes to input fields. Auto-updates model on changes to
	 * text fields.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		// Every key release sets the model name right away and updates the title to match.
		if (e.getSource().equals(this.nameTextField)) {
			// On changes to the name.
			// Set the title to reflect the newly set name
			this.model.setName(this.nameTextField.getText());
			this.setTitle(UMLProp.getProp("interfaceEditor.titlePrefix") + this.nameTextField.getText());
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}
}
