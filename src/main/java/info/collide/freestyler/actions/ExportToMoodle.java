package info.collide.freestyler.actions;

import info.collide.archive.moodle.Moodle2UploadDialog;
import info.collide.archive.moodle.MoodleUploadDialog;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractButton;

/**
 * Uploads the pages to a Moodle course: with the Moodle 2 uploader when the
 * setting "moodleupload.usev2" is on, else with the Moodle 1 upload block.
 * The Moodle addresses used before (setting "moodle.urls") are offered.
 */
public class ExportToMoodle extends FSAction {

	private static final long serialVersionUID = 1L;

	public ExportToMoodle(FreeStyler fs) {
		super(fs, "actions.file.export.moodle");
		type = TYPE_DIALOG;
	}

	/** @return the Moodle addresses used before. */
	public static Collection<String> getHistoryURLs() {
		Vector<String> urls = new Vector<String>();
		String value = FreeStylerProperties.getProperty("moodle.urls");
		if (value != null) {
			// Addresses are stored space-separated; empty parts are skipped, so " a  b" gives [a,
			// b].
			for (String url : value.split("\\s+")) {
				if (url.length() > 0) {
					urls.add(url);
				}
			}
		}
		return urls;
	}

	/**
	 * Opens the upload dialog (it returns when closed) and adds the address
	 * used to the ones offered next time.
	 */
	public void actionPerformed(ActionEvent e) {
		String used;
		if (FreeStylerProperties.useMoodle2Uploader()) {
			// Each dialog gets a freshly read history list.
			used = new Moodle2UploadDialog(freeStyler.getFrame(), freeStyler
					.getPageComposer().getPagePane(), getHistoryURLs()).getUsedURL();
		} else {
			used = new MoodleUploadDialog(freeStyler.getFrame(), freeStyler
					.getPageComposer().getPagePane(), getHistoryURLs()).getUsedURL();
		}
		// Read again after the dialog closes, so the list stored then is the one extended.
		Collection<String> urls = getHistoryURLs();
		// A null address, or one already listed, leaves the setting and the file unchanged.
		if (used != null && !urls.contains(used)) {
			// The used address goes first, then the older ones in order: using c with "a b" stored
			// gives "c a b".
			StringBuffer b = new StringBuffer(used);
			for (String url : urls) {
				b.append(' ').append(url);
			}
			FreeStylerProperties.setProperty("moodle.urls", b.toString());
			// Written to the user configuration at once; a failed write is only printed, and the
			// setting stays in memory.
			try {
				FreeStylerProperties.saveConfiguration(FreeStyler.userConfigFilePath);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public void update(AbstractButton button) {
	}
}
