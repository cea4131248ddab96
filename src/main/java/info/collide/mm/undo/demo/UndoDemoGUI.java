/*
 * Holds seven undo/redo modes built on the same client and lets the user pick one of them with
 * radio buttons in a small always-open window. The window itself implements the undo/redo mode
 * interface, so callers can treat it as one mode. Each call to performUndo or performRedo is sent
 * only to the mode whose button is selected at that moment, while reset goes to every mode. The
 * radio buttons are created in initGUI, which the constructor calls, so the forwarding methods
 * depend on construction having finished.
 */
package info.collide.mm.undo.demo;

import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.modes.HistoryGlobal;
import info.collide.mm.undo.modes.HistoryLinearSelectiveGlobal;
import info.collide.mm.undo.modes.HistoryLinearSelectiveLocal;
import info.collide.mm.undo.modes.HistoryLocal;
import info.collide.mm.undo.modes.OfficeGlobal;
import info.collide.mm.undo.modes.OfficeLocal;
import info.collide.mm.undo.modes.SelectiveUndo;
import info.collide.mm.undo.modes.UndoRedoMode;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * window to select an undo mode
 * to be able to switch between multiple undo modes the applying undo method
 * is only called on the member selected by the user
 * the redo method of only office clients is supported
 *
 */
public class UndoDemoGUI extends JFrame implements UndoRedoMode {

		/*-----------------------------------------------------------------------------*\
		 |							        MEMBERS                                      |
		\*-----------------------------------------------------------------------------*/

	// undo / redo modes
	HistoryLinearSelectiveGlobal historyLinearSelectiveGlobal;

	HistoryLinearSelectiveLocal historyLinearSelectiveLocal;

	HistoryGlobal historyGlobal;

	HistoryLocal historyLocal;

	SelectiveUndo selectiveUndo;

	OfficeGlobal officeGlobal;

	OfficeLocal officeLocal;

	// GUI components

	JRadioButton historySelectiveGlobalRadio;

	JRadioButton historySelectiveLocalRadio;

	JRadioButton historyGlobalRadio;

	JRadioButton historyLocalRadio;

	JRadioButton selectiveUndoRadio;

	JRadioButton officeGlobalRadio;

	JRadioButton officeLocalRadio;


	/*-----------------------------------------------------------------------------*\
	 |							      CONSTRUCTOR                                    |
	\*-----------------------------------------------------------------------------*/

	/**
	 * constructor with client for undo modes and user interface
	 */
	public UndoDemoGUI(UndoClient client) {

		// instantiate undo modes
		this.historyLinearSelectiveGlobal = new HistoryLinearSelectiveGlobal(client);
		// All modes are created before initGUI runs, so every mode object already exists by the
		// time the window appears and the user can pick it.
		this.historyLinearSelectiveLocal = new HistoryLinearSelectiveLocal(client);
		this.historyGlobal = new HistoryGlobal(client);
		this.historyLocal = new HistoryLocal(client);
		this.selectiveUndo = new SelectiveUndo(client);
		this.officeGlobal = new OfficeGlobal(client);
		this.officeLocal = new OfficeLocal(client);

		// initGUI ends by making the frame visible, so constructing this object opens the selector
		// window right away.
		initGUI();
	}


	/*-----------------------------------------------------------------------------*\
	 |							   	     METHODS                                     |
	\*-----------------------------------------------------------------------------*/

	/**
	 * initializes the swing components of the GUI
	 */
	void initGUI() {
		// The ButtonGroup makes the seven buttons mutually exclusive; performUndo relies on this
		// so that only one mode handles each request.
		ButtonGroup radioGroup = new ButtonGroup();

		this.historySelectiveGlobalRadio = new JRadioButton("HistorySelective - Global");
		this.historySelectiveLocalRadio = new JRadioButton("HistorySelective - Local");
		this.historyGlobalRadio = new JRadioButton("History - Global");
		this.historyLocalRadio = new JRadioButton("History - Local");
		this.selectiveUndoRadio = new JRadioButton("Selective Undo");
		this.officeGlobalRadio = new JRadioButton("Office - Global");
		this.officeLocalRadio = new JRadioButton("Office - Local");

		// group radio buttons
		radioGroup.add(this.historySelectiveGlobalRadio);
		radioGroup.add(this.historySelectiveLocalRadio);
		radioGroup.add(this.historyGlobalRadio);
		radioGroup.add(this.historyLocalRadio);
		radioGroup.add(this.selectiveUndoRadio);
		radioGroup.add(this.officeGlobalRadio);
		radioGroup.add(this.officeLocalRadio);

		// set default selection
		this.officeLocalRadio.setSelected(true);


		// set up GUI
		setTitle("Undo-Mode-Selector");
		getContentPane().setLayout(new BorderLayout());

		// The top panel only holds the prompt label, anchored to the left with a 10-pixel margin
		// on every side.
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 10, 10, 10);

		topPanel.add(new JLabel("please select undo-mode:"), gbc);

		getContentPane().add(topPanel, BorderLayout.NORTH);



		// The radio panel is a two-column grid: Global variants in column 0 and Local variants in
		// column 1, with rows 0, 1 and 2 holding History, HistorySelective and Office, and
		// Selective Undo alone in row 3.
		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		// Insets are 10 on the panel's outer edges and 5 between neighbouring cells; for example,
		// the left column uses left 10 and right 5, while the right column uses left 5 and right
		// 10.
		gbc.insets = new Insets(10, 10, 5, 5);
		radioPanel.add(this.historyGlobalRadio, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(10, 5, 5, 10);
		radioPanel.add(this.historyLocalRadio, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 10, 5, 5);
		radioPanel.add(this.historySelectiveGlobalRadio, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 5, 10);
		radioPanel.add(this.historySelectiveLocalRadio, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 10, 5, 5);
		radioPanel.add(this.officeGlobalRadio, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 5, 10);
		radioPanel.add(this.officeLocalRadio, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		// A gridwidth of 2 with the CENTER anchor places Selective Undo centred beneath both
		// columns instead of under the left one.
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(10, 10, 10, 10);
		radioPanel.add(this.selectiveUndoRadio, gbc);

		getContentPane().add(radioPanel, BorderLayout.CENTER);

		// pack sizes the frame to its panels' preferred sizes, and since resizing is turned off
		// afterwards, that size stays fixed.
		pack();

		setResizable(false);
		// Clicking the window's close button does nothing, so the user cannot dismiss the selector
		// while it is in use.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setVisible(true);
	}


	/**
	 * executes the undo method of the undo mode selected by the user.
	 */
	public void performUndo() {
        // These checks are separate ifs rather than else-ifs, but the button group keeps only one
        // button selected (Office - Local at the start), so only one mode's performUndo runs per
        // call.
        if (this.historySelectiveGlobalRadio.isSelected()) {
			this.historyLinearSelectiveGlobal.performUndo();
		}

        if (this.historySelectiveLocalRadio.isSelected()) {
            this.historyLinearSelectiveLocal.performUndo();
		}

        if (this.historyGlobalRadio.isSelected()) {
			this.historyGlobal.performUndo();
		}

        if (this.historyLocalRadio.isSelected()) {
			this.historyLocal.performUndo();
		}

        if (this.selectiveUndoRadio.isSelected()) {
			this.selectiveUndo.performUndo();
		}

        if (this.officeGlobalRadio.isSelected()) {
            this.officeGlobal.performUndo();
        }

        if (this.officeLocalRadio.isSelected()) {
            this.officeLocal.performUndo();
        }
    }


	/**
	 * performs a redo on the selected undo mode.
     * only the office modes support redo; for any other mode an error message is shown.
	 */
	public void performRedo() {
        // Redo is passed only to the two Office modes; with any of the other five selected,
        // nothing is redone and a modal error dialog is shown instead.
        if (this.officeGlobalRadio.isSelected()) {
			this.officeGlobal.performRedo();
        } else if (this.officeLocalRadio.isSelected()) {
           this.officeLocal.performRedo();
        } else {
			JOptionPane.showMessageDialog(this, "The selected mode does not support a dedicated redo.", "Error", JOptionPane.ERROR_MESSAGE);
        }
	}


	/**
	 * resets all undo models
	 */
	public void reset() {
		// Every mode is reset, not just the selected one, regardless of which radio button is
		// currently chosen.
		this.historyGlobal.reset();
		this.historyLocal.reset();
		this.historyLinearSelectiveGlobal.reset();
		this.historyLinearSelectiveLocal.reset();
		this.officeGlobal.reset();
		this.officeLocal.reset();
		this.selectiveUndo.reset();
	}
}
