/*
 * Shows a modal login dialog that asks for a user name, password and repository, and records
 * whether the user confirmed. The constructor fills the fields from the given user, preselects the
 * given repository, then lays out and centres the window. actionPerformed maps button clicks and
 * Enter presses to okay, cancel or register. Okay and cancel hide and dispose the dialog, while
 * register opens a registration dialog on top of it. Because the dialog is modal, the caller's
 * show call returns once the dialog is hidden, and the caller then reads isOkay, getUser and
 * getRepository from the components that are still held.
 */
package info.collide.archive.dialogs;

import info.collide.archive.lor.Repository;
import info.collide.archive.metadata.MetaDataUser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LORUserLogin
	extends JDialog
	implements ActionListener
{
	private JTextField tUser;	
	private JPasswordField tPassword;	
	private JComboBox cRepository;
	
	private JButton bOkay;
	private JButton bCancel;
	private JButton bRegister;
	
	private Vector repositories;
	
	private Repository actualRepository;
	/**
	 * Holds the actual user.
	 * (not a deep copy of the actualUser, but the references to it, like in tUser, tPassword, cRepository!)
	 */
	private MetaDataUser actualUser;
	/**
	 * Stays false unless okay is chosen, so closing the window in any other way reads as a cancel.
	 */
	private boolean okay;
	
	public LORUserLogin(	Vector repositories,  	Repository actualRepository,MetaDataUser actualUser)
	{
		super();
		
		this.repositories = repositories;
		this.actualRepository = actualRepository;
		
		this.actualUser = actualUser;
		
		// Modal so that the caller blocks in its show call until the dialog is hidden, and only
		// then reads the results.
		setModal(true);
		
		okay = false;
		
		tUser = new JTextField(15);
		// These component names are what actionPerformed compares against to tell event sources
		// apart, so renaming one silently turns its action into a cancel.
		tUser.setName("userTextfield");
		// Enter in either text field counts as okay, the same as the okay button.
		tUser.addActionListener(this);
		
		tPassword = new JPasswordField();
		tPassword.setName("passwordTextfield");
		tPassword.addActionListener(this);
		
		if( actualUser!=null)
		{
			tUser.setText(actualUser.getLogin());
			tPassword.setText(actualUser.getPassword());
		}
		
		cRepository = new JComboBox(repositories);
		// A null repository keeps the combo box's initial selection.
		if( actualRepository!=null)
			cRepository.setSelectedItem(actualRepository);
			
		bOkay = new JButton( ArchiveProp.getProp("loruserlogin.okay"));
		bOkay.setName("okayButton");
		bOkay.addActionListener(this);
		
		bCancel = new JButton( ArchiveProp.getProp("loruserlogin.cancel"));
		bCancel.setName("cancelButton");
		bCancel.addActionListener(this);
		
		bRegister = new JButton( ArchiveProp.getProp("loruserlogin.register"));
		bRegister.setName("registerButton");
		bRegister.addActionListener(this);
		
		JPanel pFields = new JPanel();
		// Zero rows with two columns lets the grid grow by one label-and-field row for each pair
		// added below.
		pFields.setLayout(new GridLayout( 0, 2));
		
		pFields.add(new JLabel( ArchiveProp.getProp("loruserlogin.user")));
		pFields.add(tUser);
		pFields.add(new JLabel( ArchiveProp.getProp("loruserlogin.password")));
		pFields.add(tPassword);
		pFields.add(new JLabel( ArchiveProp.getProp("loruserlogin.repository")));
		pFields.add(cRepository);
		
		JPanel pRightButtons = new JPanel();
		pRightButtons.setLayout( new FlowLayout(FlowLayout.RIGHT));
		
		pRightButtons.add( bOkay);
		pRightButtons.add( bCancel);
		
		JPanel pLeftButtons = new JPanel();
		pLeftButtons.setLayout( new FlowLayout(FlowLayout.LEFT));
		
		pLeftButtons.add(bRegister);
			
		JPanel pBottom = new JPanel();
		pBottom.setLayout(new BorderLayout());
		
		pBottom.add( pRightButtons, BorderLayout.EAST);
		
		pBottom.add( pLeftButtons, BorderLayout.WEST);
		
		getContentPane().add(pFields, BorderLayout.CENTER);
		getContentPane().add(pBottom, BorderLayout.SOUTH);
		
		
		pack();
		
		this.setResizable(false);
		
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Centres the packed dialog on the screen, e.g. a 300x120 dialog on a 1280x1024 screen
		// goes to (490, 452).
		setLocation((d.width - getSize().width) / 2, (d.height- getSize().height) / 2);
		
		
		setTitle(ArchiveProp.getProp("loruserlogin.title")); 
	}
	/**
	 * Called when the cancel, okay or register button is clicked or a textfield contains a [Return]
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Defaults to cancel, so a button with an unknown name closes the dialog as a cancel.
		String action = "cancel";
		
		if( e.getSource() instanceof  JButton)
		{
			if( ((JButton)e.getSource()).getName().equals("cancelButton"))
				action = "cancel";
			
			else
				if( ((JButton)e.getSource()).getName().equals("okayButton"))
					action = "okay";
			else
				if( ((JButton)e.getSource()).getName().equals("registerButton"))
					action = "register";
		}
		else
			if( e.getSource() instanceof JTextField)
			{
				String name = ((JTextField)e.getSource()).getName(); 
				if( name.equals("userTextfield") || name.equals("passwordTextfield"))
					action = "okay";
			}
			
		if( action.equals("register"))
		{
			// Register leaves this dialog open and does not change okay; the registration dialog
			// gets the same repository list, preselected repository and user.
			LORRegisterDialog lrd =
				new LORRegisterDialog(	repositories, 
										actualRepository, 
										actualUser);
			
			lrd.show();
		}
		else
		{
		
			if( action.equals("okay"))
			{
			
				okay = true;
			
			}	
			else
			{
				if(action.equals("cancel"))
					okay = false;
			}
			
			// Both okay and cancel end here, and the getters still read the fields after dispose.
			close();
		}
	}
	
	/**
	 * 
	 * @return String The user' login as input by the user
	 */
	private String getLogin()
	{
		return tUser.getText();
	}
		/**
	 * 
	 * @return String The user' password as input by the user
	 */
	private String getPassword()
	{
		// Joins the password characters into one String, e.g. the characters a and b become ab.
		String password = "";
		
		for( int i = 0; i < tPassword.getPassword().length; i++)
		{
			password += tPassword.getPassword()[i];
		}
		
		return password;
	}
	/**
	 * Indicates whether the okay or cancel button was clicked
	 */
	public boolean isOkay()
	{
		return okay;
	}
	/**
	 * 
	 * @return MetaDataUser The User as input by the user
	 */
	public MetaDataUser getUser()
	{
		// Builds a new MetaDataUser from the current field contents on each call, rather than
		// updating the user passed to the constructor.
		return new MetaDataUser( getLogin(), getPassword());
	}
	/**
	 * 
	 * @return Repository The repository as chosen by the user
	 */
	public Repository getRepository()
	{
		// The cast holds only while the list passed to the constructor contains Repository
		// objects.
		return  (Repository) cRepository.getSelectedItem();
	}
	private void close()
	{
		// Hiding first makes a waiting modal show call return, and dispose then releases the
		// window's native resources.
		setVisible(false);
		dispose();
	}
}
