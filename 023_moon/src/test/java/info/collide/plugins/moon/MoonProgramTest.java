package info.collide.plugins.moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.general.pluginloader.PluginConfiguration;
import info.collide.freestyler.general.pluginloader.PluginDialog;
import info.collide.freestyler.general.pluginloader.PluginWrapper;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 1 of the image measuring plug-in in the running program: loaded from the Plug-ins menu and found by
 * the plug-in dialog's search, its palette shown, and removed again.
 */
public class MoonProgramTest {

	static FreeStyler fs;

	@BeforeClass
	public static void start() throws Exception {
		Locale.setDefault(Locale.ENGLISH);
		File dir = File.createTempFile("freestyler", "moon");
		dir.delete();
		dir.mkdirs();
		FreeStyler.userConfigFilePath = new File(dir, "user.config").getPath();
		FreeStylerProperties.setProperty("remotecontrol.port", "0");
		FreeStylerProperties.saveConfiguration(FreeStyler.userConfigFilePath);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fs = new FreeStyler();
				fs.start();
			}
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fs.getFrame().dispose();
			}
		});
	}

	static JMenuItem entry(int submenu, String name) {
		fs.getMenubar().updateMenuItemStates();
		for (Component c : ((JMenu) fs.getMenubar().getMenu(4).getMenuComponent(submenu)).getMenuComponents())
			if (c instanceof JMenuItem && name.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		return null;
	}

	static ReferenceFrame known() {
		for (ReferenceFrame f : fs.getFrameController().getKnownReferenceFrames())
			if (f instanceof MoonRefFrame)
				return f;
		return null;
	}

	@Test
	public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
		final ReferenceFrame frame = known();
		assertNotNull(frame);
		final String name = frame.getLocalizedIdentifier().getMessage();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				entry(0, name).doClick();
			}
		});
		assertTrue(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
		assertSame(frame.getPalette(), fs.getPaletteSpace().getCurrentPalette());
		assertEquals(1, MoonPluginTest.findGraph((java.awt.Container) frame.getPalette().getUI()).getNodeArray().length);

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				entry(1, name).doClick();
			}
		});
		assertFalse(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
	}

	@Test
	public void foundByThePluginDialogSearch() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PluginConfiguration configuration = new PluginConfiguration();
				new PluginDialog(fs, fs.getFrameController(), configuration).searchForPlugins();
				boolean found = false;
				for (PluginWrapper plugin : configuration.getKnownPlugins())
					found |= plugin.getRefFrameClassName().equals(MoonRefFrame.class.getName());
				assertTrue(found);
			}
		});
	}
}
