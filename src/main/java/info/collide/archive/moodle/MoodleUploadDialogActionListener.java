/*
 * Handles the dialog's three action commands: "getcourses" reloads the course box and enables
 * Upload if the load succeeds, "cancel" disposes the dialog, and "upload" gathers the URL,
 * password, course id and title text and starts an UploadThread; any other command is ignored.
 */
package info.collide.archive.moodle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Verarbeitet die Aktionen der Buttons im MoodleUploadDialog.
 */
public class MoodleUploadDialogActionListener implements ActionListener {
	private MoodleUploadDialog parent;

	public MoodleUploadDialogActionListener(MoodleUploadDialog parent) {
		this.parent = parent;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals("getcourses")) {
			// The box is cleared first, so a failed reload leaves it empty and the Upload button
			// disabled.
			parent.getComboBox().removeAllItems();
			Hashtable<Integer, String> courses = parent
					.getCourses(parent.getMoodleURLComboBox().getSelectedItem().toString());
			if (courses != null) {
				Set<java.util.Map.Entry<Integer, String>> entryset = courses.entrySet();
				// Hashtable iteration order is unspecified, so the courses need not appear sorted
				// by id.
				for (Map.Entry<Integer, String> entry : entryset) {
					parent.getComboBox().addItem(new Course(entry.getKey().intValue(), entry.getValue()));
				}
				// usedURL is recorded only after a successful load.
				parent.setUsedURL(parent.getMoodleURLComboBox().getSelectedItem().toString());
				parent.getUploadButton().setEnabled(true);
			} else {
				parent.getUploadButton().setEnabled(false);
			}

			parent.pack();
		} else if (evt.getActionCommand().equals("cancel")) {
			parent.dispose();
		} else if (evt.getActionCommand().equals("upload")) {
			String url = parent.getMoodleURLComboBox().getSelectedItem().toString(); 
			String pw = new String(parent.getPasswordField().getPassword());
			// The cast needs a Course to be selected; the Upload button is enabled only after
			// courses have loaded.
			int id = ((Course) parent.getComboBox().getSelectedItem()).getID();
			String dir = parent.getDirTextField().getText();

			// start returns at once, so the upload does not run inside this event handler.
			new UploadThread(url, parent.getPagePane(), id, dir, pw, parent.getProgressBar(), parent.getInstance())
					.start();

			parent.pack();
		}
	}
}
