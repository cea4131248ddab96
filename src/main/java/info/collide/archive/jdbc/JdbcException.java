package info.collide.archive.jdbc;

/**
 * Thrown when the JDBC archive fails to read or write a document.
 */
public class JdbcException extends Exception {

	private static final long serialVersionUID = 1L;

	public JdbcException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, available through getCause.
	 */
	public JdbcException(String message, Throwable cause) {
		super(message, cause);
	}
}
