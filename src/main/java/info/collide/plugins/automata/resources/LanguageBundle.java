package info.collide.plugins.automata.resources;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The localized texts of the automata plugin.
 */
public class LanguageBundle {

	private static final String BUNDLE = "info/collide/plugins/automata/resources/automata";

	/**
	 * Only static access.
	 */
	private LanguageBundle() {
	}

	/**
	 * Returns the text for the given key in the current default locale.
	 */
	public static String getString(String key) {
		// The bundle is looked up on every call, so a changed default locale applies to the next
		// text.
		return ResourceBundle.getBundle(BUNDLE, Locale.getDefault()).getString(key);
	}
}
