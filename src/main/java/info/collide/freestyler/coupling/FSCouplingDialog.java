/*
 * Builds a modal dialog for one of two tasks: creating a session from a server, an optional login
 * and password, and a session name, or connecting to a server and picking a session to join. The
 * constructor stores the mode and the login flag, then builds the layout once through initGUI,
 * which calls the panel builders. Which components exist depends on the mode, so callers must use
 * only the getters and setters that fit it. Controllers register through addActionListener and
 * receive OK, CANCEL and CONNECT commands from the buttons, and also from synthetic events for
 * Enter in the server field and for closing the window. Key releases and setters re-run the check
 * methods, which enable OK or Connect only while the required fields are non-empty.
 */
package info.collide.freestyler.coupling;

import info.collide.freestyler.coupling.FSCouplingManager.CouplingLevel;
import info.collide.mm.sync.SyncLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * FSCouplingDialog implements the GUI which supports the user with creating a session or joining
 * a session.
 * There are different GUIs for creation or joining handled by different DialogMode values.
 */
public class FSCouplingDialog extends JDialog implements KeyListener, ListSelectionListener, WindowListener {
  /**
   * The different DialogModes used in constructor and internally.
   */
  public enum DialogMode {
    /**
     * CREATE shows the level radio buttons and a session name field. CREATE_FIXED_LEVEL shows the
     * name field without the radios. JOIN shows a Connect button and a session list instead of the
     * name field.
     */
    CREATE, CREATE_FIXED_LEVEL, JOIN
  }
  /**
   * These action command strings are set on the buttons and on the dispatched synthetic events, so
   * listeners can tell the three actions apart by getActionCommand.
   */
  public static final String CONNECT = "CONNECT";
  public static final String OK = "OK";
  public static final String CANCEL = "CANCEL";
  // default coupling level is at page level
  CouplingLevel defaultLevel = CouplingLevel.PAGE;

  // interface to register the controller
  Vector<ActionListener> actionListeners;

  // current dialog mode
  DialogMode dialogMode;
  /**
   * When true, initServerPanel adds the login and password fields and the check methods require a
   * non-empty login; when false, loginField and passField stay null.
   */
  boolean askForLoginPass;


  // server components
  JTextField serverField;
  /**
   * Created only in JOIN mode; it starts disabled and is enabled by checkConnectButtonInJoin.
   */
  JButton connectServerButton;
  // session component
  JTextField sessionField;
  JScrollPane sessionScrollPane;
  /**
   * Replaced by each setSessionList call and null until the first one.
   */
  JList sessionList;

  // login and password fields depend on askForLoginPass
  JTextField loginField;
  JPasswordField passField;

  // coupling level
  JRadioButton documentRadio;
  /**
   * Both radio buttons are created only in CREATE mode and share a ButtonGroup, so only one can be
   * selected at a time.
   */
  JRadioButton pageRadio;

  JButton okButton;
  JButton cancelButton;

  /**
   * Constructor creates the GUI in different modes depending on the given <code>DialogMode</code>
   * parameter.
   * @param parentFrame parent frame for the dialog
   * @param mode different DialogModes creating different GUIs.
   * @param askLoginPass boolean to create panel for login und password.
   */
  public FSCouplingDialog(JFrame parentFrame, DialogMode mode, boolean askLoginPass) {
    // The third argument makes the dialog modal over the parent frame.
    super(parentFrame, FSCouplingProp.getProp("couplingdialog.frame.title"), true);
    // Closing the window does not hide it; windowClosing, registered on the next line, turns the
    // close into a CANCEL event for the listeners instead.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(this);
    dialogMode = mode;
    askForLoginPass = askLoginPass;

    // Created before initGUI so that addActionListener and dispatchActionEvent always find a list.
    actionListeners = new Vector<ActionListener>();
    initGUI();
  }

  /**
   * Inits the main GUI according to the current DialogMode.
   */
  void initGUI() {
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new GridBagLayout());
    mainPanel.setBorder(BorderFactory.createTitledBorder(FSCouplingProp.getProp("couplingdialog.label.cooperationservice")));

    // This row counter keeps the rows contiguous whether or not the level panel is present. In
    // CREATE the level, server, session and button rows are 0 to 3; in the other modes the server,
    // session and button rows are 0 to 2.
    int gridy = 0;

    if (dialogMode == DialogMode.CREATE) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = gridy;
      // Spans both columns of the button row below.
      gbc.gridwidth = 2;
      gbc.insets = new Insets(2, 2, 2, 2);
      mainPanel.add(initLevelPanel(), gbc);
      gridy++;
    }

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(2, 2, 2, 2);
    mainPanel.add(initServerPanel(), gbc);
    gridy++;

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = gridy;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(2, 2, 2, 2);
    mainPanel.add(initSessionPanel(), gbc);
    gridy++;

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = gridy;
    // OK and Cancel share the last row, with OK in column 0 anchored left and Cancel in column 1
    // anchored right.
    gbc.insets = new Insets(2, 4, 4, 2);
    gbc.anchor = GridBagConstraints.WEST;
    mainPanel.add(initOKButton(), gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = gridy;
    gbc.insets = new Insets(2, 2, 4, 4);
    gbc.anchor = GridBagConstraints.EAST;
    mainPanel.add(initCancelButton(), gbc);

    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    // Sizes the dialog to the preferred sizes set on the fields, after which resizing is switched
    // off.
    this.pack();
    this.setResizable(false);
  }

  JPanel initServerPanel() {
    JPanel serverPanel = new JPanel();
    serverPanel.setLayout(new GridBagLayout());
    serverPanel.setBorder(BorderFactory.createTitledBorder(FSCouplingProp.getProp("couplingdialog.label.server")));

    serverField = new JTextField();
    serverField.setPreferredSize(new Dimension(350, 25));
    // The key listener lets each key release re-check which buttons should be enabled.
    serverField.addKeyListener(this);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(2, 2, 2, 2);
    serverPanel.add(serverField, gbc);

    // Only JOIN gets a Connect button next to the server field; its listeners are attached later
    // by addActionListener.
    if (dialogMode == DialogMode.JOIN) {
      connectServerButton = new JButton(FSCouplingProp.getProp("couplingdialog.button.connect"));
      connectServerButton.setActionCommand(CONNECT);
      connectServerButton.setPreferredSize(new Dimension(175, 25));
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.insets = new Insets(2, 0, 2, 2);
      serverPanel.add(connectServerButton, gbc);
      // this button is initially disabled
      connectServerButton.setEnabled(false);
    }

    if (askForLoginPass) {
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      // In JOIN the login panel spans both the server field column and the Connect button column.
      if (dialogMode == DialogMode.JOIN) {
        gbc.gridwidth = 2;
      }
      gbc.insets = new Insets(2, 2, 2, 2);
      serverPanel.add(initLoginPassPanel(), gbc);
    }
    return serverPanel;
  }

 JPanel initSessionPanel() {
    JPanel sessionPanel = new JPanel();
    sessionPanel.setLayout(new GridBagLayout());
    sessionPanel.setBorder(BorderFactory.createTitledBorder(FSCouplingProp.getProp("couplingdialog.label.session")));

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    // JOIN shows an empty scroll pane that setSessionList fills later, while the create modes show
    // a free-text name field.
    if (dialogMode == DialogMode.JOIN) {
      sessionScrollPane = new JScrollPane();
      sessionScrollPane.setPreferredSize(new Dimension(527, 175));
      sessionPanel.add(sessionScrollPane, gbc);
    }
    if (dialogMode == DialogMode.CREATE || dialogMode == DialogMode.CREATE_FIXED_LEVEL) {
      sessionField = new JTextField();
      sessionField.setPreferredSize(new Dimension(350, 25));
      sessionField.addKeyListener(this);
      sessionPanel.add(sessionField, gbc);
    }
    return sessionPanel;
  }

 // TODO maybe add Toolkit.getDefaultToolkit().getScreenSize().width to dimension of login and pass panels

  JPanel initLoginPassPanel() {
    JPanel loginPassPanel = new JPanel();
    loginPassPanel.setLayout(new GridBagLayout());

    // The fields are wider in JOIN so they fill the server row, which there also holds the
    // 175-wide Connect button.
    Dimension fieldDimension = new Dimension(330, 25);
    if (dialogMode == DialogMode.JOIN) {
      fieldDimension = new Dimension(507, 25);
    }

    JPanel loginPanel = new JPanel();
    loginPanel.setLayout(new GridBagLayout());
    loginPanel.setBorder(BorderFactory.createTitledBorder(FSCouplingProp.getProp("couplingdialog.label.login")));
    loginField = new JTextField();
    loginField.addKeyListener(this);
    loginField.setPreferredSize(fieldDimension);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(2, 2, 2, 2);
    loginPanel.add(loginField, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(0, 0, 0, 0);
    loginPassPanel.add(loginPanel, gbc);

    JPanel passPanel = new JPanel();
    passPanel.setLayout(new GridBagLayout());
    passPanel.setBorder(BorderFactory.createTitledBorder(FSCouplingProp.getProp("couplingdialog.label.pass")));
    // The password field has no key listener, so typing a password never changes the enabled state
    // of OK or Connect.
    passField = new JPasswordField();
    passField.setPreferredSize(fieldDimension);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(2, 2, 2, 2);
    passPanel.add(passField, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.insets = new Insets(0, 0, 0, 0);
    loginPassPanel.add(passPanel, gbc);


    return loginPassPanel;
  }

  JPanel initLevelPanel() {
    JPanel levelPanel = new JPanel();
    levelPanel.setLayout(new GridBagLayout());
    levelPanel.setBorder(BorderFactory.createTitledBorder(FSCouplingProp.getProp("couplingdialog.label.level")));

    Dimension panelDimension = new Dimension(173, 20);
    ButtonGroup buttonGroup = new ButtonGroup();

    JPanel documentPanel = new JPanel();
    documentPanel.setLayout(new GridBagLayout());
    documentPanel.setPreferredSize(panelDimension);
    documentRadio = new JRadioButton(FSCouplingProp.getProp("couplingdialog.radio.document"));
    documentRadio.setToolTipText(FSCouplingProp.getProp("couplingdialog.tooltip.document"));
    buttonGroup.add(documentRadio);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc = new GridBagConstraints();
    documentPanel.add(documentRadio, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(2, 2, 3, 2);
    levelPanel.add(documentPanel, gbc);

    JPanel pagePanel = new JPanel();
    pagePanel.setLayout(new GridBagLayout());
    pagePanel.setPreferredSize(panelDimension);
    pageRadio = new JRadioButton(FSCouplingProp.getProp("couplingdialog.radio.page"));
    pageRadio.setToolTipText(FSCouplingProp.getProp("couplingdialog.tooltip.page"));
    buttonGroup.add(pageRadio);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    pagePanel.add(pageRadio, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.insets = new Insets(2, 2, 3, 2);
    levelPanel.add(pagePanel, gbc);

    // Read at build time, so the initial selection follows defaultLevel as it is when the
    // constructor runs; with the default PAGE, the page radio starts selected.
    if (defaultLevel == CouplingLevel.DOCUMENT) {
      documentRadio.setSelected(true);
    } else {
      pageRadio.setSelected(true);
    }

    return levelPanel;
  }

  JButton initOKButton() {
    okButton = new JButton(FSCouplingProp.getProp("button.ok"));
    okButton.setActionCommand(OK);
    okButton.setPreferredSize(new Dimension(75, 25));
    // ok butten is initially disabled
    okButton.setEnabled(false);
    return okButton;
  }

  JButton initCancelButton() {
    cancelButton = new JButton(FSCouplingProp.getProp("button.cancel"));
    cancelButton.setActionCommand(CANCEL);
    cancelButton.setPreferredSize(new Dimension(125, 25));
    return cancelButton;
  }


  /* Setter/getter */

  public CouplingLevel getCouplingLevel() {
    // Returns DOCUMENT only when the document radio is selected and PAGE otherwise; the radios
    // exist only in CREATE mode.
    if (documentRadio.isSelected()) {
      return CouplingLevel.DOCUMENT;
    } else {
      return CouplingLevel.PAGE;
    }
  }

  public void setServerName(String server) {
    serverField.setText(server);
    // Both checks run, but each returns at once unless the dialog is in its mode.
    checkOKButtonInCreate();
    checkConnectButtonInJoin();
  }

  public String getServerName() {
    return serverField.getText();
  }

  public void setSessionName(SyncLabel sessionName) {
    // In JOIN there is no name field, so the call has no effect.
    if (dialogMode == DialogMode.CREATE || dialogMode == DialogMode.CREATE_FIXED_LEVEL) {
      sessionField.setText(sessionName.toString());
      checkOKButtonInCreate();
    }
  }

  public SyncLabel getSessionName() {
    if (dialogMode == DialogMode.JOIN) {
      // Null when no entry of the list is selected.
      return (SyncLabel) sessionList.getSelectedValue();
    } else if (dialogMode == DialogMode.CREATE || dialogMode == DialogMode.CREATE_FIXED_LEVEL) {
      // Wraps the text in the field, which must be non-empty for OK to be enabled.
      return new SyncLabel(sessionField.getText());
    }
    return null;
  }

  public void setSessionList(SyncLabel[] sessions) {
    // The new list replaces the previous one, so any earlier selection is lost and OK goes back to
    // disabled until valueChanged sees a new selection. This needs JOIN mode, the only one with a
    // scroll pane.
    sessionList = new JList(sessions);
    sessionList.addListSelectionListener(this);
    sessionScrollPane.setViewportView(sessionList);
    okButton.setEnabled(false);
  }

  public void setLoginName(String login) {
    // loginField exists only when askForLoginPass is true.
    loginField.setText(login);
    checkOKButtonInCreate();
    checkConnectButtonInJoin();
  }

  public String getLoginName() {
    return loginField.getText();
  }

  public void setPassword(String pass) {
    // No button check follows, since the password does not count towards enabling.
    passField.setText(pass);
  }

  public char[] getPassword() {
    return passField.getPassword();
  }

  public void addActionListener(ActionListener listener) {
    // The buttons deliver their own events to the listener directly, while the stored copy
    // receives the synthetic CONNECT and CANCEL events from dispatchActionEvent.
    if (dialogMode == DialogMode.JOIN) {
      connectServerButton.addActionListener(listener);
    }
    cancelButton.addActionListener(listener);
    okButton.addActionListener(listener);
    actionListeners.add(listener);
  }

  /**
   * Events sent here have the dialog, not a button, as their source, and reach the listeners in
   * the order they were added.
   */
  void dispatchActionEvent(ActionEvent event) {
    for (ActionListener listener : actionListeners) {
      listener.actionPerformed(event);
    }
  }

  /** Checks the ok button state in CREATE mode */
  void checkOKButtonInCreate() {
    if (dialogMode == DialogMode.CREATE || dialogMode == DialogMode.CREATE_FIXED_LEVEL) {
      // Example with askForLoginPass true: server "host", session "s1" and an empty login leave OK
      // disabled, and one typed login letter enables it. The short-circuit reads loginField only
      // when askForLoginPass is true, the only case in which it exists.
      if ((serverField.getText().length() > 0 && sessionField.getText().length() > 0) && (!askForLoginPass || loginField.getText().length() > 0)) {
        if (!okButton.isEnabled()) {
          okButton.setEnabled(true);
        }
      } else {
        if (okButton.isEnabled()) {
          okButton.setEnabled(false);
        }
      }
    }
  }
  
  /** Checks the connect button state in JOIN mode */
  void checkConnectButtonInJoin() {
    if (dialogMode == DialogMode.JOIN) {
      // Same rule as for OK in the create modes but without the session name, since JOIN has no
      // session field.
      if (serverField.getText().length() > 0 && (!askForLoginPass || loginField.getText().length() > 0)) {
        if (!connectServerButton.isEnabled()) {
          connectServerButton.setEnabled(true);
        }
      } else {
        if (connectServerButton.isEnabled()) {
          connectServerButton.setEnabled(false);
        }
      }
    }
  }


  // A session could be selected in the list of active sessions
  @Override
  public void valueChanged(ListSelectionEvent event) {
    // enable ok button in JOIN mode, 'cause a selected Session is given.
    if (dialogMode == DialogMode.JOIN) {
      // Any selection change enables OK, and nothing here disables it again; only setSessionList
      // does that.
      if (!okButton.isEnabled()) {
        okButton.setEnabled(true);
      }
    }
  }

  @Override
  public void keyPressed(KeyEvent event) {
    // ignore for now
  }

  @Override
  public void keyReleased(KeyEvent event) {
    // Runs after every key release in a listened field, and only the check for the current mode
    // acts.
    checkOKButtonInCreate();
    checkConnectButtonInJoin();
    // special handling for connect button
    if (dialogMode == DialogMode.JOIN) {
      if (event.getKeyCode() == KeyEvent.VK_ENTER) {
        // Enter in the server field acts like pressing Connect, but only while Connect is enabled,
        // so an empty server or a missing required login does not fire it.
        if (event.getSource().equals(serverField) && connectServerButton.isEnabled()) {
          dispatchActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, CONNECT));
        }
      }
    }

  }

  @Override
  public void keyTyped(KeyEvent event) {
    // ignore for now
  }

  @Override
  public void windowActivated(WindowEvent event) {
    // ignore for now
  }

  @Override
  public void windowClosed(WindowEvent event) {
    // ignore for now
  }

  @Override
  public void windowClosing(WindowEvent event) {
    // Because of DO_NOTHING_ON_CLOSE, this is the only effect of the close button: listeners get
    // CANCEL with the dialog as source, and the dialog stays open unless a listener hides or
    // disposes it.
    dispatchActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, CANCEL));
  }

  @Override
  public void windowDeactivated(WindowEvent event) {
    // ignore for now
  }

  @Override
  public void windowDeiconified(WindowEvent event) {
    // ignore for now
  }

  @Override
  public void windowIconified(WindowEvent event) {
    // ignore for now
  }

  @Override
  public void windowOpened(WindowEvent event) {
    // ignore for now
  }
}
