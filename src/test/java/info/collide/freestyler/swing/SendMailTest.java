/*
 * Sends mail through the File - Send dialogs of the running program to a GreenMail SMTP server on
 * a free local port, and checks the attachments of what arrives. The send helper opens the dialog
 * from the menu, fills it in on the event thread, clicks OK, dismisses the notice that follows,
 * and waits for the server to hold one more message. all, button and showing find the components
 * and windows it needs. start launches the server and sets the port property before the program
 * starts.
 */
package info.collide.freestyler.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.main.FreeStylerTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * File - Send: pages and the document go by mail to a mail server on this
 * machine (the host setting names it) that keeps what it receives.
 */
public class SendMailTest {

	static GreenMail server;

	static FreeStyler fs;

	@BeforeClass
	public static void start() throws Exception {
		int port = info.collide.mm.core.ServerProcess.freePort();
		server = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		server.start();
		// the mail code takes its settings from the system properties
		System.setProperty("mail.smtp.port", String.valueOf(port));
		FreeStylerTest.start();
		fs = FreeStylerTest.fs;
	}

	@AfterClass
	public static void stop() throws Exception {
		FreeStylerTest.stop();
		server.stop();
	}

	/**
	 * Adds every match in the tree, depth first, to found and returns that list; a match that is
	 * itself a container is searched too.
	 */
	static <T extends Component> List<T> all(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				all((Container) child, type, found);
			}
		}
		return found;
	}

	/**
	 * Returns the first button whose text equals the given text exactly, and fails the test when
	 * there is none.
	 */
	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 seconds. Asked for JDialog itself, it takes only a
	 * dialog whose first content component is a JOptionPane, so a showing mail dialog is not
	 * mistaken for the notice that the mail has gone.
	 */
	static <T extends Window> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()
						&& (type != JDialog.class || ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Opens the menu's mail dialog, addresses it, picks the option and sends. */
	static MimeMessage send(final String actionID, final String option) throws Exception {
		// Counts the messages already on the server; the new one lands at this index.
		int before = server.getReceivedMessages().length;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fs.getMenubar().updateMenuItemStates();
				fs.getMenuMap().get(actionID).doClick();
			}
		});
		final JDialog dialog = actionID.equals("actions.sendmail") ? showing(SendmailDialog.class)
				: showing(SendFileByMailDialog.class);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				List<JTextArea> areas = all(dialog.getContentPane(), JTextArea.class, new ArrayList<JTextArea>());
				// The final check expects the address put in the second text area to be the first
				// recipient.
				areas.get(0).setText("anna@localhost");
				areas.get(1).setText("bert@localhost");
				// Any field showing the mailhostname setting must read localhost, so the mail goes
				// to the server on this machine.
				for (JTextField f : all(dialog.getContentPane(), JTextField.class, new ArrayList<JTextField>())) {
					if (f.getText().equals(FreeStylerProperties.getProperty("mailhostname"))) {
						assertEquals("localhost", f.getText());
					}
				}
				// With a null option, the dialog keeps its preselected choices.
				if (option != null) {
					button(dialog.getContentPane(), option).doClick();
				}
				return null;
			}
		});
		// OK goes through invokeLater because the test thread must stay free to find the notice
		// that clicking OK leads to.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button(dialog.getContentPane(), FreeStylerProperties.langBundle().getString("generic.ok")).doClick();
			}
		});
		// the program tells that the mail has gone
		final JDialog told = showing(JDialog.class);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				told.dispose();
				return null;
			}
		});
		// Waits up to 10 seconds for one more message than before, and fails if it does not
		// arrive.
		assertTrue(server.waitForIncomingEmail(10000, before + 1));
		MimeMessage m = server.getReceivedMessages()[before];
		assertEquals("bert@localhost", m.getAllRecipients()[0].toString());
		return m;
	}

	/** The file names of the message's attachments. */
	static List<String> attachments(MimeMessage m) throws Exception {
		List<String> names = new ArrayList<String>();
		// The cast expects a multipart message; a part counts as an attachment when its
		// disposition says so or when it has a file name.
		Multipart parts = (Multipart) m.getContent();
		for (int i = 0; i < parts.getCount(); i++) {
			if (Part.ATTACHMENT.equalsIgnoreCase(parts.getBodyPart(i).getDisposition())
					|| parts.getBodyPart(i).getFileName() != null) {
				names.add(parts.getBodyPart(i).getFileName());
			}
		}
		return names;
	}

	@Test
	public void sendsPagesAsImagesAndAsPdf() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				fs.getPageComposer().addNewPageAfterCurrent();
				return null;
			}
		});
		// With two pages and no option chosen, each page arrives as its own PNG attachment.
		List<String> png = attachments(send("actions.sendmail", null));
		assertEquals(png.toString(), 2, png.size());
		assertTrue(png.get(0).endsWith(".png"));
		// The multi-page PDF option puts both pages in a single PDF.
		List<String> pdf = attachments(send("actions.sendmail",
				FreeStylerProperties.langBundle().getString("sendmail.format.pdfmultipage")));
		assertEquals(pdf.toString(), 1, pdf.size());
		assertTrue(pdf.get(0).endsWith(".pdf"));
	}

	@Test
	public void sendsTheSavedDocument() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				// The document is saved first so there is a file to send; its attachment name
				// starts with the saved file's name.
				fs.saveFile(new java.io.File(FreeStylerTest.dir, "mailed.xml"));
				return null;
			}
		});
		List<String> names = attachments(send("actions.sendfilebymail", null));
		assertEquals(names.toString(), 1, names.size());
		assertTrue(names.get(0).startsWith("mailed"));
	}
}
