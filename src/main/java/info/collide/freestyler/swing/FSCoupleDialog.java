/*
 * A modal Swing dialog that either takes the name of a new session to start (init mode) or
 * connects to a coupling server, lists its sessions and shows details of the one selected. Every
 * constructor funnels into init, which builds the main panel and, outside init mode, the status
 * label and the session info panel. Connect or Enter runs findSession, which creates the client mm
 * and fills the session list. A selection then enables OK, loads the info panel through mm and
 * regenerates the log file name. OK and Cancel only set the ok flag and hide the dialog, so
 * callers read isOK and the getters after setVisible returns.
 */
package info.collide.freestyler.swing;

import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.mm.core.CouplingClient;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.SessionInfo;
import info.collide.mm.jabber.JabberClient;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.user.ServerUser;
import info.collide.swing.SwingUtility;
import info.collide.swing.dialogs.DialogProp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for choosing a server and a session to couple with.
 */
public class FSCoupleDialog extends JDialog implements ActionListener, ListSelectionListener, CaretListener,
		KeyListener {

	/**
	 * Shared by all instances: init overwrites it with each dialog's server name, so a dialog
	 * built without an explicit server starts from the server given to the previous one.
	 */
	private static String servername = "localhost";

	// Client type to create: 0 = MmClient, 1 = JabberClient with userName,
	// -1 = chosen by the configured coupling mode
	private int clientType = -1;

	/**
	 * Only passed to the client when clientType is 1.
	 */
	private String userName = "CoupleDialog";

	/** Server text field. Contains server name. */
	private JTextField serverTextField;

	/** Session text field. Contains session name. */
	private JTextField sessionTextField;

	/** Connect to server button. */
	private JButton connectButton;

	/** Logfile text field. Contains the full path of the logfile. */
	private JTextField logfileTextField;

	/** List with session names. */
	private JList sessionNameList;

	/** OK button. */
	private JButton okButton;

	/** OK button pressed? */
	private boolean ok = false;

	/** Cancel button. */
	private JButton bCancel;

	/** True if this dialog is opened only for initiation a new session. */
	private boolean init;

	/** Status label. */
	private JLabel statusLabel;

	/** User list of selected session. */
	private JList sessionUserList;

	/** Label of create time of session. */
	private JLabel createTimeLabel;

	/** Label of session creator. */
	private JLabel createUserLabel;

	/** Collaboration client. */
	private CouplingClient mm;

	/** Session info item. */
	private Vector sessionInfoItems;

	/** Flag to turn off changing the logfile name. */
	private boolean noMoreChanges = false;

	/** Flag to show entry of logfile. */
	private boolean showLogFileEntry = true;

	/** Main panel of dialog. */
	private JPanel mainPanel;

	/** Log panel of dialog. */
	private JPanel logPanel;

	// ======================================================================
	/**
	 * @param parent
	 *            parent frame
	 * @param init
	 *            true if this dialog will be opened for initiate a new session
	 */
	public FSCoupleDialog(JFrame parent, boolean init) {
		this(parent, init, servername);
	}

	public FSCoupleDialog(JFrame parent, boolean init, boolean enableLogFileInput) {
		this(parent, init, servername, enableLogFileInput);
	}

	// Connects with the given client type and user name
	public FSCoupleDialog(JFrame parent, boolean init, boolean enableLogFileInput, int clientType, String userName) {
		this(parent, init, servername, enableLogFileInput);
		// Assigned after init has run; this is enough because clientType and userName are read
		// only in findSession, which runs later on user action.
		this.clientType = clientType;
		this.userName = userName;
	}

	public FSCoupleDialog(boolean init, boolean enableLogFileInput) {
		// A new, never-shown frame serves as owner, and the dialog is centred relative to it.
		this(new JFrame(), init, servername, enableLogFileInput);
	}

	/**
	 * @param parent
	 *            parent frame
	 * @param init
	 *            true if this dialog will be opened for initiate a new session
	 * @param serverName
	 *            name of server
	 */
	public FSCoupleDialog(JFrame parent, boolean init, String serverName) {
		this(parent, init, serverName, false);
	}

	public FSCoupleDialog(JFrame parent, boolean init, String serverName, boolean enableLogFileInput) {
		super(parent, DialogProp.getProp("coupledialog.frame.title"), true);
		init(init, serverName, enableLogFileInput);
		// Centring comes after init because init ends with pack, which gives the dialog its size.
		SwingUtility.centerComponent(parent, this);
	}

	public FSCoupleDialog(boolean init, String serverName, boolean enableLogFileInput) {
		// No owner is given, and this path does not centre the dialog.
		super();
		setName(DialogProp.getProp("coupledialog.frame.title"));
		setModal(true);

		init(init, serverName, enableLogFileInput);
	}

	// ======================================================================

	/**
	 * Initialize dialog.
	 * 
	 * @param init
	 *            true if dialog will be opened for initiate a new session
	 * @param serverName
	 *            server name
	 * @param enableLogFileInput
	 */
	private void init(boolean init, String serverName, boolean enableLogFileInput) {
		this.init = init;
		// Both flags must be set before createMainPanel runs, because it reads them to decide
		// which rows to build.
		showLogFileEntry = enableLogFileInput;
		servername = serverName;

		// Create components
		statusLabel = new JLabel(" ");
		statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());

		// The session list is created here, before the panels, because the non-init main panel
		// wraps it and createLogFileName reads its selection.
		sessionNameList = new JList();
		sessionNameList.addListSelectionListener(this);
		sessionNameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		sessionUserList = new JList();

		// Layout
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());

		// Main Panel	===============================================================================================
		mainPanel = createMainPanel();
		pane.add(mainPanel, BorderLayout.CENTER);

		// In init mode neither the status label nor the info panel is added, and sessionInfoItems
		// stays null.
		if (!init) {
			// Status label	==========================================================================================
			pane.add(statusLabel, BorderLayout.SOUTH);

			// Panel for session info	==================================================================================
			JPanel p2 = createSessionInfoPanel();
			pane.add(p2, BorderLayout.EAST);
			// Hidden until a selected session's details have loaded.
			setSessionInfoPanelVisible(false);
		}

		setModal(true);

		pack();
	}

	/**
	 * Create panel with information about selected session.
	 * 
	 * @return session info panel
	 */
	private JPanel createSessionInfoPanel() {
		JPanel p = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		p.setLayout(gbl);

		// Attach all these components to the panel
		sessionInfoItems = new Vector();

		JLabel l = new JLabel(DialogProp.getProp("coupledialog.label.createdate"));
		GridBagConstraints gbc = new GridBagConstraints();
		// One gbc is reused for every row, so the later changes to insets, fill and weighty carry
		// forward to all components added after them.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2, 5, 0, 0);
		gbl.setConstraints(l, gbc);
		p.add(l);
		sessionInfoItems.add(l);

		createTimeLabel = new JLabel("");
		gbl.setConstraints(createTimeLabel, gbc);
		p.add(createTimeLabel);
		sessionInfoItems.add(createTimeLabel);

		l = new JLabel(DialogProp.getProp("coupledialog.label.createdby"));
		gbl.setConstraints(l, gbc);
		p.add(l);
		sessionInfoItems.add(l);

		createUserLabel = new JLabel();
		gbl.setConstraints(createUserLabel, gbc);
		p.add(createUserLabel);
		sessionInfoItems.add(createUserLabel);

		l = new JLabel(DialogProp.getProp("coupledialog.label.userlist"));
		gbc.insets = new Insets(10, 5, 0, 0);
		gbl.setConstraints(l, gbc);
		p.add(l);
		sessionInfoItems.add(l);

		sessionUserList.setEnabled(false);
		sessionUserList.setListData(new String[] {});
		JScrollPane sp = new JScrollPane(sessionUserList);
		gbc.insets = new Insets(1, 5, 5, 5);
		gbc.fill = GridBagConstraints.BOTH;
		// Only the user list gets vertical weight, so it takes all extra height.
		gbc.weighty = 1.0;
		gbl.setConstraints(sp, gbc);
		p.add(sp);
		sessionInfoItems.add(sp);

		// Border
		p.setBorder(BorderFactory.createTitledBorder(DialogProp.getProp("coupledialog.label.sessioninfo")));

		// A height of 0 leaves the height to the EAST slot of the BorderLayout, which stretches it
		// to the dialog's height; only the width of 150 matters.
		p.setPreferredSize(new Dimension(150, 0));

		return p;
	}

	/**
	 * Create main panel.
	 * 
	 * @return main panel
	 */
	private JPanel createMainPanel() {
		JPanel p = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		p.setLayout(gbl);

		JPanel temp = new JPanel(new BorderLayout());
		// Prefilled from the static server name. Its caret events are ignored by caretUpdate, but
		// its key listener lets Enter connect, or accept in init mode.
		serverTextField = new JTextField(servername, 30);
		serverTextField.addCaretListener(this);
		serverTextField.addKeyListener(this);
		temp.add(serverTextField, BorderLayout.CENTER);
		// Only a dialog that browses existing sessions gets a Connect button.
		if (!init) {
			connectButton = new JButton(DialogProp.getProp("coupledialog.button.connect"));
			connectButton.setActionCommand("searchSession");
			connectButton.addActionListener(this);
			temp.add(connectButton, BorderLayout.EAST);
		}
		temp.setBorder(BorderFactory.createTitledBorder(DialogProp.getProp("coupledialog.label.server")));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(temp, gbc);
		p.add(temp);

		// Init mode offers a free text field prefilled with a localized placeholder; its caret
		// changes regenerate the log file name.
		if (init) {
			temp = new JPanel();
			sessionTextField = new JTextField(DialogProp.getProp("coupledialog.textfield.nameofsession"), 30);
			sessionTextField.addCaretListener(this);
			sessionTextField.addKeyListener(this);
			temp.add(sessionTextField);
			temp.setBorder(BorderFactory.createTitledBorder(DialogProp.getProp("coupledialog.label.session")));

			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(temp, gbc);
			p.add(temp);
		} else {
			JScrollPane sp = new JScrollPane(sessionNameList);
			gbc = new GridBagConstraints();
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbl.setConstraints(sp, gbc);
			sp.setBorder(BorderFactory.createTitledBorder(DialogProp.getProp("coupledialog.label.session")));
			p.add(sp);
		}

		// When the log entry is disabled, logPanel and logfileTextField stay null.
		if (showLogFileEntry) {
			logPanel = new JPanel();
			logPanel.setLayout(new BorderLayout());
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(logPanel, gbc);

			p.add(logPanel);

			temp = new JPanel(new GridLayout());
			// At this point the init-mode name comes from the placeholder text, and the non-init
			// list is still empty, so the name there uses "not set".
			String filename = createLogFileName();
			logfileTextField = new JTextField(System.getProperty("user.home") + System.getProperty("file.separator")
					+ filename, 30);
			// Any key released in the log field marks the path as user-edited. From then on
			// caretUpdate stops overwriting it, while selections in the session list still
			// regenerate it.
			logfileTextField.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent ke) {
					noMoreChanges = true;
				}
			});
			temp.add(logfileTextField);
			temp.setBorder(BorderFactory.createTitledBorder(DialogProp.getProp("coupledialog.label.logfile")));
			logPanel.add(temp, BorderLayout.NORTH);
		}

		okButton = new JButton(DialogProp.getProp("button.ok"));
		okButton.setActionCommand("ok");
		// In init mode OK is usable at once; otherwise it waits for a session to be selected.
		okButton.setEnabled(init);
		okButton.addActionListener(this);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbl.setConstraints(okButton, gbc);

		p.add(okButton);

		// The glue with weight 1 sits between OK and Cancel on the same row and pushes them to
		// opposite edges.
		Component c = Box.createHorizontalGlue();
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(4, 4, 4, 4);
		gbl.setConstraints(c, gbc);
		p.add(c);

		bCancel = new JButton(DialogProp.getProp("button.cancel"));
		bCancel.setActionCommand("cancel");
		bCancel.addActionListener(this);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 4, 4, 4);
		gbl.setConstraints(bCancel, gbc);

		p.add(bCancel);

		p.setBorder(BorderFactory.createTitledBorder(DialogProp.getProp("coupledialog.label.cooperationservice")));

		return p;
	}

	/**
	 * Reads the users and the SessionInfo of the selected session through mm. Any exception hides
	 * the panel, including a null mm when no connection succeeded.
	 */
	private void updateSessionInfoPanel() {
		try {
			SyncLabel session = new SyncLabel(getSessionName());

			ServerUser[] userArray = mm.getSessionUsers(session);
			sessionUserList.setListData(userArray);

			SessionInfo s = mm.getSessionInfo(session);
			createUserLabel.setText(s.getSessionCreatedBy());
			// The create time is taken as milliseconds since the epoch and shown in the default
			// locale's short date and time style.
			Date d = new Date(s.getCreateTime());
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			createTimeLabel.setText(df.format(d));

			setSessionInfoPanelVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
			setSessionInfoPanelVisible(false);
		}
	}

	/**
	 * Set visibility of session info panel components to given value.
	 * 
	 * @param b
	 *            true or false
	 */
	private void setSessionInfoPanelVisible(boolean b) {
		// Only the collected children are toggled; the titled border of the panel itself stays
		// visible.
		Iterator iter = sessionInfoItems.iterator();
		while (iter.hasNext()) {
			Component element = (Component) iter.next();
			element.setVisible(b);
		}
	}

	/**
	 * Builds "Logfile <session> <date> <time>.xml". Fields are not zero-padded, and the month is
	 * shifted by one because Calendar months start at 0, so 9:05 on the fifth day of the third
	 * month gives "...-3-5 9.5h".
	 */
	private String createLogFileName() {
		String sessionName;
		// In init mode the typed name is used; otherwise the selected list entry, or the literal
		// "not set" when nothing is selected.
		if (init && sessionTextField != null) {
			sessionName = sessionTextField.getText();
		} else {
			if (!sessionNameList.isSelectionEmpty()) {
				sessionName = sessionNameList.getSelectedValue().toString();
			} else {
				sessionName = "not set";
			}
		}
		// Empty typed text falls back to the localized placeholder.
		if (sessionName == null || sessionName.equals("")) {
			sessionName = DialogProp.getProp("coupledialog.textfield.nameofsession");
		}

		GregorianCalendar gc = new GregorianCalendar();
		String date = gc.get(GregorianCalendar.YEAR) + "-" + (gc.get(GregorianCalendar.MONTH) + 1) + "-"
				+ gc.get(GregorianCalendar.DAY_OF_MONTH);
		String time = gc.get(GregorianCalendar.HOUR_OF_DAY) + "." + gc.get(GregorianCalendar.MINUTE) + "h";
		String logFileName = "Logfile " + sessionName + " " + date + " " + time;

		// look if already a file with the logfilename exists.
		// If this the case create a new logfilename with a letter appended.
		String path = System.getProperty("user.home") + System.getProperty("file.separator") + logFileName + ".xml";
		File f = new File(path);
		// '@' is the character just before 'A', so the first increment in the loop produces 'A'.
		char c = '@';
		if (f.exists()) {
			logFileName += c;
		}
		// On a collision a suffix is tried: A through Y first. When c reaches 'Z', the last letter
		// is kept and 'A' is appended, giving YA..YY, then YYA, and so on. The appended '@' is
		// always replaced because the loop runs at least once whenever f exists.
		while (f.exists()) {
			c++;
			if (c != 'Z') {
				logFileName = logFileName.substring(0, logFileName.length() - 1);
			} else {
				c = 'A';
			}
			logFileName += c;
			path = System.getProperty("user.home") + System.getProperty("file.separator") + logFileName + ".xml";
			f = new File(path);
		}
		// The existence check used the ".xml" path, so the extension is added to the returned name
		// as well.
		logFileName += ".xml";
		return logFileName;
	}

	/*
	 * Update logfile name text field.
	 */
	private void updateLogfileTextField() {
		// Discards any manual edit in the field.
		String filename = createLogFileName();
		logfileTextField.setText(System.getProperty("user.home") + System.getProperty("file.separator") + filename);
	}

	public String getLogfileName() {
		// Returns the field as it stands, which may be a path edited by the user.
		return logfileTextField.getText();
	}

	/*
	 * Return name of server.
	 */
	public String getServerName() {
		return serverTextField.getText();
	}

	/*
	 * Return name of session.
	 */
	public String getSessionName() {
		// Outside init mode this is the selected entry's toString, or null with no selection,
		// which makes updateSessionInfoPanel fall into its catch branch.
		if (init) {
			return sessionTextField.getText();
		} else {
			if (sessionNameList.getSelectedValue() != null) {
				return sessionNameList.getSelectedValue().toString();
			} else {
				return null;
			}
		}
	}

	/**
	 * Return dialog OK state.
	 * 
	 * @return true, if OK was pressed.
	 */
	public boolean isOK() {
		return ok;
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	public JButton getOkButton() {
		return okButton;
	}

	public JButton getCancelButton() {
		return bCancel;
	}

	public JPanel getLogPanel() {
		return logPanel;
	}

	public void actionPerformed(ActionEvent e) {
		// The scanning text is set for every command. For OK and Cancel it is left behind on the
		// hidden dialog; findSession overwrites it.
		statusLabel.setText(DialogProp.getProp("coupledialog.label.scanning") + " " + getServerName() + " ...");
		String cmd = e.getActionCommand();
		if (cmd.equals("searchSession")) {
			findSession();
		} else if (cmd.equals("ok")) {
			ok = true;
			// The dialog is hidden, not disposed, so the modal setVisible(true) call returns and
			// the getters still read the fields.
			setVisible(false);
		} else if (cmd.equals("cancel")) {
			ok = false;
			setVisible(false);
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Registered only on the server and session text fields. Enter accepts in init mode and
		// connects otherwise.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (init) {
				ok = true;
				setVisible(false);
			} else {
				findSession();
			}
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Find session and change UI depend results of search.
	 */
	private void findSession() {
		try {

			statusLabel.setText(DialogProp.getProp("coupledialog.label.scanning") + " " + serverTextField.getText()
					+ " ...");

			// With clientType -1 the configured coupling mode picks the client. A JabberClient
			// made here gets no user name.
			if (clientType == -1) {
				if (FreeStylerProperties.getSelectedCouplingMode().equals("jabber")) {
					mm = new JabberClient(getServerName());
				} else {
					mm = new MmClient(getServerName());
				}
			} else {
				// Any clientType other than 0 or 1 leaves mm unchanged, so the call below uses the
				// previous client or, if none exists, fails into the catch branch.
				switch (clientType) {
				case 0:
					mm = new MmClient(getServerName());
					break;
				case 1:
					mm = new JabberClient(getServerName(), userName);
					break;
				}
			}

			Object[] sessions = mm.getSessions();

			// An empty result shows one placeholder entry and disables the list so the placeholder
			// cannot be selected.
			if (sessions.length > 0) {
				sessionNameList.setListData(sessions);
				sessionNameList.setEnabled(true);
			} else {
				sessionNameList.setListData(new String[] { DialogProp.getProp("coupledialog.list.nosessions") });
				sessionNameList.setEnabled(false);
			}
			statusLabel.setText(" ");
		} catch (Exception ex) {
			// Any failure drops the client, empties the list, reports the server as unreachable
			// and blocks OK until a later search succeeds.
			mm = null;
			sessionNameList.setListData(new String[] {});
			sessionNameList.setEnabled(false);
			statusLabel.setText(DialogProp.getProp("coupledialog.label.noserver") + " " + getServerName());
			okButton.setEnabled(false);
		}
	}

	public void caretUpdate(CaretEvent e) {
		// Only edits of the init-mode session field matter, and only while the user has not edited
		// the log path and the log entry is shown.
		if (e.getSource() == sessionTextField) {
			if (!noMoreChanges && showLogFileEntry) {
				updateLogfileTextField();
			}
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// A cleared selection also arrives here, with a null selected value, and takes the else
		// branch.
		if (e.getFirstIndex() != -1 && sessionNameList.getSelectedValue() != null) {
			okButton.setEnabled(true);
			updateSessionInfoPanel();

			if (showLogFileEntry) {
				updateLogfileTextField();
			}
		} else {
			// e.g. setListData()
			okButton.setEnabled(false);
			setSessionInfoPanelVisible(false);
		}
	}

	/**
	 * Leave session.
	 */
	public void leave() {
		try {
			// Only a JabberClient is told to leave; other clients, or a null mm, are skipped. A
			// RemoteException is printed and not rethrown.
			if (mm instanceof JabberClient) {
				mm.leaveSession();
			}
		} catch (RemoteException ex) {
			ex.printStackTrace();
		}
	}

}
