/*
 * Menu action that loads the help HTML named by the language bundle into a read-only editor pane
 * and shows it in a 600 by 500 window centred on the main frame. Links clicked inside it load into
 * the same pane. Each invocation builds a fresh window and disposes the previous one.
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows the help pages (HTML from the language bundle's "help.location") in
 * a window.
 */
public class Help extends FSAction {

	private static final long serialVersionUID = 1L;

	private JDialog dialog;

	public Help(FreeStyler fs) {
		super(fs, "actions.help");
		setKey('H');
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// The bundle lookup and the page load can both fail; every exception in this block
			// ends in the catch below and is shown through the user interface.
			URL url = getClass().getClassLoader().getResource(
					FreeStylerProperties.langBundle().getString("help.location"));
			final JEditorPane pane = new JEditorPane(url);
			pane.setEditable(false);
			pane.addHyperlinkListener(new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent he) {
					// Only clicks (ACTIVATED) navigate; entering or leaving a link is ignored.
					if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						try {
							pane.setPage(he.getURL());
						} catch (Exception ex) {
							freeStyler.userInterface.error(ex);
						}
					}
				}
			});
			// Disposes the earlier window so repeated use leaves just one help window open.
			if (dialog != null) {
				dialog.dispose();
			}
			dialog = new JDialog(freeStyler.getFrame(), (String) getValue(NAME));
			dialog.getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
			dialog.setSize(new Dimension(600, 500));
			dialog.setLocationRelativeTo(freeStyler.getFrame());
			dialog.setVisible(true);
		} catch (Exception ex) {
			freeStyler.userInterface.error(ex);
		}
	}

	/** @return the help window last opened, or null. */
	public JDialog getDialog() {
		return dialog;
	}

	public void update(AbstractButton button) {
		setEnabled(FreeStylerProperties.isHelpLoad());
	}
}
