/*
 * Checks the metadata dialog and the document metadata on the running program that FreeStylerTest
 * starts once for the class and stops after it. The first test opens the dialog on a two-page
 * document and checks its tabs and each page's thumbnail in the archive service's metadata. It
 * then writes a description, confirms with OK, and saves and reloads the file to see the
 * description kept. The second test saves and reloads a new document and compares its document ID
 * before and after.
 */
package info.collide.freestyler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import info.collide.archive.ArchiveService;
import info.collide.archive.dialogs.metadataedit.MetaDataEditDialog;
import info.collide.freestyler.actions.ShowMetaDataDialog;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File - Metadata: a thumbnail per page, and edits kept with the document.
 */
public class MetaDataTest {

	static FreeStyler fs;

	@BeforeClass
	public static void start() throws Exception {
		FreeStylerTest.start();
		fs = FreeStylerTest.fs;
	}

	@AfterClass
	public static void stop() throws Exception {
		FreeStylerTest.stop();
	}

	@Test
	public void metadataDialogShowsThePagesAndItsEditsAreSaved() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				fs.getPageComposer().addNewPageAfterCurrent();
				return null;
			}
		});
		// Posted without waiting, so the test thread stays free to poll for the dialog once it
		// shows; the action gets a null event.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new ShowMetaDataDialog(fs).actionPerformed(null);
			}
		});
		MetaDataEditDialog dialog = null;
		// Polls every 50 ms for at most 200 rounds, about ten seconds, until a showing
		// MetaDataEditDialog is found; the assertion below fails if none appears.
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof MetaDataEditDialog && w.isShowing()) {
					dialog = (MetaDataEditDialog) w;
				}
			}
		}
		assertNotNull(dialog);
		final MetaDataEditDialog d = dialog;
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// the document's tab and one per page
				JTabbedPane tabs = SettingsAndAutosaveTest.find(d.getContentPane(),
						JTabbedPane.class, null);
				assertEquals(3, tabs.getTabCount());
				// A new document has one page and one more was added above, so pages 0 and 1 must
				// each have an image representation in the archive metadata.
				for (int i = 0; i < 2; i++) {
					String page = fs.getPageComposer().getPage(i).getID();
					assertNotNull(ArchiveService.getInstance().getMetaData()
							.getWorkspaceMetaData(page).getImageRepresentation());
				}
				// the document's description comes first
				SettingsAndAutosaveTest.find((java.awt.Container) tabs.getComponentAt(0), JTextArea.class, null)
						.setText("Described");
				SettingsAndAutosaveTest.find(d.getContentPane(), JButton.class, "OK").doClick();
				return null;
			}
		});
		// An empty round trip through the event thread lets whatever the OK click queued run
		// before the description is read.
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				return null;
			}
		});
		assertEquals("Described", ArchiveService.getInstance().getMetaData().getDocDescription());

		final File file = new File(FreeStylerTest.dir, "meta.xml");
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.saveFile(file);
				// Starting a new document before loading keeps the check below from passing merely
				// on the value set before saving.
				fs.newDocument();
				fs.loadFile(file, false);
				return null;
			}
		});
		assertEquals("Described", ArchiveService.getInstance().getMetaData().getDocDescription());
	}

	@Test
	public void theDocumentKeepsItsUniqueIdWhenSavedAndLoaded() throws Exception {
		final File file = new File(FreeStylerTest.dir, "id.xml");
		String id = FreeStylerTest.edt(new Callable<String>() {
			public String call() {
				fs.newDocument();
				// The ID is taken before saving and compared after a new document and a reload of
				// the same file.
				String id = ArchiveService.getInstance().getMetaData().getDocumentProperties().getID();
				fs.saveFile(file);
				fs.newDocument();
				fs.loadFile(file, false);
				return id;
			}
		});
		assertEquals(id, ArchiveService.getInstance().getMetaData().getDocumentProperties().getID());
	}
}
