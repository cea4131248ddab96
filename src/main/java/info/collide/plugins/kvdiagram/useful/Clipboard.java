package info.collide.plugins.kvdiagram.useful;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * This class contains wrapper for system clipboard.
 * 
 */
public class Clipboard {

	/**
	 * Returns text from clipboard
	 * 
	 * @return text from clipboard
	 */
	public static String getClipboardText() {
		// Passing null as the requestor is allowed by AWT for getContents.
		Transferable tf = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);

		try {
			// The contents may be null, so they are checked before the flavor is queried.
			if (tf != null && tf.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				return (String) tf.getTransferData(DataFlavor.stringFlavor);
			}

			return "undefined";
		}
		catch (Exception e) {
			return "undefined";
		}
	}

	/**
	 * Sets text to clipboard
	 * 
	 * @param text
	 *            text to set
	 */
	public static void setClipboardText(String text) {
		StringBuilder str = new StringBuilder();

		for (int i = 0; i < text.length(); i++) {
			if (i + 1 < text.length()) {
				// A character followed by a combining macron (U+0304) is written as "¬" plus that
				// character. This turns an overlined negation into a prefix form that plain text
				// can show. For example, "A" followed by U+0304 becomes "¬A".
				if (text.charAt(i + 1) == '\u0304') {
					str.append("¬").append(text.charAt(i));
					// Skips the macron so that it is not copied as well.
					i++;
					continue;
				}
			}
			str.append(text.charAt(i));
		}
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(str.toString()), null);
	}

}
