package info.collide.mm.jabber;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.jivesoftware.smack.packet.Packet;

/**
 * Queues packets and hands each one, in arrival order, to every registered handler on its own
 * thread. Delivery pauses while sending is off.
 */
public class PacketStore extends Thread {
    
    // The list of packets that are temporarily stored
    private LinkedList<Packet> packetList;
    
    // List with objects that should process the stored packets further
    private Vector<PacketHandler> packetHandlers;
    
    // Whether stored packets are passed on to the handlers
    private boolean sending = true;
    
    // To check if packetList contains any messages
    boolean filled = false;
    
    // Keeps the Thread running
    boolean running = true;
    
    // The id of the last packet emitted via getPacket
    private String lastPacketID;
    
    
    public PacketStore() {
        packetList = new LinkedList<Packet>();
        packetHandlers = new Vector<PacketHandler>();
        // The delivery thread starts here, so a new store delivers without any further call.
        start();
    }
    
    
    /**
     * Allows other classes to add PacketHandler objects to the handler list.
     * Those objects will be informed about new added packages
     *
     * @param packetHandler  The object to be added to the handler list
     */
    public void addPacketHandler(PacketHandler packetHandler) {
        // Duplicates are ignored, so each handler receives a packet at most once.
        if(!packetHandlers.contains(packetHandler)) {
            packetHandlers.add(packetHandler);
        }
    }
    
    
    /**
     * Allows other classes to remove PacketHandler objects from the handler list.
     *
     * @param packetHandler  The object to be removed from the handler list
     */
    
    public void removePacketHandler(PacketHandler packetHandler) {
        packetHandlers.remove(packetHandler);
    }
    
    
    /**
     * Only the first packet after the queue ran empty notifies. Later ones rely on filled staying
     * true until the thread finds the queue empty.
     */
    public synchronized void storePacket(Packet packet) {
        packetList.offer(packet);
        // If the packetList is filled for the first time then wake up the thread
        if (!filled) {
            filled = true;
            notify();
        }
    }
    
    
    public synchronized Packet getPacket() {
        Packet packet = packetList.poll();
        if(packet!=null) {
            lastPacketID = packet.getPacketID();
        }
        
        return packet;
    }
    
    
    public synchronized boolean hasMorePackets() {
        return !packetList.isEmpty();
    }
    
    
    public synchronized void setSending(boolean sending) {
        this.sending = sending;
        
        if (sending) {
            // Wakes the thread if it was waiting only because sending was off.
            notify();
        }
    }
    
    
    public boolean isSending() {
        return sending;
    }
    
    
    /**
     * Gets the Packet ID of the last packet that was emitted via the
     * {@code getPacket} method.
     *
     * @return The packet ID of the last packet emitted.
     */
    public String getLastPacketID() {
        return lastPacketID;
    }
    
    
    /**
     * Throws NoSuchElementException when no packet is stored.
     */
    public synchronized String getNextPacketID() {
        return packetList.getFirst().getPacketID();
    }
    
    
    public synchronized LinkedList<String> getStoredPacketIDs() {
        LinkedList<String> packetIDList = new LinkedList<String>();
        Iterator<Packet> packets = packetList.iterator();
        while(packets.hasNext()) {
            packetIDList.add(packets.next().getPacketID());
        }
        
        return packetIDList;
    }
    
    
    /**
     * This method removes all packets from this {@code PacketStore}
     * up to and including the packet with the ID that is given.
     * The packet following that one will be the first to be emitted after
     * this method has run through.
     *
     * @param packetID  The ID of the last packet to be removed.
     */
    public synchronized void startAfter(String packetID) {
        if(packetID!=null) {
            List<String> idList = getStoredPacketIDs();
            if(!idList.contains(packetID)) {
                // When the ID is absent, nothing is removed.
                throw new IllegalArgumentException("A packet with the ID "+packetID+" is not stored!");
            }
            
            boolean ready = false;
            
            while(!ready) {
                Packet temp = packetList.getFirst();
                String tempID = temp.getPacketID();
                // Packets without an ID never match and are dropped on the way.
                if(tempID!=null && tempID.equals(packetID)) {
                    ready = true;
                }
                packetList.removeFirst();
            }
        }
    }
    
    
    public synchronized Packet getPacketAt(int index) {
        return packetList.get(index);
    }
    
    
    public synchronized int size() {
        return packetList.size();
    }
    
    
    /**
     * filled stays true. The thread then finds the list empty and resets it.
     */
    public synchronized void clear() {
        packetList = new LinkedList<Packet>();
    }
    
    @Override
    public void run() {
        while(running) {
            // Wait until sending is wanted and packetList is no longer
            // empty or filled is set off
            synchronized (this) {
                // Loops instead of waiting once, so interrupts and notifies that change nothing
                // lead back to waiting.
                while(!sending || !filled) {
                    try {
                        wait();
                    }
                    catch(Exception ex) {}
                }
            }
            
            // If handling is active
            if (sending) {
                if (hasMorePackets()) {
                    // Get the next packet and handle it with every handler
                    // that this object knows
                    Packet packetToSend = getPacket();
                    // Iterates over a copy so handlers can be added or removed during delivery.
                    Iterator<PacketHandler> packetHandlerIterator = new Vector<PacketHandler>(packetHandlers).iterator();
                    while (packetHandlerIterator.hasNext()) {
                        packetHandlerIterator.next().handlePacket(packetToSend);
                    }
                } else {
                //else there are no packets -> no filled objects
                    synchronized (this) {
                        // Rechecked under the lock. If a packet arrived after hasMorePackets,
                        // storePacket saw filled as true and did not notify, so clearing filled
                        // here would leave that packet waiting forever.
                        if (packetList.isEmpty()) {
                            filled = false;
                        }
                    }
                }
            }
        }
    }

}
