package info.collide.locale;

import java.util.Hashtable;
import java.util.Locale;

/**
 * A class for storing messages and their localized equivalents
 * 
 * @deprecated Internationalizing via Locale is now deprecated; there are much
 *             nicer ways/tools/packages for i18n out there...
 */
@Deprecated
public class LocalizedMessage
{
    // The table with the messages keyed by their languages' ISO codes
    private Hashtable messages = new Hashtable();

    /**
     * Constructor
     * 
     * @param englishMessage
     *            the English version of the message
     * @param germanMessage
     *            the German version of the message
     * @param spanishMessage
     *            the Spanish translation of the message
     */
    public LocalizedMessage(String englishMessage, String germanMessage,
            String spanishMessage)
    {
        // The keys are bare language codes such as "en", matched against Locale.getLanguage(), so
        // country variants like en_US use the same entry.
        messages.put("en", englishMessage);
        messages.put("de", germanMessage);
        messages.put("es", spanishMessage);
    }

    /**
     * Constructor; the same message is used for all languages.
     * 
     * @param message
     *            the message String
     */
    public LocalizedMessage(String message)
    {
        // All three keys hold the same string, so every supported language returns this message.
        messages.put("en", message);
        messages.put("de", message);
        messages.put("es", message);
    }

    /**
     * Adds a message (altern. arg. constructor); for compatibility only! The
     * constructor taking three args should be used instead.
     * 
     * @param message
     *            new localized message.
     * @param languageCode
     *            language code used as key, such as "en" or "de" or "es."
     * 
     * @deprecated Instead use LocalizedMessage(englishMessage, germanMessage,
     *             spanishMessage). Note: Three necessary languages are English
     *             (the default), German, and Spanish. When more languages are
     *             supported, more constructor arguments will be necessary.
     */
    @Deprecated
    public void addMessage(String message, String languageCode)
    {
        // Can add languages beyond the three from the constructor, or overwrite one of them. A
        // null message makes Hashtable throw NullPointerException.
        messages.put(languageCode, message);
    }

    /**
     * Returns the String for the defined language code.
     * 
     * @param languageCode
     *            the ISO code of the language, such as "en" or "de" or "es."
     * @return the String having the language code specified by
     *         <code>languageCode</code>
     */
    public String getMessage(String languageCode)
    {
        // Hashtable has no defined iteration order, so the fallback entry is not guaranteed to be
        // English. A null languageCode throws NullPointerException.
        if (messages.get(languageCode) == null)
        {
            // return first entry if we do not support
            // this language
            return (String)(messages.values().iterator().next());
        }
        else
        {
            return (String)messages.get(languageCode);
        }
    }

    /**
     * Returns the String for the current language code.
     * 
     * @return the String having the default Locale's language code
     */
    public String getMessage()
    {
        // The default Locale is read twice. If it changes in between, the check and the lookup can
        // refer to different languages.
        if (messages.get(Locale.getDefault().getLanguage()) == null)
        {
            // return first entry if we do not support
            // this language
            return (String)(messages.values().iterator().next());
        }
        else
        {
            return (String)messages.get(Locale.getDefault().getLanguage());
        }
    }

    /**
     * Checks whether the English, German and Spanish entries are all empty.
     * 
     * @return true if all of the three entries are empty strings
     */
    public boolean containsEmptyString()
    {
        // Returns true only when all three entries equal "". A missing or null entry makes the
        // result false.
        return ("".equals(messages.get("de")) && "".equals(messages.get("en")) && "".equals(messages
            .get("es")));
    }
}
