/*
 * Modal Swing dialog that collects a repository, a login name and the password twice, then hands a
 * new MetaDataUser to the chosen repository's delivery type. The constructor builds the form and
 * preselects the current repository and login. actionPerformed routes the two button commands,
 * calls register, and shows either its answer or the exception's message. getUser holds a value
 * only after a registration went through, so callers read it once the modal dialog has closed.
 */
package info.collide.archive.dialogs;

import info.collide.archive.DeliveryException;
import info.collide.archive.lor.Repository;
import info.collide.archive.metadata.MetaDataUser;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Registers a new user with a repository: login name and password (typed
 * twice) are sent through the repository's delivery.
 */
public class LORRegisterDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JComboBox cRepository;

	private JTextField tUser = new JTextField(15);

	private JPasswordField tPassword = new JPasswordField(15);

	private JPasswordField tRepeat = new JPasswordField(15);

	private MetaDataUser user;

	public LORRegisterDialog(Vector repositories, Repository actualRepository,
			MetaDataUser actualUser) {
		// Being modal, setVisible(true) blocks the caller until the dialog hides, so getUser can
		// be read right afterwards.
		setModal(true);
		setTitle(ArchiveProp.getProp("lorregister.title"));
		cRepository = new JComboBox(repositories);
		if (actualRepository != null) {
			// The combo box is not editable, so the selection changes only when the repository
			// equals one of the vector's entries.
			cRepository.setSelectedItem(actualRepository);
		}
		if (actualUser != null && actualUser.getLogin() != null) {
			tUser.setText(actualUser.getLogin());
		}
		// Four rows of label and field, with 4 pixel gaps.
		JPanel fields = new JPanel(new GridLayout(4, 2, 4, 4));
		fields.add(new JLabel(ArchiveProp.getProp("loruserlogin.repository")));
		fields.add(cRepository);
		fields.add(new JLabel(ArchiveProp.getProp("loruserlogin.user")));
		fields.add(tUser);
		fields.add(new JLabel(ArchiveProp.getProp("loruserlogin.password")));
		fields.add(tPassword);
		fields.add(new JLabel(ArchiveProp.getProp("lorregister.repeat")));
		fields.add(tRepeat);
		JPanel buttons = new JPanel();
		JButton bOkay = new JButton(ArchiveProp.getProp("lorregister.register"));
		bOkay.setActionCommand("register");
		bOkay.addActionListener(this);
		JButton bCancel = new JButton(ArchiveProp.getProp("loruserlogin.cancel"));
		bCancel.setActionCommand("cancel");
		bCancel.addActionListener(this);
		buttons.add(bOkay);
		buttons.add(bCancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	/** @return the user registered, or null. */
	public MetaDataUser getUser() {
		return user;
	}

	/**
	 * Registers the user with the chosen repository.
	 * 
	 * @return the repository's answer
	 */
	public String register() throws DeliveryException {
		// getPassword returns the typed characters and Arrays.equals compares them one by one; on
		// a mismatch nothing is sent to the repository.
		if (!Arrays.equals(tPassword.getPassword(), tRepeat.getPassword())) {
			throw new DeliveryException(ArchiveProp.getProp("lorregister.mismatch"));
		}
		MetaDataUser newUser = new MetaDataUser(tUser.getText(), new String(tPassword
				.getPassword()));
		// Entries of the repositories vector must be Repository objects for this cast.
		Repository repository = (Repository) cRepository.getSelectedItem();
		String answer = repository.getDeliveryType().registerUser(newUser);
		// Set only after registerUser returned without throwing, so a failed attempt leaves the
		// earlier value.
		user = newUser;
		return answer;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("register")) {
			try {
				String answer = register();
				JOptionPane.showMessageDialog(this, answer);
				setVisible(false);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(),
						JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// Any other command, here "cancel", hides the dialog without registering.
			setVisible(false);
		}
	}
}
