/*
 * Holds the program's settings as text in one shared Properties object that falls back to a second
 * Properties loaded once from a classpath resource, so a key missing from the user config resolves
 * to its default value. The typed getters and setters all read and write that shared object
 * through three helpers: a boolean one, an int one with a fallback, and a plain string lookup.
 * loadConfiguration swaps in a fresh object, saveConfiguration flattens it into a file, and a
 * setting changed between a load and a save reaches the file only if no other load comes between
 * them.
 */
package info.collide.freestyler.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The settings of the program: the defaults (resource
 * <code>info/collide/freestyler/main/defaultconfig.properties</code>),
 * overridden by the user config that {@link #loadConfiguration(String)}
 * reads and {@link #saveConfiguration(String)} writes; the keys are the ones
 * the preferences dialog writes. Also gives the language bundle.
 */
public class FreeStylerProperties {

	/** Base name of the language bundle. */
	public static final String LANG_BUNDLE = "info/collide/freestyler/resources/freestyler";

	/**
	 * Classpath resource name of the defaults, read through the class loader by loadDefaults.
	 */
	private static final String DEFAULTS = "info/collide/freestyler/main/defaultconfig.properties";

	/** The folder the program is installed in; the examples are in its "examples" folder. */
	public static final String INSTALL_FILEPATH = findInstallPath();

	/**
	 * This must stay above the declaration of props: static fields start up in the order they are
	 * written, and otherwise props would be built over a null defaults object.
	 */
	private static Properties defaults = loadDefaults();

	/**
	 * A value found here wins over defaults, and lookups fall through to defaults for any key it
	 * lacks.
	 */
	private static Properties props = new Properties(defaults);

	/**
	 * The install folder comes from the first of three sources that works: the system property,
	 * then the folder above a file-based "examples" resource, then the working directory.
	 */
	private static String findInstallPath() {
		String path = System.getProperty("freestyler.install");
		if (path != null) {
			return path;
		}
		// For a resource found under /opt/fs/examples the install path is /opt/fs; a resource
		// inside a jar has a non-file protocol and is skipped.
		URL examples = FreeStylerProperties.class.getClassLoader().getResource(
				"examples");
		if (examples != null && "file".equals(examples.getProtocol())) {
			try {
				return new File(examples.toURI()).getParent();
			} catch (Exception e) {
			}
		}
		// The working directory is also used when the URI cannot be turned into a File.
		return System.getProperty("user.dir");
	}

	/**
	 * If the resource is missing or fails to read, this returns an empty or partly filled object.
	 * Then every boolean setting reads false and every int getter returns its own fallback.
	 */
	private static Properties loadDefaults() {
		Properties p = new Properties();
		InputStream in = FreeStylerProperties.class.getClassLoader()
				.getResourceAsStream(DEFAULTS);
		if (in != null) {
			try {
				p.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return p;
	}

	// I/O and language ///////////////////////////////////////////////////

	/**
	 * Reads the user config; settings it lacks keep their defaults. A missing
	 * file leaves the defaults.
	 */
	public static void loadConfiguration(String path) {
		// A fresh object replaces the old one, so values put in with setProperty or the setters
		// before this call are dropped.
		props = new Properties(defaults);
		// A null path or one that names no regular file (a folder, or nothing) leaves only the
		// defaults.
		if (path == null || !new File(path).isFile()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(path);
			// Keys read here sit on top of the defaults; keys absent from the file still resolve
			// through the defaults chain.
			props.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the settings to the user config.
	 */
	public static void saveConfiguration(String path) throws IOException {
		// stringPropertyNames also walks the defaults chain, so the saved file holds every
		// setting, the defaults included, and not only the changed ones. With defaults {a=1, b=2}
		// and a user value b=5, the file gets a=1 and b=5.
		Properties all = new Properties();
		for (String key : props.stringPropertyNames()) {
			all.setProperty(key, props.getProperty(key));
		}
		File file = new File(path);
		// Creates missing parent folders so a first save into a new folder works; a bare file name
		// has no parent and skips this.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		all.store(out, "FreeStyler user configuration");
		out.close();
	}

	/**
	 * Sets a setting; the value is kept as text.
	 */
	public static void setProperty(String key, Object value) {
		// A null value is stored as the text "null"; for a boolean key, is() then reads it as
		// false.
		props.setProperty(key, String.valueOf(value));
	}

	public static String getProperty(String key) {
		return props.getProperty(key);
	}

	public static ResourceBundle langBundle() {
		// Uses the JVM default locale; ResourceBundle.getBundle throws MissingResourceException
		// when no bundle matches.
		return langBundle(Locale.getDefault());
	}

	public static ResourceBundle langBundle(Locale locale) {
		return ResourceBundle.getBundle(LANG_BUNDLE, locale);
	}

	private static boolean is(String key) {
		// A missing key reads as false. Text is trimmed and compared case-insensitively with
		// "true", so " TRUE " gives true while "yes" or "1" give false.
		return Boolean.parseBoolean(props.getProperty(key, "false").trim());
	}

	private static void set(String key, boolean value) {
		props.setProperty(key, Boolean.toString(value));
	}

	private static int getInt(String key, int def) {
		try {
			// A missing key yields "", which fails to parse like any non-number and returns def; "
			// 42 " parses as 42.
			return Integer.parseInt(props.getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// general //////////////////////////////////////////////////////////

	public static boolean isStartInForeground() {
		return is("start.inforeground");
	}

	public static boolean isAwarenessEnabled() {
		return is("awareness.enabled");
	}

	public static boolean isRepositoryAccessEnabled() {
		return is("repository.enabled");
	}

	public static boolean isWebServerAccessEnabled() {
		return is("webServerAccess.enabled");
	}

	public static boolean isWikiFreeStyler() {
		return is("wikiFunctionality.enabled");
	}

	public static boolean isPalettesLoad() {
		return is("palettes.load");
	}

	public static void setPalettesLoad(boolean b) {
		set("palettes.load", b);
	}

	public static boolean isHelpLoad() {
		return is("help");
	}

	public static boolean isPluginMenuVisible() {
		return is("plugin.loadermenu.visible");
	}

	public static boolean isTransparencySliderVisible() {
		return is("toolbar.transparency");
	}

	/**
	 * @return the folders searched for plug-ins (setting "plugin.searchpath",
	 *         entries separated by the path separator).
	 */
	public static String[] getPlugInSearchPath() {
		// The defaults chain is searched before the "" fallback is used.
		String path = props.getProperty("plugin.searchpath", "").trim();
		if (path.length() == 0) {
			// An empty or blank setting gives an empty array rather than an array holding one
			// empty string, which split would return.
			return new String[0];
		}
		// On Unix ":" splits "a:b" into {"a","b"}; trailing empty entries are dropped by split.
		return path.split(File.pathSeparator);
	}

	public static void setPluginSearchPath(String[] path) {
		StringBuffer b = new StringBuffer();
		// A null array writes an empty setting, which getPlugInSearchPath reads back as an empty
		// array.
		for (int i = 0; path != null && i < path.length; i++) {
			if (i > 0) {
				b.append(File.pathSeparator);
			}
			b.append(path[i]);
		}
		props.setProperty("plugin.searchpath", b.toString());
	}

	/**
	 * @return one of the StrokeDrawingArea compression levels.
	 */
	public static int getStrokeCompression() {
		// 0 is used when the setting is missing or not an integer.
		return getInt("compression", 0);
	}

	public static Integer getStrokeCompressionAsInteger() {
		return Integer.valueOf(getStrokeCompression());
	}

	public static void setStrokeCompression(Integer compression) {
		// The argument must not be null, since its toString is called.
		props.setProperty("compression", compression.toString());
	}

	public static boolean isAutoSaveActive() {
		return is("autosave.active");
	}

	public static boolean deleteLoadedAutoSave() {
		return is("autosave.deleteloaded");
	}

	public static boolean useMoodle2Uploader() {
		return is("moodleupload.usev2");
	}

	public static boolean saveMetaData() {
		return is("savemetadata");
	}

	/** @return the port of the remote-control socket proxy. */
	public static int getRemoteControlPort() {
		// 1803 is used when neither the user config nor the defaults hold a parsable integer.
		return getInt("remotecontrol.port", 1803);
	}

	public static int getAutoSaveInterval() {
		return getInt("autosave.interval", 300);
	}

	// file menu ////////////////////////////////////////////////////////

	public static boolean isFileNew() {
		return is("filemenu.newFile");
	}

	public static boolean isFileOpen() {
		return is("filemenu.open");
	}

	public static boolean isFileInsert() {
		return is("filemenu.insert");
	}

	public static boolean isFileSave() {
		return is("filemenu.saveFile");
	}

	public static boolean isFileSaveAs() {
		return is("filemenu.saveFileAs");
	}

	public static boolean isFileSendmail() {
		return is("filemenu.sendmail");
	}

	public static boolean isFilePrint() {
		return is("filemenu.print");
	}

	public static boolean isFileExit() {
		return is("filemenu.exit");
	}

	// edit menu ////////////////////////////////////////////////////////

	public static boolean isEditUndo() {
		return is("editmenu.undo");
	}

	public static void setEditUndo(boolean b) {
		set("editmenu.undo", b);
	}

	public static boolean isEditBack() {
		return is("editmenu.back");
	}

	public static void setEditBack(boolean b) {
		set("editmenu.back", b);
	}

	public static boolean isEditCut() {
		return is("editmenu.cut");
	}

	public static boolean isEditCopy() {
		return is("editmenu.copy");
	}

	public static boolean isEditPaste() {
		return is("editmenu.paste");
	}

	public static boolean isEditRename() {
		return is("editmenu.rename");
	}

	public static boolean isEditSnap() {
		return is("editmenu.snap");
	}

	public static boolean isEditDelete() {
		return is("editmenu.delete");
	}

	// session //////////////////////////////////////////////////////////

	public static String getMatchMakerHostName() {
		// The value is returned as stored, without trimming, unlike the boolean and int helpers.
		return props.getProperty("matchmakerhostname", "localhost");
	}

	public static boolean isSessionCreate() {
		return is("couple.create");
	}

	public static boolean isSessionJoin() {
		return is("couple.join");
	}

	public static boolean isSessionLeave() {
		return is("couple.leave");
	}

	public static void setSessionLeave(boolean b) {
		set("couple.leave", b);
	}

	/** @return "matchmaker" or "jabber". */
	public static String getSelectedCouplingMode() {
		// Any other stored text is returned unchanged; the value is not checked against the two
		// named modes.
		return props.getProperty("coupling.mode", "matchmaker");
	}

	// view /////////////////////////////////////////////////////////////

	public static boolean isViewDrawToolbar() {
		return is("viewmenu.drawbar");
	}

	public static boolean isViewGraphToolbar() {
		return is("viewmenu.graphbar");
	}

	public static boolean isViewLayerToolbar() {
		return is("viewmenu.layerbar");
	}

	public static boolean isViewPaletteSpace() {
		return is("viewmenu.palettespace");
	}

	public static void setViewPaletteSpace(boolean b) {
		set("viewmenu.palettespace", b);
	}

	/** @return whether the draw toolbar is shown (setting "drawtoolbar.loaded"). */
	public static boolean isDrawtoolbarLoaded() {
		return is("drawtoolbar.loaded");
	}

	public static void setDrawtoolbarLoaded(boolean b) {
		set("drawtoolbar.loaded", b);
	}

	public static boolean isLayertoolbarLoaded() {
		return is("layertoolbar.loaded");
	}

	public static void setLayertoolbarLoaded(boolean b) {
		set("layertoolbar.loaded", b);
	}

	// pages and plug-ins ////////////////////////////////////////////////

	public static boolean isPluginDisplayPerPage() {
		return is("plugin.displayperpage");
	}

	public static boolean isGraphLayerOnTop() {
		return is("graphlayer.ontop");
	}

	public static boolean isFillToFiveLayers() {
		return is("layers.filltofive");
	}

	// undo and paste ////////////////////////////////////////////////////

	/**
	 * @return one of history.global, history.local,
	 *         historylinearselective.global, historylinearselective.local,
	 *         office.global, office.local, selective.
	 */
	public static String getSelectedUndoMode() {
		// The stored value is not checked against the listed modes; "office.local" is used only
		// when neither the user config nor the defaults has the key.
		return props.getProperty("undo.mode", "office.local");
	}

	public static int getMaxUndoHistorySize() {
		return getInt("undo.maxhistsize", 100);
	}

	public static int getMaxUndoHistorySizeForSave() {
		return getInt("undo.save.maxhistsize", 100);
	}

	/** @return PASTE_TOPMOST or SHOW_DIALOG. */
	public static String getSelectedPasteMode() {
		return props.getProperty("pastemode", "PASTE_TOPMOST");
	}

	public static void setSelectedPasteMode(String mode) {
		// A null mode throws NullPointerException, since Properties does not accept null values.
		props.setProperty("pastemode", mode);
	}
}
