/*
 * Holds the mind map plugin's localized strings and its config flags. Strings come from the
 * mindmap_lang bundle, and a missing key falls back to the key itself. The four query getters
 * share one static Properties object. It is filled from mindmap_config.prop on first use, and each
 * flag defaults to true.
 */
package info.collide.plugins.mindmap.resources;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public abstract class MindMapRessources {
  
  /**
   * Shared by all getters, and an empty set is read as not yet loaded.
   */
  protected final static Properties config = new Properties();
  
  final static void loadConfig() {
    // Looked up through the system class loader, so the file has to be on the application
    // classpath.
    final URL file = ClassLoader.getSystemResource("info/collide/plugins/mindmap/resources/mindmap_config.prop");
    // without a config file the defaults apply
    if (file == null) {
      return;
    }
    try {
        final URLConnection urlc = file.openConnection();
        config.load(urlc.getInputStream());
    } catch (IOException e) {
        // A read error is only printed, and config may stay empty, so later getters will try
        // loading again.
        e.printStackTrace();
    }
  }
  
  /** Resource bundle */
  public static ResourceBundle RESOURCE_BUNDLE = getResourceBundle();

  public static String getBundle() {
    return "info/collide/plugins/mindmap/resources/mindmap_lang";
  }

  public static synchronized ResourceBundle getResourceBundle() {
    return getResourceBundle(Locale.getDefault());
  }

  public static synchronized ResourceBundle getResourceBundle(Locale loc) {
    return ResourceBundle.getBundle(getBundle(), loc);
  }

  public static synchronized String getString(String key) {
    try {
      return getResourceBundle().getString(key);
    }

    catch (MissingResourceException e) {
      // A missing key returns the key itself, for example "menubar.queries" comes back unchanged
      // if the bundle lacks it.
      return key;
    }
  }

  public static synchronized String getString(String key, Locale loc) {
    try {
      return getResourceBundle(loc).getString(key);
    }
    catch (MissingResourceException e) {
      return key;
    }
  }
  
  /**
   * Query filter support for contacts
   * 
   * @return Boolean
   */
  public static Boolean getQueriesContact() {
    // An empty config triggers a load, so while the file is absent or unreadable every call tries
    // again.
    if (!config.keys().hasMoreElements()) {
      MindMapRessources.loadConfig();
    }

    // Boolean.valueOf is true only for "true" in any letter case. A value such as "yes" or "1"
    // turns the query off, while an absent key gives the default true.
    return Boolean.valueOf(config.getProperty("mindmap.queries.contact", "true"));
  }
  
  /**
   * Query filter support for trends
   * 
   * @return Boolean
   */
  public static Boolean getQueriesTrend() {
    if (!config.keys().hasMoreElements()) {
      MindMapRessources.loadConfig();
    }

    return Boolean.valueOf(config.getProperty("mindmap.queries.trend", "true"));
  }
  
  /**
   * Query filter support for ideas
   * 
   * @return Boolean
   */
  public static Boolean getQueriesIdea() {
    if (!config.keys().hasMoreElements()) {
      MindMapRessources.loadConfig();
    }

    return Boolean.valueOf(config.getProperty("mindmap.queries.idea", "true"));
  }
  
  /**
   * Query filter support for associations
   * 
   * @return Boolean
   */
  public static Boolean getQueriesAssoc() {
    if (!config.keys().hasMoreElements()) {
      MindMapRessources.loadConfig();
    }

    return Boolean.valueOf(config.getProperty("mindmap.queries.assoc", "true"));
  }
  
}
