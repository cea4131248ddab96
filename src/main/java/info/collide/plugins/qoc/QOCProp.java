/*
 * Looks up localized strings in the qoc resource bundle. The shared bundle is loaded for the
 * default locale and follows a locale change only after reloadBundle, while the two-argument
 * getProp loads the bundle for the given locale on each call.
 */
package info.collide.plugins.qoc;

import java.util.Locale;
import java.util.ResourceBundle;

public final class QOCProp {

    public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/plugins/qoc/resources/qoc", Locale.getDefault());

    public static void reloadBundle() {
        RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/plugins/qoc/resources/qoc", Locale.getDefault());
    }

    public static String getProp(String prop) {
        return RESOURCE_BUNDLE.getString(prop);
    }

    public static String getProp(String prop, Locale locale) {
        ResourceBundle bundle = ResourceBundle.getBundle("info/collide/plugins/qoc/resources/qoc", locale);
        return bundle.getString(prop);
    }

}
