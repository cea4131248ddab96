package info.collide.popup.action;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Access to the texts of the popup actions
 * (bundle info/collide/popup/action/resources/popup).
 */
public class PopupProp {

	private static final String BUNDLE = "info/collide/popup/action/resources/popup";

	public static String getProp(String key) {
		return getProp(key, Locale.getDefault());
	}

	public static String getProp(String key, Locale locale) {
		// A missing bundle or key throws MissingResourceException instead of returning null.
		return ResourceBundle.getBundle(BUNDLE, locale).getString(key);
	}
}
