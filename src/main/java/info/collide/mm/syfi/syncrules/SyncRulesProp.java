package info.collide.mm.syfi.syncrules;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * @brief This class represents the properties for the syncrules package.
 * 
 * Use the method getProp(String prop) to get a certain property. For the different keys take a look at the properties file.
 */
public final class SyncRulesProp {
    
    public final static String CSTR="SyncRulesProp";
    
    /** The key-value pair storage for the resource bundle.*/
    public static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/mm/syfi/syncrules/resources/syncrules", Locale.getDefault());
    
    /** This method re-loads the bundle what is necessary after changing the locale
     */
    public static void reloadBundle(){
	RESOURCE_BUNDLE = ResourceBundle.getBundle("info/collide/mm/syfi/syncrules/resources/syncrules", Locale.getDefault());
    }
    
    /** This (class) method returns the property (localized for the current locale) for the passed in key.
     * @param prop The key for which the corresponding value is requested.
     * @return Returns the corresponding value, it doesn't return null, but it may return invalid strings if a bad property file is in use.
     */
    public static String getProp(String prop){
	// ResourceBundle.getString throws MissingResourceException for an unknown key rather than
	// returning null.
	return RESOURCE_BUNDLE.getString(prop);
    }
    
    
     /** This (class) method returns the property (localized for the given locale) for the passed in key.
     * @param prop The key for which the corresponding value is requested.
     * @return Returns the corresponding value, it doesn't return null, but it may return invalid strings if a bad property file is in use.
     */
    public static String getProp(String prop, Locale locale){
	// This loads a fresh bundle for the given locale on each call and leaves the shared
	// RESOURCE_BUNDLE untouched.
	ResourceBundle rb = ResourceBundle.getBundle("info/collide/mm/syfi/syncrules/resources/syncrules", locale);
	return rb.getString(prop);
    }

}
