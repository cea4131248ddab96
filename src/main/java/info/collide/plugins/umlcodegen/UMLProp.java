package info.collide.plugins.umlcodegen;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Access to the texts of the UML plugin.
 */
public final class UMLProp {

	private static final String BUNDLE_NAME = "info/collide/plugins/umlcodegen/resources/umlcodegen";

	/**
	 * Swapped by reloadBundle for the bundle of the current default locale.
	 */
	private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

	public static void reloadBundle() {
		// Needed after the default locale changes; the static field keeps the locale that was
		// current at class load.
		RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
	}

	public static String getProp(String prop) {
		// An unknown key throws MissingResourceException.
		return RESOURCE_BUNDLE.getString(prop);
	}

	/**
	 * Reads the text for the given locale without touching the shared bundle.
	 */
	public static String getProp(String prop, Locale locale) {
		// ResourceBundle caches bundles, so repeated calls do not reload the file.
		return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(prop);
	}
}
