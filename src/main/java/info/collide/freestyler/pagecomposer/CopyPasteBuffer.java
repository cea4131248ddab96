package info.collide.freestyler.pagecomposer;

/**
 * The copy and paste buffer a page composer holds; the elements to paste
 * themselves are kept by the page composer.
 */
public class CopyPasteBuffer {

	/**
	 * Holds no state; the page composer keeps the elements to paste.
	 */
	public CopyPasteBuffer() {
	}
}
