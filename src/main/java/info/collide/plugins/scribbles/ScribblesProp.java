/*
 * Looks up localized strings for the scribbles plugin. A shared bundle is loaded for the default
 * locale when the class loads and is replaced by reloadBundle; the two-argument getProp loads its
 * own bundle on each call.
 */
package info.collide.plugins.scribbles;

import java.util.Locale;
import java.util.ResourceBundle;

public final class ScribblesProp {

    /** Resourcebundle with all needed strings. */
    public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(
                    "info/collide/plugins/scribbles/resources/localization/scribbles",
                    Locale.getDefault());

    /**
     * Call this after the default locale changes, or getProp keeps returning the earlier bundle's
     * strings.
     */
    public static void reloadBundle() {
        RESOURCE_BUNDLE = ResourceBundle
                .getBundle(
                        "info/collide/plugins/scribbles/resources/localization/scribbles",
                        Locale.getDefault());
    }

    public static String getProp(String prop) {
        return RESOURCE_BUNDLE.getString(prop);
    }

    /**
     * Leaves the shared bundle unchanged.
     */
    public static String getProp(String prop, Locale locale) {
        ResourceBundle bundle = ResourceBundle
        .getBundle("info/collide/plugins/scribbles/resources/localization/scribbles", locale);
        return bundle.getString(prop);
    }
}
