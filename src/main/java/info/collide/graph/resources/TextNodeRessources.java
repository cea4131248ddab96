package info.collide.graph.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is a wrapper for the textnode_lang resource bundle which
 * provides language dependent properties for TextNode.
 */
public abstract class TextNodeRessources {


  public static String getBundle() {
    final String res = "info/collide/graph/resources/textnode_lang";
    return res;
  }

  /**
   * returns a ressource bundle.
   */
  public static synchronized ResourceBundle getResourceBundle() {
    return getResourceBundle(Locale.getDefault());
  }

  /**
   * returns a specific ressource bundle
   */
  public static synchronized ResourceBundle getResourceBundle(Locale loc) {
    // A bundle is looked up again on each call, for the given locale.
    return ResourceBundle.getBundle(getBundle(), loc);
  }

  /**
   * returns a String from a ressource bundle.
   */
  public static synchronized String getString(String key) {
    // A missing key, or a missing bundle, gives back the key itself, so callers never receive
    // null.
    try {
      return getResourceBundle().getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }

  /**
   * returns a String from a specific ressource bundle
   */
  public static synchronized String getString(String key, Locale loc) {
    try {
      return getResourceBundle(loc).getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }

}
