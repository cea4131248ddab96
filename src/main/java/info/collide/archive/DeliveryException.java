package info.collide.archive;

/**
 * Thrown when the archive fails to deliver a document.
 */
public class DeliveryException extends Exception {

	/**
	 * Serial version stays fixed while the serialized form is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public DeliveryException(String message) {
		super(message);
	}

	/**
	 * The cause is kept, so callers can inspect the underlying failure.
	 */
	public DeliveryException(String message, Throwable cause) {
		super(message, cause);
	}
}
