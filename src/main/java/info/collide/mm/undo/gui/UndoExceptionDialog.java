package info.collide.mm.undo.gui;

import info.collide.mm.undo.UndoException;
import info.collide.mm.undo.history.HistoryAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * a modal dialog to display undo-exceptions
 *
 */
public class UndoExceptionDialog extends JDialog implements ActionListener, WindowListener {

	/*-----------------------------------------------------------------------------*\
	 |							        MEMBERS                                      |
	\*-----------------------------------------------------------------------------*/

	/** the exception shown in this dialog */
	UndoException shownException;

	/*-----------------------------------------------------------------------------*\
	 |							        GUI-COMPONENTS                                |
	\*-----------------------------------------------------------------------------*/

	/** ok button to close the dialog */
	JButton okButton;

	/** buttons to show/hide the list with the problematic actions */
	JToggleButton detailsButton;

	/** scroll pane containing the list of problematic actions */
	JScrollPane actionScrollPane;


	/*-----------------------------------------------------------------------------*\
	 |							      CONSTRUCTOR                                    |
	\*-----------------------------------------------------------------------------*/

	/**
	 * constructor
	 * @param undoException exception to be displayed
	 */
	private UndoExceptionDialog(UndoException undoException) {
		// The constructor is private, so the dialog is created only through
		// showUndoExceptionDialog.
		this.shownException = undoException;

		setTitle("UndoException");
		// Closing is routed through windowClosing, which hides the dialog the same way the OK
		// button does.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Being modal makes setVisible(true) in showUndoExceptionDialog block until the user
		// closes the dialog.
		setModal(true);
		addWindowListener(this);

		initGUI();
	}


	/*-----------------------------------------------------------------------------*\
	 |							      	  METHODS                                      |
	\*-----------------------------------------------------------------------------*/

	/**
	 * initializes all the GUI components
	 */
	void initGUI() {
		getContentPane().setLayout(new BorderLayout());

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		// The icon is loaded from the classpath; getResource returns null if the file is missing.
		ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("info/collide/mm/undo/gui/icons/error-message.32.png"));
		JLabel iconLabel = new JLabel(icon);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 2;
		gbc.insets = new Insets(10, 10, 10, 10);
		mainPanel.add(iconLabel, gbc);

		// Wrapping the text in HTML lets the label break it over two lines; a message containing
		// HTML markup would be rendered rather than shown as text.
		JLabel messageLabel = new JLabel("<html><body>UndoException:<br>" + this.shownException.getMessage() + "</body></html>");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(10, 10, 5, 10);
		mainPanel.add(messageLabel, gbc);

		this.detailsButton = new JToggleButton("show details >>");
		this.detailsButton.addActionListener(this);
		this.detailsButton.setSelected(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 10, 10, 10);
		mainPanel.add(this.detailsButton, gbc);

		// actions scroll pane
		LinkedList<HistoryAction> actions = this.shownException.getProblematicActions();
		// One list entry is made per problematic action; an empty list gives an empty but still
		// toggleable list. This uses indexed get on a LinkedList, which walks the list on each
		// step.
		ListEntry[] actionArray = new ListEntry[actions.size()];
		for (int index = 0; index < actions.size(); index++) {
			actionArray[index] = new ListEntry(actions.get(index));
		}

		JList actionList = new JList(actionArray);
		this.actionScrollPane = new JScrollPane(actionList);
		Dimension actionScrollPaneDim = new Dimension(240, 135);
		this.actionScrollPane.setPreferredSize(actionScrollPaneDim);
		this.actionScrollPane.setMinimumSize(actionScrollPaneDim);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(10, 10, 10, 10);
		mainPanel.add(this.actionScrollPane, gbc);
		// The list stays hidden until details are requested, so the first pack sizes the dialog
		// without it.
		this.actionScrollPane.setVisible(false);

		getContentPane().add(mainPanel, BorderLayout.CENTER);


		JPanel okPanel = new JPanel();
		this.okButton = new JButton("OK");
		this.okButton.addActionListener(this);

		okPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		okPanel.add(this.okButton);

		getContentPane().add(okPanel, BorderLayout.SOUTH);

		pack();
	}


	/**
	 * performs all necessary visual changes to this dialog when an action occurs
	 * @param event action performed by the user
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == this.okButton) {
			setVisible(false);
		} else if (event.getSource() == this.detailsButton) {
			if (this.detailsButton.isSelected()) {
				this.detailsButton.setText("<< hide details");
				this.actionScrollPane.setVisible(true);
				// Re-pack so the dialog grows or shrinks to fit the list being shown or hidden.
				pack();
				repaint();
			} else {
				this.detailsButton.setText("show details >>");
				this.actionScrollPane.setVisible(false);
				pack();
				repaint();
			}
		}
	}


	/**
	 * called when the user attempts to close the window
	 * @param e the window event
	 */
	public void windowClosing(WindowEvent e) {
		setVisible(false);
	}


	/**
	 * has no function
	 */
	public void windowActivated(WindowEvent e) {
	}

	/**
	 * has no function
	 */
	public void windowClosed(WindowEvent e) {
	}

	/**
	 * has no function
	 */
	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * has no function
	 */
	public void windowDeiconified(WindowEvent e) {
	}

	/**
	 * has no function
	 */
	public void windowIconified(WindowEvent e) {
	}

	/**
	 * has no function
	 */
	public void windowOpened(WindowEvent e) {
	}
	


	/**
	 * static method to directly display an undo-exception in a dialog
	 * @param undoException exception to be displayed
	 */
	public static void showUndoExceptionDialog(UndoException undoException) {
		// The dialog has no owner frame, so it is not positioned relative to any window.
		UndoExceptionDialog undoExceptionDialog = new UndoExceptionDialog(undoException);
		// Blocks until the dialog is hidden because it is modal; the dialog is only hidden, never
		// disposed.
		undoExceptionDialog.setVisible(true);
	}
}
