package info.collide.archive;

/**
 * Thrown when the archive fails to apply a filter to a query.
 */
public class FilterException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A filter failure with no underlying exception uses this constructor.
	 */
	public FilterException(String message) {
		super(message);
	}

	public FilterException(String message, Throwable cause) {
		super(message, cause);
	}
}
