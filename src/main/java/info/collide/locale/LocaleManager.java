package info.collide.locale;

import java.util.Locale;
import java.util.Vector;

/**
 * Singleton that keeps the listeners list and fires LocaleEvents.
 */
public class LocaleManager
{
    // The singleton instance
    private static LocaleManager manager = new LocaleManager();

    private Vector<LocaleListener> listeners = new Vector<LocaleListener>();

    /**
     * Constructor is private: this is a singleton!
     */
    private LocaleManager()
    {
    }

    /**
     * Add yourself to the list of listeners. If you do not do this, your
     * LocaleListener will not be called when the Locale changes.
     */
    public void addLocaleListener(LocaleListener listener)
    {
        // Duplicates are not rejected, so a listener added twice is notified twice per change. The
        // Vector keeps add and remove synchronized.
        listeners.add(listener);
    }

    /**
     * Remove yourself from the list of listeners, e.g., when you are destroyed.
     */
    public void removeLocaleListener(LocaleListener listener)
    {
        // Removes one occurrence only, and does nothing if the listener is absent.
        listeners.remove(listener);
    }

    /**
     * Inform all the listeners of a Locale change. <b>This is deprecated!</b>
     * Use changeLanguage() instead to directly change the language, which also
     * fires the LocaleEvent.
     * 
     * @param oldLocale
     *            the Locale we switched from. The Locale we switched to is the
     *            current Locale.
     */
    @Deprecated
    public void fireLocaleEvent(Locale oldLocale)
    {
        // Only correct if the caller has already set the new default, since the current default is
        // taken as the new Locale.
        fireLocaleEvent(oldLocale, Locale.getDefault());
    }

    /**
     * Directly change the current Locale. Also fires a LocaleEvent,
     * thus informing all the listeners.
     * 
     * @param newLocale
     *            the new default Locale for the application to use (will inform
     *            all listeners of the change)
     */
    public void changeLanguage(Locale newLocale)
    {
        // The old default has to be read before setDefault; otherwise the event would carry the
        // new Locale as both old and new.
        Locale oldLocale = Locale.getDefault();
        Locale.setDefault(newLocale);
        fireLocaleEvent(oldLocale, newLocale);
    }

    /**
     * Creates and fires a LocaleEvent to all registered listeners.
     * 
     * @param oldLocale
     *            the Locale that was the default at the time.
     * @param newLocale
     *            the new Locale currently used.
     */
    private void fireLocaleEvent(Locale oldLocale, Locale newLocale)
    {
        // Listeners run in the order they were added, and each one gets its own event object. A
        // listener that throws is skipped silently.
        for (int i = 0; i < listeners.size(); i++)
        {
            try
            {
                listeners.get(i)
                    .localeChanged(new LocaleEvent(this, oldLocale, newLocale));
            }
            catch (Exception ex)
            {
                // a failing listener is ignored so that the remaining
                // listeners still get notified
            }
        }
    }

    /**
     * Deliver a reference to the single LocaleManager instance
     */
    public static LocaleManager getLocaleManager()
    {
        return manager;
    }
}
