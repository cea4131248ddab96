/*
 * Looks up user-visible text by key in the replay resource bundle for the default locale.
 * getString throws if a key is missing. Components keep text fetched before reloadBundle.
 */
package info.collide.mm.replay;

import java.util.Locale;
import java.util.ResourceBundle;

public final class ReplayProp
{
  public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/mm/replay/replay", Locale.getDefault());

  public static void reloadBundle()
  {
    RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/mm/replay/replay", Locale.getDefault());
  }

  public static String getProp(String string)
  {
    return RESOURCE_BUNDLE.getString(string);
  }
}
