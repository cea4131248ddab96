package info.collide.freestyler.interfaces.standard;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Dialog indicating that the application is busy for a while because it
 * is saving or loading data.<br />
 * The dialog is opened when the dialog is initialized.
 *
 */
public class IsSavingLoadingDialog extends JDialog {

	/** Types of dialogs that can be displayed. */
	public enum DialogType {OPEN, SAVE}
	
	/**
	 * Constructor that displays the dialog.
	 * @param freeStyler reference to FreeStyler object for positioning the dialog
	 * @param type dialog type that shall be shown (e.g., OPEN)
	 */
	public IsSavingLoadingDialog(FreeStyler freeStyler, DialogType type) {
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		setLayout(new BorderLayout());
		
		JLabel label = new JLabel();
		// Any type other than OPEN, including null, shows the saving text.
		if (DialogType.OPEN.equals(type)) {
			label.setText(FreeStylerProperties.langBundle().getString("dialog.load.loading")+"...");
		} else {
			label.setText(FreeStylerProperties.langBundle().getString("dialog.save.saving")+"...");
		}
		
		add(label, BorderLayout.NORTH);
		add(bar, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(freeStyler.getFrame());
		// The close button does nothing, so whoever creates the dialog has to dispose it when the
		// work is done.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The dialog is modeless and has no owner, so the constructor returns as soon as it is
		// shown.
		setVisible(true);
	}	
}
