/*
 * Modal dialog that asks for a database user name and password. The constructor builds and packs
 * it without showing it; a caller shows it, which blocks until Okay or Cancel hides and disposes
 * it, and then reads isOkay, getUser and getPassword.
 */
package info.collide.archive.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A dialog for entering a database user name and password.
 */
public class UserLogin extends JDialog implements ActionListener {
	
	private JTextField tUser;
	private JPasswordField tPassword;
	private JButton bOkay;
	private JButton bCancel;
	private boolean okay;

	
	/**
	 * Creates a UserLogin dialog.
	 */
	public UserLogin() {
		setModal(true);
		okay = false;
		tUser = new JTextField(15);
		tPassword = new JPasswordField();
		
		bOkay = new JButton("Okay");
		bOkay.addActionListener(this);		
		bCancel = new JButton("Cancel");
		bCancel.addActionListener(this);
		
		JPanel pFields = new JPanel();
		pFields.setLayout(new GridLayout(0,2));
		pFields.add(new JLabel("User"));
		pFields.add(tUser);
		pFields.add(new JLabel("Password"));
		pFields.add(tPassword);
		
		JPanel pButtons = new JPanel();
		pButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
		pButtons.add(bOkay);
		pButtons.add(bCancel);
		
		getContentPane().add(pFields, BorderLayout.CENTER);
		getContentPane().add(pButtons, BorderLayout.SOUTH);

		pack();
		setResizable(false);
		setLocation(50,50);
		setTitle("Database-Login");
	}

	
	/**
	 * Records whether the dialog was confirmed and closes it.
	 * 
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e)	{
		String cmd = e.getActionCommand();
		
		// The action command defaults to the button text, so these strings must match the texts
		// given to the buttons; any other action also closes the dialog and leaves okay unchanged.
		if (cmd.equals("Okay"))	{
			okay = true;
		}
		else if (cmd.equals("Cancel")) {
			okay = false;
		}
		close();
	}
	
	public boolean isOkay() {
		return okay;
	}
	
	public String getUser()	{
		return tUser.getText();	
	}
	
	public String getPassword() {
		String password = "";
		// getPassword on the field returns a new array on each call, and the characters are joined
		// one by one into a String; an empty field gives an empty string.
		for (int i = 0; i < tPassword.getPassword().length; i++) {
			password += tPassword.getPassword()[i];
		}
		return password;
	}
	
	/**
	 * Disposes dialog.
	 */
	private void close() {
		setVisible(false);
        dispose();
	}
}
