/*
 * A modal Swing dialog that logs in to a Moodle server, lists the user's courses and starts an
 * upload of a PagePane's pages into one of them. connect() normalises the typed URL, builds a
 * Moodle2Uploader, logs in and fills both the course box and courseMap, which is keyed by course
 * short name. upload() passes the uploader, the chosen course, the title and the XML flag to a
 * Moodle2UploadThread. That thread reports back through initializeProgressbar and
 * updateProgressbar and ends by calling close(). Which of Connect, Disconnect and Upload is
 * enabled shows whether a session is open: only Connect before login, Disconnect and Upload after.
 */
package info.collide.archive.moodle;

import info.collide.freestyler.pagecomposer.PagePane;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class Moodle2UploadDialog extends JDialog implements ActionListener, WindowListener {

	private JComboBox moodleURLBox;
	private JTextField userNameField;
	private JPasswordField passwordField;

	private JButton connectButton;
	private JButton disconnectButton;

	private JComboBox courseChoiceBox;
	private JTextField titleField;
	private JCheckBox uploadXMLBox;

	private JButton uploadButton;
	private JButton cancelButton;

	/**
	 * Created on each connect attempt and used by upload, disconnect and cancel; it stays set
	 * after a failed login, so a later cancel still calls logout on it.
	 */
	private Moodle2Uploader moodleUploader;

	/**
	 * Entries in the editable URL box, in the collection's iteration order.
	 */
	private Collection<String> historyURLs;

	private PagePane pagePane;
	/**
	 * Base URL of the uploader when the last upload started; null until an upload begins.
	 */
	private String usedUploadURL;

	/**
	 * Maps the short name shown in the course box back to its description; null while
	 * disconnected. With two courses sharing a short name, both appear in the list but both map to
	 * the later one.
	 */
	private Map<String, Moodle2CourseDescription> courseMap;

	private JProgressBar progressBar;

	/**
	 * GridBagLayout sizes cells from preferred sizes, which is why every component gets
	 * setPreferredSize as well as setSize.
	 */
	private Dimension inputDimension = new Dimension(300, 25);
	private Dimension labelDimension = new Dimension(120, 25);
	private Dimension buttonDimension = new Dimension(120, 27);
	private Dimension progressbarDimension = new Dimension(300, 25);

	protected final Logger log = Logger.getLogger("info.collide.freestyler");


	public Moodle2UploadDialog (Frame frame, PagePane pagePane, Collection<String> historyurls) {
		super(frame);
		this.historyURLs = historyurls;
		this.pagePane = pagePane;

		setTitle("Upload to Moodle");
		// The window's close control does nothing on its own, so the dialog is closed through
		// Cancel or close(), both of which log out first.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setModal(true);

		initUI();

		// The dialog is modal, so this call blocks the creating thread until cancel() hides and
		// disposes the dialog.
		setVisible(true);
	}


	/**
	 * Builds two titled panels stacked in a grid: connection fields in row 0 and upload fields in
	 * row 1. Row 2 stays free for the progress bar that initializeProgressbar adds later.
	 */
	private void initUI() {
		getContentPane().setLayout(new GridBagLayout());

		JPanel connectionPanel = new JPanel();
		connectionPanel.setBorder(BorderFactory.createTitledBorder("Connection"));
		connectionPanel.setLayout(new GridBagLayout());
		JLabel moodleURLLabel = new JLabel("Moodle URL:");
		moodleURLLabel.setPreferredSize(labelDimension);
		moodleURLLabel.setSize(labelDimension);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		connectionPanel.add(moodleURLLabel, gbc);

		// Copies the history into an array because the combo box constructor used here takes an
		// array.
		String[] history = new String[historyURLs.size()];
		int i = 0;
		for (String url : historyURLs) {
			history[i] = url;
			i++;
		}

		moodleURLBox = new JComboBox(history);
		moodleURLBox.setEditable(true);
		moodleURLBox.setPreferredSize(inputDimension);
		moodleURLBox.setSize(inputDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		connectionPanel.add(moodleURLBox, gbc);

		JLabel userNameLabel = new JLabel("Username:");
		userNameLabel.setPreferredSize(labelDimension);
		userNameLabel.setSize(labelDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		connectionPanel.add(userNameLabel, gbc);
		userNameField = new JTextField();
		userNameField.setPreferredSize(inputDimension);
		userNameField.setSize(inputDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		connectionPanel.add(userNameField, gbc);

		JLabel passwordLabel = new JLabel("Password:");
		passwordLabel.setPreferredSize(labelDimension);
		passwordLabel.setSize(labelDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		connectionPanel.add(passwordLabel, gbc);
		passwordField = new JPasswordField();
		passwordField.setPreferredSize(inputDimension);
		passwordField.setSize(inputDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		connectionPanel.add(passwordField, gbc);

		connectButton = new JButton("Connect");
		connectButton.setActionCommand("connect");
		connectButton.addActionListener(this);
		connectButton.setPreferredSize(buttonDimension);
		connectButton.setSize(buttonDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		connectionPanel.add(connectButton, gbc);

		disconnectButton = new JButton("Disconnect");
		disconnectButton.setActionCommand("disconnect");
		disconnectButton.addActionListener(this);
		// Disconnect and Upload start disabled and are only enabled by a successful connect().
		disconnectButton.setEnabled(false);
		disconnectButton.setPreferredSize(buttonDimension);
		disconnectButton.setSize(buttonDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		connectionPanel.add(disconnectButton, gbc);


		JPanel uploadPanel = new JPanel();
		uploadPanel.setBorder(BorderFactory.createTitledBorder("Upload"));
		uploadPanel.setLayout(new GridBagLayout());

		JLabel courseChoiceLabel = new JLabel("Course:");
		courseChoiceLabel.setPreferredSize(labelDimension);
		courseChoiceLabel.setSize(labelDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		uploadPanel.add(courseChoiceLabel, gbc);
		courseChoiceBox = new JComboBox();
		courseChoiceBox.setEditable(false);
		courseChoiceBox.setPreferredSize(inputDimension);
		courseChoiceBox.setSize(inputDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		uploadPanel.add(courseChoiceBox, gbc);

		JLabel titleLabel = new JLabel("Title:");
		titleLabel.setPreferredSize(labelDimension);
		titleLabel.setSize(labelDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		uploadPanel.add(titleLabel, gbc);
		titleField = new JTextField();
		titleField.setPreferredSize(inputDimension);
		titleField.setSize(inputDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		uploadPanel.add(titleField, gbc);

		JLabel uploadXMLLabel = new JLabel("Upload XML:");
		uploadXMLLabel.setPreferredSize(labelDimension);
		uploadXMLLabel.setSize(labelDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		uploadPanel.add(uploadXMLLabel, gbc);
		uploadXMLBox = new JCheckBox();
		// Uploading the XML archive is on by default; disconnect() restores this default.
		uploadXMLBox.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		uploadPanel.add(uploadXMLBox, gbc);

		uploadButton = new JButton("Upload");
		uploadButton.setActionCommand("upload");
		uploadButton.addActionListener(this);
		uploadButton.setEnabled(false);
		uploadButton.setPreferredSize(buttonDimension);
		uploadButton.setSize(buttonDimension);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		uploadPanel.add(uploadButton, gbc);

		cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		cancelButton.setPreferredSize(buttonDimension);
		cancelButton.setSize(buttonDimension);;
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		uploadPanel.add(cancelButton, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		getContentPane().add(connectionPanel, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		getContentPane().add(uploadPanel, gbc);

		pack();
	}


	/**
	 * Logs out if an uploader was ever created, drops any progress bar, then hides and disposes
	 * the dialog, which releases the blocked constructor call.
	 */
	private void cancel() {
		if (moodleUploader != null) {
			moodleUploader.logout();
		}
		removeProgressbar();
		setVisible(false);
		dispose();
	}


	/**
	 * Puts the dialog back in its pre-login state: empty course list, blank title, XML checked and
	 * only Connect enabled.
	 */
	private void disconnect() {
		if (moodleUploader != null) {
			moodleUploader.logout();
		}
		courseMap = null;
		disconnectButton.setEnabled(false);
		connectButton.setEnabled(true);
		uploadButton.setEnabled(false);
		courseChoiceBox.setModel(new DefaultComboBoxModel());
		courseChoiceBox.repaint();
		titleField.setText("");
		uploadXMLBox.setSelected(true);
	}


	/**
	 * Nothing happens when the URL box has no selection. Buttons are switched only after login and
	 * the course fetch both succeed, so on any failure the dialog stays in its disconnected state.
	 */
	private void connect() {
		try {
			Object selectedItem = moodleURLBox.getSelectedItem();
			if (selectedItem != null) {
				String baseaddress = selectedItem.toString();
				boolean changedAddress = false;
				if (!baseaddress.startsWith("http://") && !baseaddress.startsWith("https://")) {
					baseaddress = "http://"+baseaddress;
					changedAddress = true;
				}
				if (!baseaddress.endsWith("/")) {
					baseaddress = baseaddress + "/";
					changedAddress = true;
				}

				if (changedAddress) {
					moodleURLBox.setSelectedItem(baseaddress);
				}

				moodleUploader = new Moodle2Uploader(baseaddress);
				moodleUploader.login(userNameField.getText(), new String(passwordField.getPassword()));

				List<Moodle2CourseDescription> courseList = moodleUploader.getCourses();
				courseMap = new HashMap<String, Moodle2CourseDescription>();
				// Course order in the box follows the order returned by getCourses.
				String[] courses = new String[courseList.size()];
				int i = 0;
				for (Moodle2CourseDescription course : courseList) {
					courseMap.put(course.getShortName(), course);
					courses[i] = course.getShortName();
					i++;
				}

				courseChoiceBox.setModel(new DefaultComboBoxModel(courses));
				courseChoiceBox.repaint();

				connectButton.setEnabled(false);
				disconnectButton.setEnabled(true);
				uploadButton.setEnabled(true);

			}
		} catch (MalformedURLException e) {
			log.log(Level.WARNING, "Could not connect to Moodle2.",  e);
		} catch (UnknownHostException e) {
			String message = "Host is unkown: \n" + e.getMessage();
			JOptionPane.showMessageDialog(this, message , "Unknown Host", JOptionPane.ERROR_MESSAGE);
			log.log(Level.WARNING, "Could not connect to Moodle2.",  e);
		} catch (IOException e) {
			log.log(Level.WARNING, "Could not connect to Moodle2.",  e);
		} catch (Moodle2UploadException e) {
			String message = "Problem while trying to connect to moodle: \n" + e.getMessage();
			JOptionPane.showMessageDialog(this, message , "Moodle Connection Exception", JOptionPane.ERROR_MESSAGE);
			log.log(Level.WARNING, "Could not connect to Moodle2.",  e);
		}
	}


	/**
	 * Needs a live connection and a selected course, otherwise the click is ignored. Cancel is
	 * disabled so the dialog cannot be disposed while the thread uploads; the thread later closes
	 * the dialog itself.
	 */
	private void upload() {
		if (moodleUploader != null && moodleUploader.isConnected() && courseChoiceBox.getSelectedItem() != null) {
			usedUploadURL = moodleUploader.getBaseURL(); 
			cancelButton.setEnabled(false);
			new Moodle2UploadThread(pagePane, this, moodleUploader,
					courseMap.get(courseChoiceBox.getSelectedItem().toString()),
					titleField.getText(), uploadXMLBox.isSelected()).start();			
		}
	}


	public String getUsedURL() {
		return usedUploadURL;
	}


	/**
	 * Called by the upload thread when it finishes or fails; it behaves exactly like Cancel.
	 */
	public void close() {
		cancel();
	}


	/**
	 * Adds a bar running from 0 to max in row 2 under both panels and repacks so the dialog grows
	 * to fit it; max is the total number of files to upload.
	 */
	public void initializeProgressbar(int max) {
		progressBar = new JProgressBar(0, max);
		progressBar.setPreferredSize(progressbarDimension);
		progressBar.setSize(progressbarDimension);;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		getContentPane().add(progressBar, gbc);
		pack();
	}


	/**
	 * Ignored when no bar exists, e.g. after removeProgressbar has run.
	 */
	public void updateProgressbar(int value) {
		if (progressBar != null) {
			progressBar.setValue(value);
		}
	}


	/**
	 * Nulling the field turns later updateProgressbar calls into no-ops.
	 */
	private void removeProgressbar() {
		if (progressBar != null) {
			getContentPane().remove(progressBar);
			progressBar = null;
		}
	}


	@Override
	public void windowOpened(WindowEvent e) {}

	@Override
	public void windowClosing(WindowEvent e) {}

	/**
	 * Handles a closed window the same way as Cancel.
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		cancel();
	}

	@Override
	public void windowIconified(WindowEvent e) {}

	@Override
	public void windowDeiconified(WindowEvent e) {}

	@Override
	public void windowActivated(WindowEvent e) {}

	@Override
	public void windowDeactivated(WindowEvent e) {}

	/**
	 * Dispatches on the action command strings set in initUI; any other command is ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("cancel")) {
			cancel();
		} else if (e.getActionCommand().equals("connect")) {
			connect();
		} else if (e.getActionCommand().equals("disconnect")) {
			disconnect();
		} else if (e.getActionCommand().equals("upload")) {
			upload();
		}
	}

	/**
	 * Opens the dialog with no owner frame, no page pane and an empty URL history.
	 */
	public static void main(String[] args) {
		Moodle2UploadDialog dialog = new Moodle2UploadDialog(null, null, new LinkedList<String>());
		dialog.setVisible(true);
	}
}
