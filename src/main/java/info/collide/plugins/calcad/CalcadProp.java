package info.collide.plugins.calcad;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localization.
 *
 */
public final class CalcadProp {
    /**
     * Resource bundle for current locale.
     */
    private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
        "info/collide/plugins/calcad/resources/calcad", Locale.getDefault());

    /**
     * Reload ResourceBundle.
     */
    public static void reload() {
        // The bundle is static and shared by every CalcadProp. Reloading picks up the current
        // default locale for all of them.
        RESOURCE_BUNDLE = ResourceBundle.getBundle(
            "info/collide/plugins/calcad/resources/calcad", Locale.getDefault());
    }

    /**
     * Returns the localized string for the given key in the current locale.
     */
    public String getProp(final String prop) {
        // ResourceBundle.getString throws MissingResourceException for an unknown key.
        return RESOURCE_BUNDLE.getString(prop);
    }

    public static String getProp(final String prop, final Locale locale) {
        ResourceBundle bundle;
        // Looks up the bundle for the given locale on each call. The shared bundle is not changed.
        bundle = ResourceBundle.getBundle("info/collide/plugins/calcad/resources/calcad", locale);
        return bundle.getString(prop);
    }

}
