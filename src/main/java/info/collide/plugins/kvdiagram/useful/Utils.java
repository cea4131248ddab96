package info.collide.plugins.kvdiagram.useful;

/**
 * Small string helpers for the node views and models.
 */
public class Utils {

	/**
	 * Returns the given string n times in a row.
	 * 
	 * @param s
	 *            string to repeat
	 * @param n
	 *            number of repetitions
	 * @return the repeated string, empty for n <= 0
	 */
	public static String repeat(String s, int n) {
		StringBuilder sb = new StringBuilder();
		// For n <= 0 the loop never runs, and the result is empty.
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Removes every whitespace character from the given string.
	 * 
	 * @param s
	 *            string to trim, may be null
	 * @return the string without whitespace, null for null
	 */
	public static String fullTrim(String s) {
		// Java's \s matches only space, tab, newline, vertical tab, form feed and carriage return.
		return s == null ? null : s.replaceAll("\\s", "");
	}
}
