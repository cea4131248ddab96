/*
 * Converts lower and upper bounds to display strings and parses bound text back into Integers. The
 * value -1 stands for an unbounded "*", both in parsed results and when rendering.
 */
package info.collide.plugins.umlcodegen.model;

import info.collide.plugins.umlcodegen.InvalidMultiplicityException;

import java.util.regex.Pattern;

public class StaticMultiplicityHelpers {

	public static String getBracketedMultiplicityString(Integer lower, Integer upper) {
		// An empty inner string yields no brackets at all; otherwise the result is wrapped, so 0
		// and -1 give [*] and 1 and 4 give [1..4].
		if (getMultiplicityString(lower, upper).equals(""))
			return "";
		StringBuilder sb = new StringBuilder("[");
		sb.append(getMultiplicityString(lower, upper));
		sb.append(']');
		return sb.toString();
	}

	public static String getMultiplicityString(Integer lower, Integer upper) {

		// Worked cases: 0 and -1 give *, 0 and 5 give 0..5, 2 and -1 give 2..*, 3 and 3 give 3, 1
		// and 1 give an empty string, and 1 and 4 give 1..4.
		if (lower <= 0) { // lower may not be an undefined value.
			if (upper < 0)
				return "*";
			else
				return new StringBuilder("0..").append(upper.toString()).toString();
		}
		if (upper < 0) {
			// lower must be >= zero here due to the case in the upper if above
			return new StringBuilder(lower.toString()).append("..*").toString();
		}
		// intValue is compared because == on two Integer objects compares references.
		if (lower.intValue() == upper.intValue()) {
			if (lower == 1) {
				return "";
			} else {
				return lower.toString();
			}
		} else {
			return new StringBuilder(lower.toString()).append("..").append(upper.toString()).toString();
		}
	}

	public static String IntegerToMultiplicityString(Integer value) {
		// Null and any negative value both render as *.
		return value == null || value < 0 ? "*" : value.toString();
	}

	public static Integer[] parseMultiplicity(String lower, String upper) throws InvalidMultiplicityException {
		Integer[] result = new Integer[2];
		result[0] = parseMultiplicity(lower);
		result[1] = parseMultiplicity(upper);

		// An upper bound of -1 means unbounded, so "3" and "*" pass, while "3" and "1" throw.
		if (result[0] > result[1] && result[1] != -1)
			throw new InvalidMultiplicityException("Lower bound of a multiplicity must not be higher than the upper bound.");

		return result;
	}

	public static Integer parseMultiplicity(String mult_string) throws InvalidMultiplicityException {
		if (mult_string.equals(""))
			return -1;
		// The pattern accepts only a run of digits or a single *; for example, "1..2" throws.
		Pattern pattern = Pattern.compile("(\\d)*|\\*");
		if (!pattern.matcher(mult_string).matches()) {
			throw new InvalidMultiplicityException("Multiplicity String " + mult_string
					+ " is not a valid multiplicity.");
		}
		return mult_string.equals("*") ? -1 : Integer.parseInt(mult_string);
	}
}
