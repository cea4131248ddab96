package info.collide.frames;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts of the plug-in chooser, from the bundle
 * info/collide/frames/resources/frames.
 */
public final class ReferenceFrameProp {

    private static final String BUNDLE = "info/collide/frames/resources/frames";

    /**
     * Read for the default locale when the class loads. A later change of locale takes effect only
     * after reloadBundle.
     */
    private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE, Locale.getDefault());

    /**
     * Reads the bundle again for the current default locale.
     */
    public static void reloadBundle() {
        RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE, Locale.getDefault());
    }

    public static String getProp(String prop) {
        // Throws MissingResourceException for a key the bundle doesn't have.
        return RESOURCE_BUNDLE.getString(prop);
    }
}
