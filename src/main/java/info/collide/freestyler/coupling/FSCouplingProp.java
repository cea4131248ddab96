/*
 * Looks up localized dialog strings for the coupling package. It caches one resource bundle for
 * the default locale when the class loads, while the locale overload loads a bundle on each call.
 */
package info.collide.freestyler.coupling;

import java.util.Locale;
import java.util.ResourceBundle;

public final class FSCouplingProp {

	private static final String bundleLocation = "info/collide/freestyler/coupling/resources/dialogs";

	private static ResourceBundle RESOURCE_BUNDLE;

	static {
		RESOURCE_BUNDLE = ResourceBundle.getBundle(bundleLocation, Locale.getDefault());
	}

	public static void reloadBundle() {
		// Call this after changing the default locale; until then getProp without a locale keeps
		// using the bundle loaded earlier.
		RESOURCE_BUNDLE = ResourceBundle.getBundle(bundleLocation, Locale.getDefault());
	}

	public static String getProp(String prop) {
		// A missing key throws MissingResourceException rather than returning null.
		return RESOURCE_BUNDLE.getString(prop);
	}

	public static String getProp(String prop, Locale locale) {
		ResourceBundle bundle = ResourceBundle.getBundle(bundleLocation, locale);
		return bundle.getString(prop);
	}

}
