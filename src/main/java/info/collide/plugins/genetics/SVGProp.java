package info.collide.plugins.genetics;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

public class SVGProp {
	
	
	// Das Dingens
	public static ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle("info/collide/plugins/genetics/resources/svgpatterns/svgpatterns",
                                 Locale.getDefault());


    /** 
     *lädt den Bundle neu, besonders wenn sich default Locale ändert 
     * 
     */
    public static void reloadBundle(){    	
    	// The bundle is re-read with the current default locale; callers reading RESOURCE_BUNDLE
    	// afterwards see the new one.
    	RESOURCE_BUNDLE =
            ResourceBundle.getBundle("info/collide/plugins/genetics/resources/svgpatterns/svgpatterns",
                                     Locale.getDefault());
    }
    
    
    /**
     * Liefert zu dem String "p" die Eigenschaft zurück.
     * @param p der String, unter dem die gesuchte Eigenschaft steht
     * @return der String mit der Eigenschaft
     */
    public static String getProperty(String p) {    	
    	// Throws MissingResourceException when the key is absent.
    	return RESOURCE_BUNDLE.getString(p); 	
    }
    
    
    /**
     * Liefert zu dem String "p" die Eigenschaft - nach sprache von locale - zurück.
     * @param p der String, unter dem die gesuchte Eigenschaft steht
     * @param locale locale
     * @return der String mit der Eigenschaft zu locale
     */
    public static String getProperty(String p,Locale locale) {
    	// Loads a separate bundle for the given locale without touching the shared one.
    	ResourceBundle rb =
            ResourceBundle.getBundle("info/collide/plugins/genetics/resources/svgpatterns/svgpatterns",
                                     locale);
    	return rb.getString(p);    	
    }
    
    
    /**
     * Liefert einen Enumerator über alle im Resource-Bundle vorhandenen Eigenschaften/Strings.
     * @return Enumeration
     */
    public static Enumeration getKeys() {
    	// Keys include those of parent bundles, as ResourceBundle.getKeys does.
    	return RESOURCE_BUNDLE.getKeys();
    }
    
    
    
}
