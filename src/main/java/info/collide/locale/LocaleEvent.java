package info.collide.locale;

import java.util.EventObject;
import java.util.Locale;

/**
 * Event fired by LocaleManager when the application's Locale changes. It
 * carries the Locale switched from and the Locale switched to.
 */
public class LocaleEvent extends EventObject
{
    /**
     * A fixed serialVersionUID keeps serialized events readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    // the Locale we switched from
    private Locale oldLocale;
    // the Locale we switched to
    private Locale newLocale;

    /**
     * Constructor
     * 
     * @param source
     *            the object that fired the event (usually the LocaleManager)
     * @param oldLocale
     *            the Locale that was the default before the change
     * @param newLocale
     *            the new default Locale
     */
    public LocaleEvent(Object source, Locale oldLocale, Locale newLocale)
    {
        // EventObject throws IllegalArgumentException for a null source.
        super(source);
        // Neither Locale is checked, so either may be null.
        this.oldLocale = oldLocale;
        this.newLocale = newLocale;
    }

    /**
     * @return the Locale that was the default before the change
     */
    public Locale getOldLocale()
    {
        return oldLocale;
    }

    /**
     * @return the new default Locale
     */
    public Locale getNewLocale()
    {
        return newLocale;
    }
}
