/*
 * Checked exception for Moodle upload problems that records its kind: ERROR_MESSAGE when built
 * with a message, UNKNOWN_RESPONSE with a fixed text when built without one.
 */
package info.collide.archive.moodle;

public class Moodle2UploadException extends Exception {
	private static final long serialVersionUID = 3776809430593818449L;

	public static final int UNKNOWN_RESPONSE = 0;
	public static final int ERROR_MESSAGE = 1;

	private int type;

	public Moodle2UploadException(String message) {
		super(message);
		type = ERROR_MESSAGE;
	}

	public Moodle2UploadException() {
		super("Unknown server response.");
		type = UNKNOWN_RESPONSE;
	}

	public int getType() {
		return type;
	}
}
