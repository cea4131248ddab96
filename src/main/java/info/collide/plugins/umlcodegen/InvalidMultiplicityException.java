package info.collide.plugins.umlcodegen;

/**
 * Thrown when a multiplicity bound typed by the user is not a number, "*" or empty, or when the
 * lower bound is higher than the upper one.
 */
public class InvalidMultiplicityException extends Exception {

	/**
	 * A checked exception, so code parsing bounds must catch or declare it.
	 */
	public InvalidMultiplicityException(String message) {
		super(message);
	}
}
