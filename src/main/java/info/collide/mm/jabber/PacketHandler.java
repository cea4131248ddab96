package info.collide.mm.jabber;

import org.jivesoftware.smack.packet.Packet;

/**
 * Receives the packets passed on by a {@code PacketStore}.
 */
public interface PacketHandler {

    public void handlePacket(Packet packet);

}
