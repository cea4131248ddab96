package info.collide.archive.dialogs;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is a static class for language dependent naming of the
 * components
 */

public final class ArchiveProp {
	/**
	 * The bundle is read once with the default locale at class load; a later change of the default
	 * locale only takes effect after reloadBundle. getString throws MissingResourceException for
	 * unknown keys.
	 */
	private static ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle("info/collide/archive/dialogs/resources/archive", Locale.getDefault());
	
	public static void reloadBundle(){
		RESOURCE_BUNDLE =
			ResourceBundle.getBundle("info/collide/archive/dialogs/resources/archive", Locale.getDefault());
	}

	/**
	 * returns the name-string in the current default language
	 */
	public static String getProp(String prop) {
		return RESOURCE_BUNDLE.getString(prop);
	}

	/**
	 * returns the name-string in a special language
	 */
	public static String getProp(String prop, Locale defLocale) {
		// Loads the bundle for the given locale on each call and leaves the shared bundle
		// untouched.
		ResourceBundle RESOURCE_BUNDLE =
			ResourceBundle.getBundle("info/collide/archive/dialogs/resources/archive", defLocale);
		return RESOURCE_BUNDLE.getString(prop);
	}
}
