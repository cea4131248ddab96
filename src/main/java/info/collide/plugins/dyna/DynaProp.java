package info.collide.plugins.dyna;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides internationalised tools and string messages.
 * Uniform interface to resource bundles in this plugin.
 */

public final class DynaProp {
    
    /** Determines the current default resource bundle for this PlugIn */
    public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
       "info/collide/plugins/dyna/resources/dyna", Locale.getDefault());

    /**
     * Reloads the resource bundle according to the current default locale
     */
    public static void reloadBundle() {
    	// Must be called after the default locale changes; getProp keeps using the old bundle
    	// until then.
    	RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/plugins/dyna/resources/dyna",Locale.getDefault());
    }

    /**
     * Returns the string displayed for the given key.
     * @param s Ressource key
     * @return Translated string
     */
    public static String getProp(String s) {
    	return(RESOURCE_BUNDLE.getString(s));
   }

    /**
     * Looks up one key in the bundle for the given locale without changing the shared bundle.
     */
    public static String getProp(String s, Locale l) {
    	ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/plugins/dyna/resources/dyna",l);
    	return(RESOURCE_BUNDLE.getString(s));
   }
}
