package info.collide.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads command line arguments of the form <code>-x</code> and
 * <code>-x=value</code>.
 */
public class ArgsHandler {

    private final Map<String, String> options = new HashMap<String, String>();

    public ArgsHandler(String[] args) {
        if (args == null)
            return;
        for (String arg : args) {
            if (arg == null)
                continue;
            // Only one leading dash is stripped, so "x" and "-x" name the same option, and "--x"
            // is stored as "-x".
            String s = arg.startsWith("-") ? arg.substring(1) : arg;
            // The first '=' splits the name from the value, so "-a=b=c" gives name "a" and value
            // "b=c". A repeated name replaces the earlier value.
            int eq = s.indexOf('=');
            if (eq < 0)
                options.put(s, null);
            else
                options.put(s.substring(0, eq), s.substring(eq + 1));
        }
    }

    /**
     * @param option the option name without "-"
     * @return true if the option was given
     */
    public boolean contains(String option) {
        return options.containsKey(option);
    }

    /**
     * @param option the option name without "-"
     * @param defaultValue value if the option is missing or no number
     * @return the option's value
     */
    public int getIntValue(String option, int defaultValue) {
        String value = options.get(option);
        if (value == null)
            return defaultValue;
        try {
            // The value is trimmed, so " 5" gives 5. Text that is not a number, or an int overflow
            // such as "99999999999", also gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
