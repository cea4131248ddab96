package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.swing.SendmailDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * 
 * Interface Mail
 *
 */
public class Sendmail extends FSAction {

	/**
	 * One dialog is shared by every Sendmail action, so it is built on first use and reused
	 * afterwards.
	 */
	protected static SendmailDialog maildlg;

	public Sendmail(FreeStyler fs) {
		// Initialize with name, tooltip, key, icon
		super(fs, "actions.sendmail");

		setIcon("info/collide/freestyler/interfaces/standard/"
				+ "icons/file.email.24.gif");

		setKey('M');
	}

	public void actionPerformed(ActionEvent e) {

		if (maildlg == null) {
			maildlg = new SendmailDialog(freeStyler);
		}

		// The dialog is the lock, and the current FreeStyler is set again before every showing.
		synchronized (maildlg) {
			maildlg.setFreeStyler(freeStyler);
			maildlg.setVisible(true);
		}
	}

	/**
	 * Event to update a widget associated with this action into proper state.
	 */
	public void update(AbstractButton button) {
		// The action is enabled only while the file-sendmail property is on.
		setEnabled(FreeStylerProperties.isFileSendmail());
	}
}
