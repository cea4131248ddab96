package info.collide.mm.jabber;

/**
 * This exception is thrown, if something went wrong while
 * initializing the JabberClient.
 *
 */
public class JabberClientInitException extends RuntimeException {

	/**
	 * Constructor only containing the message.
	 * 
	 * @param message The message to be displayed.
	 */
	public JabberClientInitException(String message) {
		// Unchecked, so callers of the init code need not declare it.
		super(message);
	}
	
	/**
	 * Constructor containing the given mesage and the Exception to
	 * wrap.
	 * 
	 * @param message The message to be displayed.
	 * @param ex The exception to be wrapped.
	 */
	public JabberClientInitException(String message, Throwable ex) {
		// The wrapped exception stays available through getCause().
		super(message, ex);
	}


}
