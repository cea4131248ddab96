package info.collide.plugins.petri;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localization class for Petri Nets.
 */
public class PetriProp {

	private static final String BUNDLE_NAME = "info/collide/plugins/petri/petri";

	/**
	 * Static and shared by every caller, so reloadBundle changes the texts for all of them at
	 * once.
	 */
	private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

	/**
	 * Reloads the resource bundle. Needed for changing language at runtime.
	 */
	public static void reloadBundle() {
		RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
	}

	/**
	 * Returns "undefined" instead of throwing when the key is missing.
	 */
	public static String getProp(String prop) {
		try {
			return RESOURCE_BUNDLE.getString(prop);
		} catch (Exception e) {
			return "undefined";
		}
	}

	/**
	 * Returns the property in the given locale; a missing key throws MissingResourceException.
	 */
	public static String getProp(String prop, Locale locale) {
		// A bundle is looked up for the given locale on every call, independent of the shared one.
		// Unlike getProp(String), nothing is caught here.
		return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(prop);
	}
}
