package info.collide.plugins.logiccircuit;

import java.awt.Color;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Localization class for the logic circuit simulator.
 */
public class LogicCircuitProp {

	private static final String BUNDLE_NAME = "info/collide/plugins/logiccircuit/logiccircuit";

	/**
	 * Colour of a cable (and cross gate) carrying voltage.
	 */
	public static final Color VOLTAGECOLOR = Color.RED;

	/**
	 * Colour of a cable (and cross gate) without voltage.
	 */
	public static final Color NOVOLTAGECOLOR = Color.BLACK;

	/**
	 * Not final, because reloadBundle replaces it.
	 */
	private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

	private static final Logger LOGGER = Logger.getLogger("info.collide.plugins.logiccircuit");

	/**
	 * Reloads the resource bundle. Needed for changing language at runtime.
	 */
	public static void reloadBundle() {
		// The default locale is read again, so a changed default takes effect here.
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
		return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(prop);
	}

	/**
	 * Loads the image whose classpath location is the value of the given property, null when
	 * it is not found.
	 */
	public static ImageIcon getImageIconByProp(String prop) {
		// The leading "/" makes the property value an absolute classpath path.
		URL url = LogicCircuitProp.class.getResource("/" + getProp(prop));
		return url == null ? null : new ImageIcon(url);
	}

	/**
	 * Name of an input slot: 0 gives "A", 25 "Z", 26 "AA" and so on.
	 */
	public static String IntToAlpha(int i) {
		String name = "";
		// Bijective base 26. Example: i = 27 gives n = 28, then 'B', then n = 1 gives 'A', so
		// "AB". Negative i gives an empty name.
		for (int n = i + 1; n > 0; n = (n - 1) / 26) {
			name = (char) ('A' + (n - 1) % 26) + name;
		}
		return name;
	}

	public static Logger getLogger() {
		return LOGGER;
	}
}
