package info.collide.archive;

/**
 * Thrown when the archive fails to answer a query.
 */
public class QueryException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A query failure with no underlying exception uses this constructor.
	 */
	public QueryException(String message) {
		super(message);
	}

	public QueryException(String message, Throwable cause) {
		super(message, cause);
	}
}
