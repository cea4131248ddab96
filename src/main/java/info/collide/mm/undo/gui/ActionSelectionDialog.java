package info.collide.mm.undo.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * a modal dialog to let the user pick the history action to be undone
 *
 */
public class ActionSelectionDialog extends JDialog implements ActionListener {

	/** the list of selectable actions */
	JList actionList;

	/** button to undo the selected action */
	JButton okButton;

	/** button to close the dialog without a selection */
	JButton cancelButton;

	/** the entry chosen by the user, null if none */
	ListEntry selectedEntry = null;

	/**
	 * constructor
	 * @param entries the entries to choose from
	 */
	private ActionSelectionDialog(Vector<ListEntry> entries) {
		// Modal, so setVisible(true) in showActionSelectionDialog blocks until choose or Cancel
		// hides the dialog.
		setTitle("Undo");
		// closing the window counts as cancel: selectedEntry stays null
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setModal(true);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel("Select the action to be undone:"), BorderLayout.NORTH);

		this.actionList = new JList(entries);
		this.actionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// An empty list has no index 0 to select; the dialog then opens with no selection and Undo
		// yields null.
		if (!entries.isEmpty()) {
			// Index 0 is the newest entry, given the order the caller passes.
			this.actionList.setSelectedIndex(0);
		}
		// a double click chooses the entry at once
		this.actionList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					choose();
				}
			}
		});
		JScrollPane scrollPane = new JScrollPane(this.actionList);
		scrollPane.setPreferredSize(new Dimension(560, 240));
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.okButton = new JButton("Undo");
		this.okButton.addActionListener(this);
		this.cancelButton = new JButton("Cancel");
		this.cancelButton.addActionListener(this);
		buttonPanel.add(this.okButton);
		buttonPanel.add(this.cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
	}

	/**
	 * takes the selected entry and closes the dialog
	 */
	void choose() {
		// Null when nothing is selected, so Undo then gives the same result as Cancel.
		this.selectedEntry = (ListEntry) this.actionList.getSelectedValue();
		setVisible(false);
	}

	/**
	 * handles the buttons
	 * @param event action performed by the user
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == this.okButton) {
			choose();
		} else if (event.getSource() == this.cancelButton) {
			// Cancel and closing the window both leave null, which the caller takes as no undo.
			this.selectedEntry = null;
			setVisible(false);
		}
	}

	/**
	 * shows the entries in a modal dialog and waits for the user's choice
	 * @param entries the entries to choose from, newest first
	 * @return the chosen entry, or null if the user cancelled
	 */
	public static ListEntry showActionSelectionDialog(Vector<ListEntry> entries) {
		ActionSelectionDialog dialog = new ActionSelectionDialog(entries);
		dialog.setVisible(true);
		// selectedEntry is a plain field, so it can still be read after dispose.
		dialog.dispose();
		return dialog.selectedEntry;
	}
}
