package info.collide.plugins.genetics;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only allel characters (letters and '_', as Allel.getAllels reads them) into a document,
 * and no more of them than the given maximum.
 */
public class AllelFilter extends DocumentFilter {

	private int maxChars;

	public AllelFilter(int maxChars) {
		this.maxChars = maxChars;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
			throws BadLocationException {
		// An insertion is a replace of zero characters, so both go through the same filter.
		replace(fb, offset, 0, text, attr);
	}

	/**
	 * Drops every character that is no allel; the rest is cut to what still fits.
	 */
	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
			throws BadLocationException {
		String allels = "";
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || c == '_')
					allels += c;
			}
		}
		// Room is the maximum less what stays after the replaced part is removed, e.g. maximum 3,
		// document of 3, replacing 1 gives room 1.
		int room = maxChars - (fb.getDocument().getLength() - length);
		if (allels.length() > room)
			allels = allels.substring(0, Math.max(room, 0));
		fb.replace(offset, length, allels, attrs);
	}
}
