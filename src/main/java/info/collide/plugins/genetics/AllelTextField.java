package info.collide.plugins.genetics;

import javax.swing.JTextField;

/**
 * A text field that takes only allels: 3 of them when single, else 6.
 */
public class AllelTextField extends JTextField {

	public AllelTextField(boolean single) {
		// The document enforces the limit; the same number is the field's column count, so it is
		// as wide as its longest content.
		super(new AllelDocument(single), "", single ? AllelDocument.MAX_CHAR_SINGLE : AllelDocument.MAX_CHAR_DOUBLE);
	}

	/**
	 * Returns the text, so that fields holding the same genotype compare equal.
	 */
	@Override
	public String toString() {
		return getText();
	}
}
