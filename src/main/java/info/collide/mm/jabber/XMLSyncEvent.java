package info.collide.mm.jabber;

import org.jivesoftware.smack.packet.Message;

/** 
 * This class stores the message to transport trough
 * the event call of the library.
 */
public class XMLSyncEvent {
	/**
	 * Keeps the received Smack Message unchanged for listeners; getMessageBody reads its body each
	 * time it is called.
	 */
	private Message message;
	
	/**
	 * sets the packet to the message attribute
	 * 
	 * @param message 
	 * 				the Message to store in the attribute
	 */
	public XMLSyncEvent(Message message) {
		this.message = message;
	}
	
	/**
	 * @return 
	 * 			the original message
	 */
	public Message getMessage() {
		return message;
	}
	
	/**
	 * @return 
	 * 			a string representation of the body of the original message
	 */
	public String getMessageBody() {
		return this.message.getBody();
	}
}
