package info.collide.freestyler.general.pluginloader;

import info.collide.frames.ChangeableReferenceFrame;
import info.collide.frames.CustomReferenceFrame;
import info.collide.frames.ReferenceFrame;
import info.collide.frames.dom.ReferenceFrameParser;
import info.collide.util.ProgressWait;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Searches in the classpath for Frames
 *
 *
 */
public class PluginSearch extends ProgressWait {

	Vector<String> plugins;
	Hashtable<String, ReferenceFrame> table;
	private Logger logger;

	public PluginSearch() {
		logger = Logger.getLogger("info.collide.freestyler.general.pluginloader");
		table = new Hashtable<String, ReferenceFrame>();
		plugins = new Vector<String>();
	}

	/**
	 * @return the reference frames found so far, keyed by class name or file
	 *         path
	 */
	public Hashtable<String, ReferenceFrame> getRfTable() {
		return table;
	}

	/**
	 * Returns the reference frame for a class name or a .frame file path,
	 * creating and caching it if needed.
	 *
	 * @param s
	 * @return the reference frame, or null if none can be created
	 */
	@SuppressWarnings({ "unchecked" })
	private ReferenceFrame getFrameForName(String s) {
		// URL-encoded spaces are turned back into real spaces so the name matches the cache key
		// and the file system path. A path like "My%20Plugins/a.frame" becomes "My
		// Plugins/a.frame".
		s = s.replaceAll("%20", " ");
		// Every successful lookup is cached under the decoded name, so a second scan of the same
		// class or file returns the same instance without reparsing or reinstantiating.
		if (table.containsKey(s)) {
			return table.get(s);
		} else if (s.toLowerCase().endsWith(".frame")) {
			try {
				File f = new File(s);
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory
						.newInstance();
				// External entity resolution is switched off, so parsing a .frame file never pulls
				// in other files or URLs named in its DTD.
				builderFactory.setFeature(
						"http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder = builderFactory.newDocumentBuilder();
				Document document = builder.parse(f);
				ReferenceFrameParser scanner = new ReferenceFrameParser(
						document);
				ChangeableReferenceFrame frame = scanner
						.getConfiguredFrame();
				// The frame records the absolute path, while the cache key stays the path as
				// passed in.
				frame.setLocation(f.getAbsolutePath());
				table.put(s, frame);
				return frame;
			} catch (Exception e) {
				logger.log(Level.WARNING,
						"Problems with creating reference frame from " + s, e);
				return null;
			}
		} else {
			Class clazz;
			try {
				// See if we have a class for a given name:
				clazz = Class.forName(s);
			} catch (Exception e) {
				// Any failure to load the class, including linkage errors caught below, just means
				// this name is not a frame.
				return null; // if not we can't do anything
			} catch (Error e) {
				return null;
			}

			try {
				// The interface check runs before newInstance, so classes that are not frames are
				// never instantiated.
				if (implementsReferenceFrame(clazz)) { // if it implements
					// referenceFrame
					Object instance = clazz.newInstance();
					if (instance instanceof ReferenceFrame) {
						// build reference Frame instance

						if (instance instanceof CustomReferenceFrame) {
							// Scanner found a custom
							// reference frame, custom
							// reference frames can't be
							// created by the user, so no
							// need for notification
						} else {
							ReferenceFrame frame = (ReferenceFrame) instance;
							table.put(s, frame); // put it into table for later
							// occurrences
							return frame;
						}
					}
				}
			} catch (Throwable e) {
			}
		}
		return null;
	}

	/**
	 * Checks whether the class or one of its superclasses directly implements
	 * ReferenceFrame.
	 *
	 * @param clazz
	 * @return true if ReferenceFrame is implemented
	 */
	@SuppressWarnings({ "unchecked" })
	private boolean implementsReferenceFrame(Class clazz) {
		Class[] interfaces = clazz.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			if (interfaces[i].getName().equals(
					"info.collide.frames.ReferenceFrame"))
				return true;
		}
		// Interfaces are matched by name on each class up the superclass chain only, so an
		// interface that merely extends ReferenceFrame does not count. The recursion stops at
		// java.lang.Object, so it must not be called with Object itself or with an interface,
		// whose superclass is null.
		if (!clazz.getSuperclass().getName().equals("java.lang.Object")) {
			return implementsReferenceFrame(clazz.getSuperclass()); // search
			// recursively
		} else {
			return false;
		}
	}

	/**
	 * Search the plugin path and the local plugin search paths for frames
	 *
	 * @return the names of the found frames
	 */
	private Vector<String> searchFiles() {

		Vector<String> v = new Vector<String>();

		// Whichever branch runs, a libs/plugins directory is created if missing, so the later
		// lookup of /libs/plugins has something to find.
		if (null == this.getClass().getResource("/libs")) {
			File pluginPath = new File(System.getProperty("user.dir")
					+ File.separator + "libs" + File.separator + "plugins");
			if (!pluginPath.exists()) {
				pluginPath.mkdirs();
			}

		} else {
			URL url = this.getClass().getResource("/libs");
			File f = null;
			if(url != null) {				
				f = new File(url.getFile() + File.separator + "plugins");
				
				if (!f.exists()) {
					f.mkdirs();
				}
			}

		}

		String s = "";

		// If /libs/plugins is not on the classpath, getResource returns null and the call on it
		// throws. The scan then falls back to user.dir/libs/plugins.
		try {
			s = this.getClass().getResource("/libs/plugins").getFile();
		} catch (Exception e) {
			logger.warning("warning: unable to access libs/plugins !");

			File pluginPath = new File(System.getProperty("user.dir")
					+ File.separator + "libs" + File.separator + "plugins");
			s = pluginPath.getPath();

		}

		s = s.replaceAll("%20", " ");



		// append the local plugin search paths, separated by the path separator
		for (int i = 0; info.collide.frames.dialogs.PluginDialog
				.isScan_local()
				&& i < info.collide.frames.dialogs.PluginDialog.getPluginSearchPath().length; i++) {
			try {
				String localPlugins = this
						.getClass()
						.getResource(
								info.collide.frames.dialogs.PluginDialog
										.getPluginSearchPath()[i]).getFile();
				s += File.pathSeparator + localPlugins;
				s = s.replaceAll("%20", " ");
			} catch (NullPointerException npe) {

			}
		}

		// The joined string is split on the path separator one entry at a time. The last entry,
		// which has no trailing separator, is handled after the loop.
		while (s.indexOf(File.pathSeparatorChar) != -1) {
			String dir = s.substring(0, s.indexOf(File.pathSeparatorChar));
			s = s.substring(s.indexOf(File.pathSeparatorChar) + 1);
			if (dir.endsWith(".jar")) {
				searchFramesInJar(new File(dir), v);
			} else {
				// Each directory is scanned once with no package prefix, then once per local
				// search path, with that path used as the package prefix.
				searchFramesInDir("", new File(dir), v);
				for (int i = 0; info.collide.frames.dialogs.PluginDialog
						.isScan_local()
						&& i < info.collide.frames.dialogs.PluginDialog.getPluginSearchPath().length; i++) {
					// A search path like "/com/x" becomes the prefix "com.x.". The leading dot is
					// dropped only when something follows it, and a trailing dot is always
					// ensured.
					String packagePrefix = info.collide.frames.dialogs.PluginDialog
							.getPluginSearchPath()[i].replaceAll("/", ".");
					if (packagePrefix.startsWith(".") && packagePrefix.length() > 1)
						packagePrefix = packagePrefix.substring(1);
					if (!packagePrefix.endsWith("."))
						packagePrefix = packagePrefix + ".";
					searchFramesInDir(packagePrefix, new File(dir), v);
				}
			}
		}
		if (s.endsWith(".jar")) {
			searchFramesInJar(new File(s), v);
		} else {
			searchFramesInDir("", new File(s), v);
			for (int i = 0; info.collide.frames.dialogs.PluginDialog
					.isScan_local()
					&& i < info.collide.frames.dialogs.PluginDialog.getPluginSearchPath().length; i++) {
				String packagePrefix = info.collide.frames.dialogs.PluginDialog
						.getPluginSearchPath()[i].replaceAll("/", ".");
				if (packagePrefix.startsWith(".") && packagePrefix.length() > 1)
					packagePrefix = packagePrefix.substring(1);
				if (!packagePrefix.endsWith("."))
					packagePrefix = packagePrefix + ".";
				searchFramesInDir(packagePrefix, new File(s), v);
			}
		}
		return v;
	}

	/**
	 * searches for classes in a directory
	 *
	 * @param prefix
	 * @param dir
	 * @param v
	 */
	@SuppressWarnings({ "unchecked" })
	private void searchFramesInDir(String prefix, File dir, Vector<String> v) {
		// listFiles returns null for a missing path or a non-directory, so such entries are
		// silently skipped.
		File[] files = dir.listFiles();
		if (files != null) {

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Subdirectory names extend the package prefix, so a/b/C.class found from the root
				// is looked up as "a.b.C".
				searchFramesInDir(prefix + files[i].getName() + ".", files[i],
						v);
			} else {
				String s = files[i].getName();
				if (s.endsWith(".class")) {
					// Strips the six characters of ".class".
					s = s.substring(0, s.length() - 6);

					ReferenceFrame frame = getFrameForName(prefix + s);

					if (frame != null && (!v.contains(prefix + s))) {
						v.addElement(prefix + s);
					}
				} else if (s.endsWith(".frame")) {
					String fullname = files[i].getAbsolutePath();

					ReferenceFrame frame = getFrameForName(fullname);

					// The result vector holds no duplicates, because the same frame can be reached
					// through several prefixes or paths.
					if (frame != null && (!v.contains(fullname))) {
						v.addElement(fullname);
					}

				} else if (s.endsWith(".jar") && prefix.equals("")) {
					searchFramesInJar(files[i], v);
				}
			}

		}
		}
	}

	/**
	 * Fill v with the names of the reference frames found in a jar
	 *
	 * @param jar
	 *            jar to search in
	 *
	 * @param v
	 *            Collection with scanned reference frames
	 */
	@SuppressWarnings("unchecked")
	public void searchFramesInJar(File jar, Vector<String> v) {

		logger.fine("Found jar : " + jar.getAbsolutePath());
		URLClassLoader classloader = null;
		try {
			// If the URL is malformed, the loader stays null and every later class lookup throws,
			// which ends in the IOException handler only for IO errors. Other exceptions
			// propagate.
			classloader = new URLClassLoader(new URL[] { jar.toURL() });
		} catch (MalformedURLException e1) {

		}

		Enumeration<JarEntry> en;
		try {
			en = (new JarFile(jar)).entries();
			while (en.hasMoreElements()) {
				JarEntry entry = en.nextElement();
				String name = entry.getName();

				if (name.endsWith(".class")) { // For every class-file ...
					name = name.substring(0, name.length() - 6);
					// Jar entry paths use '/', which is converted to a binary class name, so
					// "a/b/C.class" becomes "a.b.C".
					name = name.replace('/', '.');

					// Classes are loaded through this jar's own class loader, so the jar need not
					// be on the application classpath.
					ReferenceFrame frame = getFrameForName(name, classloader);

					if (frame != null && (!v.contains(name))) {
						v.addElement(name);
					}
				}
			}

		} catch (IOException e) {
			logger.log(Level.WARNING,
					"Problems while searching reference frame in jar "
							+ jar.getName(), e);
		}
	}

	/**
	 * Returns the reference frame for a class name or a .frame file path,
	 * loading classes with the given class loader.
	 *
	 * @param s
	 * @param cl
	 * @return the reference frame, or null if none can be created
	 */
	@SuppressWarnings({ "unchecked" })
	private ReferenceFrame getFrameForName(String s, URLClassLoader cl) {
		s = s.replaceAll("%20", " ");
		if (table.containsKey(s)) {
			return table.get(s);
		} else if (s.toLowerCase().endsWith(".frame")) {
			try {
				File f = new File(s);
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory
						.newInstance();
				builderFactory.setFeature(
						"http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder = builderFactory.newDocumentBuilder();
				Document document = builder.parse(f);
				ReferenceFrameParser scanner = new ReferenceFrameParser(
						document);
				ChangeableReferenceFrame frame = scanner
						.getConfiguredFrame();
				frame.setLocation(f.getAbsolutePath());
				table.put(s, frame);
				return frame;
			} catch (Exception e) {
				logger.log(Level.WARNING, "Could not load reference frame for "
						+ s, e);
				e.printStackTrace();
				return null;
			}
		} else {

			Class clazz;

			try {
				// See if we have a class for a given name:
				clazz = cl.loadClass(s);
			} catch (NoClassDefFoundError e) {
				return null;
			} catch (ClassNotFoundException e) {
				return null; // if not we can't do anything
			} catch (ExceptionInInitializerError e) {
				return null;
			} catch (LinkageError e) {
				return null;
			}

			try {
				if (implementsReferenceFrame(clazz)) { // if it implements
					// referenceFrame
					Object instance = clazz.newInstance();
					if (instance instanceof ReferenceFrame) {
						// build reference Frame instance
						if (instance instanceof CustomReferenceFrame) {
							// Scanner found a custom
							// reference frame, custom
							// reference frames can't be
							// created by the user, so no
							// need for notification
						} else {
							ReferenceFrame frame = (ReferenceFrame) instance;
							table.put(s, frame); // put it into table for later
							// occurrences

							return frame;
						}
					}
				}
			} catch (Throwable e) {
			}
		}
		return null;

	}

	/**
	 *
	 * @return the names of the plugins found by the last search
	 */
	public Vector<String> getFoundPlugins() {
		return plugins;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see info.collide.util.ProgressWait#go()
	 */
	@Override
	protected void go() {
		// Replaces the result of any previous search, which is what getFoundPlugins returns
		// afterwards.
		plugins = searchFiles();
	}

}
