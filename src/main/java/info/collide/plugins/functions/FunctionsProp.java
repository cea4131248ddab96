package info.collide.plugins.functions;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class for storing various Strings and locale-dependant properties. The
 * locale-dependant strings should not be accessed directly, but only via the
 * method <code> getProp</code>.
 */
public final class FunctionsProp {

	/**
	 * The ResourceBundle for the configured locale.
	 */
	public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(
					"info/collide/plugins/functions/resources/functions",
					Locale.getDefault());

	/**
	 * Reloads the resource bundle. This should be called when changing
	 * languages. Then, the new resource bundle with the correct language can be
	 * fetched via the <code>getProp</code> method.
	 */
	public static void reloadBundle() {
		// Locale.getDefault() is read again at this moment; a change of language takes effect here
		// only if the default locale was changed before this call.
		RESOURCE_BUNDLE = ResourceBundle
				.getBundle(
						"info/collide/plugins/functions/resources/functions",
						Locale.getDefault());
	}

	/**
	 * Fetches the text for a defined key in the resource bundle of the
	 * configured locale.
	 * 
	 * @param prop
	 *            the key of the text to be fetched.
	 * @return the text for this key in the configured locale.
	 */
	public static String getProp(String prop) {
		// A key missing from the bundle throws MissingResourceException.
		return RESOURCE_BUNDLE.getString(prop);
	}

	/**
	 * Fetches a text specified by a key in the resource bundle for a specific
	 * locale.
	 * 
	 * @param prop
	 *            the key of the text to be fetched.
	 * @param locale
	 *            the Locale in which the text is fetched.
	 * @return the text specified by the key in the specified locale.
	 */
	public static String getProp(String prop, Locale locale) {
		// A separate bundle is looked up for each call; the shared RESOURCE_BUNDLE is left as it
		// is.
		ResourceBundle bundle = ResourceBundle
				.getBundle(
						"info/collide/plugins/functions/resources/functions",
						locale);
		return bundle.getString(prop);
	}
}
