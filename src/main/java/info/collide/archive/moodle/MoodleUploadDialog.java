/*
 * A modal Swing dialog that collects a Moodle URL, a course, a text in the "Titel:" row and a
 * password, and leaves the actions to MoodleUploadDialogActionListener. The constructor lays out
 * five grid rows and fills the editable URL box from the given history. It then shows the dialog;
 * because the dialog is modal, the constructor returns only after the dialog closes. The refresh
 * button's "getcourses" command calls getCourses, which reads a plain-text course list from the
 * server. Only after that load does the listener enable the Upload button. The getters expose the
 * input fields, the progress bar and the page pane to the listener.
 */
package info.collide.archive.moodle;

import info.collide.archive.moodle.resources.SwingResourceManager;
import info.collide.freestyler.pagecomposer.PagePane;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

@SuppressWarnings({ "unchecked", "rawtypes", "serial" })
public class MoodleUploadDialog extends javax.swing.JDialog {
	// Course selector. The listener fills it with Course objects and the "upload" command reads
	// the selected one back.
	private JComboBox comboBox;
	private JPasswordField passwordField;
	// Text field in the "Titel:" row; the listener passes its text on to UploadThread.
	private JTextField dirTextField;
	private JComboBox moodleURLComboBox;
	private JButton uploadButton;
	private PagePane pagePane;

	// Created first in the constructor because the buttons built below register it.
	private MoodleUploadDialogActionListener actionListener;

	// Reference to this dialog, which the listener hands to UploadThread.
	private final MoodleUploadDialog instance;
	private Collection<String> historyurls = new LinkedList<String>();

	// URL from which the course list was last loaded successfully; the listener sets it.
	private String usedURL;
	private JProgressBar progressBar;

	/**
	 * Erzeugt den Dialog; die History fuellt die Auswahl der Moodle-URLs.
	 * 
	 * @param frame
	 * @param pagePane
	 * @param historyurls
	 */
	public MoodleUploadDialog(Frame frame, PagePane pagePane, Collection<String> historyurls) {
		super(frame);
		actionListener = new MoodleUploadDialogActionListener(this);
		// Replaces the field's initial empty list and may be null, a case the URL box code below
		// allows for.
		this.historyurls = historyurls;
		setTitle("Upload to Moodle");
		instance = this;
		this.pagePane = pagePane;
		setModal(true);
		getContentPane().setLayout(new GridBagLayout());
		// Initial size only; pack() at the end resizes the dialog to its components' preferred
		// sizes.
		setBounds(100, 100, 688, 155);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setUploadButton(new JButton());

		// The "upload" command is set here; the button is added to the row-4 panel further down.
		getUploadButton().setActionCommand("upload");

		{
			JLabel label_1 = new JLabel();
			label_1.setText("Moodle URL:");
			GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
			gridBagConstraints_9.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints_9.anchor = GridBagConstraints.EAST;
			gridBagConstraints_9.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints_9.gridy = 0;
			gridBagConstraints_9.gridx = 0;
			getContentPane().add(label_1, gridBagConstraints_9);
		}

		{
			setMoodleURLComboBox(new JComboBox<String>());
			// Editable so that a URL missing from the history can be typed in; getSelectedItem
			// then returns the typed text.
			getMoodleURLComboBox().setEditable(true);
			if (this.historyurls != null) {
				for (String url : this.historyurls)
					getMoodleURLComboBox().addItem(url);
			}
			GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
			gridBagConstraints_10.gridy = 0;
			gridBagConstraints_10.gridx = 1;
			gridBagConstraints_10.fill = GridBagConstraints.HORIZONTAL;
			getContentPane().add(getMoodleURLComboBox(), gridBagConstraints_10);

		}

		{
			JLabel label_2 = new JLabel();
			label_2.setText("Courses:");
			GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
			gridBagConstraints_8.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints_8.anchor = GridBagConstraints.EAST;
			gridBagConstraints_8.gridy = 1;
			gridBagConstraints_8.gridx = 0;
			getContentPane().add(label_2, gridBagConstraints_8);
		}

		{
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
			gridBagConstraints_4.fill = GridBagConstraints.BOTH;
			gridBagConstraints_4.gridy = 1;
			gridBagConstraints_4.gridx = 1;
			getContentPane().add(panel, gridBagConstraints_4);

			// Raw JComboBox, because it holds Course objects rather than strings.
			setComboBox(new JComboBox());
			panel.add(getComboBox());

			{
				JButton button_1 = new JButton();
				button_1.setActionCommand("getcourses");
				button_1.addActionListener(actionListener);
				panel.add(button_1, BorderLayout.EAST);
				button_1.setToolTipText("Update the list of courses");
				// The icon is loaded from a classpath resource relative to this class.
				button_1.setIcon(SwingResourceManager.getIcon(MoodleUploadDialog.class, "/info/collide/archive/moodle/resources/updateicon.gif"));
			}
		}

		{
			JLabel label_4 = new JLabel();
			label_4.setText("Titel:");
			GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
			gridBagConstraints_12.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints_12.anchor = GridBagConstraints.EAST;
			gridBagConstraints_12.gridy = 2;
			gridBagConstraints_12.gridx = 0;
			getContentPane().add(label_4, gridBagConstraints_12);
		}

		{
			setDirTextField(new JTextField());
			getDirTextField().setColumns(50);
			GridBagConstraints gridBagConstraints_14 = new GridBagConstraints();
			gridBagConstraints_14.gridy = 2;
			gridBagConstraints_14.gridx = 1;
			getContentPane().add(getDirTextField(), gridBagConstraints_14);
		}

		{
			JLabel label_5 = new JLabel();
			label_5.setText("Passwort:");
			GridBagConstraints gridBagConstraints_15 = new GridBagConstraints();
			gridBagConstraints_15.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints_15.anchor = GridBagConstraints.EAST;
			gridBagConstraints_15.gridy = 3;
			gridBagConstraints_15.gridx = 0;
			getContentPane().add(label_5, gridBagConstraints_15);
		}

		{
			setPasswordField(new JPasswordField());
			getPasswordField().setColumns(50);
			GridBagConstraints gridBagConstraints_16 = new GridBagConstraints();
			gridBagConstraints_16.gridy = 3;
			gridBagConstraints_16.gridx = 1;
			getContentPane().add(getPasswordField(), gridBagConstraints_16);
		}

		// Fortschrittsanzeige sowie Cancel- und Upload-Button
		{
			JPanel buttonPane = new JPanel();
			GridBagConstraints gridBagConstraints_25 = new GridBagConstraints();
			gridBagConstraints_25.anchor = GridBagConstraints.EAST;
			gridBagConstraints_25.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints_25.gridy = 4;
			gridBagConstraints_25.gridx = 1;
			getContentPane().add(buttonPane, gridBagConstraints_25);
			{
				progressBar = new JProgressBar();
				// An empty string is painted so the bar shows no percentage until some other code
				// sets a text.
				progressBar.setString("");
				progressBar.setStringPainted(true);
				buttonPane.add(progressBar);
			}
			{
				JButton cancelButton = new JButton();
				cancelButton.setActionCommand("cancel");
				cancelButton.addActionListener(actionListener);
				cancelButton.setText("Cancel");
				buttonPane.add(cancelButton);
			}

			{
				// Disabled until a course list has loaded, so the upload command always finds a
				// Course selected.
				getUploadButton().setEnabled(false);
				getUploadButton().addActionListener(actionListener);
				buttonPane.add(getUploadButton());
				getUploadButton().setText("Upload");
			}
		}

		// setVisible on a modal dialog blocks until the dialog is disposed, so pack must come
		// first and the constructor returns only after the dialog closes.
		pack();
		setVisible(true);
	}

	// Reads the course list from a plain-text endpoint under the given URL, one "<id> <name>" per
	// line, into a map from id to name. It returns null after an invalid URL (with an error box)
	// or an I/O failure, and the listener treats null as no courses.
	protected Hashtable<Integer, String> getCourses(String moodleurl) {
		try {
			// The path starts with a slash, so a URL that already ends in "/" gives a double
			// slash.
			String urlstring = moodleurl + "/blocks/collide_upload/upload.php?action=list";
			URL url = new URL(urlstring);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
			Hashtable<Integer, String> courses = new Hashtable<Integer, String>();
			// The pattern is not anchored, so find matches the first run of digits followed by a
			// space anywhere in the line; "42 Physics 101" gives 42 and "Physics 101".
			Pattern p = Pattern.compile("(\\d+) (.*)");
			String line;
			while ((line = in.readLine()) != null) {
				Matcher m = p.matcher(line);
				// Lines that do not match the pattern are skipped.
				if (!m.find())
					continue;
				// A repeated id overwrites the earlier name. A digit run too large for int makes
				// valueOf throw NumberFormatException, which neither catch block handles.
				courses.put(Integer.valueOf(m.group(1)), m.group(2));
			}
			return courses;
		} catch (MalformedURLException e) {
			JOptionPane.showMessageDialog(this, "No valid URL:" + "\n" + "\"" + moodleurl + "\"", "No valid URL", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getUsedURL() {
		return usedURL;
	}

	public void setComboBox(JComboBox comboBox) {
		this.comboBox = comboBox;
	}

	public JComboBox getComboBox() {
		return comboBox;
	}

	public void setMoodleURLComboBox(JComboBox moodleURLComboBox) {
		this.moodleURLComboBox = moodleURLComboBox;
	}

	public JComboBox getMoodleURLComboBox() {
		return moodleURLComboBox;
	}

	public void setUsedURL(String usedURL) {
		this.usedURL = usedURL;
	}

	public void setUploadButton(JButton uploadButton) {
		this.uploadButton = uploadButton;
	}

	public JButton getUploadButton() {
		return uploadButton;
	}

	public void setPasswordField(JPasswordField passwordField) {
		this.passwordField = passwordField;
	}

	public JPasswordField getPasswordField() {
		return passwordField;
	}

	public void setDirTextField(JTextField dirTextField) {
		this.dirTextField = dirTextField;
	}

	public JTextField getDirTextField() {
		return dirTextField;
	}

	public MoodleUploadDialog getInstance() {
		return instance;
	}

	// Copies the pane's page enumeration into a new Vector in enumeration order; changing the
	// Vector does not change the pane.
	public Vector getPages() {
		Vector pages = new Vector();
		Enumeration en = pagePane.getPages();
		while (en.hasMoreElements()) {
			pages.add(en.nextElement());
		}

		return pages;
	}

	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public PagePane getPagePane() {
		return pagePane;
	}
}
