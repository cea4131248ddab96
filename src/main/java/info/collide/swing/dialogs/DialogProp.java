package info.collide.swing.dialogs;

import java.util.Locale;
import java.util.ResourceBundle;

public final class DialogProp {
	
	/**
	 * The resource bundle of this component.
	 */
	private static ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(
			"info/collide/swing/dialogs/resources/dialogs",
			Locale.getDefault()); 

	/**
	 * Reloads the property bundle. This is only neccessary
	 * if the dialogs should be displayed in a different languge
	 * than the standard language. 
	 */	
	public static void reloadBundle() {
		// The default locale is read again here, so calling Locale.setDefault before this method
		// switches later getProp(String) results to that language.
		RESOURCE_BUNDLE =
		ResourceBundle.getBundle(
			"info/collide/swing/dialogs/resources/dialogs",
			Locale.getDefault());
	}
	
	/**
	 * Returns the value of the property with the key specified by the given parameter.
	 *
	 * @param prop the key of the property
	 * @return the value of the property
	 */
	public static String getProp(String prop) {
		// Throws MissingResourceException when the key is absent from the bundle and its parents;
		// no fallback text is returned.
		return RESOURCE_BUNDLE.getString(prop);	
	}	
	
	/**
	 * Returns the value of the property with the key specified by the given parameter
	 * in the given <code>locale</code>.
	 *
	 * @param prop the key of the property
	 * @param locale this Locale is used to query the properties bundle
	 * @return the value of the property
	 */
	public static String getProp(String prop, Locale locale) {
		// The bundle is looked up on every call; only the no-locale variant uses the cached field.
		ResourceBundle bundle =
		ResourceBundle.getBundle(
			"info/collide/swing/dialogs/resources/dialogs",
			locale);
		return bundle.getString(prop);
	}
}
