package info.collide.freestyler.general.pluginloader.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Access to the plugin loader properties
 *
 *
 */
public class PluginLoaderProp
{
    /**
     * Returns the name of the property-bundle
     */
	public static String getBundle()
	{
		return "info/collide/freestyler/general/pluginloader/resources/pluginloader";
	}

    /**
    * Returns the {@link ResourceBundle} for the default {@link Locale}
    * 
    * @return the {@link ResourceBundle} from the current locale
    */
	public static synchronized ResourceBundle getResourceBundle()
	{
		return getResourceBundle(Locale.getDefault());
	}

    /**
     * Returns a {@link ResourceBundle} from the property-file
     * 
     * @param loc
     * @return the {@link ResourceBundle}
     * @see Locale
     */
	public static synchronized ResourceBundle getResourceBundle(Locale loc)
	{
		// The lookup goes through ResourceBundle.getBundle, which caches bundles and falls back
		// along the locale chain to the base bundle.
		return ResourceBundle.getBundle(getBundle(), loc);
	}

    /**
     * Returns the property represented by the key used as parameter from the
     * property-file
     * 
     * @param key
     * @return the String-represantation of the key
     */
	public static synchronized String getString(String key)
	{
		// Unknown keys come back as the key itself instead of throwing, so a missing translation
		// shows the raw key.
		try
		{
			// The default locale is read on every call, so a change to it takes effect on the next
			// lookup.
			return getResourceBundle().getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

    /**
     * Returns the property represented by the key used as parameter from the
     * property-file
     * 
     * @param key
     * @param loc
     * @return the String-represantation of the key
     */
	public static synchronized String getString(String key, Locale loc)
	{
		try
		{
			return getResourceBundle(loc).getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}
}
