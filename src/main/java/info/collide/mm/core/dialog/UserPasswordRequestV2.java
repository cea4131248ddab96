package info.collide.mm.core.dialog;

import info.collide.mm.jabber.PasswordMismatchException;
import info.collide.swing.SwingUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A dialog for asking a user for his/her username and his/her password.
 * <p>
 * In addition, the user can choose to register him/herself or
 * to login into the account he/she already has. The dialog
 * shows an error message if its type is {@link #LOGIN_AFTER_PROBLEM},
 * {@link #REGISTER_AFTER_SERVER_PROBLEM} or
 * {@link #REGISTER_AFTER_PASSWORD_MISMATCH}.
 * After displaying the dialog you can check the exit condition of
 * the dialog by calling {@link #isOK()} and {@link #wantsToRegister()}
 * The first method stands for the entered login/registration information
 * and the latter says wether the user wants to register after the dialog
 * was hidden.
 */
public class UserPasswordRequestV2 extends JDialog implements ActionListener, KeyListener {

    /**
     * Created a login dialog, because you have no username and password
     * stored. That means, this dialog will appear first.
     */
    final public static int LOGIN = 10;

    /**
     * Created because an error (e.g. wrong password) with the given
     * login data occured.
     */
    final public static int LOGIN_AFTER_PROBLEM = 11;

    /**
     * Used to verify that a dialog is showing up in the login
     * branch.
     */
    final public static int MIN_LOGIN = 10;

    /**
     * Used to verify that a dialog is showing up in the login
     * branch.
     */
    final public static int MAX_LOGIN = 19;

    /**
     * Used to allow that the user registers him/herself.
     */
    final public static int REGISTER = 20;

    /**
     * Used to allow that the user registers him/herself, but
     * this dialog appears, because of an error while registering
     * the user before.
     */
    final public static int REGISTER_AFTER_SERVER_PROBLEM = 21;

    /**
     * Used to allow that the user registers him/herself, but
     * this dialog appears, because an exception while registering
     * the user occured, saying that the passwords entered into
     * the password fields are not matching.
     */
    final public static int REGISTER_AFTER_PASSWORD_MISMATCH = 22;
    
    /**
     * Used to verify that a dialog is showing up in the registration
     * branch.
     */
    final public static int MIN_REGISTER = 20;

    /**
     * Used to verify that a dialog is showing up in the registration
     * branch.
     */
    final public static int MAX_REGISTER = 29;

    /**
     * Loaded once when the class is loaded; a change of default locale takes effect only after
     * reloadBundle() is called.
     */
    static private ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/mm/core/dialog/language", Locale.getDefault());

    /**
     * Normally, this dialog automatically loads the {@link ResourceBundle}
     * with the default language of the system on construction. But if you
     * change the current default language at runtime, you can force the
     * {@link ResourceBundle} to reload the resources with the new
     * default language by calling this static method once!
     */
    static public void reloadBundle() {
        RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/mm/core/dialog/language", Locale.getDefault());
    }

    /**
     * Retrieves a localized resource from the bundle file.
     * @param prop the key
     * @return the localized bundes
     */
    static public String getProp(String prop) {
        return RESOURCE_BUNDLE.getString(prop);
    }

    /**
     * Loads the bundle for the given locale on each call and leaves the shared bundle unchanged.
     */
    static public String getProp(String prop, Locale locale) {
        ResourceBundle bundle = ResourceBundle.getBundle("info/collide/mm/core/dialog/language", locale);
        return bundle.getString(prop);
    }

    /** The type of the dialog what appears in the gui */
    private int type_of_dialog = LOGIN;

    private boolean allowRegistering = true;
    private boolean wantsToRegister = false;

    private JPanel mainPanel;
    private JPanel logPanel;

    /** The entered username */
    private String username;
    /** The entered password */
    private String password;

    private JTextField userTextField;
    private JTextField passwordTextField;
    private JTextField reenterPasswordTextField;
    private JTextArea errorMessageArea;

    /** The ok button of the dialog */
    private JButton okButton;

    /** returns, if the user really entered the chat
     gui and if the dialog was quit correctly */
    private boolean ok = false;

    /** The register button for the dialog */
    private JButton registerButton;
    /** The cancel button of the dialog */
    private JButton bCancel;
    
    /**
     * Creates a dialog which asks a user for his/her
     * username and password.
     *
     * @param username the preset username, may be null
     * @param password the preset password, may be null
     * @param type the type of the dialog
     * @param allowRegistration if true a register button is shown,
     *        so instead of canceling the dialog the user can decide to
     *        register
     * @param parent the parent frame
     */
    public UserPasswordRequestV2(String username, String password, int type, boolean allowRegistration, JFrame parent) {
        super(parent, getProp("userpassword.frame.title"), true);
        
        // Only the three register types get the registration title; every other type keeps the
        // login title set by the super call.
        if (type == REGISTER || type == REGISTER_AFTER_SERVER_PROBLEM
                || type == REGISTER_AFTER_PASSWORD_MISMATCH) {
            setTitle(getProp("userpassword.frame.titleregister"));
        }
        allowRegistering  = allowRegistration;
        type_of_dialog = type;
        // A null username becomes an empty string so that the text field starts out empty.
        if (username != null) {
            this.username = username;
        } else {
            this.username = new String();
        }
        this.password = password;

        final Container pane = this.getContentPane();
        pane.setLayout(new BorderLayout());

        mainPanel = createMainPanel();
        pane.add(mainPanel, BorderLayout.CENTER);

        setModal(true);
        pack();
        setResizable(false);
        SwingUtility.centerComponent(parent, this);
    }

    private JPanel createMainPanel() {
        JPanel p = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        p.setLayout(gbl);

        JPanel temp = new JPanel();
        userTextField = new JTextField(username, 30);
        userTextField.addKeyListener(this);
        temp.add(userTextField, BorderLayout.CENTER);
        temp.setBorder(BorderFactory.createTitledBorder(getProp("userpassword.label.user")));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0f;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(temp, gbc);
        p.add(temp);

        temp = new JPanel();
        passwordTextField = new JPasswordField(30);
        // When no password is given, the field is filled with a localized placeholder, so
        // getPassword returns that text unless the user replaces it.
        if (password != null)
        	passwordTextField.setText(password);
        else
        	passwordTextField.setText(getProp("userpassword.textfield.secret"));
        passwordTextField.addKeyListener(this);
        temp.add(passwordTextField);
        temp.setBorder(BorderFactory.createTitledBorder(getProp("userpassword.label.password")));
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0f;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(temp, gbc);
        p.add(temp);

        // The re-enter field exists only for these three types; getNewPassword reads it whenever
        // the type lies between MIN_REGISTER and MAX_REGISTER, so any other type in that range
        // would fail there.
        if (type_of_dialog == REGISTER || type_of_dialog == REGISTER_AFTER_PASSWORD_MISMATCH
                || type_of_dialog == REGISTER_AFTER_SERVER_PROBLEM) {
            temp = new JPanel();
            reenterPasswordTextField = new JPasswordField(30);
            // With a preset password the re-enter field stays empty, so getNewPassword throws
            // unless the user types the password again.
            if (password == null)
                reenterPasswordTextField.setText(getProp("userpassword.textfield.secret"));
            reenterPasswordTextField.addKeyListener(this);
            temp.add(reenterPasswordTextField);
            temp.setBorder(BorderFactory.createTitledBorder(getProp("userpassword.label.reenterpassword")));
            gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0f;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbl.setConstraints(temp, gbc);
            p.add(temp);
        }

        // The error area appears only for the problem types; the final else branch is never
        // reached, because the condition already limits the type to three values.
        if (type_of_dialog == LOGIN_AFTER_PROBLEM || type_of_dialog == REGISTER_AFTER_PASSWORD_MISMATCH
                || type_of_dialog == REGISTER_AFTER_SERVER_PROBLEM) {
            temp = new JPanel();
            if (type_of_dialog == LOGIN_AFTER_PROBLEM) {
                errorMessageArea = new JTextArea(getProp("userpassword.message.loginerror"), 3, 30);
            } else if (type_of_dialog == REGISTER_AFTER_PASSWORD_MISMATCH) {
                errorMessageArea = new JTextArea(getProp("userpassword.message.passwordmismatch"), 3, 30);
            } else if (type_of_dialog == REGISTER_AFTER_SERVER_PROBLEM) {
                errorMessageArea = new JTextArea(getProp("userpassword.message.registeringerror"), 3, 30);
            } else {
                errorMessageArea = new JTextArea(getProp("userpassword.message.unknownproblem"), 3, 30);
            }
            errorMessageArea.setEditable(false);
            errorMessageArea.setLineWrap(true);
            errorMessageArea.setWrapStyleWord(true);
            temp.add(errorMessageArea);
            temp.setBorder(BorderFactory.createTitledBorder(getProp("userpassword.label.errormessage")));
            gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0f;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbl.setConstraints(temp, gbc);
            p.add(temp);
        }
        
        okButton = new JButton(getProp("button.ok"));
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 4, 4, 4);
        gbl.setConstraints(okButton, gbc);
        p.add(okButton);
        
        // Glue takes the spare width so the buttons sit at both ends of the row.
        Component c = Box.createHorizontalGlue();
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0f;
        gbc.insets = new Insets(4, 4, 4, 4);
        gbl.setConstraints(c, gbc);
        p.add(c);
        
        if (allowRegistering) {
            registerButton = new JButton(getProp("button.register"));
            registerButton.setActionCommand("register");
            registerButton.addActionListener(this);
            gbc = new GridBagConstraints();
            gbc.insets = new Insets(4, 4, 4, 4);
            gbl.setConstraints(registerButton, gbc);
            p.add(registerButton);
        }
        
        bCancel = new JButton(getProp("button.cancel"));
        bCancel.setActionCommand("cancel");
        bCancel.addActionListener(this);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 4, 4, 4);
        gbl.setConstraints(bCancel, gbc);
        p.add(bCancel);

        p.setBorder(BorderFactory.createTitledBorder(getProp("userpassword.label.cooperationservice")));

        return p;
    }
    
    /**
     * Returns the entered user name.
     * @return the entered user name
     */
    public String getUserName() {
        return userTextField.getText();
    }

    /**
     * Returns the entered password in a login situation.
     * @return the password, or null if this is no login dialog
     */
    public String getPassword() {
        // Login is any type from MIN_LOGIN to MAX_LOGIN, so LOGIN and LOGIN_AFTER_PROBLEM both
        // return the field text, which may still be the placeholder.
        if (isLoginSituation(type_of_dialog)) {
            return passwordTextField.getText();
        } else {
            return null;
        }
    }

    /**
     * Returns the entered new password in a registering situation.
     * @return the new password, or null if this is no registering dialog
     * @throws PasswordMismatchException if the passwords entered in the two
     *          password formfieldes are NOT the same! 
     */
    public String getNewPassword() throws PasswordMismatchException {
        // The comparison is exact, so a placeholder left in both fields counts as a match and is
        // returned as the password.
        if (!isRegisterSituation(type_of_dialog)) {
            return null;
        } else {
            final String p1 = passwordTextField.getText();
            final String p2 = reenterPasswordTextField.getText();
            if (p1.equals(p2)) {
                return p1;
            } else {
                throw new PasswordMismatchException();
            }
        }
    }

    /**
     * Indicates, if the user really entered the chat gui
     * and so, if we can start to start the chat gui. 
     * @return true, if the user entered the chat gui
     */
    public boolean isOK() {
        return ok;
    }

    /**
     * Indicates, if the dialog was closed to start a registering
     * dialog instead of a login dialog. This one just indicates
     * wether the button REGISTER was pressed instead of LOGIN or
     * CANCEL.
     * @return true, if the dialog should be closed and a register
     * dialog should appear. False otherwise (user might have clicked
     * LOGIN or CANCEL).
     */
    public boolean wantsToRegister() {
        return wantsToRegister;
    }

    /**
     * Returns, whether the problem occured in a login branch.
     * @param typeOfDialog the dialog code to check
     * @return true, if problem occured in a login branch
     */
    static public boolean isLoginSituation(int typeOfDialog) {

        if (typeOfDialog >= MIN_LOGIN && typeOfDialog <= MAX_LOGIN) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns, whether the problem occured in a registering branch.
     * @param typeOfDialog the dialog code to check
     * @return true, if problem occured in a registering branch
     */
    static public boolean isRegisterSituation(int typeOfDialog) {

        if (typeOfDialog >= MIN_REGISTER && typeOfDialog <= MAX_REGISTER) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the panel that contains the information about the user.
     * You can use this to add new parts to this panel (e.g. the chat service
     * panel).
     * @return the main panel of this dialog
     */
    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Gets the button to leave the dialog to say the inputs are ok  
     * and get the chat gui load.
     * @return the ok button
     */
    public JButton getOkButton() {
        return okButton;
    }

    /**
     * Gets the button to leave the dialog to say the user wants to
     * exit the program.
     * @return the cancel button
     */
    public JButton getCancelButton() {
        return bCancel;
    }

    /**
     * Returns the chat logging panel.
     * @return the chat logging panel
     */
    public JPanel getLogPanel() {
        // logPanel is never assigned in this class, so this returns null unless something else
        // sets it.
        return logPanel;
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        // Every button hides the dialog, which releases the modal setVisible call; callers then
        // check isOK and wantsToRegister to learn which button was pressed.
        if (cmd.equals("ok")) {
            ok = true;
            wantsToRegister = false;
            setVisible(false);
        } else if (cmd.equals("register")) {
            ok = false;
            wantsToRegister = true;
            setVisible(false);
        } else if (cmd.equals("cancel")) {
            ok = false;
            wantsToRegister = false;
            setVisible(false);
        }
    }

    public void keyPressed(KeyEvent e) {
        // do nothing yet
    }

    public void keyReleased(KeyEvent e) {
        // Pressing Enter in any field accepts like OK, but it does not clear wantsToRegister.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            ok = true;
            setVisible(false);
        }
    }

    public void keyTyped(KeyEvent e) {
        // do nothing yet
    }
}
