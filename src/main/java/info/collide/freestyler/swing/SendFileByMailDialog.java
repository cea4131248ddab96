/*
 * A modal Swing dialog that collects sender, recipients, subject, body text and SMTP host, then
 * mails the current FreeStyler document as an attachment. The constructor builds the form on one
 * GridBagLayout and stores the default host in the shared mail properties. Pressing OK calls
 * prepareAttachedPages, which fills in metadata, has ArchiveService deliver the page pane into a
 * MailDelivery and wraps its output as an attachment part. The typed body text is then put in
 * front of that part, and the message is sent through JavaMail Transport. The freeStyler
 * reference, set by the constructor or by setFreeStyler, must point at an instance with a current
 * file before OK is pressed.
 */
package info.collide.freestyler.swing;

import info.collide.archive.ArchiveService;
import info.collide.archive.DeliveryException;
import info.collide.archive.MailDelivery;
import info.collide.archive.metadata.MetaDataContainer;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SendFileByMailDialog extends JDialog implements ActionListener, ItemListener {

	private JTextField subjectTextField;

	private JTextField ccTextField;

	private JTextField bccTextField;

	private JTextField hostTextField;

	private JTextArea textTextArea;

	private JTextArea fromTextArea;

	private JTextArea toTextArea;

	/**
	 * Changed only by itemStateChanged and read through getIfAbsoluteSaveMode; it starts as true.
	 */
	private boolean absoluteSaveMode = true;

	/**
	 * This is the JVM's own system properties object, so host entries written here are seen by
	 * every other reader of system properties.
	 */
	private static Properties mailProps = System.getProperties();

	/**
	 * Read once at class load; Properties rejects null values, so the constructor's put throws if
	 * this property is absent.
	 */
	private static String DEFAULT_MAIL_HOST = FreeStylerProperties.getProperty("mailhostname");
	private static String DEFAULT_FROM = "FreeStyler mailer <mailer@sender.example>";

	protected FreeStyler freeStyler;

	private JButton bOK;

	private JButton bCancel;

	public SendFileByMailDialog(FreeStyler freeStyler) {
		setTitle(FreeStylerProperties.langBundle().getString("sendmail.title"));
		setModal(true);
		this.freeStyler = freeStyler;

		// Only an initial value: actionPerformed overwrites the host with the field's text before
		// each send.
		mailProps.put("mail.smtp.host", DEFAULT_MAIL_HOST);

		GridBagLayout gbl = new GridBagLayout();

		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.anchor = GridBagConstraints.NORTHEAST;
		labelConstraints.gridwidth = 1;
		labelConstraints.insets = new Insets(5, 10, 0, 0);

		GridBagConstraints contentConstraints = new GridBagConstraints();
		labelConstraints.anchor = GridBagConstraints.WEST;
		// REMAINDER ends the grid row, so each label followed by its field forms one row of the
		// form.
		contentConstraints.gridwidth = GridBagConstraints.REMAINDER; // end row
		contentConstraints.insets = new Insets(5, 10, 0, 10);
		contentConstraints.fill = GridBagConstraints.HORIZONTAL;

		JPanel aPanel = new JPanel();
		aPanel.setLayout(gbl);

		// Subject field
		JLabel subject_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.subject.label") + ":");
		// GridBagLayout stores a copy of the constraints, which lets the same two constraint
		// objects be reused for every row.
		gbl.setConstraints(subject_L, labelConstraints);
		aPanel.add(subject_L);
		this.subjectTextField = new JTextField(FreeStylerProperties.langBundle().getString("sendmail.subject.default"), 30);
		subjectTextField.setBackground(Color.white);
		aPanel.add(subjectTextField);
		gbl.setConstraints(subjectTextField, contentConstraints);

		// Sender's address
		JLabel from_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.from.label") + ":");
		aPanel.add(from_L);
		gbl.setConstraints(from_L, labelConstraints);
		this.fromTextArea = new JTextArea(DEFAULT_FROM, 1, 28);
		fromTextArea.setBackground(Color.white);
		JScrollPane fromScroller = new JScrollPane(this.fromTextArea);
		aPanel.add(fromScroller);
		gbl.setConstraints(fromScroller, contentConstraints);

		// Recipient's address
		JLabel to_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.to.label") + ":");
		aPanel.add(to_L);
		gbl.setConstraints(to_L, labelConstraints);
		this.toTextArea = new JTextArea("", 3, 28);
		toTextArea.setBackground(Color.white);
		JScrollPane toScroller = new JScrollPane(this.toTextArea);
		aPanel.add(toScroller);
		gbl.setConstraints(toScroller, contentConstraints);

		// Optional text
		JLabel text_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.body.label") + ":");
		aPanel.add(text_L);
		gbl.setConstraints(text_L, labelConstraints);
		this.textTextArea = new JTextArea("", 5, 28);
		textTextArea.setBackground(Color.white);
		JScrollPane scrollPane = new JScrollPane(this.textTextArea);
		aPanel.add(scrollPane);
		gbl.setConstraints(scrollPane, contentConstraints);

		JLabel cc_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.cc.label") + ":");
		gbl.setConstraints(cc_L, labelConstraints);
		aPanel.add(cc_L);
		// A null initial text leaves the field empty.
		this.ccTextField = new JTextField(null, 30);
		ccTextField.setBackground(Color.white);
		gbl.setConstraints(ccTextField, contentConstraints);
		aPanel.add(ccTextField);

		JLabel bcc_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.bcc.label") + ":");
		gbl.setConstraints(bcc_L, labelConstraints);
		aPanel.add(bcc_L);
		this.bccTextField = new JTextField(null, 30);
		bccTextField.setBackground(Color.white);
		gbl.setConstraints(bccTextField, contentConstraints);
		aPanel.add(bccTextField);

		JLabel host_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.host"));
		gbl.setConstraints(host_L, labelConstraints);
		aPanel.add(host_L);
		this.hostTextField = new JTextField(DEFAULT_MAIL_HOST, 30);
		hostTextField.setBackground(Color.white);
		gbl.setConstraints(hostTextField, contentConstraints);
		aPanel.add(hostTextField);

		// Create OK and cancel buttons

		bOK = new JButton(FreeStylerProperties.langBundle().getString("generic.ok"));
		// Both buttons report to this dialog's actionPerformed, which tells them apart by event
		// source.
		bOK.addActionListener(this);

		bCancel = new JButton(FreeStylerProperties.langBundle().getString("generic.cancel"));
		bCancel.addActionListener(this);

		JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
		bPanel.add(bOK);
		bPanel.add(bCancel);

		getContentPane().setLayout(new BorderLayout(2, 2));
		getContentPane().setBackground(Color.lightGray);
		getContentPane().add(aPanel, "Center");
		getContentPane().add(bPanel, "South");
		// Sizes the dialog from the preferred sizes the column and row counts give each field.
		pack();
	}

	/**
	 * Returns a multipart holding one attachment part, or null after printing the stack trace when
	 * delivery or part building fails; other runtime exceptions propagate to the caller.
	 */
	private Multipart prepareAttachedPages() {
		Multipart body = new MimeMultipart();

		try {

			MetaDataContainer md = ArchiveService.getInstance().getMetaData();
			MailDelivery delivery = new MailDelivery();
			// Reuses the archive's metadata when present, else starts a fresh container that
			// fillInMetaData then populates.
			if (md == null) {
				md = new MetaDataContainer(true);
			}

			freeStyler.fillInMetaData(md, false);
			// getCurrentFile must be non-null here and again when naming the attachment.
			md.setDocName(freeStyler.getCurrentFile().getName());

			// deliver to delegate using delegate-dependent calls
			ArchiveService.getInstance().deliver(freeStyler.getPageComposer().getPagePane(), md, delivery);

			// Set after deliver has filled the MailDelivery; JavaMail reads this system property
			// as the default charset when setText is given no charset.
			System.setProperty("mail.mime.charset", "UTF-8");

			BodyPart bodyPart = new MimeBodyPart();
			// The delivery's string becomes the attachment content, named after the current
			// document's file.
			bodyPart.setText(delivery.getMailAttachment());
			bodyPart.setFileName(freeStyler.getCurrentFile().getName());
			bodyPart.setDisposition("attachment");
			bodyPart.setDescription("FreeStyler Document");

			body.addBodyPart(bodyPart);

			return body;

		} catch (DeliveryException e1) {
			e1.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == bOK) {
			Multipart body = prepareAttachedPages();
			// Returns silently, leaving the dialog open; the failure was only printed to the
			// console.
			if (body == null) return;

			try {
				MimeBodyPart textPart = new MimeBodyPart();
				textPart.setText(textTextArea.getText());
				// Index 0 puts the typed text first, so the attachment becomes the second part; if
				// this step throws, the trace is printed and the message goes out with the
				// attachment alone.
				body.addBodyPart(textPart, 0);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// End message prep.
			if (body == null) {
				JOptionPane.showMessageDialog(this, "Failed to generate mail body!", "Mailing Error",
				        JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Copies whatever is in the host field into the shared system properties before the
			// session is fetched.
			mailProps.setProperty("mail.smtp.host", hostTextField.getText()); // setup mail host

			// getDefaultInstance returns the process-wide default JavaMail session rather than
			// building a private one.
			Session session = Session.getDefaultInstance(mailProps, null);
			Message msg = new MimeMessage(session);

			try {
				msg.setFrom(new InternetAddress(fromTextArea.getText()));
				msg.setSubject(subjectTextField.getText());
				// Non-strict parsing accepts comma-separated lists in looser syntax; an empty
				// field parses to no addresses.
				msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(this.toTextArea.getText(), false));
				msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(this.ccTextField.getText(), false));
				msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(this.bccTextField.getText(), false));
				msg.setSentDate(new Date(System.currentTimeMillis()));

				msg.setContent(body);

				// Sends synchronously on the calling thread, which here is the Swing event thread.
				Transport.send(msg);

				// Only after a successful send does control reach the hide below.
				JOptionPane.showMessageDialog(getParent(), "Die Freestyler-Mail wurde erfolgreich versandt",
				        "Mailversand erfolgreich", JOptionPane.INFORMATION_MESSAGE);
			} catch (MessagingException me) {
				// On failure the dialog stays open with the entered values so they can be
				// corrected and resent.
				JOptionPane.showMessageDialog(this, "MessagingException: " + me.toString(), "Mailing Error",
				        JOptionPane.ERROR_MESSAGE);
				return;
			}

			this.setVisible(false);
		}
		if (e.getSource() == bCancel) {
			// Hiding rather than disposing keeps the field contents for the next time the dialog
			// is shown.
			this.setVisible(false);
		}
	}

	public boolean getIfAbsoluteSaveMode() {
		return this.absoluteSaveMode;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// Matches on the event's debug string; indexOf greater than 0 needs the word after the
		// first character, and a string containing neither word leaves the mode unchanged.
		String param = event.paramString();

		if (param.indexOf("absolut") > 0)
			this.absoluteSaveMode = true;
		else if (param.indexOf("relativ") > 0) this.absoluteSaveMode = false;
	}

	/**
	 * Replaces the instance whose current file the next OK press mails.
	 */
	public void setFreeStyler(FreeStyler fs) {
		this.freeStyler = fs;
	}

}
