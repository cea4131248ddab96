package info.collide.mm.jabber;

import info.collide.mm.rights.RightsMap;
import info.collide.mm.sync.SyncTree;

import java.util.Vector;
import java.util.logging.Logger;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * This class implements our own chat object, with participants, group chat etc.
 */
public class JabberChat implements PacketListener {
	/**
	 * Prefix for every log message of this class.
	 */
	private static final String CSTR = "JabberChat";
	/**
	 * The currently used connection.
	 */
	XMPPConnection connection;
	/**
	 * The Logger.
	 */
	Logger log;
	/**
	 * The handler of the sync tree.
	 */
	SyncTreeHandler syncTreeHandler;
	/**
	 * The jabber sync dispatcher.
	 */
	JabberSyncDispatcher dispatcher;
	/**
	 * The converter.
	 */
	Converter converter;

	/**
	 * Indicates wether the joining process for a new user is finished.
	 */
	private boolean joinFinished = false;
	/**
	 * ID of the latest init message. 
	 */
	private String initMessageID;
	private static final String username = "JabberChat"; 

	/**
	 * Vector of members of the current, running chat, which were collected by
	 * discovering mechanism. If not null, it will be filled with the jabber ids
	 * of returning clients.
	 */
	private Vector<String> collectedUsers;
	
	/**
	 * To ensure, that the joinFinished-boolean will be synchronized correctly.
	 */
	private Object joinFinishedLock = new Object();

	/**
	 * Creator of this JabberChat. Needs the current connection and the logger.
	 * 
	 * @param connection
	 *            The current connection.
	 * @param log
	 *            The logger.
	 * @param converter
	 *            The converter.
	 */
	public JabberChat(XMPPConnection connection, Logger log, Converter converter) {
		this.connection = connection;
		this.log = log;
		this.converter = converter;
		collectedUsers = null;
	}

	/**
	 * Sets the SyncTreeHandler to use.
	 * 
	 * @param syncTreeHandler
	 *            The sync tree to use.
	 */
	public void setSyncTreeHandler(SyncTreeHandler syncTreeHandler) {
		this.syncTreeHandler = syncTreeHandler;
	}

	/**
	 * Sets the JabberSyncDispatcher to use.
	 * 
	 * @param dispatcher
	 *            The JabberSyncDispatcher to use.
	 */
	public void setJabberSyncDispatcher(JabberSyncDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * Processes the chat messages send by the chat participants: tree
	 * requests, goodbyes, answers of users having a tree, init messages with
	 * a tree and unexpected messages.
	 * 
	 * @param packet
	 *            The packet to process.
	 */
	public void processPacket(Packet packet) {
		// The cast assumes only Message packets reach this listener; any other packet type throws
		// ClassCastException here.
		Message message = (Message) packet;
		String messageBody = message.getBody();
		// Messages without a body carry nothing this protocol reacts to and are dropped.
		if (messageBody == null) {
			return;
		}

		// for normal chat-messages
		if (messageBody.equals("howdy!")) {
			if (syncTreeHandler != null) {
				//direct answer with a private chat
				Chat chat = new Chat(connection, message.getFrom(), message
						.getThread());

				// Incoming packets are stored rather than handled while the tree and last packet
				// ID are read, so the tree matches the ID sent with it.
				dispatcher.storePackets(true);
				SyncTree tree = syncTreeHandler.getSyncTree(SyncTree.ROOT);
				String lastPacketID = dispatcher.getLastPacketID();
				
				RightsMap rightsMap = syncTreeHandler.getRightsMap();

				// creation
				JabberInitMessage initMessage = new JabberInitMessage(
						lastPacketID, tree, rightsMap, null);
				
				// conversion to XML
				String messageToSend = converter.convertToXMLMessage(initMessage);

				dispatcher.storePackets(false);

				try {
					log.finer(CSTR + ":sending tree till " + lastPacketID
							+ " via chat to " + chat.getParticipant());
					chat.sendMessage(messageToSend);
				} catch (XMPPException ex) {
					log.severe(CSTR + ":" + ex.getLocalizedMessage());
				}
			} else {
				log.warning(CSTR + ":SyncTreeHandler is null, can't process " +
						"message: " + messageBody);
			}
		}
		// goodbye messages need no handling
		else if (messageBody.equals("bye!")) {
		} else if (messageBody.equalsIgnoreCase("tree available")) {
			// if we collect users (that is we try to find out, if there is
			// another
			// MindMeister user in the room), collect this user
			if (collectedUsers != null) {
				collectedUsers.add(message.getFrom());
			}
		} 
		// for normal chat-messages
		else if (messageBody.startsWith("<?xml")) {
			// Reply to our own "howdy!". The tree, rights map and packet ID are set before
			// joinFinished, and the lock hand-over makes them visible to a thread that then sees
			// joinFinished true.
			JabberInitMessage initMessage = converter.convertJabberInitMessageFromXMLString(messageBody);
			
			SyncTree tree = initMessage.getSyncTree();			
			syncTreeHandler.addSyncTree(tree);							
			syncTreeHandler.setRightsMap(initMessage.getRightsMap());
			// update lastPacketID- see JabberClient and JabberSyncDispatcher
			initMessageID = initMessage.getLastPacketID();
			
			synchronized (joinFinishedLock) {
				joinFinished = true;
			}
		}
		// if stuff comes along we did not expect, give a warning
		else {			
			log.warning(CSTR + ":can't handle message: " +messageBody);
		}
	}
	
	/**
	 * Initializes a join, that is sets joinFinished to false.
	 */
	public void initJoin() {
		// Must run before the request is sent, so a flag left true by an earlier join does not end
		// the next wait at once.
		synchronized (joinFinishedLock) {
			this.joinFinished = false;
		}
	}
	
	/**
	 * Indicates wether a join procedure is finished or not.
	 * @return True, if it is finished.
	 */
	public boolean isJoinFinished() {
		synchronized (joinFinishedLock) {
			return joinFinished;
		}		
	}
	
	/**
	 * Returns the ID of the latest received initMessage
	 * @return The last packet id of the intMessage. Null, if the last 
	 * message was not a JabberInitMessage.
	 */
	public String getInitMessageID() {
		// Null until the first init message arrives, then the latest one; initJoin does not clear
		// it.
		return initMessageID;
	}
	
	/**
	 * Sends the information, that we have a tree. This is done in reply of a
	 * received non-Mindmind-MUC message.
	 * 
	 * @param requestMessage
	 *            The message to react on. Needed to get the address of the
	 *            other person in the room.
	 * @throws XMPPException
	 *             Thrown in the case of a (not fatal) Jabber exception.
	 */
	public void sendTreeAnswer(Message requestMessage) throws XMPPException {		
		// The answer goes to the sender's own address in a private chat, not to the room.
		Chat chat = new Chat(connection, requestMessage.getFrom());
		chat.sendMessage("tree available");
	}

	/**
	 * Starts the collection of users. From now on, the array of users, who
	 * answer, if they have a tree is filled.
	 */
	public void startCollectingUsers() {
		// A fresh Vector each time; its methods are synchronized, and users are added from the
		// packet listener thread.
		collectedUsers = new Vector<String>();
	}

	/**
	 * Stops the collecting of users. After that, the colletction array will be
	 * deleted.
	 */
	public void stopCollectingUser() {
		collectedUsers = null;
	}

	/**
	 * Returns the vector of collected users.
	 * 
	 * @return The collected users.
	 */
	public Vector<String> getCollectedUsers() {
		return collectedUsers;
	}
}
