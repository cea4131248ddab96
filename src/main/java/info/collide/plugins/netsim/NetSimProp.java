package info.collide.plugins.netsim;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Localization class of the network simulator.
 */
public class NetSimProp {

	private static final String BUNDLE_NAME = "info/collide/plugins/netsim/netsim";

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
	 * Loads the image whose classpath location is the value of the given property, null when it
	 * is not found.
	 */
	public static ImageIcon getImageIconByProp(String prop) {
		// The leading slash makes the property value an absolute classpath path; a missing key
		// gives the path "/undefined".
		URL url = NetSimProp.class.getResource("/" + getProp(prop));
		return url == null ? null : new ImageIcon(url);
	}
}
