package info.collide.plugins.genetics;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Contains the properties for the Genetics plugin. used to encapsulate resource
 * bundle handling for the plugin.
 */
public final class GeneticsProp {

  /**
   * resources instance to get strings later.
   */
  public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
          "info/collide/plugins/genetics/resources/genetics",
          Locale.getDefault());

  /**
   * reloads the string bundle. used if locale changes at runtime.
   */
  public static void reloadBundle() {
    // Replaces the shared bundle so that every later getProperty call uses the new default locale.
    RESOURCE_BUNDLE = ResourceBundle.getBundle(
            "info/collide/plugins/genetics/resources/genetics",
            Locale.getDefault());
  }

  /**
   * Returns the string for the given key.
   *
   * @param p               text string resource name
   * @return                the text string contained in the bundle
   *                        <code>RESOURCE_BUNDLE</code>
   */
  public static String getProperty(String p) {
    // Throws MissingResourceException when the key is absent; null is never returned.
    return RESOURCE_BUNDLE.getString(p);
  }

  /**
   * Returns the string for the given key and the specified locale.
   *
   * @param p               text string resource name
   * @param locale          the locale to find the correct properties file
   * @return                the text string contained in the bundle
   *                        for the given locale
   */
  public static String getProperty(String p, Locale locale) {
    // Looks up the bundle for the given locale each call, leaving the shared bundle as it is.
    ResourceBundle rb = ResourceBundle.getBundle(
            "info/collide/plugins/genetics/resources/genetics",
            locale);
    return rb.getString(p);
  }
}
