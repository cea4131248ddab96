package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.swing.SendFileByMailDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Action adapter for the send file by mail feature.
 */
public class SendFileByMail extends FSAction {
	/** A SendFileByMailDialog instance for the mail dialog
	 */
	protected static SendFileByMailDialog maildlg = null;
	
	/**
	 * The default constructor
	 */
	public SendFileByMail(FreeStyler fs) {
		super(fs, "actions.sendfilebymail");
		this.setIcon("info/collide/freestyler/interfaces/standard/icons/file.email.24.gif");
		this.setKey('F');
	}
	
	/**
	 * starts the maildialog
	 */
	public void actionPerformed(ActionEvent e) {
		// The dialog is static, so all instances share one. It is created on first use.
		if (maildlg == null) {
			maildlg = new SendFileByMailDialog(freeStyler);
		}
		/* and start it */
		synchronized (maildlg) {
			// The triggering FreeStyler is set on every call, so the shared dialog always works on
			// the instance that opened it.
			maildlg.setFreeStyler(freeStyler);
			maildlg.setVisible(true);
		}
	}

	public void update(AbstractButton b){
		// Enabled only by the global send-mail property.
		this.setEnabled(FreeStylerProperties.isFileSendmail());
	}
}
