package info.collide.plugins.umlcodegen.palette.nodes.dialogs;

import info.collide.plugins.umlcodegen.InvalidMultiplicityException;
import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.ButtonPanel;
import info.collide.plugins.umlcodegen.model.Operation;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

/**
 * Opens an editor dialog window for an UMLOperation parameter
 */
public class UMLParameterDialog extends JDialog implements ActionListener {
	private JButton closeButton;
	private ParameterEditorPanel parameterEditor;

	/**
	 * Create an editor for the parameters of an operation
	 * 
	 * @param owner
	 *            the frame containing this window
	 * @param op
	 *            the operation whose parameters will be modified
	 */
	public UMLParameterDialog(Frame owner, Operation op) {
		// The title is built from the operation's name once, when the dialog is created.
		super(owner, UMLProp.getProp("parameterEditor.titlePrefix") + op.getName());

		this.setLayout(new BorderLayout());

		// Create Parameter Editor Panel
		JTabbedPane content = new JTabbedPane();

		this.parameterEditor = new ParameterEditorPanel(op);
		content.addTab(UMLProp.getProp("propertiesEditor.label.parameter"), this.parameterEditor);

		this.add(content, BorderLayout.CENTER);

		// Create close button panel
		this.closeButton = new JButton(UMLProp.getProp("button.close"));
		this.closeButton.addActionListener(this);
		// This dialog is not made modal here; callers decide how it is shown.
		this.add(new ButtonPanel(new JButton[] { this.closeButton }), BorderLayout.SOUTH);

		// Resizing and positioning for dialog window.
		this.pack();
		// Position this dialog in center to the owner
		Rectangle rect = owner.getBounds();
		// Example: an owner with bounds (0,0,1000,800) and a 300x200 dialog places the dialog at
		// (350,300).
		int x = (int) rect.getCenterX();
		int y = (int) rect.getCenterY();
		x -= this.getWidth() / 2;
		y -= this.getHeight() / 2;
		this.setLocation(new Point(x, y));
		this.setResizable(false);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Persisting happens only through the close button; the dialog's own close control skips
		// it.
		if (event.getSource() == this.closeButton) {
			try {
				this.parameterEditor.persistFocusedProperty();
			} catch (InvalidMultiplicityException e) {
				PropertyEditorPanel.showMultiplicityExceptionDialog(this, e);
			}

			// The dialog is disposed even when persisting failed, so an invalid multiplicity entry
			// is dropped after the message is shown.
			this.dispose();
		}
	}
}
