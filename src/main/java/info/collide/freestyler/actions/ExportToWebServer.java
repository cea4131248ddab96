package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.swing.ExportDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Exports the pages for a web server: opens the page export dialog. Enabled
 * only when the setting "webServerAccess.enabled" is on.
 */
public class ExportToWebServer extends FSAction {

	private static final long serialVersionUID = 1L;

	public ExportToWebServer(FreeStyler fs) {
		super(fs, "actions.file.export.webserver");
		type = TYPE_DIALOG;
	}

	public void actionPerformed(ActionEvent e) {
		// This opens the same page export dialog as ExportPage; only the enablement differs.
		new ExportDialog(freeStyler, ExportDialog.DialogType.EXPORT_PAGE).setVisible(true);
	}

	public void update(AbstractButton button) {
		// Enabled only while isWebServerAccessEnabled holds, checked on each update.
		setEnabled(FreeStylerProperties.isWebServerAccessEnabled());
	}
}
