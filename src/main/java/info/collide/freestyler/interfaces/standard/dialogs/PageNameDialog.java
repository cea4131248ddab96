/*
 * Modal dialog for editing up to five page names held in a vector that the caller supplies, with
 * each name in its own text field. OK writes the field texts back into that same vector in place,
 * passes it to the PageComposer and refreshes the tab names. Reset reloads the fields from the
 * vector. Cancel and closing the window only hide and dispose the dialog. Because the dialog is
 * modal, the caller can read wasAccepted once it returns.
 */
package info.collide.freestyler.interfaces.standard.dialogs;

import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.PageComposer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A dialog to edit the page names.
 * 
 */
@SuppressWarnings("serial")
public class PageNameDialog extends JDialog {

	
	/**
	 * Count of name fields, but the panel grid is built with a literal 5 rows, so both must change
	 * together.
	 */
	int NUMBER_OF_TEXTFIELDS = 5;
	private Vector<JTextField> textFields;
	/**
	 * The caller's own vector: OK changes it in place, so the caller sees the edits without any
	 * return value.
	 */
	private Vector<String> linkVector;
	
	/**
	 * Only the OK action sets this to true; cancel and window closing leave it false.
	 */
	private boolean accepted = false;
	protected PageComposer pagecomposer;

	/**
	 * The dialog is built as modal, and pack runs after initComponents so the window is sized to
	 * the finished fields and buttons.
	 */
	public PageNameDialog(Frame parent, PageComposer pagecomposer, Vector<String> linkVector) {
		super(parent, FreeStylerProperties.langBundle().getString(
				"dialog.pagerename.title"), true);
		this.linkVector = linkVector;
		this.pagecomposer = pagecomposer;
		initComponents();
		setResizable(false);
		setLocation(100, 100);
		pack();
	}

	public void initComponents() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});
		
		JPanel textFieldPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		
		
		textFields = new Vector<JTextField>();
		textFieldPanel.setLayout(new GridLayout(5,1));
		
		TitledBorder border = new TitledBorder(
				new EtchedBorder(),
				FreeStylerProperties.langBundle().getString(
						"dialog.pagerename.description"));
		textFieldPanel.setBorder(border);
		
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		JButton okButton = new JButton();
		okButton.setAction(new okAction(this));
		JButton cancelButton = new JButton();
		cancelButton.setAction(new cancelAction(this));
		JButton resetButton = new JButton();
		resetButton.setAction(new resetAction(this));

		buttonPanel.add(okButton);
		buttonPanel.add(resetButton);
		buttonPanel.add(cancelButton);
		
		
		//insert textfields
		for (int i=0; i<NUMBER_OF_TEXTFIELDS; i++){
			textFields.add(new JTextField());
			// An empty vector leaves every field with its default empty text. Otherwise, with 3
			// names, fields 0 to 2 get the names and fields 3 and 4 are blanked.
			if (!linkVector.isEmpty()){
				if(i<linkVector.size())
					textFields.elementAt(i).setText(linkVector.elementAt(i));
				else
					textFields.elementAt(i).setText(new String());
			}
				
			textFieldPanel.add(textFields.get(i));
		}
		
		getContentPane().add(textFieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Closes the Dialog
	 * 
	 * @param evt
	 *            Event that triggered the method (window closing)
	 */
	private void closeDialog(WindowEvent evt) {
		// Leaves accepted unchanged, so closing the window counts as not accepted.
		setVisible(false);
		dispose();
	}
	
	public void resetTextFields(){
		
		JTextField tf = new JTextField();
		
		// Restores each field from the vector's current contents, blanking any index past its end.
		for (int i=0; i<textFields.size(); i++){
			tf = textFields.get(i);
			if (linkVector.size()<=i)
				tf.setText("");
			else
				tf.setText(linkVector.get(i));
		}	
		
	}

	/**
	 * Returns if the dialog was accepted (i.e. clicked on the OK button) or
	 * not.
	 * 
	 * @return True if the dialog was accepted, false otherwise
	 */
	public boolean wasAccepted() {
		return accepted;
	}

	/**
	 * Sets the accepted state to the passed value.
	 * 
	 * @param acc
	 *            New accepted state
	 */
	private void setAccepted(boolean acc) {
		accepted = acc;
	}

	/**
	 * Action class to accept the dialog.
	 * 
	 * 
	 **/
	protected class okAction extends AbstractAction {

		PageNameDialog pd;

		public okAction(PageNameDialog pd) {
			super(FreeStylerProperties.langBundle().getString("generic.ok"));
			this.pd = pd;
		}

		public void actionPerformed(ActionEvent e) {
			// Hides the dialog first so the caller's modal wait ends.
			pd.setVisible(false);

			Vector<String> vector = pd.linkVector;
			
			// Writes every field, growing the vector as needed. A 2-name vector with three
			// untouched fields ends with size 5, and its last three entries are empty strings.
			for (int i=0; i<textFields.size(); i++){
				JTextField tf = pd.textFields.get(i);
				
				if (vector.size()<=i)
					vector.add(tf.getText());
				else
					vector.set(i, tf.getText());
			}
				
			// Hands the updated vector to the composer, then renames the tabs to match.
			pagecomposer.pagesContainsLink(pd.linkVector, true, false);
			pagecomposer.getPagePane().updateTabNames();

			pd.setAccepted(true);
			pd.dispose();
		}

	};

	/**
	 * Action to decline the dialog.
	 * 
	 * 
	 **/
	protected class cancelAction extends AbstractAction {

		PageNameDialog pd;

		public cancelAction(PageNameDialog pd) {
			super(FreeStylerProperties.langBundle().getString("generic.cancel"));
			this.pd = pd;
		}

		public void actionPerformed(ActionEvent e) {
			// Cancel discards the typed text; the vector is not touched.
			pd.setVisible(false);
			pd.setAccepted(false);
			pd.dispose();
		}

	};
	
	
	/**
	 * Action to reset the dialog.
	 * 
	 * 
	 **/
	protected class resetAction extends AbstractAction {

		PageNameDialog pd;

		public resetAction(PageNameDialog pd) {
			super(FreeStylerProperties.langBundle().getString("generic.reset"));
			this.pd = pd;
		}

		public void actionPerformed(ActionEvent e) {
			// Does not close the dialog; only the field texts revert.
			pd.resetTextFields();
		}

		
		
	};
	
}
