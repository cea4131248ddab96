/*
 * Shows a String as a message body in a read-only JTextArea that is created once and whose text is
 * replaced on each update.
 */
package info.collide.argunaut.remoteapi.freestylerimplementation.messageboard;

import java.awt.Component;

import javax.swing.JTextArea;

/**
 * An example implementation of the {@link AbstractMessage} to show text.
 *
 */
public class TextMessage extends AbstractMessage {
	
	public TextMessage(String messageid, String messageCaption, String messageData, byte messagePriority, long messageDuration, boolean removable) {
		super(messageid, messageCaption, messageData, messagePriority, messageDuration, removable);
	}
	
	public void updateMessage(String messageCaption, String messageData, byte messagePriority, long messageDuration, boolean removable) {
		super.updateMessage(messageCaption, messageData, messagePriority, messageDuration, removable);
	}
	
	@Override
	protected Component getDataView() {
		JTextArea ret = new JTextArea((String) messageData);
		// Keeps the user from editing the shown message text.
		ret.setEditable(false);
		return ret;
	}
	
	@Override
	protected void updateDataView() {
		// The check skips the update if area1 holds some other component, so the cast below cannot
		// fail.
		if (area1 instanceof JTextArea) {
			((JTextArea) area1).setText((String) messageData);
		}
	}
}
