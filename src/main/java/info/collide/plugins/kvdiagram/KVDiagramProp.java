/*
 * Holds the plugin's shared ResourceBundle for the default locale and looks up keys in it;
 * reloadBundle rebuilds it after the default locale changes.
 */
package info.collide.plugins.kvdiagram;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localization class for Karnaugh-Veitch diagrams.
 */
public class KVDiagramProp {
	public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/plugins/kvdiagram/kvdiagram", Locale.getDefault());
	
	/**
	 * Reloads the resource bundle. Needed for changing language at runtime.
	 */
	public static void reloadBundle() {
		RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/plugins/kvdiagram/kvdiagram", Locale.getDefault());
	}
	
	/**
	 * A missing key, or any other lookup failure, returns the literal "undefined" instead of
	 * throwing.
	 */
	public static String getProp(String prop) {
		String temp = "undefined";
		try {
			temp = RESOURCE_BUNDLE.getString(prop);
		} catch (Exception e) {
			// swallow
		}
		return temp;
	}
	
	/**
	 * Loads a fresh bundle for the given locale on each call and, unlike the one-argument form,
	 * lets a missing-key exception propagate.
	 */
	public static String getProp(String prop, Locale locale) {
		ResourceBundle bundle = ResourceBundle.getBundle("info/collide/plugins/kvdiagram/kvdiagram", locale);
		return bundle.getString(prop);
	}

}
