package info.collide.plugins.erplugin;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized strings of the ER plugin.
 */
public final class ERProp {

	/** The resource bundle of the current default locale */
	public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
		"info/collide/plugins/erplugin/resources/erplugin", Locale.getDefault());

	/**
	 * Reloads the resource bundle after the default locale changed.
	 */
	public static void reloadBundle() {
		// Call this after Locale.setDefault; the bundle is never reloaded on its own.
		RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/plugins/erplugin/resources/erplugin",
			Locale.getDefault());
	}

	/**
	 * Returns the string shown for the given key.
	 */
	public static String getProp(String s) {
		// getString throws MissingResourceException for a key the bundle lacks. The field is read
		// on every call, so a reloadBundle takes effect at once.
		return RESOURCE_BUNDLE.getString(s);
	}
}
