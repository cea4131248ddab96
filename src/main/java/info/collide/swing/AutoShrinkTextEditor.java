package info.collide.swing;

import info.collide.swing.event.ChangeSupport;

import javax.swing.JTextArea;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text area that fires change events only if there is really a change.
 * Setting the same text again fires nothing, and replacing the text by
 * a non-empty text with {@link #setText(String)} does not fire an event
 * for the removal of the old text.
 * 
 * @see ChangeListener 
 */
public class AutoShrinkTextEditor extends JTextArea implements DocumentListener {

	private boolean antiAliasing;
	/**
	 * Set only while setText puts in non-empty text, so the removal of the old text fires no event
	 * and only the insert does.
	 */
	private boolean inSetNonEmptyText;
	private boolean noEvent;
	private ChangeSupport cs = new ChangeSupport(this);

	/**
	 * Construct a text area.
	 * @param text the initial text to display
	 */
	public AutoShrinkTextEditor(String text) {
		super(text);
        this.getDocument().addDocumentListener(this);
	}
	
	public void setTextNoEvent(String text) {
		// The flag is cleared only if super.setText returns normally.
		noEvent = true;
		super.setText(text);
		noEvent = false;
	}
	
	public void setText(String text) {
		// A null text throws a NullPointerException here; equal text returns early, so nothing
		// fires.
		if (text.equals(getText())) {
			return;
		}
		// Setting the empty string still fires the removal event, because no insert follows it.
		if (!text.equals("")) {
			inSetNonEmptyText = true;
		}
		super.setText(text);
		inSetNonEmptyText = false;
	}
	
    public void removeUpdate(DocumentEvent e) {
		if (noEvent) {
			return;
		}
		if (!inSetNonEmptyText) {
    	    cs.fireChangeEvent(this.getText());
		}
    }

    public void changedUpdate(DocumentEvent e) {
		if (noEvent) {
			return;
		}
        cs.fireChangeEvent(this.getText());
    }

    public void insertUpdate(DocumentEvent e) {
		if (noEvent) {
			return;
		}
        cs.fireChangeEvent(this.getText());
    }
	
	public void addChangeListener(ChangeListener listener) {
		cs.addChangeListener(listener);
	}
	
	public void removeChangeListener(ChangeListener listener) {
		cs.removeChangeListener(listener);
	}
}
