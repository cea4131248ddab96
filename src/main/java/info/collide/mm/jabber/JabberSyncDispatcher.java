package info.collide.mm.jabber;

import info.collide.mm.rights.MmRights;
import info.collide.mm.rights.RightsEvent;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.UserEvent;
import info.collide.mm.sync.UserEventListener;
import info.collide.util.TypedLogConstants;
import info.collide.xml.helpers.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Separates the sync events from
 * the single XMPP messages and depending on the event type they are dispatched to thespecific sync events:
 *
 * The Dispatcher is realized as a PacketListener and is registered at the chat to handle message coming
 * from the jabber server
 *
 */
public class JabberSyncDispatcher implements TypedLogConstants, PacketListener, PacketHandler {

    private static final String CLASS_NAME = "JabberSyncDispatcher";

    /**
     * Converter that takes care of converting a XMPP message to a Sync Event and vice versa.
     */
    private Converter converter;

    /**
     * Literal that represents the name or simple jabber-ID of the Dispatcher's owner.
     */
    private String connectionname;

    /**
     * Map with all currently registered sync listeners
     */
    private HashMap<SyncLabel, List<SyncListener>> syncListenerMap;
    // locks for the listener list for each label
    private HashMap<SyncLabel, Object> syncListenerLockMap;

    /** List with all user event listeners --> There are no sub trees for user events */
    private List<UserEventListener> userEventListeners;

    /** Log */
    private Logger log;

    /** Tells whether a XML message has been received */
    private boolean firstXMLMessageReceived;

    /**
     * Handles the trees containing the objects. It is the Backend of the
     * SyncTree-Implementation
     */
    private SyncTreeHandler syncTreeHandler;

    /** JabberChat */
    private JabberChat jabberChat;

    /** Synchronization lock that prevents sync events from being processed parallel. */
    private Object eventSyncLock = new Object();

    /** The packet id of the last received packet. */
    private String lastPacketID;

    /** Whether the sender of certain messages should still process those messages. */
    private boolean ignoreSender = false;

    /** Lock object for the variable waitingForLastMessage */
    private Object lastMessageLock = new Object();

    /**
     * This is guarded by lastMessageLock, not by the dispatcher's monitor.
     */
    private boolean waitingForLastMessage = false;

    /**
     * These listeners receive every XML message, before blocking and conversion.
     */
    private List<XMLSyncListener> xmlSyncListeners;

    /** The storage for the received packets. */
    private PacketStore packetStore;

    /** The list of blocked packets */
    private List<String> blockedPackets;

    /**
     * Initializes the Dispatcher
     * @param syncTreeHandler -SyncTreeHandler that handles the trees containing the edited mindmaps.
     * @param log -Logger
     * @param username -Name or simple jabber-ID of the Dispatcher's owner.
     * @param converter -Converter that takes care of converting a XMPP message
     *                   to a Sync Event and vice versa.
     * @param jabberChat -The chat used to answer tree requests.
     */
    public JabberSyncDispatcher
        (SyncTreeHandler syncTreeHandler, Logger log, String username, Converter converter, JabberChat jabberChat){

        firstXMLMessageReceived = false;

        this.syncTreeHandler = syncTreeHandler;
        this.log = log;
        connectionname = username;
        this.converter=converter;
        this.jabberChat = jabberChat;
        // Init listener map
        syncListenerMap = new HashMap<SyncLabel, List<SyncListener>>();
        syncListenerLockMap = new HashMap<SyncLabel, Object>();
        userEventListeners = new ArrayList<UserEventListener>();
        xmlSyncListeners = new ArrayList<XMLSyncListener>();
        // Init packetStore
        packetStore = new PacketStore();
        // Every packet given to processPacket or storePacket goes through this store and only
        // reaches handlePacket via this registration.
        packetStore.addPacketHandler(this);
        blockedPackets = new ArrayList<String>();
    }

    /**
     * Receives the chat message with the Sync-Event from the managing JabberChat Object
     * and puts it into the packet store, which passes it on to handlePacket().
     * @param packet - The message received from the jabber server.
     */
    public void processPacket(Packet packet) {
        packetStore.storePacket(packet);
    }

    /**
     * Called by the PacketStore, not by the chat directly. The method is synchronized, so packets
     * are handled one at a time, and it shares its monitor with the firstXMLMessageReceived
     * accessors.
     */
    @Override
    public synchronized void handlePacket(Packet packet) {
        String packetID = packet.getPacketID();
        Message message = (Message) packet;
        String messageBody = message.getBody();
        if (messageBody == null) {
            return;
        }

        // Only bodies starting with the XML declaration can carry a sync event. Anything else is
        // either the plain-text "tree request", which is answered through the chat, or is just
        // logged.
        if (!messageBody.startsWith("<?xml")){
            // the message is not in xml format

            // -> if it was a tree request
            if (messageBody.equalsIgnoreCase("tree request")){
                log.finer(""+CLASS_NAME +":got tree request from "+message.getFrom()+", sending answer");
                try {
                    jabberChat.sendTreeAnswer(message);
                }catch (XMPPException ex){
                    log.severe(""+CLASS_NAME+":"+ex.getLocalizedMessage());
                }

            }
            if (log.isLoggable(Level.FINEST)) {
                log.finest(""+CLASS_NAME+":NON-XML-START:"+message.getBody() );
            }
        }
        else{
            // XML message found -> a SyncEvent is possible

            // if there are any listeners, send a notification
            if(xmlSyncListeners.size()>0) {
                XMLSyncEvent xmlSyncEvent = new XMLSyncEvent(message);
                Iterator<XMLSyncListener> xmlSyncListenerIterator = xmlSyncListeners.iterator();

                while(xmlSyncListenerIterator.hasNext()) {
                    XMLSyncListener xmlSyncListener = xmlSyncListenerIterator.next();
                    xmlSyncListener.xmlMessageReceived(xmlSyncEvent);
                }
            }

            // in case the end message was requested
            // (which is the last saved and first non processed message in the stack)
            if (getWaitingForLastMessage()) {
                setWaitingForLastMessage(false);
            }

            boolean dispatchLocally=true;
            // is the packet blocked?
            if (blockedPackets.contains(packetID)) {
                dispatchLocally = false;
                //this method handled a message coming from an XMLSyncListener therefore the packet has not to be delivered to SyncListeners
                blockedPackets.remove(packetID);
            }

            if (dispatchLocally) {
                SyncEvent event = null;
                try{
                    event=converter.convertSyncEventFromXMLMessage(messageBody);

                    if (event != null){
                        log.finer(""+CLASS_NAME+":dispatching event "+event+" coming out of packet "+packetID);

                        // found a SyncEvent -> dispatch the event
                        if ( event instanceof SyncActionEvent){
                            dispatchSyncActionEvent((SyncActionEvent) event);
                        } else {
                            if (event instanceof UserEvent){
                                dispatchUserEvent((UserEvent)event);
                            } else{
                                if (event instanceof RightsEvent) {
                                    dispatchRightsEvent((RightsEvent) event);
                                } else {
                                    dispatchSyncEvent(event);
                                }
                            }
                        }
                        // check whether the message was a create message of a root node
                        // the first root node event indicates the start of sync jabber
                        if(event.getType() == 1 && event.getLabel().equals(SyncTree.ROOT)) {
                            firstXMLMessageReceived = true;
                        }
                    }
                }
                catch (IllegalArgumentException iae){
                    // the Exceptions get thrown everywhere, anyways (if there is no SyncEvent...)
                }
            }
            // This is set for every XML message, including blocked ones and ones that produced no
            // event, but never for non-XML messages.
            lastPacketID = packetID;
        }
    }

    /**
     * Adds SyncListener to a SynLabel.
     * @param label - SyncLabel which corresponds to the node.
     * @param syncListener -SyncListener that takes care of the specific action.
     */
    public void addSyncListener(SyncLabel label, SyncListener syncListener) {
        log.finer(""+CLASS_NAME+".addSyncListener("+label+","+syncListener.getClass().getName()+")");

        // Each label's list and its lock are created together, so a label that has a list always
        // has a lock.
        List<SyncListener> lis=syncListenerMap.get(label);
        if (lis==null){
            lis = new ArrayList<SyncListener>();
            syncListenerMap.put(label, lis);
            Object lock = new Object();
            syncListenerLockMap.put(label, lock);
        }
        Object lock = syncListenerLockMap.get(label);

        // synchronizing to prevent modifications during creation of an event.
        synchronized (lock) {
            lis.add(syncListener);
        }
    }

    /**
     * Removes SyncListener to a SynLabel.
     * @param label - SyncLabel which corresponds to the node.
     * @param syncListener -SyncListener that shall be removed
     */
    public void removeSyncListener(SyncLabel label, SyncListener syncListener){
        log.finer(""+CLASS_NAME+".removeSyncListener("+label+",_)");

        List<SyncListener> lis=syncListenerMap.get(label);
        if (lis!=null){
            Object lock = syncListenerLockMap.get(label);
            // synchronizing to prevent modifications during creation of an event.
            synchronized (lock) {
                lis.remove(syncListener);
            }
        }
    }

    /**
     * For syncronization events.
     * Updates the sync tree and calls the listeners of the event's label and of all its parent labels.
     * @param syncEvent - the event to dispatch
     * @return the number of listeners called
     */
    public int dispatchSyncEvent(SyncEvent syncEvent){
        return dispatchSyncEvent(syncEvent, false);
    }

    /**
     * For syncronization events.
     * Iterates the sub tree (with the help of references to parent element within the tree)
     * and calls the listeners registered for each label.
     * @param syncEvent - the event to dispatch
     * @param processMyMessages - if true, the sync tree is not updated before the listeners are called
     * @return the number of listeners called
     */
    public int dispatchSyncEvent(SyncEvent syncEvent, boolean processMyMessages){
        // The sync tree is updated before any listener runs, so listeners see the new state. For a
        // delete, the object is already gone when objectDeleted is called. With processMyMessages
        // true, the tree is left as it is and only listeners are called.
        if(!processMyMessages) {
            SyncTree syncTree = null;
            Object object = null;
            SyncLabel syncEventLabel = null;

            // get label and/or object from the event
            if(syncEvent.getObject() instanceof SyncTree) {
                // the object of the sync event is a sync tree
                // for create events this be the new sub tree
                // for change events this the changed sub tree
                syncTree = (SyncTree) syncEvent.getObject();
                syncEventLabel = syncTree.getLabel();
            }
            else {
                // the object of the sync event is not a sync tree
                // get label and object from the sync event
                syncEventLabel = syncEvent.getLabel();
                object = syncEvent.getObject();
            }

            // insert the new object into the sync tree
            switch (syncEvent.getType()) {
                case 1: // create
                    // depending on the type of the object add either the sync tree to the handler
                    // or just the new object
                    if(syncTree != null)
                        syncTreeHandler.addSyncTree(syncTree);
                    else
                        syncTreeHandler.addObject(syncEventLabel, object);
                    break;
                case 2: // change
                    // depending on the type of the object change either the sync tree in the handler
                    // or just the changed object
                    if(syncTree != null)
                        syncTreeHandler.changeSyncTree(syncTree);
                    else
                        syncTreeHandler.changeObject(syncEventLabel, object);
                    break;
                case 3: // delete
                    // remove the object with this label from the tree
                    syncTreeHandler.remove(syncEventLabel);
                    break;
                default:
                    break;
            }
        }

        int calls = 0;
        // Tree updates above happen outside this lock. Only listener notification is serialized,
        // together with dispatchSyncActionEvent.
        synchronized(eventSyncLock) {
            // Changes are always associated with a label. The returned label is used to notify other listeners, that are only
            // interested in changes on parent nodes. Remember: If you change a sync tree, all parent nodes also changed.
            log.finer(""+CLASS_NAME+".dispatchSyncEvent("+syncEvent+")");

            SyncLabel label =syncEvent.getLabel();
            // walk up from the event's label towards the root
            do {
                List<SyncListener> lis = syncListenerMap.get(label);

                if (lis!=null) {
                    Object lock = syncListenerLockMap.get(label);
                    // synchronizing to prevent modifications during creation of an event.
                    synchronized (lock) {
                        Iterator<SyncListener> it = lis.iterator();
                        while (it.hasNext()) {
                            SyncListener li = it.next();
                            log.finer(""+CLASS_NAME+".dispatchSyncEvent: calling listener for " + label  +" ... ("+li.getClass()+")");
                            switch (syncEvent.getType()) {
                                case 1: // create
                                    li.objectCreated(syncEvent);
                                    break;
                                case 2: // change
                                    li.objectChanged(syncEvent);
                                    break;
                                case 3: // delete
                                    li.objectDeleted(syncEvent);
                                    break;
                                default:
                                    log.severe(""+CLASS_NAME+".dispatchSyncEvent: Unknown event type: " + syncEvent.getType());
                                    break;
                            }
                            // This counts every listener call, unlike dispatchSyncActionEvent,
                            // which counts labels.
                            calls++;
                        }
                    }
                }

                // check if we already reached the root's parent
                label = label.getParentLabel();

            } while (!label.isEmpty());

            if (calls==0) {
                log.warning(""+CLASS_NAME+".dispatchSyncEvent: No listener for " + syncEvent.getLabel());
            }
        }
        return calls;
    }

    /**
     * For sync action events
     * @param syncActionEvent - the event to dispatch
     * @return the number of labels whose listeners were called
     */
    public int dispatchSyncActionEvent(SyncActionEvent syncActionEvent) {
        // For "setLocation", the Point stored in the tree is changed in place before listeners are
        // notified. Any other argument type, or a non-Point object in the tree, leaves the tree
        // unchanged.
        if(syncActionEvent.getAction().equals("setLocation") && syncActionEvent.getArgument() instanceof Point) {
            try {
                Object o = syncTreeHandler.getObject(syncActionEvent.getLabel());

                if (o instanceof Point) {
                    Point p = (Point) o;
                    p.setLocation((Point)syncActionEvent.getArgument());
                }
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        int calls=0;

        synchronized(eventSyncLock) {
            // Changes are always associated with a label. The returned label is used to notify other listeners, that are only
            // interested in changes on parent nodes. Remember: If you change a sync tree, all parent nodes also changed.
            log.finer(""+CLASS_NAME+".dispatchSyncActionEvent("+syncActionEvent+")");

            SyncLabel label =syncActionEvent.getLabel();

            // walk up from the event's label towards the root
            do {
                List<SyncListener> lis=syncListenerMap.get(label);

                if (lis!=null){
                    Object lock = syncListenerLockMap.get(label);
                    // synchronizing to prevent modifications during creation of an event.
                    synchronized (lock) {
                        Iterator<SyncListener> it = lis.iterator();
                        while (it.hasNext()) {
                            SyncListener li= it.next();
                            log.finer(""+CLASS_NAME+".dispatchSyncActionEvent: calling listener for "+label+" ... ("+li.getClass()+")");
                            li.actionExecuted(syncActionEvent);
                        }
                        // This is incremented once per label that has a list, even an empty one,
                        // so the result counts labels, not listener calls.
                        calls++;
                    }
                }

                // check if we already reached the root's parent
                label = label.getParentLabel();

            } while (!label.isEmpty());

            if (calls==0){
                log.warning(""+CLASS_NAME+".dispatchSyncActionEvent: No listener for "+syncActionEvent.getLabel());
            }
        }
        return calls;
    }

    /**
     * Tells if a XMLSyncEvent was received so far.
     * @return True if a XMLSyncEvent was received, false otherwise.
     */
    public synchronized boolean firstXMLMessageReceived() {
        return firstXMLMessageReceived;
    }

    /**
     * Sets firstXMLMessageReceived to true.
     */
    public synchronized void setFirstXMLMessageReceivedTrue() {
        firstXMLMessageReceived = true;
    }

    /**
     * Determines if the given user name belongs to the owner of the map.
     *
     * @param user The user name to be checked, either as full jabber id
     * or just user name.
     * @return {@code True} if the given user name is the user name of the
     * map's owner.
     */
    public boolean amIThisUser(String user) {
        String newUser;
        // Only the part before the first "@" is compared, case-insensitively, on both sides.
        // "User@host" matches "user" or "USER@other". An "@" at index 0 is not stripped.
        int atIndexFrom = user.indexOf("@");
        if(atIndexFrom>0)
            newUser=user.substring(0,atIndexFrom);
        else newUser=user;
        String thisUser;
        int atIndexSyncDisp= connectionname.indexOf("@");
        if(atIndexSyncDisp>0)
            thisUser=connectionname.substring(0,atIndexSyncDisp);
        else thisUser=connectionname;
        if (newUser.equalsIgnoreCase(thisUser))
            return true;
        else return false;
    }

    /**
     * Passes a user event to all registered user event listeners.
     * @param userEvent - the event to dispatch
     * @return Returns the number of called listeners.
     */
    public int dispatchUserEvent(UserEvent userEvent){
        log.finer(""+CLASS_NAME+".dispatchUserEvent("+userEvent+")");
        int calls=0;
        // userEventListeners contains all registered listeners
        Iterator<UserEventListener> it = userEventListeners.iterator();

        // check to which event type the new user event belongs and take steps accordingly
        while (it.hasNext()) {
            // 21 = joined, 22 = left, 23 = changed. For any other type, each listener is still
            // stepped past and the error is logged once per listener. calls then stays 0.
            if (userEvent.getType()==21){ // user joined
                it.next().userJoined(userEvent);
                calls++;
                continue;
            }
            if (userEvent.getType()==22){ // user left
                it.next().userLeft(userEvent);
                calls++;
                continue;
            }
            if (userEvent.getType()==23){ // user changed
                it.next().userChanged(userEvent);
                calls++;
                continue;
            }
            else {
                it.next();
                log.severe(""+CLASS_NAME+".dispatchUserEvent: Unknown event type: " + userEvent.getType());
            }
        }
        return calls;
    }


    /**
     * Add user listener
     * @param userEventListener
     */
    public void addUserEventListener(UserEventListener userEventListener){
        userEventListeners.add(userEventListener);
    }

    /**
     * Remove user listener
     * @param userEventListener
     */
    public void removeUserEventListener(UserEventListener userEventListener){
        userEventListeners.remove(userEventListener);
    }

    /**
     * Gets the last packet id of incoming XMPP-messages
     * @return The last packet id.
     */
    public String getLastPacketID() {
        return lastPacketID;
    }

    /**
     * For temporarily disregarding user changes of the sender
     * @param ignoreSender
     */
    public void setIgnoreSender(boolean ignoreSender){
        this.ignoreSender=ignoreSender;
    }

    /**
     * Returns whether the sender should still process emitted user changes.
     *
     * @return Whether the emitted user changes should still be processed.
     */
    public boolean getIgnoreSender() {
        return ignoreSender;
    }

    /**
     * Sets whether the end message was received already.
     * @param waitingForLastMessage {@code True} the end message was not received
     * yet. {@code False} the end message was received.
     */
    public void setWaitingForLastMessage(boolean waitingForLastMessage) {
        synchronized (lastMessageLock) {
            this.waitingForLastMessage = waitingForLastMessage;
        }
    }

    /**
     * Returns whether the end message was received already.
     * @return {@code True} the end message was not received yet.
     * {@code False} the end message was received.
     */
    public boolean getWaitingForLastMessage() {
        synchronized (lastMessageLock) {
            return waitingForLastMessage;
        }
    }

    public void addXMLSyncListener(XMLSyncListener listener) {
        xmlSyncListeners.add(listener);
    }

    public void removeXMLSyncListener(XMLSyncListener listener) {
        xmlSyncListeners.remove(listener);
    }

    /**
     * Storing and sending are opposites. storePackets(true) turns sending off, so packets are held
     * in the store instead of being passed on to handlePacket.
     */
    public void storePackets(boolean active) {
        packetStore.setSending(!active);
    }

    public boolean isStoring() {
        return !packetStore.isSending();
    }

    public void clearStorage() {
        packetStore.clear();
    }

    public void setLastNonReadMessage(String packetID) {
        packetStore.startAfter(packetID);
    }

    /**
     * This is only allowed while storing. In sending mode, packets go straight to handlePacket and
     * cannot be fetched.
     */
    public Packet getPacket() {
        if(!packetStore.isSending()) {
            return packetStore.getPacket();
        }
        throw new IllegalStateException
            ("As PacketStore is not in storing mode, " +
                "the request for next Packet is not possible");
    }

    /**
     * Stored packets that are not Messages are consumed and skipped. Null means the store ran out
     * before a Message was found.
     */
    public Message getMessage() {
        boolean messageFound = false;
        Message result = null;
        while(!messageFound) {
            Packet temp = getPacket();
            if(temp==null) {
                return null;
            }
            try {
                result = (Message) temp;
                messageFound = true;
            }
            catch (ClassCastException ex) {
                messageFound = false;
            }
        }
        return result;
    }

    /**
     * This method gets the first message from the {@code PacketStore} but
     * keeps trying to, until it either finds a message or some maximum
     * time (which can be given as parameter) has run out.
     *
     * @param millis The maximum time to be spent with trying to get a message.
     * 1/5 of that time will be spent between each try.
     * @return The next message if one could be found, {@code null} otherwise.
     * Although, at least one message needs to be stored in the {@code PacketStore},
     * the first Packet can be of another type than Message. This method will try to
     * get the next Message, the method won't just return the next Packet if it
     * is of the wrong kind.
     */
    public Message getMessage(long millis) {
        // With millis = 1000, this tries once, then up to 5 more times with 200 ms between tries:
        // 6 attempts, about 1 s at most. With millis below 5, sleepMillis is 0 and the retries
        // follow each other without waiting.
        int testTimes = 5;
        long sleepMillis = millis / testTimes;
        int counter = 0;
        Message result = getMessage();
        while(result==null && counter < testTimes) {
            counter++;
            try {
                Thread.sleep(sleepMillis);
            }
            catch (InterruptedException ex) {
                log.warning(CLASS_NAME+".getMessage("+millis+") had a problem: "+ex.getMessage());
            }
            result = getMessage();
        }
        return result;
    }

    public void startAfter(String packetID) {
        packetStore.startAfter(packetID);
    }

    public Packet getPacketAt(int index) {
        return packetStore.getPacketAt(index);
    }

    public int getNumberOfStoredPackets() {
        return packetStore.size();
    }

    /**
     * This method gets the size of the {@code PacketStore} but
     * keeps trying to, until it either finds a value bigger than 0 or some maximum
     * time (which can be given as parameter) has run out.
     *
     * @param millis The maximum time to be spent with trying to get a value bigger than 0.
     * 1/5 of that time will be spent between each try.
     * @return The next value greater than 0 is possible, {@code 0} otherwise.
     * Unlike {@code getNumberOfStoredPackets()} this method will
     * retry for findings a non zero value in case of returning an initial 0.
     */
    public int getNumberOfStoredPackets(long millis) {
        // This uses the same schedule as getMessage(long). Waiting stops early as soon as the
        // store holds at least one packet.
        int testTimes = 5;
        long sleepMillis = millis / testTimes;
        int counter = 0;
        int result = getNumberOfStoredPackets();
        while(result == 0 && counter < testTimes) {
            counter++;
            try {
                Thread.sleep(sleepMillis);
            }
            catch (InterruptedException ex) {
                log.warning(CLASS_NAME+".getNumberOfStoredMessages("+millis+") had a problem: "+ex.getMessage());
            }
            result = getNumberOfStoredPackets();
        }
        return result;
    }

    public void storePacket(Packet packet) {
        packetStore.storePacket(packet);
    }

    void dispatchRightsEvent(RightsEvent rightsEvent) {
        SyncLabel path = rightsEvent.getLabel();
        // Rights events are expected to carry an MmRights object. They update the tree only, and
        // no listener is called.
        MmRights rights = (MmRights) rightsEvent.getObject();
        syncTreeHandler.setMmRights(path, rights);
    }

    /**
     * Block a package because it is dispatched along an other way
     * -> Dispatching followed by this method must be faster than this method followed by dispatching
     * @param packetID - package which should not be dispatched
     */
    public void blockPacket(String packetID) {
        // The id must be registered before the packet reaches handlePacket. Otherwise the packet
        // is dispatched and the entry stays until a packet with the same id arrives.
        blockedPackets.add(packetID);
    }

}
