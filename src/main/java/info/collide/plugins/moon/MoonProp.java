package info.collide.plugins.moon;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localization of the moon plugin; each view holds its own instance.
 */
public class MoonProp {

	private static final String BUNDLE_NAME = "info/collide/plugins/moon/moon";

	/**
	 * Each instance loads the bundle once, in the default locale at creation, so a later locale
	 * change reaches it only through reload.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

	/**
	 * Reloads the bundle in the current default locale.
	 */
	public void reload() {
		bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
	}

	/**
	 * Returns the text of the given key, the key itself when it is missing.
	 */
	public String getProp(String key) {
		try {
			return bundle.getString(key);
		} catch (Exception e) {
			// Any failure returns the key itself, so a missing text shows its key; a null key
			// returns null.
			return key;
		}
	}
}
