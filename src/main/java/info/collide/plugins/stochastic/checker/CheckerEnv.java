/*
 * Maps a node's runtime class name to a configuration name through the configmap resource bundle
 * and records it as the last configuration. It returns early when the name is missing or matches
 * the one already recorded. All state is static and shared by every caller.
 */
package info.collide.plugins.stochastic.checker;

import info.collide.graph.Node;

import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CheckerEnv
{
  private static final boolean debug = true;

  /**
   * Stores the list of used configurations..
   */
  private static Hashtable usedConfigurations = new Hashtable();

  /**
   * Maps node class names to configuration names.
   */
  private static ResourceBundle nodeToConfiguration =
      ResourceBundle.getBundle(
          "info/collide/plugins/stochastic/checker/resources/configmap");

  /**
   * The name of the last set configuration.
   */
  private static String lastConfiguration = "";

  private CheckerEnv()
  {
    //do nothing
  }

  public static void configureForNode(Node node)
  {
    System.out.println(
        "Configuring for " + node.getClass().getName());

    String configName = null;

    try
    {
      // getString matches the exact class name, so a subclass needs its own entry. A missing key
      // throws, and the method returns with lastConfiguration unchanged.
      configName = nodeToConfiguration.getString(node.getClass().getName());
    }
    catch (MissingResourceException ex)
    {
      System.err.println("Error resolving configuration for node type " +
                         node.getClass().getName());

      return;
    }

    System.out.println("Configure with " + configName);

    if (configName.equals(lastConfiguration))
    {
      System.out.println(
          "Configuration is already loaded and active. Returning..");

      return;
    }

    lastConfiguration = configName;
  }
}
