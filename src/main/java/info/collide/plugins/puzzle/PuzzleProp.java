/*
 * Gives static access to the puzzle plugin's resource bundle. RESOURCE_BUNDLE is loaded for the
 * default locale when the class is loaded, and it is replaced only by reloadBundle.
 */
package info.collide.plugins.puzzle;

import java.util.Locale;
import java.util.ResourceBundle;

public final class PuzzleProp {
    public static ResourceBundle RESOURCE_BUNDLE =
            ResourceBundle.getBundle("info/collide/plugins/puzzle"
                    + "/resources/puzzle", Locale.getDefault());

    public static void reloadBundle() {
        RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/plugins/puzzle"
                        + "/resources/puzzle", Locale.getDefault());
    }

    public static String getProp(String prop) {
        return RESOURCE_BUNDLE.getString(prop);
    }
    
    /**
     * Loads the bundle for the given locale on each call, without changing RESOURCE_BUNDLE.
     */
    public static String getProp(String prop, Locale locale) {
    	ResourceBundle bundle = ResourceBundle.getBundle
    			("info/collide/plugins/puzzle/resources/puzzle", locale);
    	return bundle.getString(prop);
    }
}
