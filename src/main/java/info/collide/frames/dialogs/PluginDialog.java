/*
 * Builds a non-modal chooser that shows each reference frame the plugin scan accepts as a button,
 * and adds the chosen frame to the FrameController. buildUI runs the nested SearchPlugins scan,
 * which walks a libs/plugins folder and the configured search paths, loading classes, jar entries
 * and .frame XML files, and caches each accepted frame in a table under the name it was found by.
 * Each button carries its frame's location as action command, and actionPerformed looks that
 * command up in the scanner's table. Compatibility icons come from a per-package compatibility
 * resource bundle, and labels are refreshed on show after a locale change.
 */
package info.collide.frames.dialogs;

import info.collide.frames.ChangeableReferenceFrame;
import info.collide.frames.CustomReferenceFrame;
import info.collide.frames.FrameController;
import info.collide.frames.ReferenceFrame;
import info.collide.frames.ReferenceFrameFactory;
import info.collide.frames.ReferenceFrameProp;
import info.collide.frames.dom.ReferenceFrameParser;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.locale.LocalizedMessage;
import info.collide.swing.ScaledImageIcon;
import info.collide.swing.SwingUtility;
import info.collide.util.ProgressWait;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class PluginDialog extends JDialog implements ActionListener, LocaleListener {

	/**
	 * Resource paths scanned for plugin classes besides libs/plugins; searchFiles also turns each
	 * entry into a package prefix, e.g. /info/collide/plugins becomes info.collide.plugins.
	 */
	private static String[] pluginSearchPath = { "/info/collide/plugins" };
	/**
	 * When false, searchFiles ignores pluginSearchPath entirely and scans only the libs/plugins
	 * location.
	 */
	private static boolean SCAN_LOCAL = true;

	/**
	 * Codes returned by getCompatibilityMode: a locked frame gets a disabled button, the other two
	 * get a clickable one and differ only in their icon.
	 */
	public final static int RF_TESTED_AND_LOCKED = -1;
	public final static int RF_NOT_TESTED = 0;
	public final static int RF_TESTED_AND_RELEASED = 1;

	protected ImageIcon rfTestedAndLockedImg = null;
	protected ImageIcon rfNotTestedImg = null;
	protected ImageIcon rfTestedAndReleasedImg = null;

	private FrameController frameController;
	private SearchPlugins searchPlugins;

	/**
	 * Maps each frame's LocalizedIdentifier to its button so show can reset the button text after
	 * a locale change; createButton adds the entries.
	 */
	private Hashtable pluginButtons = new Hashtable();

	private JCheckBox multiselection;

	private JButton refreshButton;
	private JButton closeButton;
	private JLabel messageLabel;

	/**
	 * show compares these two; localeChanged only records newLocale, and relabelling waits until
	 * the dialog is next shown.
	 */
	private Locale currentLocale;
	private Locale newLocale;

	/**
	 * @param title
	 *            title of the dialog
	 * @param frameController
	 *            the FrameController
	 * @param app
	 *            the App
	 */
	public PluginDialog(String title, FrameController frameController, JFrame app) {
		// The JFrame argument is not used.
		this(title, frameController);
	}

	/**
	 * @param title
	 *            title of the dialog
	 * @param frameController
	 *            the FrameController
	 */
	public PluginDialog(String title, FrameController frameController) {

		setTitle(title);
		// buildUI, called at the end of this constructor, switches the dialog back to non-modal,
		// so this setting does not last.
		setModal(true);

		this.frameController = frameController;

		// Registering here lets localeChanged record locale switches even while the dialog is
		// hidden.
		LocaleManager.getLocaleManager().addLocaleListener(this);
		currentLocale = Locale.getDefault();
		newLocale = Locale.getDefault();

		/* loading icons */
		this.rfTestedAndLockedImg = new ScaledImageIcon(getClass().getResource(
				"/info/collide/frames/resources/img/locked.gif"), 24, 24);
		this.rfNotTestedImg = new ScaledImageIcon(getClass().getResource(
				"/info/collide/frames/resources/img/not_tested.gif"), 24, 24);
		this.rfTestedAndReleasedImg = new ScaledImageIcon(getClass().getResource(
				"/info/collide/frames/resources/img/released.gif"), 24, 24);

		buildUI(ReferenceFrameProp.getProp("palettechooser.label.available"));

	}

	/**
	 * Rebuilds the whole content pane from a fresh scan; the constructor and the refresh button
	 * both call it. A new SearchPlugins is made each time, so its frame table starts empty and
	 * every source is loaded again.
	 */
	private void buildUI(String message) {

		getContentPane().removeAll();
		getContentPane().setLayout(new BorderLayout());
		messageLabel = new JLabel(message, SwingConstants.CENTER);
		messageLabel.setOpaque(true);
		getContentPane().add(messageLabel, "North");
		JPanel panel = new JPanel();
		JScrollPane scroller = new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		searchPlugins = new SearchPlugins();
		searchPlugins.setDialogTitle(ReferenceFrameProp.getProp("palettechooser.waitdialog.scanning"));
		searchPlugins.start();
		// Returns whatever go() has stored; before go() runs this is the empty vector made by the
		// SearchPlugins constructor.
		Vector classes = searchPlugins.getFoundPlugins();

		Vector plugins = new Vector();
		// With two or more frames the panel uses a two-column grid whose rows grow as needed, with
		// 1-pixel gaps showing the dark background; with zero or one it keeps JPanel's default
		// flow layout.
		if (classes.size() > 1) {
			panel.setLayout(new GridLayout(0, 2, 1, 1));
			panel.setBackground(Color.DARK_GRAY);
		}

		for (int i = 0; i < classes.size(); i++) {

			// The factory builds the frame shown on the button from the found name, a class name
			// or a .frame path; it may yield null, which the comparator and the loop below allow
			// for.
			ReferenceFrame p = ReferenceFrameFactory.createReferenceFrame((String) classes.elementAt(i));
			plugins.add(p);

		}

		// Sorts by localized display name, case-insensitively, with null entries first; e.g. beta
		// comes before Gamma because both are lowercased before comparing.
		Collections.sort(plugins, new Comparator() {

			public int compare(Object o1, Object o2) {

				if (o1 == null && o2 == null) {

					return 0;

				} else if (o1 == null) {

					return -1;

				} else if (o2 == null) {

					return 1;

				} else {

					String name1 = ((ReferenceFrame) o1).getLocalizedIdentifier().getMessage().toLowerCase();
					String name2 = ((ReferenceFrame) o2).getLocalizedIdentifier().getMessage().toLowerCase();

					return name1.compareTo(name2);

				}

			}
		});

		for (int i = 0; i < plugins.size(); i++) {

			ReferenceFrame p = (ReferenceFrame) plugins.elementAt(i);
			if (p != null) {
				Logger.getLogger("info.collide.frames").fine(">>> Found reference frame : " + p.getLocation());
				// The frame's location becomes the button's action command, which actionPerformed
				// uses as a key into the scanner's table.
				panel.add(createButtonPanel(p, ((ReferenceFrame) plugins.elementAt(i)).getLocation(),
						getCompatibilityMode(p, frameController.getCompatibilityTag())));
			}
		}
		getContentPane().add(scroller, "Center");
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout());

		multiselection = new JCheckBox(ReferenceFrameProp.getProp("palettechooser.checkbox.multiselection"));

		p.add(multiselection);
		refreshButton = new JButton(ReferenceFrameProp.getProp("palettechooser.button.refresh"));
		refreshButton.setActionCommand("refresh");
		refreshButton.addActionListener(this);
		p.add(refreshButton);
		closeButton = new JButton(ReferenceFrameProp.getProp("palettechooser.button.close"));
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);
		p.add(closeButton);
		getContentPane().add(p, "South");
		// Leaves the dialog non-modal, overriding the constructor's setModal(true).
		setModal(false);
		setResizable(false);
		pack();
		
        // Caps the height at 600 pixels: a packed height of 900 becomes 600 and the scroll pane
        // scrolls, while 450 stays 450. The width is the packed width plus 20 pixels.
        int height = getHeight()<600 ? getHeight():600;
		setSize(getWidth() + 20, height);

		SwingUtility.centerComponent(this);

	}

	/**
	 * Handles the refresh and close buttons by command; any other command is taken as a plugin
	 * button's location. A frame is added only when that command matches a key in the current
	 * scanner's table, and unless multiselection is ticked the dialog hides after any plugin
	 * click, even if nothing matched.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals("close")) {

			setVisible(false);
			return;

		} else if (e.getActionCommand().equals("refresh")) {

			buildUI(ReferenceFrameProp.getProp("palettechooser.label.available"));
			return;

		}

		String s = e.getActionCommand();
		ReferenceFrame p = (ReferenceFrame) searchPlugins.getRfTable().get(s);
		if (p != null) {

			// Adds the instance cached by the scanner, not the one the factory created for the
			// button.
			frameController.addReferenceFrame(p, true);

		}
		if (!multiselection.isSelected()) {

			setVisible(false);

		}

	}

	/**
	 * Scans the plugin locations when go() runs and keeps two results: plugins, the list of
	 * accepted names, and table, a cache from name to frame instance that the dialog reads when a
	 * button is pressed.
	 */
	class SearchPlugins extends ProgressWait {

		Vector plugins;
		Hashtable table = new Hashtable();

		public SearchPlugins() {

			plugins = new Vector();

		}

		public Hashtable getRfTable() {

			return table;

		}

		/**
		 * Resolves a class name or .frame path to a frame, or null if it cannot be used. Spaces
		 * encoded as %20 are decoded first, so the cache key is the decoded name. A .frame file is
		 * parsed as XML with external entities disabled; any other name is loaded with
		 * Class.forName and instantiated through its no-argument constructor. CustomReferenceFrame
		 * instances are rejected, and every failure yields null.
		 */
		private ReferenceFrame getFrameForName(String s) {
			// eventually replace the %20
			s = s.replaceAll("%20", " ");

			// A hit returns the instance found earlier in this scan, so a name seen twice is
			// loaded once.
			if (table.containsKey(s)) {

				return (ReferenceFrame) table.get(s);

			} else if (s.toLowerCase().endsWith(".frame")) {

				try {

					File f = new File(s);
					DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
					builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					builderFactory.setExpandEntityReferences(false);
					DocumentBuilder builder = builderFactory.newDocumentBuilder();
					Document document = builder.parse(f);

					ReferenceFrameParser scanner = new ReferenceFrameParser(document);
					ChangeableReferenceFrame p = scanner.getConfiguredFrame();

					// The absolute path becomes the location, which equals the key when the name
					// passed in was already an absolute path, as searchFramesInDir passes it.
					p.setLocation(f.getAbsolutePath());
					table.put(s, p);

					return p;

				} catch (Exception e) {

					e.printStackTrace();
					return null;

				}

			}

			Class c;

			try {

				// Any exception or linkage error while loading means the name is skipped.
				c = Class.forName(s);

			} catch (Exception e) {

				return null;

			} catch (Error e) {

				return null;

			}

			try {

				if (!implementsReferenceFrame(c)) {

					return null;

				}

				Object o = c.newInstance();
				if (!(o instanceof ReferenceFrame) || o instanceof CustomReferenceFrame) {

					return null;

				} else {

					ReferenceFrame p = (ReferenceFrame) o;
					table.put(s, p);
					return p;

				}

			} catch (Throwable e) {

				return null;

			}

		}

		/**
		 * Walks up the superclass chain checking each class's directly declared interfaces by
		 * name; comparing names instead of Class objects also matches when the interface was
		 * defined by a different class loader. Interfaces reached only through another interface
		 * are not seen.
		 */
		private boolean implementsReferenceFrame(Class c) {

			Class[] interfaces = c.getInterfaces();

			for (int i = 0; i < interfaces.length; i++) {

				if (interfaces[i].getName().equals("info.collide.frames.ReferenceFrame")) {

					return true;

				}
			}
			// The walk stops at a class whose superclass is Object, returning false.
			if (!c.getSuperclass().getName().equals("java.lang.Object")) {

				return implementsReferenceFrame(c.getSuperclass());

			}
			return false;
		}

		/**
		 * Collects the names of usable frames. It first makes sure a libs/plugins folder exists,
		 * next to the /libs resource if there is one, otherwise under the working directory, then
		 * joins that folder and each pluginSearchPath resource into one path-separator list and
		 * scans each entry: jars as archives, anything else as a directory.
		 */
		private Vector searchFiles() {

			Vector v = new Vector();

			// Finding location of resources folder in order to create plugins folder if it doesn't exist.
			URL url1 = getClass().getResource("/libs");

			if (url1 == null) {

				File pluginPath = new File(System.getProperty("user.dir") + File.separator + "libs"
						+ File.separator + "plugins");
				if (!pluginPath.exists()) {
					pluginPath.mkdirs();
				}

			} else {

				url1 = getClass().getResource("/libs");
				if (url1 != null) {
					File f = new File(url1.getFile().replaceAll("%20", " ") + File.separator + "plugins");
					if (!f.exists()) {
						f.mkdirs();
					}
				}

			}

			String s = "";

			try {
				// getResource returns null when the folder is not on the class path, so getFile
				// throws and the catch falls back to the working-directory folder.
				s = getClass().getResource("/libs/plugins").getFile();
			} catch (Exception e) {
				Logger.getLogger("info.collide.frames")
						.warning("warning: unable to access libs/plugins !");
				File pluginPath = new File(System.getProperty("user.dir") + File.separator + "libs"
						+ File.separator + "plugins");
				s = pluginPath.getPath();
			}

			// eventually replace the %20
			s = s.replaceAll("%20", " ");

			String localPlugins = null;
			// Search-path entries that cannot be found as resources throw NullPointerException and
			// are skipped.
			for (int i = 0; isScan_local() && i < getPluginSearchPath().length; i++) {

				try {
					localPlugins = getClass().getResource(getPluginSearchPath()[i]).getFile();
					s += (File.pathSeparator + localPlugins);
					s = s.replaceAll("%20", " ");
				} catch (NullPointerException npe) {
					continue;
				}

			}

			String dir;
			// Peels off entries up to each separator; the last entry, which has no separator after
			// it, is handled after the loop. With separator ':' the list a:b:c yields a and b here
			// and leaves c in s.
			while (s.indexOf(File.pathSeparatorChar) != -1) {

				dir = s.substring(0, s.indexOf(File.pathSeparatorChar));
				s = s.substring(s.indexOf(File.pathSeparatorChar) + 1);

				if (dir.endsWith(".jar")) {

					// Check for plug-ins in an jar file
					searchFramesInJar(new File(dir), v);

				} else {

					/* Check for plug-ins in given folder */
					searchFramesInDir("", new File(dir), v);

					// Each directory is also scanned once per search path with a package prefix,
					// so its class files are named as if the directory were that package's folder.
					for (int i = 0; isScan_local() && i < getPluginSearchPath().length; i++) {

						// create the right package prefix according to currently scanned dir
						String packagePrefix = getPluginSearchPath()[i].replaceAll("/", ".");
						// Turns a resource path into a package prefix: /info/collide/plugins
						// becomes .info.collide.plugins, loses the leading dot and gains a
						// trailing one, giving info.collide.plugins. as prefix.
						if (packagePrefix.startsWith(".") && packagePrefix.length() > 1) {
							packagePrefix = packagePrefix.substring(1);
						}
						if (!packagePrefix.endsWith(".")) {
							packagePrefix = packagePrefix + ".";
						}
						searchFramesInDir(packagePrefix, new File(dir), v);

					}

				}

			}

			// The final list entry gets the same jar-or-directory handling.
			if (s.endsWith(".jar")) {

				// Check for plug-ins in an jar file
				searchFramesInJar(new File(s), v);

			} else {

				searchFramesInDir("", new File(s), v);

				for (int i = 0; isScan_local() && i < getPluginSearchPath().length; i++) {

					// create the right package prefix according to currently scanned dir
					String packagePrefix = getPluginSearchPath()[i].replaceAll("/", ".");
					if (packagePrefix.startsWith(".") && packagePrefix.length() > 1) {
						packagePrefix = packagePrefix.substring(1);
					}
					if (!packagePrefix.endsWith(".")) {
						packagePrefix = packagePrefix + ".";
					}
					searchFramesInDir(packagePrefix, new File(s), v);

				}

			}

			return v;

		}

		/**
		 * Recursively lists dir; each subfolder appends its name and a dot to prefix, so Foo.class
		 * in sub with prefix a. is tried as a.sub.Foo. .frame files are tried by absolute path,
		 * and jars only at the top level, where prefix is empty. A name is added to v only if
		 * getFrameForName accepts it and it is not already there.
		 */
		private void searchFramesInDir(String prefix, File dir, Vector v) {

			File[] files = dir.listFiles();

			if (files != null) {

				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {

						searchFramesInDir(prefix + files[i].getName() + ".", files[i], v);

					} else {

						String s = files[i].getName();

						if (s.endsWith(".class")) {

							// Strips the six characters of .class.
							s = s.substring(0, s.length() - 6);
							ReferenceFrame p = this.getFrameForName(prefix + s);
							if (p != null && !v.contains(prefix + s)) {
								v.addElement(prefix + s);
							}

						} else if (s.endsWith(".frame")) {

							String fullname = files[i].getAbsolutePath();

							ReferenceFrame p = this.getFrameForName(fullname);
							if (p != null && !v.contains(fullname)) {
								v.addElement(fullname);
							}

						} else if (s.endsWith(".jar") && prefix.equals("")) {

							// Check for plug-ins in an jar file
							searchFramesInJar(files[i], v);

						}

					}
				}

			}

		}

		/**
		 * Loads candidates through a class loader built for this jar alone; each .class entry such
		 * as a/b/C.class becomes the name a.b.C and is kept if accepted and not yet in v.
		 */
		private void searchFramesInJar(File jar, Vector v) {

			Logger.getLogger("info.collide.frames").fine("Found jar : " + jar.getAbsolutePath());

			URLClassLoader classloader = null;
			try {
				classloader = new URLClassLoader(new URL[] { jar.toURL() });
			} catch (MalformedURLException e1) {
			}

			try {

				Enumeration en = new JarFile(jar).entries();
				while (en.hasMoreElements()) {

					JarEntry entry = (JarEntry) en.nextElement();
					String name = entry.getName();

					if (name.endsWith(".class")) {

						name = name.substring(0, name.length() - 6);
						name = name.replace('/', '.');

						ReferenceFrame p = this.getFrameForName(name, classloader);
						if (p != null && !v.contains(name)) {
							v.addElement(name);
						}
					}
				}

			} catch (IOException e) {

				e.printStackTrace();

			}

		}

		/**
		 * Works like the one-argument version except that classes are loaded through cl, and only
		 * ClassNotFoundException and the listed linkage errors during loading are turned into
		 * null.
		 */
		private ReferenceFrame getFrameForName(String s, URLClassLoader cl) {
			// eventually replace the %20
			s = s.replaceAll("%20", " ");
			if (table.containsKey(s)) {

				return (ReferenceFrame) table.get(s);

			} else if (s.toLowerCase().endsWith(".frame")) {

				try {

					File f = new File(s);
					DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
					builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					builderFactory.setExpandEntityReferences(false);
					DocumentBuilder builder = builderFactory.newDocumentBuilder();
					Document document = builder.parse(f);

					ReferenceFrameParser scanner = new ReferenceFrameParser(document);
					ChangeableReferenceFrame p = scanner.getConfiguredFrame();

					p.setLocation(f.getAbsolutePath());
					table.put(s, p);

					return p;

				} catch (Exception e) {

					e.printStackTrace();
					return null;

				}

			}

			Class c;

			try {

				c = cl.loadClass(s);

			} catch (NoClassDefFoundError e) {

				return null;

			} catch (ClassNotFoundException e) {

				return null;

			} catch (ExceptionInInitializerError e) {

				return null;

			} catch (VerifyError e) {

				return null;

			}

			try {

				if (!implementsReferenceFrame(c)) {

					return null;

				}

				Object o = c.newInstance();

				if (!(o instanceof ReferenceFrame) || o instanceof CustomReferenceFrame) {

					return null;

				} else {

					ReferenceFrame p = (ReferenceFrame) o;
					table.put(s, p);
					return p;

				}

			} catch (Throwable e) {

				return null;

			}

		}

		public Vector getFoundPlugins() {

			return plugins;

		}

		/**
		 * Runs the scan and replaces plugins with its result.
		 */
		protected void go() {

			plugins = searchFiles();

		}
	}

	/**
	 * Only records the locale; show applies it.
	 */
	public void localeChanged(LocaleEvent evt) {

		newLocale = evt.getNewLocale();

	}

	/**
	 * When the locale changed since the last show, reloads the property bundle and resets the
	 * title, the fixed labels and each plugin button's text from its identifier before showing.
	 */
	public void show() {

		if (currentLocale != newLocale) {

			currentLocale = newLocale;

			ReferenceFrameProp.reloadBundle();

			setTitle(ReferenceFrameProp.getProp("palettechooser.frame.title"));
			messageLabel.setText(ReferenceFrameProp.getProp("palettechooser.label.available"));
			multiselection.setText(ReferenceFrameProp.getProp("palettechooser.checkbox.multiselection"));
			refreshButton.setText(ReferenceFrameProp.getProp("palettechooser.button.refresh"));
			closeButton.setText(ReferenceFrameProp.getProp("palettechooser.button.close"));

			Enumeration identifiers = pluginButtons.keys();
			while (identifiers.hasMoreElements()) {

				LocalizedMessage identifier = (LocalizedMessage) identifiers.nextElement();
				JButton button = (JButton) pluginButtons.get(identifier);
				button.setText(identifier.getMessage());

			}

		}

		super.show();

	}

	public static boolean isScan_local() {
		return SCAN_LOCAL;
	}

	public static void setScan_local(boolean scan_local) {
		SCAN_LOCAL = scan_local;
	}

	public static String[] getPluginSearchPath() {
		return pluginSearchPath;
	}

	public static void setPluginSearchPath(String[] pluginSearchPath) {
		PluginDialog.pluginSearchPath = pluginSearchPath;
	}

	/**
	 * 
	 * @param p
	 *            reference frame
	 * @param actionCommand
	 *            action command
	 * @param compatibilityMode
	 *            1 released, 0 not tested, -1 locked
	 * @return the panel holding the button and its compatibility icon
	 */
	private JPanel createButtonPanel(ReferenceFrame p, String actionCommand, int compatibilityMode) {

		JPanel resultPanel = new JPanel();
		JLabel compatibilityLabel = null;
		resultPanel.setLayout(new BorderLayout());
		resultPanel.add(createButton(p, actionCommand, compatibilityMode), BorderLayout.CENTER);

		switch (compatibilityMode) {
		case RF_TESTED_AND_LOCKED:
		    compatibilityLabel = new JLabel(rfTestedAndLockedImg);
		    compatibilityLabel.setToolTipText(ReferenceFrameProp.getProp("tooltip.locked"));
			break;
		case RF_NOT_TESTED:
			compatibilityLabel = new JLabel(rfNotTestedImg);
			compatibilityLabel.setToolTipText(ReferenceFrameProp.getProp("tooltip.nottested"));
			break;
		case RF_TESTED_AND_RELEASED:
			compatibilityLabel = new JLabel(rfTestedAndReleasedImg);
			compatibilityLabel.setToolTipText(ReferenceFrameProp.getProp("tooltip.released"));
			break;
		}
		resultPanel.add(compatibilityLabel, BorderLayout.EAST);

		return resultPanel;

	}

	/**
	 * Creates the frame's button with its localized name and icon. Locked frames get a disabled
	 * button with no listener, the other two codes get this dialog as listener, and any other
	 * value leaves the button enabled but without a listener. The button is recorded in
	 * pluginButtons for relabelling.
	 */
	private JButton createButton(ReferenceFrame p, String actionCommand, int compatibilityMode) {

		JButton but = new JButton(p.getLocalizedIdentifier().getMessage());
		but.setIcon(p.getIcon());
		but.setActionCommand(actionCommand);

		switch (compatibilityMode) {
		case RF_TESTED_AND_LOCKED:
			but.setEnabled(false);
			break;
		case RF_NOT_TESTED:
			but.addActionListener(this);
			break;
		case RF_TESTED_AND_RELEASED:
			but.addActionListener(this);
			break;
		}

		pluginButtons.put(p.getLocalizedIdentifier(), but);

		return but;

	}

	/**
	 * tries to locate and parse the compatibility information of the given reference frame
	 * 
	 * @param rf
	 *            the reference frame
	 * @param compatibilityTag
	 *            the compatibility tag used to find and match the correct compatibility information
	 * @return 1 = frame is tested and released for the current version<br>
	 *         0 = unknown status, not tested<br>
	 *         -1 = frame is locked for the current version
	 */
	private int getCompatibilityMode(ReferenceFrame rf, String compatibilityTag) {
	
		String compatibilityInformation = null;
	
		// Derives the bundle base name from the frame's package, e.g. package a.b.c gives
		// a/b/c/compatibility, looked up for the default locale.
		String fileName = rf.getClass().getPackage().getName().replace('.', '/') + "/compatibility";
	
		try {
			ResourceBundle compatibilityResource = ResourceBundle.getBundle(fileName, Locale.getDefault());
			compatibilityInformation = compatibilityResource.getString(compatibilityTag);
		} catch (Exception ex) {
			return 0;
		}
	
		try {
			// The parsed number is returned as it stands, e.g. 1 means released and -1 locked;
			// text that is not a number gives 0.
			int result = Integer.parseInt(compatibilityInformation);
			return result;
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

}
