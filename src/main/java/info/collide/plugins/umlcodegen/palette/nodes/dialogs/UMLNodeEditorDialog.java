package info.collide.plugins.umlcodegen.palette.nodes.dialogs;

import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.helpers.ButtonPanel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLNode;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * An abstract all-purpose dialog GUI for editing UML elements (classes,
 * interfaces).
 */
public abstract class UMLNodeEditorDialog extends JDialog implements ActionListener, KeyListener {
	/**
	 * The main panel for this window. All editor components should be
	 * contained in this panel.
	 */
	protected JPanel mainPanel;

	/**
	 * The node whose model is modified by this editor
	 */
	protected UMLNode node;

	/**
	 * Tabbed pane for general properties
	 */
	protected JTabbedPane propertyEditorsArea;

	/**
	 * Constuct a simple editor window using this constructor. This will
	 * create gui elements that are identical on all editors.
	 * 
	 * @param owner
	 *            The parent frame for this editor
	 * @param node
	 *            The model element this editor modifies
	 */

	public UMLNodeEditorDialog(Frame owner, UMLNode node) {
		// The dialog is created non-modal; subclasses call setModal before they show it.
		super(owner, false);
		this.setVisible(false);

		this.node = node;

		// With BoxLayout on the content pane, the BorderLayout constraints used below are ignored,
		// so the order in which components are added sets their vertical order.
		this.getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		// Create main panel (north)
		this.mainPanel = new JPanel();
		this.mainPanel.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.NORTH);

		// Create tab area
		this.propertyEditorsArea = new JTabbedPane();
		this.add(propertyEditorsArea, BorderLayout.CENTER);

		// The changes are applied on windowClosed, which fires after dispose, so both the close
		// button and the window's close control save the model.
		this.addWindowListener(new WindowAdapter() {
			// On close, apply changes in this dialog to the
			// model.
			@Override
			public void windowClosed(WindowEvent e) {
				applyChangesToModel();
				// The view is refreshed only after the model has been updated, so it shows the new
				// values.
				forceViewUpdate();
			}
		});

		ButtonPanel buttonArea = new ButtonPanel();
		JButton closeButton = new JButton(UMLProp.getProp("button.close"));
		// The button is matched by its action command, so subclasses can handle other sources and
		// still pass events up here.
		closeButton.setActionCommand("nodeEditorClose");
		closeButton.addActionListener(this);
		buttonArea.addButton(closeButton);
		this.add(buttonArea, BorderLayout.SOUTH);

		// DISPOSE_ON_CLOSE is needed so that closing the window causes windowClosed to fire.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Use this method to update a view after closing the editor, e.g. change
	 * the text description of a label on changes to it in the editor.
	 */
	protected void forceViewUpdate() {
		this.node.updateView();
	}

	/**
	 * This method is called before closing this dialog. Implementing classes
	 * should save all property modifications done in the editor window to the
	 * underlying model element.
	 */
	protected abstract void applyChangesToModel();

	/**
	 * Close action. Closes this dialog.
	 */
	protected void close() {
		this.dispose();
	}

	/**
	 * Action Listener for button events.
	 */
	public void actionPerformed(ActionEvent evt) {
		// Events from other components, such as the abstract checkbox, fall through here without
		// effect.
		if (evt.getActionCommand().equals("nodeEditorClose")) {
			close();
		}
	}
}
