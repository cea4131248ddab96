package info.collide.plugins.stochastic;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Access to the texts of the stochastic plugin.
 */
public class Prop {

  private static final String BUNDLE_NAME = "info/collide/plugins/stochastic/resources/stochastic";

  /**
   * Loaded once when the class loads; getProp uses it until reloadBundle replaces it.
   */
  private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

  /**
   * Loads the bundle of the current default locale.
   */
  public static void reloadBundle() {
    RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
  }

  public static String getProp(String prop) {
    // An unknown key throws MissingResourceException.
    return RESOURCE_BUNDLE.getString(prop);
  }
}
