package info.collide.archive.moodle.resources;

import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the icons of the Moodle dialogs once and keeps them.
 */
public class SwingResourceManager {

	private static HashMap<String, Icon> icons = new HashMap<String, Icon>();

	/**
	 * @param path
	 *            the resource path, relative to the class.
	 * @return the icon, or null when the resource is missing.
	 */
	public static synchronized Icon getIcon(Class<?> clazz, String path) {
		// The class name is part of the key, because the path is resolved relative to the class:
		// the same path under two classes can be different resources.
		String key = clazz.getName() + "|" + path;
		if (!icons.containsKey(key)) {
			URL url = clazz.getResource(path);
			// A missing resource is cached as null too, so it is not looked up again. This is why
			// containsKey is used rather than a null check on get.
			icons.put(key, url == null ? null : new ImageIcon(url));
		}
		return icons.get(key);
	}
}
