package info.collide.plugins.umlcodegen.palette.nodes.dialogs;

import info.collide.plugins.umlcodegen.InvalidMultiplicityException;
import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.DialogLayout;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectNode;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Graphical Editor for a {@link UMLObjectModel} whithin a
 * {@link UMLObjectNode}. It offers editing the model's name, abstract flag
 * and attributes.
 */

public class UMLObjectEditorDialog extends UMLNodeEditorDialog {
	/**
	 * The UMLObject object this editor modifies.
	 */
	protected UMLObjectModel model;

	/**
	 * The UMLObjectNode whose model is modified via the dialog
	 */
	protected UMLObjectNode node;

	/**
	 * Input field for the object's name.
	 */
	protected JTextField nameTextField;

	/**
	 * Input checkbox for the abstract flag
	 */
	protected JCheckBox abstractBox;

	/**
	 * Editor Component for the attributes tab.
	 */
	protected AttributeEditorPanel attributeEditor;

	/**
	 * Create a new class UMLObjectEditor and open the corresponding dialog.
	 * 
	 * @param owner
	 *            The parent frame for this editor
	 * @param node
	 *            The Object whose model is modified by this editor
	 */
	public UMLObjectEditorDialog(Frame owner, UMLObjectNode node) {
		// The base constructor builds mainPanel and propertyEditorsArea, and they are used below.
		super(owner, node);

		this.node = node;
		// Throws ClassCastException if the node's model is not a UMLObjectModel.
		this.model = (UMLObjectModel) node.getModel();

		// Construct name for this editor and set title
		this.setTitle(UMLProp.getProp("classEditor.titlePrefix") + this.model.getName());

		// Create object name field
		JPanel p = new JPanel();
		p.setLayout(new DialogLayout());

		p.add(new JLabel(UMLProp.getProp("classEditor.label.name")));
		this.nameTextField = new JTextField();
		this.nameTextField.setText(this.model.getName()); // from model
		this.nameTextField.addKeyListener(this);
		this.nameTextField.setColumns(20);
		p.add(this.nameTextField);

		// Create "abstract" checkbox
		p.add(new JLabel(UMLProp.getProp("classEditor.label.abstract")));
		this.abstractBox = new JCheckBox();
		this.abstractBox.setSelected(this.model.isAbstract());
		this.abstractBox.addActionListener(this);
		p.add(this.abstractBox);

		this.mainPanel.add(p, BorderLayout.WEST);

		// Create attributes tab
		this.attributeEditor = new AttributeEditorPanel(model);
		this.propertyEditorsArea.addTab(UMLProp.getProp("propertiesEditor.label.attributes"),
				this.attributeEditor);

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
	 * Set Object name, abstract flag from the dialog components. Also retrieve
	 * attributes from the respective editor component.
	 * 
	 * (non-Javadoc)
	 * 
	 * @see info.collide.plugins.umlcodegen.palette.nodes.dialogs.UMLNodeEditorDialog
	 *      #applyChangesToModel()
	 */
	protected void applyChangesToModel() {
		// Save properties from the components to the model

		try {
			// An invalid multiplicity only shows a message; the remaining fields are still saved.
			this.attributeEditor.persistFocusedProperty();
		} catch (InvalidMultiplicityException e) {
			PropertyEditorPanel.showMultiplicityExceptionDialog(this, e);
		}

		this.model.setName(this.nameTextField.getText());
		this.model.setAttributes(this.attributeEditor.getAttributes());
		this.model.setIsAbstract(this.abstractBox.isSelected());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * info.collide.plugins.umlcodegen.palette.nodes.dialogs.UMLNodeEditorDialog
	 * #actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// update the model on action (some components don't call keyReleased
		// so we have to track actions on them too)
		if (e.getSource() == this.abstractBox) {
			// A checkbox fires no key events, so the model is updated here to keep it in step with
			// the box.
			this.model.setIsAbstract(this.abstractBox.isSelected());
		}
		// super class handles the close button
		super.actionPerformed(e);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e) {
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
			this.setTitle(UMLProp.getProp("classEditor.titlePrefix") + this.nameTextField.getText());
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}
}
