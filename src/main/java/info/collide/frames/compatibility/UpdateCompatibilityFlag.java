package info.collide.frames.compatibility;

import info.collide.frames.ChangeableReferenceFrame;
import info.collide.frames.CustomReferenceFrame;
import info.collide.frames.ReferenceFrame;
import info.collide.frames.ReferenceFrameFactory;
import info.collide.frames.ReferenceFrameProp;
import info.collide.frames.dom.ReferenceFrameParser;
import info.collide.util.ProgressWait;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Command-line tool that scans plugin locations for reference frames and, in each frame's
 * compatibility.properties, copies the value of the old tag to the new tag and sets the old tag to
 * -1.
 */
public class UpdateCompatibilityFlag {
    /**
	 * Resource paths where plugins are searched, in the given order.
	 */
	private static String pluginSearchPath[] = { "/info/collide/plugins" };
	/**
	 * When false, only the libs/plugins location is scanned and pluginSearchPath is ignored.
	 */
	private static boolean SCAN_LOCAL = true;

	/**
	 * static tags for compatibility.properties and error!
	 * CompatibilityTag could be "-1", "0", oder "1"
	 */
	public static final int RF_TESTED_AND_LOCKED = -1; // ERROR
	public static final int RF_NOT_TESTED = 0; // NOT_TESTED
	public static final int RF_TESTED_AND_RELEASED = 1; // OK!

	private SearchPlugins searchPlugins;

	/**
	 * Constructor
	 * @param oldrfCompatibilityTag
	 * @param newrfCompatibilityTag
	 */
	public UpdateCompatibilityFlag(String oldrfCompatibilityTag, String newrfCompatibilityTag) {

		this.changeCompatibilityFlag(oldrfCompatibilityTag, newrfCompatibilityTag);
	}

	/**
	 * Creates new SearchPlugins Thread and starts! 
	 * @param oldrfCompatibilityTag
	 * @param newrfCompatibilityTag
	 */
	private void changeCompatibilityFlag(String oldrfCompatibilityTag, String newrfCompatibilityTag) {

		// The returned list is read right after start(); whether the scan has finished by then
		// depends on ProgressWait.
		searchPlugins = new SearchPlugins();

		searchPlugins.setDialogTitle(ReferenceFrameProp.getProp("palettechooser.waitdialog.scanning"));
		searchPlugins.start();

		Vector classes = searchPlugins.getFoundPlugins();
		Vector plugins = new Vector();

		// A. Frames suchen
		for (int i = 0; i < classes.size(); i++) {
			// Entries may be class names or .frame paths; entries for which no frame could be
			// created stay null and are skipped below.
			ReferenceFrame p = ReferenceFrameFactory.createReferenceFrame((String) classes.elementAt(i));
			plugins.add(p);
		}

		// B. ReferenceFrames updaten
		for (int i = 0; i < plugins.size(); i++) {

			ReferenceFrame p = (ReferenceFrame) plugins.elementAt(i);

			if (p != null) {
				Logger.getLogger("info.collide.frames").fine(">>> Found reference frame : " + p.getLocation());
				this.setCompatibilityMode(p, oldrfCompatibilityTag, newrfCompatibilityTag);
			}
		}
	}

	/**
	 * provides the value of SCAN_LOCAL
	 * @return SCAN_LOCAL
	 */
	public static boolean isScan_local() {
		return SCAN_LOCAL;
	}

	/**
	 * sets the value for SCAN_local
	 * @param scan_local
	 */
	public static void setScan_local(boolean scan_local) {
		SCAN_LOCAL = scan_local;
	}

	/**
	 * provides all PlugInSearchPaths
	 * @return pluginSearchPath
	 */
	public static String[] getPluginSearchPath() {
		return pluginSearchPath;
	}

	/**
	 * sets the PlugInSearchPath
	 * @param pluginSearchPath
	 */
	public static void setPluginSearchPath(String[] pluginSearchPath) {
		UpdateCompatibilityFlag.pluginSearchPath = pluginSearchPath;
	}

	/**
	 * copies the value of the old compatibilityTag to the new one and locks the old one
	 * @param rf
	 * @param oldCompatibilityTag
	 * @param newCompatibilityTag
	 */
	private void setCompatibilityMode(ReferenceFrame rf, String oldCompatibilityTag, String newCompatibilityTag) {

		// get compatibility.properties file
		URL url = this.getClass().getClassLoader().getResource(
				rf.getClass().getPackage().getName().replace('.', '/') + "/compatibility.properties");

		if (url == null) {
			return;
		}
		// Writing back through this path only works when the properties resource is a plain file,
		// not a jar entry.
		String fileName = url.getFile().toString().replaceAll("%20", " ");

		try {
			Properties compatibilityProps = new Properties();
			FileInputStream fis = new FileInputStream(fileName);
			compatibilityProps.load(fis);
			fis.close();

			// set properties
			if (compatibilityProps.getProperty(oldCompatibilityTag) == null) {
				compatibilityProps.setProperty(oldCompatibilityTag, "-1");
			} else {
				// The new tag takes the old value before the old one is overwritten; the reverse
				// order would copy -1.
				compatibilityProps.setProperty(newCompatibilityTag, compatibilityProps.getProperty(oldCompatibilityTag));
				compatibilityProps.setProperty(oldCompatibilityTag, "-1");
			}

			//	save changes
			FileOutputStream fos = new FileOutputStream(fileName);
			compatibilityProps.store(fos, "Compatibility Tag-List for " + rf.getIdentifier());
			fos.close();

			Logger.getLogger("info.collide.frames").info(">>> Compatibility Tag has been changed ");

		} catch (Exception ex) {
			// Any read or write failure is only logged, so one frame failing does not stop the
			// others.
			Logger.getLogger("info.collide.frames").info(ex.fillInStackTrace().getLocalizedMessage());
		}

	}

	/**
	 * Thread that finds all ReferenceFrames in the libs/plugins directory and in the plugin search paths.
	 *
	 */
	class SearchPlugins extends ProgressWait {

		Vector plugins;
		Hashtable table = new Hashtable();

		/**
		 * Constructor for SearchPlugins.
		 */
		public SearchPlugins() {

			// create new vector and set it empty 
			plugins = new Vector();

		}
		
		public Hashtable getRfTable() {
			return table;
		}
		
		/**
		 * get a ReferenceFrame instance for a class name or a .frame file
		 * @param s class name or .frame file path
		 * @return the frame, or null if none could be created
		 */
		private ReferenceFrame getFrameForName(String s) {
			// URL-escaped spaces are turned back into spaces so paths from URL.getFile match real
			// files and cache keys, e.g. "My%20Docs" becomes "My Docs".
			s = s.replaceAll("%20", " ");
			// The table caches instances by name so a frame found in several locations is created
			// only once.
			if (table.containsKey(s)) {
				return (ReferenceFrame) table.get(s);
			}

			if (s.toLowerCase().endsWith(".frame")) {
				try {
					File f = new File(s);
					DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
					// no external entities or DTDs are loaded
					builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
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
				// Load failures of any kind mean "not a frame"; scanning continues with the next
				// entry.
				c = Class.forName(s);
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
				// CustomReferenceFrame instances are excluded even though they implement
				// ReferenceFrame.
				if ((o instanceof ReferenceFrame) && (!(o instanceof CustomReferenceFrame))) {
					ReferenceFrame p = (ReferenceFrame) o;
					table.put(s, p);
					return p;
				} else {
					return null;
				}

			} catch (Throwable e) {
				return null;
			}

		}

		/**
		 * returns whether class implements reference frame
		 * @param c
		 * @return true if the class or a superclass implements ReferenceFrame
		 */
		private boolean implementsReferenceFrame(Class c) {
			// Interfaces are compared by name, not by Class, so a copy of ReferenceFrame loaded by
			// another class loader still matches; only direct interfaces of each class are
			// checked, not superinterfaces.
			Class[] interfaces = c.getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				if (interfaces[i].getName().equals("info.collide.frames.ReferenceFrame")) {
					return true;
				}
			}
			// Interfaces, and Object itself, have a null superclass, which this call does not
			// handle.
			if (!c.getSuperclass().getName().equals("java.lang.Object")) {
				return implementsReferenceFrame(c.getSuperclass());
			}
			return false;
		}

		/**
		 * searches for Frames in files
		 * @return Vector with found frame names
		 */
		private Vector searchFiles() {
			Vector v = new Vector();

			URL libsUrl = this.getClass().getResource("/libs");
			// The plugin directory is created if absent, so the later lookup has a place to point
			// to.
			if (libsUrl == null) {
				File pluginPath = new File(System.getProperty("user.dir") + File.separator + "libs" + File.separator
						+ "plugins");
				if (!pluginPath.exists()) {
					pluginPath.mkdirs();
				}
			} else
			{
				URL pluginsUrl = this.getClass().getResource("/libs/plugins");
				if (pluginsUrl == null) {
					File f = new File(libsUrl.getFile().replaceAll("%20", " ") + File.separator + "plugins");
					f.mkdirs();
				}
			}
			
			String s = "";
			
			try {
				// When the resource is still missing, getResource returns null and the fallback
				// under user.dir is used.
				s = this.getClass().getResource("/libs/plugins").getFile();
			} catch (Exception e) {
				Logger.getLogger("info.collide.frames").warning("warning: unable to access libs/plugins !");

				File pluginPath = new File(System.getProperty("user.dir") + File.separator + "libs"
						+ File.separator + "plugins");

				s = pluginPath.getPath();

			}

			s = s.replaceAll("%20", " ");

			// add locations from pluginPaths to search path string s
			int i = 0;
			// Extra locations are joined with the platform path separator, e.g.
			// "a/plugins:b/plugins" on Unix; paths that do not resolve are silently skipped.
			while ((SCAN_LOCAL) && (i < getPluginSearchPath().length)) {
				String localPlugins = "";
				try {
					localPlugins = this.getClass().getResource(getPluginSearchPath()[i]).getFile();
					s += File.pathSeparator + localPlugins;
					s = s.replaceAll("%20", " ");
				} catch (NullPointerException npe) {
				}
				i++;
			}

			// search given library path
			while (s.indexOf(File.pathSeparatorChar) != -1) {
				String dir = s.substring(0, s.indexOf(File.pathSeparatorChar));
				s = s.substring(s.indexOf(File.pathSeparatorChar) + 1);
				if (dir.endsWith(".jar")) {
					this.searchFramesInJar(new File(dir), v);
				} else {
					// Each directory is scanned once as a classpath root, then again with each
					// search path as package prefix, so classes there get fully qualified names.
					this.searchFramesInDir("", new File(dir), v);

					// search in package local paths
					i = 0;
					while ((SCAN_LOCAL) && (i < getPluginSearchPath().length)) {
						String packagePrefix = getPluginSearchPath()[i].replaceAll("/", ".");
						// A leading slash becomes a leading dot, which is removed; a trailing dot
						// is ensured, e.g. "/info/collide/plugins" gives "info.collide.plugins.".
						if (packagePrefix.startsWith(".") && packagePrefix.length() > 1) {
							packagePrefix = packagePrefix.substring(1);
						}
						if (!packagePrefix.endsWith(".")) {
							packagePrefix += ".";
						}
						this.searchFramesInDir(packagePrefix, new File(dir), v);
						i++;
					}
				}
			}

			if (s.endsWith(".jar")) {
				this.searchFramesInJar(new File(s), v);
			} else {
				this.searchFramesInDir("", new File(s), v);

				// search in package local paths
				i = 0;
				while ((SCAN_LOCAL) && (i < getPluginSearchPath().length)) {
					String packagePrefix = getPluginSearchPath()[i].replaceAll("/", ".");
					if (packagePrefix.startsWith(".") && packagePrefix.length() > 1) {
						packagePrefix = packagePrefix.substring(1);
					}
					if (!packagePrefix.endsWith(".")) {
						packagePrefix += ".";
					}
					this.searchFramesInDir(packagePrefix, new File(s), v);
					i++;
				}
			}
			return v;
		}

		/**
		 * Recursive method, searches an entire directory structure. Looks for classes 
		 * which implement the ReferenceFrame interface, for .frame files and for jars, 
		 * and adds the names of the found frames to a Vector. 
		 *
		 * @param prefix the package prefix
		 * @param dir the directory to search
		 * @param v the Vector receiving the found names
		 */
		private void searchFramesInDir(String prefix, File dir, Vector v) {
			File[] files = dir.listFiles();
			if (files != null) {

				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						this.searchFramesInDir(prefix + files[i].getName() + ".", files[i], v);
					} else {
						String s = files[i].getName();
						if (s.endsWith(".class")) {
							// Six characters are removed for ".class", e.g. "Foo.class" gives
							// "Foo", then joined with the package prefix.
							s = s.substring(0, s.length() - 6);
							ReferenceFrame p = getFrameForName(prefix + s);
							if (p != null && !v.contains(prefix + s)) {
								v.addElement(prefix + s);
							}
						} else if (s.endsWith(".frame")) {
							String fullname = files[i].getAbsolutePath();
							ReferenceFrame p = getFrameForName(fullname);
							if (p != null && !v.contains(fullname)) {
								v.addElement(fullname);
							}
						} else if (s.endsWith(".jar") && prefix.equals("")) {
							this.searchFramesInJar(files[i], v);
						}
					}
				}
			}
		}

		/**
		 * Searches the jar.
		 *
		 * @param jar the jar file to search
		 * @param v the Vector receiving the found class names
		 */
		private void searchFramesInJar(File jar, Vector v) {
			Logger.getLogger("info.collide.frames").fine("Found jar : " + jar.getAbsolutePath());
			URLClassLoader classloader = null;
			try {

				// If the URL is malformed the loader stays null and later class loads from this
				// jar fail inside getFrameForName.
				classloader = new URLClassLoader(new URL[] { jar.toURL() });
			} catch (MalformedURLException e1) {
			}
			try {

				Enumeration en = new JarFile(jar).entries();
				while (en.hasMoreElements()) {

					JarEntry entry = (JarEntry) en.nextElement();
					String name = entry.getName();

					if (name.endsWith(".class")) {
						// Entry paths become class names, e.g. "a/b/Foo.class" gives "a.b.Foo".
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
		 * To retrieve ReferenceFrame instances for strings. 
		 * Either for .class files using the given ClassLoader 
		 * or for .frame files directly.
		 * 
		 * For ReferenceFrame classes only!
		 *
		 * @param s the class name or .frame file path
		 * @param cl the class loader used for classes
		 * @return the frame for name
		 */
		private ReferenceFrame getFrameForName(String s, URLClassLoader cl) {
			s = s.replaceAll("%20", " ");
			// Shares the cache with the one-argument variant, so a class name seen in the
			// classpath is not loaded again from a jar.
			if (table.containsKey(s)) {
				return (ReferenceFrame) table.get(s);
			}

			if (s.toLowerCase().endsWith(".frame")) {
				try {
					File f = new File(s);
					DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
					// no external entities or DTDs are loaded
					builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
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
				if ((o instanceof ReferenceFrame) && (!(o instanceof CustomReferenceFrame))) {
					ReferenceFrame p = (ReferenceFrame) o;
					table.put(s, p);
					return p;
				} else {
					return null;
				}

			} catch (Throwable e) {
				return null;
			}
		}

		/**
		 * Gets the found plugins.
		 *
		 * @return Vector with found classnames (Strings)
		 */
		public Vector getFoundPlugins() {
			return plugins;
		}

		/**
		 * Once this ProgressWait-Thread is started, it searches in local directories.
		 *
		 * @see info.collide.util.ProgressWait#go()
		 */
		protected void go() {
			// save to vector plugins by searching all files!
			plugins = this.searchFiles();
		}

	}
	/**
	* @param args the old and the new compatibility tag
	*/
	public static void main(String[] args) {

		Logger.getLogger("info.collide.frames").setLevel(Level.WARNING);

		if (args.length == 2) {
			new UpdateCompatibilityFlag(args[0], args[1]);
		} else {
			System.out.println("You need exactly two arguments! <oldtag> <newTag>");
		}

	}
}
