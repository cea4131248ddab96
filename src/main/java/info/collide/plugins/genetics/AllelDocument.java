/*
 * Plain Swing text document whose edits go through an AllelFilter. The filter is built with a
 * character count: MAX_CHAR_DOUBLE (6) by default or when single is false, MAX_CHAR_SINGLE (3)
 * when single is true, or else the given maxChars.
 */
package info.collide.plugins.genetics;

import javax.swing.text.PlainDocument;

public class AllelDocument
		extends PlainDocument {

	public static final int MAX_CHAR_SINGLE = 3;
	public static final int MAX_CHAR_DOUBLE = 6;


	public AllelDocument() {

		(this).setDocumentFilter(new AllelFilter(AllelDocument.
				MAX_CHAR_DOUBLE));
	}

	public AllelDocument(int maxChars) {

		(this).setDocumentFilter(new AllelFilter(maxChars));
	}

	public AllelDocument(boolean single) {

		if (single) {
			(this).setDocumentFilter(new AllelFilter(AllelDocument.
					MAX_CHAR_SINGLE));
		} else {
			(this).setDocumentFilter(new AllelFilter(AllelDocument.
					MAX_CHAR_DOUBLE));
		}
	}
}
