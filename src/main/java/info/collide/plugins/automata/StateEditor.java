package info.collide.plugins.automata;

import info.collide.plugins.automata.resources.LanguageBundle;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * A dialog where the State of a State node can be edited.
 *
 * @see StateModel
 */
public class StateEditor extends JDialog implements WindowListener,
		ActionListener {

	public static final Dimension prefSize = new Dimension(190, 150);

	/**
	 * Model of the modified State.
	 */
	StateModel model;

	/**
	 * Indicates whether a change occur
	 */
	boolean changed;

	/**
	 * Here is where the new State is typed.
	 */
	JTextField tf_state;

	/**
	 * Text field for the new Moore output.
	 */
	JTextField tf_mooreOutput;

	/**
	 * Checkbox for whether the new State is accepting.
	 *
	 * @see StateModel#isAccepting()
	 */
	JCheckBox cb_accepting;

	/**
	 * Checkbox for whether the new State is fallback.
	 *
	 * @see StateModel#isFallback()
	 */
	JCheckBox cb_fallback;

	/**
	 * The "Save" button, pressing it writes the new values into the model.
	 */
	JButton b_save;

	/**
	 * The "Cancel" button, pressing it cancels the dialog.
	 */
	JButton b_cancel;

	/**
	 * Here is what is in the dialog: text field for the new State and Save and Cancel buttons.
	 * For further details see the variables in this class
	 *
	 * @see #tf_state
	 * @see #b_save
	 * @see #b_cancel
	 */
	public StateEditor() {
		super();

		setTitle(LanguageBundle.getString("StateEditor.stateeditor"));

		initView();
	}

	/**
	 * @see #StateEditor()
	 */
	public StateEditor(Frame owner) {
		// Modal, so show() blocks in setVisible until the dialog is disposed, and then returns the
		// result.
		super(owner, LanguageBundle.getString("StateEditor.stateeditor"), true);

		initView();
	}

	/**
	 * Creates the view of StateEditor.
	 * The View consists of:
	 *  - a text field for the new State
	 *  - a text field for the Moore output
	 *  - a checkbox for whether the State is accepting
	 *  - a checkbox for whether the State is fallback
	 *  - a save button
	 *  - a cancel button
	 *
	 * @see #tf_state
	 * @see #b_save
	 * @see #b_cancel
	 */
	private void initView () {
		// Closing is sent to windowClosing, which cancels, so closing the window never saves.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);

		setSize(prefSize);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog on the screen. For example, a 1280x1024 screen gives the position
		// (545, 437).
		setLocation((screen.width - prefSize.width) / 2,
				(screen.height - prefSize.height) / 2);

		tf_state = new JTextField();
		tf_mooreOutput = new JTextField();
		cb_accepting = new JCheckBox(LanguageBundle.getString("StateEditor.accepting"));
		cb_fallback = new JCheckBox(LanguageBundle.getString("StateEditor.fallback"));
		b_save = new JButton(LanguageBundle.getString("StateEditor.ok"));
		b_save.addActionListener(this);
		b_cancel = new JButton(LanguageBundle.getString("StateEditor.cancel"));
		b_cancel.addActionListener(this);

		Container content = getContentPane();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		content.setLayout(gridbag);

		JLabel l;
		JPanel p;
		c.fill = GridBagConstraints.BOTH;

		l = new JLabel(LanguageBundle.getString("StateEditor.state"));
		gridbag.setConstraints(l, c);
		content.add(l);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		gridbag.setConstraints(tf_state, c);
		content.add(tf_state);

		c.gridwidth = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		l = new JLabel(LanguageBundle.getString("StateEditor.mooreoutput"));
		gridbag.setConstraints(l, c);
		content.add(l);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		gridbag.setConstraints(tf_mooreOutput, c);
		content.add(tf_mooreOutput);

		p = new JPanel();
		p.add(cb_accepting);
		p.add(cb_fallback);
		gridbag.setConstraints(p, c);
		content.add(p);

		p = new JPanel();
		p.add(b_save);
		p.add(b_cancel);
		gridbag.setConstraints(p, c);
		content.add(p);
	}

	/**
	 * Shows the StateEditor dialog.
	 *
	 * @param model  The StateModel that this StateEditor can edit.
	 *
	 * @return true iff a change occures.
	 */
	public boolean show (StateModel model) {
		this.model = model;

		// set State name:
		String s = model.getState();
		// A missing name is shown as empty text.
		if (s == null) {
			s = "";
		}
		tf_state.setText(s);
		tf_state.setSelectionStart(0);
		tf_state.setSelectionEnd(s.length());

		// set Moore output / accepting / fallback
		s = model.getMooreOutput();
		if (s == null) {
			s = "";
		}
		tf_mooreOutput.setText(s);
		cb_accepting.setSelected(model.isAccepting());
		cb_fallback.setSelected(model.isFallback());

		setVisible(true);
		// Reached only after the dialog has closed, so this is the result of save or cancel. With
		// the parentless constructor the dialog is not modal and this can return the previous
		// value.
		return changed;
	}

	/**
	 * If the "Save" button is clicked, the new properties are stored in the model
	 * and then the dialog is closed.
	 */
	protected void save() {
		changed = false;

		// A null name in the model never equals the field text, so saving writes "" and counts it
		// as a change even if nothing was edited.
		if (!tf_state.getText().equals(model.getState())) {
			model.setState(tf_state.getText());
			changed = true;
		}

		// The same holds for a null Moore output.
		if (!tf_mooreOutput.getText().equals(model.getMooreOutput())) {
			model.setMooreOutput(tf_mooreOutput.getText());
			changed = true;
		}

		if (model.isAccepting() != cb_accepting.isSelected()) {
			model.setAccepting(cb_accepting.isSelected());
			changed = true;
		}

		if (model.isFallback() != cb_fallback.isSelected()) {
			model.setFallback(cb_fallback.isSelected());
			changed = true;
		}

		dispose();
	}

	/**
	 * When cancel is clicked, the model stays unchanged and the dialog closes.
	 */
	protected void cancel() {
		changed = false;
		dispose();
	}

	/* Implementation of WindowListener */
	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * Closing the window via its close button cancels the dialog.
	 */
	public void windowClosing(WindowEvent e) {
		cancel();
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Implementation of ActionListener: if the save button is clicked, tell the save method.
	 * If the cancel button is clicked, tell the cancel method
	 *
	 * @see #save()
	 * @see #cancel()
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == b_save) {
			save();
		} else if (source == b_cancel) {
			cancel();
		}
	}
}
