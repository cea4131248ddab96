package info.collide.archive.dialogs;

import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog component with a caption that displays text in multiple lines.
 */
public class TextAreaDialogComponent extends DialogComponent {
	
	/**
	 * Multiline textbox.
	 */
	private JTextArea tArea;
		
	
	/**
	 * Creates new text area with caption and array of strings.
	 * 
	 * @param caption text area caption
	 * @param textLines an array of strings to be contained
	 * @param rows the number of text lines 
	 */
	public TextAreaDialogComponent(String caption, String[] textLines, int rows) {
		// The row count goes in as the last Vector element and addSecondComponent reads it back
		// from there. If it were not last, it would be shown as text.
		Vector v = new Vector();
		if (textLines != null)	{
			v = arrayToVector(textLines);
		}
		v.add(new Integer(rows));
		initDialog(caption, v);
	}
	
		
	/**
	 * Creates new text area with caption and single string.
	 * 
	 * @param caption text area caption
	 * @param text the string content
	 * @param rows the number of text lines
	 */
	public TextAreaDialogComponent(String caption, String text, int rows) {
		Vector v = new Vector();
		if (text != null)  {
			v.add(text);
		}
		v.add(new Integer(rows));
		initDialog(caption, v);
	}
	
		
	/**
	 * Creates new text area with caption and vector of strings.
	 * 
	 * @param caption text area caption
	 * @param textLines a vector of strings to be contained
	 * @param rows the number of text lines
	 */
	public TextAreaDialogComponent(String caption, Vector textLines, int rows) {
		Vector v = new Vector();
		if (textLines != null)	{
			// The clone keeps the caller's vector free of the appended row count.
			v = (Vector) textLines.clone();
		}
		v.add(new Integer(rows));
		initDialog(caption, v);
	}
	
	
	
	/**
	 * Returns the content of the text area.
	 * 
	 * @return string the content of the text area
	 */
	public String getContent() {
		return tArea.getText();
	}
	
	
	
	/**
	 * Creates text box component with proper properties.
	 * 
	 * @param textLines vector of text field content, the last element being the number of rows
	 */
	@Override
	protected void addSecondComponent(Vector textLines) {
		int rows = 1;
		try {
			// Only a NumberFormatException is caught, so anything other than an Integer at the end
			// of the vector throws a ClassCastException.
			rows = ((Integer) textLines.lastElement()).intValue();
		}
		catch (NumberFormatException e) {}
		
		
		tArea = new JTextArea();
		tArea.setRows(rows);
		tArea.setLineWrap(true);
		tArea.setWrapStyleWord(true);
		tArea.setFont(TEXT_FONT);
		// Every element except the trailing row count becomes one space-separated chunk. For
		// example, ["a", "b", 3] shows as "a b " in a 3-row area.
		for (int i=0; i<textLines.size()-1; i++)	{
			tArea.append((String) textLines.elementAt(i) + " ");
		}
		JScrollPane sp = new JScrollPane(tArea);
		add(sp);
	}
	
}
