/*
 * Builds a modal Swing dialog that exports pages of the current FreeStyler document and mails them
 * over SMTP with JavaMail. The constructor lays out the form and seeds the SMTP host. setVisible
 * refreshes the page range to the current page count each time the dialog opens. Pressing OK reads
 * every choice, asks the page composer for a Multipart of exported pages, puts the typed text in
 * as the first part and sends it. The SMTP host is kept in the JVM-wide system properties, so any
 * other code reading them shares it. A separate flag tracks an absolute or relative save mode,
 * driven by item events.
 */
package info.collide.freestyler.swing;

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

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SendmailDialog extends JDialog implements ActionListener, ItemListener {
	
	private JTextField subjectTextField;
	private JTextField ccTextField;
	private JTextField bccTextField;
	private JTextField widthTextField;
	private JTextField hostTextField;
	private JTextField rangeFrom;
	private JTextField rangeTo;
	private JTextArea  textTextArea;
	private JTextArea  fromTextArea;
	private JTextArea  toTextArea;
	

	/**
	 * Starts true and is changed only by itemStateChanged.
	 */
	private boolean absoluteSaveMode = true;

	/**
	 * This is the JVM's own system properties object, not a copy, so the host stored here is
	 * visible process-wide and outlives any one dialog instance.
	 */
	private static Properties mailProps = System.getProperties();
		
	private ButtonGroup contentGroup;
	private ButtonGroup sizeGroup;
	private ButtonGroup formatGroup;
	private JRadioButton allPages;
	private JRadioButton pageRange;
	private JRadioButton origSize;
	private JRadioButton customWidth;
	private JRadioButton autoSize;
	private JRadioButton formatPNG;
	private JRadioButton formatJPG;
	private JRadioButton formatSVG;
	private JRadioButton formatPDF;
	private JRadioButton formatPDFmultipage;
	private JRadioButton formatPS;
	
	/**
	 * Read once when the class loads; it pre-fills the host field and seeds mail.smtp.host in
	 * every constructor call.
	 */
	private static String DEFAULT_MAIL_HOST = FreeStylerProperties.getProperty("mailhostname");
	private static String DEFAULT_FROM = "FreeStyler mailer <mailer@sender.example>";
	
	/**
	 * Replaceable through setFreeStyler; its pagecomposer is read only when the dialog opens and
	 * when OK is pressed, so a swap takes effect on the next of those.
	 */
	protected FreeStyler freeStyler;

	private JButton bOK;
	private JButton bCancel;
	
	
	public SendmailDialog(FreeStyler freeStyler) {
		super();
		setTitle(FreeStylerProperties.langBundle().getString("sendmail.title"));
		setModal(true);
		this.freeStyler = freeStyler;
		// Seeds the host at construction time; OK later overwrites it with whatever the host field
		// holds.
		mailProps.put("mail.smtp.host", DEFAULT_MAIL_HOST);
		
		// Each row is a label with gridwidth 1 followed by a content component with REMAINDER,
		// which ends the row, so the panel forms a two-column form.
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints labelConstraints = new GridBagConstraints();
		labelConstraints.anchor = GridBagConstraints.NORTHEAST;
		labelConstraints.gridwidth = 1;
		labelConstraints.insets = new Insets(5, 10, 0, 0);
		GridBagConstraints contentConstraints = new GridBagConstraints();
		labelConstraints.anchor = GridBagConstraints.WEST;
		contentConstraints.gridwidth = GridBagConstraints.REMAINDER;
		contentConstraints.insets = new Insets(5, 10, 0, 10);
		contentConstraints.fill = GridBagConstraints.HORIZONTAL;
		
		JPanel aPanel = new JPanel();
		aPanel.setLayout(gbl);
		
		JLabel subject_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.subject.label")+":");
		// GridBagLayout stores a copy of the constraints, so later edits to the shared constraint
		// objects do not change components already registered, and adding before or after
		// setConstraints gives the same result.
		gbl.setConstraints(subject_L, labelConstraints);
		aPanel.add(subject_L);
		subjectTextField = new JTextField(FreeStylerProperties.langBundle().getString("sendmail.subject.default"), 30);
		subjectTextField.setBackground(Color.white);
		aPanel.add(subjectTextField);
		gbl.setConstraints(subjectTextField, contentConstraints);
		
		JLabel from_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.from.label")+":");
		aPanel.add(from_L);
		gbl.setConstraints(from_L, labelConstraints);
		// A one-row area in a scroll pane; at send time its whole text is parsed as a single
		// sender address.
		fromTextArea = new JTextArea(DEFAULT_FROM, 1, 28);
		fromTextArea.setBackground(Color.white);
		JScrollPane fromScroller = new JScrollPane(fromTextArea);
		aPanel.add(fromScroller);
		gbl.setConstraints(fromScroller,contentConstraints);
		
		JLabel to_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.to.label")+":");
		aPanel.add(to_L);
		gbl.setConstraints(to_L, labelConstraints);
		// The To, CC and BCC texts are each parsed as a comma-separated address list when sending.
		toTextArea = new JTextArea("", 3, 28);
		toTextArea.setBackground(Color.white);
		JScrollPane toScroller = new JScrollPane(toTextArea);
		aPanel.add(toScroller);
		gbl.setConstraints(toScroller,contentConstraints);
		
		JLabel text_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.body.label")+":");
		aPanel.add(text_L);
		gbl.setConstraints(text_L, labelConstraints);
		textTextArea = new JTextArea("", 5, 28);
		textTextArea.setBackground(Color.white);
		JScrollPane scrollPane = new JScrollPane(textTextArea);
		aPanel.add(scrollPane);
		gbl.setConstraints(scrollPane,contentConstraints);
		
		JLabel cc_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.cc.label")+":");
		gbl.setConstraints(cc_L, labelConstraints);
		aPanel.add(cc_L);
		ccTextField = new JTextField(null, 30);
		ccTextField.setBackground(Color.white);
		gbl.setConstraints(ccTextField,contentConstraints);
		aPanel.add(ccTextField);
		
		JLabel bcc_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.bcc.label")+":");
		gbl.setConstraints(bcc_L, labelConstraints);
		aPanel.add(bcc_L);
		bccTextField = new JTextField(null, 30);
		bccTextField.setBackground(Color.white);
		gbl.setConstraints(bccTextField, contentConstraints);
		aPanel.add(bccTextField);
		
		JLabel content_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.content.label")+":");
		gbl.setConstraints(content_L, labelConstraints);
		aPanel.add(content_L);
		JPanel myPanel = new JPanel();
		myPanel.setLayout(new FlowLayout());
		aPanel.add(myPanel);
		// From here on, every content component, including the host field further down, gets zero
		// vertical insets, no fill and a west anchor.
		contentConstraints.insets.top=0;
		contentConstraints.insets.bottom=0;
		contentConstraints.fill=GridBagConstraints.NONE;
		contentConstraints.anchor=GridBagConstraints.WEST;
		gbl.setConstraints(myPanel, contentConstraints);
		
		// Each button group keeps one choice at a time; the defaults set here (all pages,
		// auto-crop, PNG) are what OK uses if the user changes nothing.
		contentGroup = new ButtonGroup();
		allPages = new JRadioButton(FreeStylerProperties.langBundle().getString("sendmail.pages.all"));
		allPages.setSelected(true);
		contentGroup.add(allPages);
		myPanel.add(allPages);
		JPanel pageRangePanel = new JPanel();
		pageRange = new JRadioButton(FreeStylerProperties.langBundle().getString("sendmail.pages.range"));
		contentGroup.add(pageRange);
		pageRangePanel.add(pageRange);
		myPanel.add(pageRangePanel);
		pageRangePanel.add(new JLabel(FreeStylerProperties.langBundle().getString("sendmail.pages.from")));
		// Both range fields are overwritten by setVisible each time the dialog opens.
		rangeFrom = new JTextField(4);
		pageRangePanel.add(rangeFrom);
		pageRangePanel.add(new JLabel(FreeStylerProperties.langBundle().getString("sendmail.pages.to")));
		rangeTo = new JTextField(4);
		pageRangePanel.add(rangeTo);
		
		
		JLabel size_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.size")+":");
		gbl.setConstraints(size_L, labelConstraints);
		aPanel.add(size_L);
		myPanel = new JPanel();
		myPanel.setLayout(new FlowLayout());
		aPanel.add(myPanel);
		gbl.setConstraints(myPanel, contentConstraints);
	
		sizeGroup = new ButtonGroup();
		origSize = new JRadioButton(FreeStylerProperties.langBundle().getString("sendmail.size.original"));
		sizeGroup.add(origSize);
		myPanel.add(origSize);
		autoSize = new JRadioButton(FreeStylerProperties.langBundle().getString("sendmail.size.autocrop"));
		sizeGroup.add(autoSize);
		autoSize.setSelected(true);
		myPanel.add(autoSize);
		
		JPanel sizeCustomPanel = new JPanel();
		customWidth = new JRadioButton(FreeStylerProperties.langBundle().getString("sendmail.size.width")+":");
		sizeGroup.add(customWidth);
		sizeCustomPanel.add(customWidth);
		// The 1600 default is read only when the custom width button is the selected size.
		widthTextField = new JTextField("1600",4);
		widthTextField.setBackground(Color.white);
		sizeCustomPanel.add(widthTextField);
		sizeCustomPanel.add(new JLabel(FreeStylerProperties.langBundle().getString("sendmail.size.pixels")));
		gbl.setConstraints(sizeCustomPanel, contentConstraints);
		myPanel.add(sizeCustomPanel);
		
		JLabel format_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.format.label")+":");
		gbl.setConstraints(format_L, labelConstraints);
		aPanel.add(format_L);
		myPanel = new JPanel();
		myPanel.setLayout(new FlowLayout());
		aPanel.add(myPanel);
		gbl.setConstraints(myPanel, contentConstraints);
		
		formatGroup = new ButtonGroup();
		formatPNG = new JRadioButton(FreeStylerProperties.langBundle().getString("sendmail.format.png"));
		formatPNG.setToolTipText(FreeStylerProperties.langBundle().getString("sendmail.format.png.tooltip"));
		formatPNG.setSelected(true);
		formatGroup.add(formatPNG);
		myPanel.add(formatPNG);
		formatJPG = new JRadioButton(FreeStylerProperties.langBundle().getString("sendmail.format.jpeg"));
		formatJPG.setToolTipText(FreeStylerProperties.langBundle().getString("sendmail.format.jpeg.tooltip"));
		formatGroup.add(formatJPG);
		myPanel.add(formatJPG);
		formatSVG = new JRadioButton(FreeStylerProperties.langBundle().getString("sendmail.format.svg"));
		formatSVG.setToolTipText(FreeStylerProperties.langBundle().getString("sendmail.format.svg.tooltip"));
		formatGroup.add(formatSVG);
		myPanel.add(formatSVG);
		formatPDF = new JRadioButton(FreeStylerProperties.langBundle().getString("sendmail.format.pdf"));
		formatPDF.setToolTipText(FreeStylerProperties.langBundle().getString("sendmail.format.pdf.tooltip"));
		formatGroup.add(formatPDF);
		myPanel.add(formatPDF);
		formatPDFmultipage = new JRadioButton(FreeStylerProperties.langBundle().getString("sendmail.format.pdfmultipage"));
		formatPDFmultipage.setToolTipText(FreeStylerProperties.langBundle().getString("sendmail.format.pdfmultipage.tooltip"));
		formatGroup.add(formatPDFmultipage);
		myPanel.add(formatPDFmultipage);
		formatPS = new JRadioButton(FreeStylerProperties.langBundle().getString("sendmail.format.ps"));
		formatPS.setToolTipText(FreeStylerProperties.langBundle().getString("sendmail.format.ps.tooltip"));
		
		JLabel host_L = new JLabel(FreeStylerProperties.langBundle().getString("sendmail.host"));
		gbl.setConstraints(host_L, labelConstraints);
		aPanel.add(host_L);
		hostTextField = new JTextField(DEFAULT_MAIL_HOST, 30);
		hostTextField.setBackground(Color.white);
		gbl.setConstraints(hostTextField, contentConstraints);
		aPanel.add(hostTextField);
		
		
		bOK = new JButton(FreeStylerProperties.langBundle().getString("generic.ok"));
		bOK.addActionListener(this);
		bCancel = new JButton(FreeStylerProperties.langBundle().getString("generic.cancel"));
		bCancel.addActionListener(this);
		
		
		JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
		bPanel.add(bOK);
		bPanel.add(bCancel);
		
		getContentPane().setLayout(new BorderLayout(2, 2));
		getContentPane().setBackground(Color.lightGray);
		getContentPane().add(aPanel, BorderLayout.CENTER);
		getContentPane().add(bPanel, BorderLayout.SOUTH);
		
		// Sizes the dialog to its components' preferred sizes, so it must run after every
		// component has been added.
		pack();
	}
	
	
	/**
	 * Hides the dialog only after a successful send; any validation, export or send failure
	 * returns early and leaves the dialog open with its entries. Cancel hides it without resetting
	 * anything.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		if (e.getSource()==bOK) {
			// 0 = original size, -1 = auto-crop, otherwise the custom width in pixels
			int snapWidth;
			if (origSize.isSelected()) snapWidth=0;
			else if (autoSize.isSelected()) snapWidth=-1;
			else {
				try {
					// For example "800" gives 800. Text such as "abc" or an empty field is
					// reported on stderr and falls back to 0, which means original size, instead
					// of aborting.
					snapWidth = Integer.parseInt(widthTextField.getText());
				} catch (NumberFormatException ex) {
					System.err.println("Invalid width '"+widthTextField.getText()+"', using default");
					snapWidth=0;
				}
			}
			// The format code is passed to the page composer; "pdfmp" instead routes to the
			// single-document export below.
			String format = null;
			if (formatJPG.isSelected()) format="jpg";
			else if (formatPNG.isSelected()) format="png";
			else if (formatSVG.isSelected()) format="svg";
			else if (formatPDF.isSelected()) format="pdf";
			else if (formatPDFmultipage.isSelected()) format="pdfmp";
			else if (formatPS.isSelected()) format="ps";
			
			int fromPage=0;
			int toPage=0;
			if (allPages.isSelected()) {
				fromPage = 1;
				// With all pages chosen the range is 1 to the page count; a document with zero
				// pages gives toPage 0, which the check below rejects.
				toPage = freeStyler.pagecomposer.getNumberOfPages();
			} else {
				try {
					fromPage = Integer.parseInt(rangeFrom.getText());
					toPage = Integer.parseInt(rangeTo.getText());
				} catch (NumberFormatException ex) {
					// A non-numeric range is reported and nothing is sent.
					freeStyler.userInterface.error(ex);
					return;
				}
			}
			// The range is 1-based and inclusive as typed; for example, from 3 to 2 passes this
			// check but fails the next one.
			if (fromPage<1 || toPage <1) {
				freeStyler.userInterface.error("PageRange: Cannot specify a page less than 1");
				return;
			} 
			if (fromPage>toPage) {
				freeStyler.userInterface.error("PageRange: fromPage has to be <= toPage");
				return;
			}
			
			Multipart body;
			if (format.equals("pdfmp")) {
				// The composer takes 0-based indices, so pages 2 to 4 become 1 to 3.
				body = freeStyler.pagecomposer.exportAsSingleDocumentMultipart(fromPage-1, toPage-1, snapWidth);
			} else {
				body = freeStyler.pagecomposer.exportAsMultipart(fromPage-1, toPage-1, snapWidth, format);
			}

			// A null export aborts without a message, and the dialog stays open.
			if (body == null) return;
			try {
			  MimeBodyPart textPart = new MimeBodyPart();
			  textPart.setText(textTextArea.getText());
			  // Index 0 puts the typed text ahead of the exported parts. If building it throws,
			  // the trace is printed and the mail still goes out without that text.
			  body.addBodyPart(textPart, 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	
			if (body == null) {
				JOptionPane.showMessageDialog(this, "Failed to generate mail body!", "Mailing Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// The host field text is written into the shared system properties before the session
			// is requested.
			mailProps.setProperty("mail.smtp.host", hostTextField.getText());
			// getDefaultInstance builds the default session from these properties on its first
			// call and returns that same session afterwards.
			Session session = Session.getDefaultInstance(mailProps, null);
			Message msg = new MimeMessage(session);
			try {
				// A malformed From value throws AddressException, which is a MessagingException
				// and lands in the catch below.
				msg.setFrom(new InternetAddress(fromTextArea.getText()));
				msg.setSubject(subjectTextField.getText());
				msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toTextArea.getText(), false));
				msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(ccTextField.getText(), false));
				msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bccTextField.getText(), false));
				msg.setSentDate(new Date(System.currentTimeMillis()));
				msg.setContent(body);
				// Runs on the Swing event thread, so the dialog does not respond until the SMTP
				// exchange finishes or fails.
				Transport.send(msg);
				// The confirmation is shown over the parent window, since this dialog is hidden
				// right after.
				JOptionPane.showMessageDialog(this.getParent(), "Die Freestyler-Mail wurde erfolgreich versandt", "Mailversand erfolgreich", JOptionPane.INFORMATION_MESSAGE);
			} catch (MessagingException me) {
				// The error keeps the dialog open with its fields intact, so the user can correct
				// them and press OK again.
				JOptionPane.showMessageDialog(this, "MessagingException: "+me.toString(), "Mailing Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			setVisible(false);
		}
		
		if (e.getSource() == bCancel) {
			setVisible(false);
		}
	}
	
	/**
	 * True unless an item event containing "relativ" has switched it.
	 */
	public boolean getIfAbsoluteSaveMode() {
		return absoluteSaveMode;
	}
	
	/**
	 * Scans the event's parameter string for "absolut", then "relativ". Because indexOf must be
	 * greater than 0, a match at position 0 is ignored, and events containing neither leave the
	 * flag unchanged.
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		String param = event.paramString();
		if (param.indexOf("absolut")>0) {
				absoluteSaveMode = true;
		} else if (param.indexOf("relativ")>0) {
				absoluteSaveMode = false;
		}
	}
	
	/**
	 * Each opening resets the range to 1 through the current page count, discarding any range
	 * typed earlier. Hiding leaves all fields as they are. Because the dialog is modal, the call
	 * with true blocks until it is hidden.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			rangeFrom.setText("1");
			rangeTo.setText(Integer.toString(freeStyler.pagecomposer.getNumberOfPages()));
		}
		super.setVisible(visible);
	}
	
	/**
	 * Swaps the document whose page composer is used for the page count and the export.
	 */
	public void setFreeStyler(FreeStyler fs) {
		this.freeStyler = fs;
	}
}
