package info.collide.mm.jabber;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * This class implements a new jabber filter, i.e. only chat messages are
 * delivered.
 * 
 */
public class ChatFilter implements PacketFilter {
	/**
	 * Simple constructor.
	 */
	public ChatFilter() {

	}

	/**
	 * Filters chat messages. Returns true if the given Packet is a chat
	 * message.
	 * 
	 * @param packet
	 *            The packet to check.
	 * @return true, if the packet is a chat message
	 */
	public boolean accept(Packet packet) {
		if (packet instanceof Message) {
			Message debMsg = (Message) packet;
			// Only messages of type CHAT pass. Every other message type and every packet that is
			// not a Message falls through to false.
			if (debMsg.getType().equals(Message.Type.CHAT))
				return true;
		}
		return false;
	}
}
