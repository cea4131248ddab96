/*
 * Starts fresh programs against a user config file in a temporary folder and checks what later
 * starts read back. The cases are a preference switched on in the dialog and saved, a save that
 * fails and keeps the dialog open with a message, and an autosaved two-page document offered for
 * restore. The config path is a static field shared by every program in the process, so tests set
 * or restore it around their programs, and every window is disposed after each test. The component
 * finder here is also used by other tests.
 */
package info.collide.freestyler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import info.collide.draw.Stroke;
import info.collide.freestyler.interfaces.standard.dialogs.preferences.PreferencesDialog;
import info.collide.freestyler.swing.RestoreDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings changed in the preferences dialog and autosaved documents outlive
 * the program: the next start reads them.
 */
public class SettingsAndAutosaveTest {

	static File dir;

	FreeStyler first, second;

	@BeforeClass
	public static void config() throws Exception {
		// A temporary file name is taken, deleted and made into a folder, giving a fresh directory
		// for the config file.
		dir = File.createTempFile("freestyler", "settings");
		dir.delete();
		dir.mkdirs();
		// The path is set before any FreeStyler is created, and the config is loaded, changed and
		// saved to it.
		FreeStyler.userConfigFilePath = new File(dir, "user.config").getPath();
		FreeStylerProperties.loadConfiguration(FreeStyler.userConfigFilePath);
		FreeStylerProperties.setProperty("remotecontrol.port", "0");
		FreeStylerProperties.saveConfiguration(FreeStyler.userConfigFilePath);
	}

	@After
	public void close() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// Closes dialogs and program frames left by a test so the next one starts without
				// them.
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
				return null;
			}
		});
	}

	static FreeStyler newFreeStyler() throws Exception {
		return FreeStylerTest.edt(new Callable<FreeStyler>() {
			public FreeStyler call() {
				return new FreeStyler();
			}
		});
	}

	/**
	 * Depth-first search for the first component of the type; with text null any such component
	 * matches, otherwise only an AbstractButton whose text equals it, e.g. the OK button.
	 */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)
					&& (text == null || child instanceof AbstractButton
							&& text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aChangedPreferenceIsSavedAndReadAtTheNextStart() throws Exception {
		first = newFreeStyler();
		assertFalse(FreeStylerProperties.isWikiFreeStyler());
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				PreferencesDialog dialog = PreferencesDialog.getInstance();
				dialog.init(first);
				// Toggling Wiki links and pressing OK writes the config file, which is read
				// directly below.
				find(dialog.getContentPane(), AbstractButton.class, "Wiki links").doClick();
				find(dialog.getContentPane(), JButton.class, "OK").doClick();
				return null;
			}
		});
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(FreeStyler.userConfigFilePath);
		saved.load(in);
		in.close();
		assertEquals("true", saved.getProperty("wikiFunctionality.enabled"));

		// The property is set false in memory, so a true after the next start can only come from
		// the file.
		FreeStylerProperties.setProperty("wikiFunctionality.enabled", "false");
		second = newFreeStyler();
		assertTrue(FreeStylerProperties.isWikiFreeStyler());
	}

	@Test
	public void preferencesThatCannotBeSavedAreReportedAndTheDialogStaysOpen() throws Exception {
		first = newFreeStyler();
		String path = FreeStyler.userConfigFilePath;
		// a folder cannot be written as the config file
		FreeStyler.userConfigFilePath = dir.getPath();
		try {
			final PreferencesDialog dialog = PreferencesDialog.getInstance();
			FreeStylerTest.edt(new Callable<Object>() {
				public Object call() {
					dialog.init(first);
					dialog.setVisible(true);
					return null;
				}
			});
			// Posted without waiting, so the test thread is free to answer the message the click
			// brings up.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					find(dialog.getContentPane(), JButton.class, "OK").doClick();
				}
			});
			assertTrue(FreeStylerTest.answerTheQuestion(JOptionPane.OK_OPTION).toString()
					.contains("could not be written"));
			assertTrue(FreeStylerTest.edt(new Callable<Boolean>() {
				public Boolean call() {
					return dialog.isVisible();
				}
			}));
		} finally {
			// The real path and its settings are put back even if the test fails.
			FreeStyler.userConfigFilePath = path;
			FreeStylerProperties.loadConfiguration(path);
		}
	}

	@Test
	public void anUnsavedDocumentIsOfferedAtTheNextStart() throws Exception {
		// Old autosave files are removed so exactly one is counted after the save.
		for (File f : FreeStyler.getAutoSaveFiles()) {
			f.delete();
		}
		FreeStylerProperties.setProperty("autosave.active", "true");
		FreeStylerProperties.saveConfiguration(FreeStyler.userConfigFilePath);
		first = newFreeStyler();
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				Stroke s = new Stroke(Color.blue, 2f, Stroke.LineStyle.NORMAL);
				s.addPoint(1, 1);
				s.addPoint(30, 40);
				first.getCurrentPage().getStrokeDrawingArea().addStroke(s);
				first.getPageComposer().addNewPageAfterCurrent();
				// The document has a stroke on page 0 and a second page, both checked after
				// restoring.
				first.autoSave();
				return null;
			}
		});
		assertEquals(1, FreeStyler.getAutoSaveFiles().length);

		second = newFreeStyler();
		// Started without waiting, since the restore dialog comes up during start and is polled
		// for below, every 50 ms for up to 200 rounds.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				second.start();
			}
		});
		RestoreDialog restore = null;
		for (int i = 0; i < 200 && restore == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof RestoreDialog && w.isShowing()) {
					restore = (RestoreDialog) w;
				}
			}
		}
		assertNotNull("no restore dialog", restore);
		final RestoreDialog dialog = restore;
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				assertEquals(1, find(dialog.getContentPane(), JList.class, null).getModel()
						.getSize());
				find(dialog.getContentPane(), JButton.class, "Restore").doClick();
				return null;
			}
		});
		// The restored document has both pages and the stroke, and it counts as changed rather
		// than unchanged.
		assertEquals(2, second.getPageComposer().getNumberOfPages());
		assertEquals(1, second.getPageComposer().getPage(0).getStrokeDrawingArea().getStrokes()
				.size());
		assertFalse(second.isUnchangedDocument());
		// Autosave is switched off again so later starts do not find it active.
		FreeStylerProperties.setProperty("autosave.active", "false");
		FreeStylerProperties.saveConfiguration(FreeStyler.userConfigFilePath);
	}
}
