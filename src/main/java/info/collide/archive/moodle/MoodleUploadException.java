/*
 * A checked exception that carries only a message, passed straight to Exception.
 */
package info.collide.archive.moodle;

public class MoodleUploadException extends Exception {

	public MoodleUploadException(String message) {
		super(message);
	}
}
