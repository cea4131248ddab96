package info.collide.argunaut.remoteapi.freestylerimplementation.messageboard;

import info.collide.freestyler.main.FreeStyler;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JTabbedPane;

/**
 * This class creates a panel which will show the remote annotations given to the plugin by the implementation of the RemoteControlInterface
 * 
 */
public class RemoteMessageBoard extends JTabbedPane {
	
	private FreeStyler fs;
	
	public RemoteMessageBoard(FreeStyler fs) {
		this.fs = fs;
		setPreferredSize(new Dimension(1, 150));
	}
	
	public void showMessage(String messageid, String caption, String data, byte priority, long duration, boolean removable) {
		AbstractMessage message = new TextMessage(messageid, caption, data, priority, duration, removable);
		int index = getNewMessageIndex(priority);
		insertTab(caption, null, message, null, index);
	}
	
	public void showMessage(String messageid, String caption, Image data, byte priority, long duration, boolean removable) {
		AbstractMessage message = new ImageMessage(messageid, caption, data, priority, duration, removable);
		int index = getNewMessageIndex(priority);
		insertTab(caption, null, message, null, index);
	}
	
	public void updateMessage(String messageid, String caption, String data, byte priority, long duration, boolean removable) {
		int messageIndex = findMessageIndex(messageid);
		if (messageIndex == -1) {
			return;
		}
		AbstractMessage message = (AbstractMessage) getComponentAt(messageIndex);
		
		if (message.getMessagePriority() != priority) {
			// try to rearrange
			rearrangeMessage(messageIndex, priority);
		}
		message.updateMessage(caption, data, priority, duration, removable);
		setTitleAt(indexOfComponent(message), caption);
	}
	
	/**
	 * removes the message with the specified id from the board.
	 * @param messageID
	 */
	public void removeMessage(String messageID) {
		int i = findMessageIndex(messageID);
		if (i != -1) {
			removeTabAt(i);
		}
	}
	
	/**
	 * remove the given message from the board
	 * 
	 * @param message
	 */
	public void removeMessage(AbstractMessage message) {
		remove(message);
	}
	
	private int getNewMessageIndex(byte priority) {
		for (int i = 0; i < getTabCount(); i++) {
			
			if (((AbstractMessage) getComponentAt(i)).getMessagePriority() < priority) {
				return i;
			}
		}
		return getTabCount();
	}
	
	private int findMessageIndex(String uid) {
		for (int i = 0; i < getTabCount(); i++) {
			AbstractMessage message = (AbstractMessage) getComponentAt(i);
			if (message.getMessageID().equals(uid)) {
				return i;
			}
		}
		return -1;
	}
	
	private void rearrangeMessage(int oldIndex, byte newPriority) {
		AbstractMessage message = (AbstractMessage) getComponentAt(oldIndex);
		int newIndex = getNewMessageIndex(newPriority);
		if (newIndex != oldIndex && newIndex != oldIndex + 1) {
			removeTabAt(oldIndex);
			// removing the old tab shifts the following indices by one
			add(message, newIndex > oldIndex ? newIndex - 1 : newIndex);
		}
	}
}
