/*
 * Looks up localized strings by key from one resource bundle. getString returns the key itself
 * when the entry is missing, while getProp lets MissingResourceException propagate.
 * getProp(String) reads a bundle cached at class load; the other lookups fetch the bundle on each
 * call.
 */
package info.collide.freestyler.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class FreestylerProp {

  /**
   * Bundle for the default locale at class load time. Only reloadBundle replaces it, so
   * getProp(String) does not see a later change of default locale until then.
   */
  public static ResourceBundle RESOURCE_BUNDLE = getResourceBundle();

  public static String getBundle ()
  {
    return "info/collide/freestyler/resources/freestyler";
  }

  public synchronized static ResourceBundle getResourceBundle() {
    return getResourceBundle(Locale.getDefault());
  }

  public synchronized static ResourceBundle getResourceBundle(Locale loc) {
    return ResourceBundle.getBundle(getBundle(), loc);
  }

  public synchronized static String getString(String key) {
    try {
      return getResourceBundle().getString(key);
    } catch (MissingResourceException e) {
      // A missing entry yields the key, so getString("x.y") returns "x.y" instead of throwing.
      return key;
    }
  }

  public synchronized static String getString(String key, Locale loc) {
    try {
      return getResourceBundle(loc).getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }

  //reload ResourceBundle in the default locale
  public static void reloadBundle() {
    RESOURCE_BUNDLE = ResourceBundle.getBundle(
        "info/collide/freestyler/resources/freestyler",
        Locale.getDefault());
  }

  public static String getProp(String prop) {
    return RESOURCE_BUNDLE.getString(prop);
  }

  public static String getProp(String prop, Locale locale) {
    ResourceBundle bundle = ResourceBundle.getBundle(
        "info/collide/freestyler/resources/freestyler", locale);
    return bundle.getString(prop);
  }
}
