package info.collide.mm.jabber;

import info.collide.mm.core.SessionInfo;
import info.collide.mm.core.Transaction;
import info.collide.mm.core.dialog.UserPasswordRequestV2;
import info.collide.mm.jabber.synctreeviewer.SyncTreeViewer;
import info.collide.mm.rights.MmRights;
import info.collide.mm.rights.MmRightsInterface;
import info.collide.mm.rights.RightsEvent;
import info.collide.mm.rights.RightsMap;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.UserEvent;
import info.collide.mm.sync.UserEventListener;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.mm.user.ServerUser;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

/**
 * Coupling client that synchronizes sync trees through a Jabber multi user
 * chat room.
 */
public class JabberClient extends ExtendedCouplingClient
		implements MmRightsInterface, ConnectionListener {

	/** name constant. */
	private static final String CSTR = "JabberClient";

	/** sync dispatcher. */
	private JabberSyncDispatcher dispatcher;

	/** multi user chat. */
	private MultiUserChat muc;

	/** log. */
	private Logger log = Logger.getLogger("info.collide.mm.jabber");

	/** connection. */
	private XMPPConnection connection = null;

	/** sync tree handler. */
	SyncTreeHandler syncTreeHandler;

	/** user name. */
	private String username = null;

	/** connection name. */
	private String connectionname = null;

	/** password. */
	private String password = null;

	/** converter. */
	private Converter converter;

	/** jabber chat. */
	private JabberChat jabberChat;

	/** constant. */
	public static final int DEFAULT_PORT = 5222;

	/** default user name constant. */
	public static final String defaultUserName = "#unknown user#";

	/** jabber identifier. */
	private String jabberIdentifier = "CollideJabberClient";

	/** constant. */
	private static final String standardJabberIdentifier =
			"CollideJabberClient";

	/** invisibility prefix. */
	private final String invisibilityPrefix = "inv:";

	/** rights management unit. */
	private static final String RMU = "RightsManagement";

	/** Wait this long (in milliseconds) for a chat reply until it is regarded to be async. */
	private long chatTimeOut = 30000;

	/** Size of the history read during room joining. */
	private int historySize = 100;

	/** whether to use a wait-fetching dispatcher. */
	private boolean doWaitForRead = true;

	/** change dispatcher after successfully receiving tree via chat. */
	private boolean changeDispatcher = false;

	/**
	 * The enumeration describing the possible results of
	 * a try to join the history.
	 * 
	 *
	 */
	private enum HistoryState {
		/**
		 * the history read created a tree.
		 */
		treecreated,

		/**
		 * the history read xml messages but did not create a tree.
		 */
		xmlhistory,

		/**
		 * the history did not contain any xml messages.
		 */
		nothing
	}

	/**
	 * Whether to accept only init messages from the history.
	 */
	private boolean initHistoryOnly = false;

	/** tree request. */
	public static final String TREEREQUEST = "tree request";

	/** tree available. */
	public static final String TREEANSWER = "tree available";

	/**
	 * Time to wait for all answers to a tree-request.
	 */
	private long collectingTime = 30000;

	/** sync tree viewer. */
	private SyncTreeViewer stv;

	/** use sync tree viewer. */
	private boolean useSTV = false;

	/** join action. */
	private boolean joinAction[] = { true, true, true, true };

	/**
	 * Default constructor. Initiates a connection to localhost.
	 * 
	 */
	public JabberClient() {
		this("localhost");
	}

	/**
	 * Constructor which connects to the Jabber Server at the given servername.
	 * 
	 * @param servername the name of the server to connect to
	 * @param portNumber the port to use for connecting
	 * @param userName the user name
	 */
	public JabberClient(String servername, String userName, int portNumber) {

		this(servername, userName, portNumber, null);
	}

	/**
	 * Creates a JabberClient that connects to the Jabber Server at the
	 * servername on the standard port with the user display name and waits for
	 * the first messages correctly.
	 * 
	 * @param servername the name of the server to connect to
	 * @param userName the user name
	 * @param portNumber the port to use for connecting
	 * @param mustWaitForFirstMessages whether to wait for the first message
	 */
	public JabberClient(String servername, String userName, int portNumber,
			boolean mustWaitForFirstMessages) {

		this(servername, userName, portNumber, null, mustWaitForFirstMessages);
	}

	/**
	 * Constructor which connects to the Jabber Server at the given servername.
	 * 
	 * @param servername the name of the server to connect to
	 * @param portNumber the port to use for connecting
	 */
	public JabberClient(String servername, int portNumber) {

		this(servername, null, portNumber);
	}

	/**
	 * Constructor which connects to the Jabber Server at the given servername.
	 * 
	 * @param servername the name of the server to connect to
	 */
	public JabberClient(String servername) {
		this(servername, DEFAULT_PORT);
	}

	/**
	 * Creates a JabberClient that connects to the Jabber Server at the
	 * servername on the standard port with the user display name.
	 * 
	 * @param servername the name of the server to connect to
	 * @param userName the user name
	 */
	public JabberClient(String servername, String userName) {
		this(servername, userName, DEFAULT_PORT);
	}

	/**
	 * Creates a JabberClient that connects to the Jabber Server at the
	 * servername on the standard port with the user display name.
	 * 
	 * @param servername the name of the server to connect to
	 * @param userName the user name
	 * @param jabberIdentifier the identifier for this client
	 */
	public JabberClient(String servername, String userName, String jabberIdentifier) {

		this(servername, userName, DEFAULT_PORT, jabberIdentifier);
	}

	/**
	 * Creates a JabberClient that connects to the Jabber Server at the
	 * servername on the given port with the user display name.
	 * 
	 * @param servername
	 *            the name of the server to connect to
	 * @param userName
	 *            the user name
	 * @param portNumber
	 *            the port to use for connecting
	 * @param jabberIdentifier
	 *            the identifier for this client
	 */
	public JabberClient(String servername, String userName, int portNumber,
			String jabberIdentifier) {

		this(servername, userName, portNumber, jabberIdentifier, false);
	}

	/**
	 * Creates a JabberClient that connects to the Jabber Server at the
	 * servername on the given port with the user display name and waits for the
	 * first messages correctly.
	 * 
	 * @param servername
	 *            the name of the server to connect to
	 * @param userName
	 *            the user name
	 * @param portNumber
	 *            the port to use for connecting
	 * @param jabberIdentifier
	 *            the identifier for this client
	 * @param mustWaitForFirstMessages
	 *            whether to wait for the first message
	 */
	public JabberClient(String servername, String userName, int portNumber,
			String jabberIdentifier, boolean mustWaitForFirstMessages) {

		// The converter is created first because the chat and all later messages use it.
		converter = new SimpleConverter(log);

		// A null identifier keeps the default one.
		if (jabberIdentifier != null)
			this.jabberIdentifier = jabberIdentifier;
		doWaitForRead = mustWaitForFirstMessages;
		try {
			// Create a connection
			if (userName != null) {
				this.username = userName;
			} else
				this.username = defaultUserName;

			// handleConnection may replace the connection after a rejected login, so listeners are
			// attached only afterwards, to the connection that was logged in.
			handleConnection(servername, portNumber);

			connection.addConnectionListener(this);

			jabberChat = new JabberChat(connection, log, converter);
			connection.addPacketListener(jabberChat, new ChatFilter());

		} catch (XMPPException e) {
			log.warning(CSTR + ":Connection not established! Reason: "
					+ e.getLocalizedMessage());
			// Any XMPP failure, not only rejected credentials, ends construction with this
			// unchecked exception.
			throw new JabberClientInitException(
					"could not establish connection ", e);
		}
	}

	/**
	 * Shows the login dialog until a login or registration succeeds. Cancelling throws
	 * JabberClientInitException; an XMPP error during login other than rejected credentials is
	 * passed on. The dialog type starts at 10 and switches to 11 after rejected credentials, 20
	 * when the user turns to registering, 21 after a failed registration and 22 after a password
	 * mismatch.
	 */
	public void handleConnection(String servername, int portNumber)
			throws XMPPException {

		createConnection(servername, portNumber);

		String tempUser = null;
		String tempPass = null;
		// The dialog is prefilled with the last accepted login name, else the display name.
		if (connectionname != null)
			tempUser = connectionname;
		else if (username != null)
			tempUser = username;

		// start with asking for username and password

		boolean gatherInformation = true;

		int dialogType = 10;

		while (gatherInformation) {

			boolean allowRegistering;

			// The register option is offered only in dialogs that are not themselves registering.
			if (UserPasswordRequestV2.isRegisterSituation(dialogType))
				allowRegistering = false;
			else
				allowRegistering = true;

			UserPasswordRequestV2 dialog =
					new UserPasswordRequestV2(tempUser, tempPass, dialogType,
							allowRegistering, null);
			dialog.setVisible(true);

			if (dialog.isOK()) { // = (login or register)+(username and
				// password)
				tempUser = dialog.getUserName();

				if (UserPasswordRequestV2.isLoginSituation(dialogType)) {
					// login succeeded?
					tempPass = dialog.getPassword();

					try {

						connection.login(tempUser, tempPass, jabberIdentifier,
								true);
						// Kept so later dialogs and the dispatcher use the name that was accepted.
						connectionname = tempUser;
						gatherInformation = false;
					}
					// exception occured
					catch (XMPPException ex) {
						if (isAuthenticationProblem(ex)) {

							log.finer(CSTR
									+ ".handleConnection() user or password not accepted");
							// client was not authorized to login; the next
							// login needs a fresh connection
							connection.close();
							createConnection(servername, portNumber);
							dialogType = 11;
						} else
							throw ex;
					}
				} else if (UserPasswordRequestV2.isRegisterSituation(dialogType)) {
					// register succeeded?

					try {
						tempPass = dialog.getNewPassword();
						// try to get an account manager
						AccountManager accountManager =
								connection.getAccountManager();
						// try to create an account for the user
						accountManager.createAccount(tempUser, tempPass);
						// if we aren't authenticated, log in immediately
						if (!connection.isAuthenticated())
							connection.login(tempUser, tempPass,
									jabberIdentifier, true);
						else {
							// if we are already authenticated, reconnect as
							// the new user
							connection.close();
							createConnection(servername, portNumber);
							connection.login(tempUser, tempPass,
									jabberIdentifier, false);
						}
						connectionname = tempUser;
						gatherInformation = false;
					} catch (PasswordMismatchException pme) {
						// The password is cleared so the next register dialog is not prefilled
						// with it.
						tempPass = new String();
						dialogType = 22;
					} catch (XMPPException ex) {
						// A failed registration keeps the loop running with another register
						// dialog.
						dialogType = 21;

						log.finer(CSTR
								+ ".handleConnection() an exception occured while registering: "
								+ ex.getMessage());
					}

				} else
					gatherInformation = false;

			} else {
				// input was not ok - try again?

				if (dialog.wantsToRegister()) {
					// user changed to register dialogs
					tempUser = dialog.getUserName();
					tempPass = dialog.getPassword();
					dialogType = 20;
				} else {
					// user cancelled!
					gatherInformation = false;
					throw new JabberClientInitException(
							"user did not enter authentication data");
				}
			}
		}
	}

	private void createConnection(String servername, int portNumber)
			throws XMPPException {
		// Replaces the field without closing the old connection; callers close it first.
		connection = new XMPPConnection(servername, portNumber);

	}

	/**
	 * creates a new session.
	 * 
	 * @param session SyncLabel of the new session
	 * 
	 * @return the SyncLabel of the new session
	 */
	public SyncLabel createSession(SyncLabel session, boolean addUserToList)
			throws RemoteException, UnknownHostException {

		if (useSTV) {
			stv = new SyncTreeViewer(this);
		}

		// A new handler per session; it must exist before the dispatcher, which is built with it.
		setupSyncTreeHandler();
		// Without a service part, spaces are removed from the name before the service is appended;
		// full addresses are kept as given.
		String sessionString = session.toString();

		// strip spaces if no server name is given
		if (sessionString.indexOf("@") <= -1)
			sessionString = sessionString.replaceAll(" ", "");

		final String sessionName = getCompleteRoomNameFromSession(sessionString);

		muc = new MultiUserChat(connection, sessionName);

		// Unlike joinSession, the dispatcher is registered without storing, since a new room has
		// no history to hold back.
		setupLogAndDispatcher();

		try {
			muc.create(connection.getUser());
			// Submitting an empty form accepts the server's default room configuration, which
			// unlocks the newly created room.
			muc.sendConfigurationForm(new Form("submit"));
		} catch (XMPPException e) {
			log.severe(CSTR + ":" + e.fillInStackTrace().toString());
			// On failure nothing is announced and null is returned.
			return null;
		}

		announceUserEvent(21, new SyncLabel(sessionName),
				null, null);

		return new SyncLabel(sessionName);
	}

	/** {@inheritDoc} */
	public int getClientCount(SyncLabel sessionLabel) throws NotBoundException,
			RemoteException {

		String roomName = sessionLabel.toString();
		// Only names without a service part are completed.
		if (roomName.indexOf("@") < 0) {
			roomName = getCompleteRoomNameFromSession(sessionLabel);
		}
		try {
			RoomInfo roomInfo = MultiUserChat.getRoomInfo(connection, roomName);
			return roomInfo.getOccupantsCount();
		} catch (XMPPException e) {
			// -1 means the room information could not be fetched.
			return -1;
		}
	}

	/** {@inheritDoc} */
	public SessionInfo getSessionInfo(SyncLabel session)
			throws NotBoundException, RemoteException {

		String roomName = session.toString();
		if (roomName.indexOf("@") < 0) {
			roomName = getCompleteRoomNameFromSession(session);
		}
		try {
			RoomInfo roomInfo = MultiUserChat.getRoomInfo(connection, roomName);

			return new SessionInfo(new SyncLabel(roomInfo.getRoom()), false);

		} catch (XMPPException e) {
			// Any lookup failure is reported as an unbound session.
			throw new NotBoundException(e.getMessage());
		}
	}

	/**
	 * Returns the ServerUsers participating in the given session.
	 * 
	 * @see info.collide.mm.core.CouplingServer#getSessionUsers(info.collide.mm.sync.SyncLabel)
	 * 
	 * @return the ServerUsers participating in the given session
	 */
	public ServerUser[] getSessionUsers(SyncLabel session)
			throws NotBoundException, RemoteException {

		ServerUser[] result = new ServerUser[0];

		// Only the room this client has joined is listed; any other label gives an empty array.
		if (inSession() && session.equals(getSessionLabel())) {

			try {
				// gather occupants
				Iterator<String> users = muc.getOccupants();
				List<ServerUser> serverUserList = new ArrayList<ServerUser>();

				while (users.hasNext()) {
					String user = users.next();

					// if user isn't invisible, add him to the user list
					JabberParticipant jp = new JabberParticipant(user);
					// Occupants whose resource starts with the invisibility prefix are left out.
					if (!jp.getResource().startsWith(invisibilityPrefix))
						serverUserList.add(new ServerUser(user, Color.BLACK,
								new SyncLabel(user)));
				}
				// toArray with the empty array returns a new array of the right size.
				result = serverUserList.toArray(result);
			} catch (Exception ex) {
				// Any failure while reading occupants gives an empty array rather than an
				// exception.
				result = new ServerUser[0];
			}
		} else {
			result = new ServerUser[0];
		}

		return result;
	}

	/**
	 * joins a session.
	 * 
	 * @return the session label, or null if no tree could be created
	 */
	public SyncLabel joinSession(SyncLabel session, boolean addUserToList)
			throws RemoteException, UnknownHostException {
		// History init messages are accepted only with a compatible identifier.
		return joinSession(session, addUserToList, false);
	}

	/**
	 * Joins a session.
	 * 
	 * @return the session label, or null if no tree could be created
	 */
	public SyncLabel joinSession(SyncLabel session, boolean addUserToList,
			boolean forceTakeHistoryInits) throws RemoteException,
			UnknownHostException {

		// Joining tries, in order: asking occupants by chat, reading the room history, asking
		// occupants again if the history held XML, and broadcasting a tree request and asking
		// whoever answers. joinAction[0] to [3] switch these steps on or off. A history without
		// any XML means a new room, and the first XML message to arrive is taken as the tree.
		// Returns null when no step yields a tree.
		if (useSTV) {
			stv = new SyncTreeViewer(this);
		}

		// prepare init tree
		setupSyncTreeHandler();

		log.finer(CSTR + ":Trying to join: " + session.toString());
		muc = new MultiUserChat(connection, session.toString());

		setupLog();
		// initDispatcher hands the dispatcher the handler created above, so the order matters.
		initDispatcher();
		// Storing is on from the start, so history and live messages are queued until a tree
		// exists.
		registerDispatcher(true);

		try {
			boolean treeCreated = false;

			// join the room
			DiscussionHistory history = new DiscussionHistory();
			// The history request is capped at historySize stanzas, which tryHistoryReading relies
			// on when choosing where to start.
			history.setMaxStanzas(historySize);

			muc.join(connection.getUser(), password, history,
					SmackConfiguration.getPacketReplyTimeout());

			// the room sends the others' presences before ours, but they reach the
			// occupants only after the join returns: wait for ours before asking them
			long joined = System.currentTimeMillis();
			while (muc.getOccupantPresence(muc.getRoom() + "/" + muc.getNickname()) == null
					&& System.currentTimeMillis() < joined + SmackConfiguration.getPacketReplyTimeout()) {
				try {
					// Polls every 10 ms for at most the packet reply timeout; the chat step runs
					// even if our presence never shows up.
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}

			// try chatting
			if (joinAction[0]) {
				// tryChatting already marks the first XML message as received.
				treeCreated = tryChatting();
			} else {
				treeCreated = false;
			}

			if (treeCreated) {
				// Without waiting for the first read, queued packets are released now; otherwise
				// startProcessingMessages releases them later.
				if (!doWaitForRead) {
					dispatcher.storePackets(false);
				} else {
					changeDispatcher = true;
				}
			}

			// try history reading
			if (!treeCreated) {

				boolean historyContainsXML = false;
				if (joinAction[1]) {
					HistoryState state = tryHistoryReading(forceTakeHistoryInits);

					switch (state) {
					case treecreated:
						treeCreated = true;
						historyContainsXML = true;
						break;
					case xmlhistory:
						treeCreated = false;
						historyContainsXML = true;
						break;
					case nothing:
						treeCreated = false;
						historyContainsXML = false;
						break;
					}
				} else {
					// With history reading switched off, the history is assumed to contain XML so
					// the later chat steps still run.
					try {
						Thread.sleep(10000); // this should be enough for
						// packages to arrive
					} catch (Exception e) {
						e.printStackTrace();
					}
					treeCreated = false;
					historyContainsXML = true;
				}

				if (treeCreated) { // tree is already created
					// The history path does not mark the first XML message itself, so it is done
					// here.
					dispatcher.setFirstXMLMessageReceivedTrue();

					if (!doWaitForRead) {
						dispatcher.storePackets(false);
					} else {
						changeDispatcher = true;
					}
				}

				// not yet created? -> probably someone
				// left a jabber message
				if (!treeCreated) {

					if (historyContainsXML) {
						// if waiting for answer failed: try chatting
						if (joinAction[2]) {
							treeCreated = tryChatting();
						} else {
							treeCreated = false;
						}

						if (treeCreated) {
							dispatcher.setFirstXMLMessageReceivedTrue();
							if (!doWaitForRead) {
								dispatcher.storePackets(false);
							} else {
								changeDispatcher = true;
							}
						} else {
							if (joinAction[3]) {

								// send a message everyone will hear and collect answers
								jabberChat.startCollectingUsers();
								muc.sendMessage(TREEREQUEST);
								// OK, collecting the answers MUST be done by
								// another class!

								long timeStamp = System.currentTimeMillis();
								// The collecting window lasts collectingTime milliseconds;
								// meanwhile JabberChat adds each "tree available" sender on the
								// listener thread.
								while (System.currentTimeMillis() < (timeStamp + this.collectingTime)) {
									;
								}

								// put all collected users in the list
								Iterator<String> usersToAsk = jabberChat
										.getCollectedUsers().iterator();
								// Must follow taking the iterator: afterwards getCollectedUsers
								// returns null.
								jabberChat.stopCollectingUser();

								treeCreated = tryChatting(usersToAsk);
							} else {
								treeCreated = false;
							}
							if (treeCreated) {
								dispatcher.setFirstXMLMessageReceivedTrue();
								if (!doWaitForRead) {
									dispatcher.storePackets(false);
								} else {
									changeDispatcher = true;
								}
							} else {
								// so there is xml but no tree -> can't handle
								// this!!!
								// this would mean: no tree in history, no or
								// false answer of the users in here
								log.severe(CSTR
										+ ":history contains xml"
										+ " but no was tree created - "
										+ "can't handle this!");
							}
						}
					} else {
						// if history doesn't contain any xml => someone
						// has to create tree
						// => take first message as true:

						dispatcher.setFirstXMLMessageReceivedTrue();
						if (!doWaitForRead) {
							dispatcher.storePackets(false);
						} else {
							changeDispatcher = true;
						}

						treeCreated = true;
					}
				}
			}

			// tree could not be created
			if (!treeCreated) {
				return null;
			} else {
				// The join is announced to the room only once a tree exists.
				announceUserEvent(21, session, null, null);

				return session;
			}

		} catch (XMPPException ex) {
			ex.printStackTrace();
			// An XMPP failure while joining yields null, like a missing tree.
			return null;
		}
	}

	/**
	 * Tries to get a message containing the sync tree via chat method.
	 * 
	 * @param userToAsk
	 *            the user asked for the init sync tree
	 * @return true if the tree was received in time, false otherwise
	 */
	private boolean tryChatting(String userToAsk) {

		boolean treeCreated = false;
		// Start of the wait, which ends after chatTimeOut milliseconds.
		long timepoint = System.currentTimeMillis();

		// try getting init-tree
		log.finer(CSTR + ":trying to get init-tree via chat from " + userToAsk);

		// set up chat
		Chat chat = connection.createChat(userToAsk);

		try {
			// The flag is reset before sending, so a fast reply is not overwritten and a flag from
			// an earlier join does not count.
			jabberChat.initJoin();
			chat.sendMessage("howdy!");

			// wait for answer
			boolean doWait = true;
			// JabberChat sets the flag on the listener thread when the init message arrives.
			while (!jabberChat.isJoinFinished() && doWait) {
				if (System.currentTimeMillis() > timepoint + chatTimeOut) {
					treeCreated = false;
					doWait = false;
				}
			}

			if (doWait) { // otherwise doWait was set to false -> chat ran into
				// timeout
				treeCreated = true;
				dispatcher.setFirstXMLMessageReceivedTrue();
				log.finer(CSTR + ":got init-tree from " + userToAsk);
			} else {
				log.finer(CSTR + ":chat with " + userToAsk + " timed out");
			}
		} catch (Exception ex) {
			// Any failure while sending or waiting counts as no tree.
			ex.printStackTrace();

			treeCreated = false;
		}

		if (treeCreated) {
			// The responder's last packet ID is passed to the dispatcher; an ID rejected with
			// IllegalArgumentException is ignored and the tree is still used.
			String initMessageID = jabberChat.getInitMessageID();
			try {
				dispatcher.setLastNonReadMessage(initMessageID);
			} catch (IllegalArgumentException ex) {
				// ignored
			}
		}

		return treeCreated;
	}

	/**
	 * Asks eligible occupants one at a time until one delivers a tree. Skipped are this client
	 * itself, occupants whose resource is not a compatible identifier, occupants without a user
	 * part, since the request goes to getUser(), and users already asked. An empty iterator gives
	 * false.
	 */
	private boolean tryChatting(Iterator<String> usersToAsk) {

		boolean treeCreated = false;
		String userToAsk = null;

		Vector<String> usersAsked = new Vector<String>();

		while (!treeCreated && userToAsk == null && usersToAsk.hasNext()) {
			String userInQuestion = usersToAsk.next();
			JabberParticipant jp = new JabberParticipant(userInQuestion);

			// take name or username
			String user = jp.getUser();
			// The address stands in when there is no user part, for the self check and the asked
			// list.
			if (user == null)
				user = jp.getAddress();

			if (!dispatcher.amIThisUser(user)) {
				// if client was not me

				if (isCompatibleJabberIdentifier(jp.getResource())) {
					// if JabberClient other than me
					// has been here
					if (!usersAsked.contains(user)) {
						// if we haven't asked this user

						userToAsk = jp.getUser();
					}
				}
				// else = JabberClient himself or without identifier
			}

			if (userToAsk != null) {
				treeCreated = tryChatting(userToAsk);
				usersAsked.add(userToAsk);
				// Cleared so the loop condition lets the next occupant be tried.
				userToAsk = null; // for possible next asking
			}
		}

		return treeCreated;
	}

	/**
	 * Tries to get a message containing the sync tree using the occupants of
	 * the room.
	 * 
	 * @return true if the tree was received in time, false otherwise
	 */
	private boolean tryChatting() {

		// Uses the occupants of the joined room.
		return tryChatting(muc.getOccupants());
	}

	/**
	 * Tries to get a message containing the sync tree via history reading.
	 * 
	 * @param forceTakeHistoryInits
	 *            whether to accept init messages regardless of their identifier
	 * @return the result of the history reading
	 */
	private HistoryState tryHistoryReading(boolean forceTakeHistoryInits) {

		boolean treeCreated = false;
		boolean historyContainsXML = false;
		String packetID = null;

		// in case no tree is found in history, we should know,
		// if there was at least one xml message and not wait for him

		// try getting init-tree from history
		log.finer(CSTR + ":trying to read init-tree from history");

		try {
			// History stanzas reach the dispatcher's store asynchronously; the 10 s pause gives
			// them time to arrive.
			Thread.sleep(10000); // this should be enough for packages to arrive
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		int storeSize = dispatcher.getNumberOfStoredPackets();
		
		if (storeSize == 0)
			log.finer(CSTR + ":no history-messages found");

		int firstMessagePosition;

		// The start index is min(stored, historySize) - 1 and the walk goes down to 0. For 250
		// stored packets and a historySize of 100 it starts at 99; with none stored it starts at
		// -1, reads nothing and returns HistoryState.nothing.
		if (storeSize <= historySize) { // are there less than historySize
			// messages
			firstMessagePosition = storeSize;
		} else {
			firstMessagePosition = historySize;
		}

		// cycle through packets but start with first message after join
		firstMessagePosition--;

		// The walk stops at the first usable tree, so among the packets looked at, the highest
		// index wins.
		for (int index = firstMessagePosition; !treeCreated && index >= 0; index--) {
			Packet packet = dispatcher.getPacketAt(index);

			if (packet instanceof org.jivesoftware.smack.packet.Message) {
				Message message = (Message) packet;
				String messageBody = message.getBody();
				if (messageBody != null && messageBody.startsWith("<?xml")) {
					// Any XML body counts, even one that yields no tree; this decides between
					// xmlhistory and nothing.
					historyContainsXML = true;
					// analyze by trying both jabberinitmessage and message with
					// action
					try {
						// A body is first read as a sync event; IllegalArgumentException from the
						// converter means it is tried as an init message instead.
						SyncEvent event =
								converter
										.convertSyncEventFromXMLMessage(messageBody);
						// With initHistoryOnly set, sync events are never used as the tree, even
						// for the root.
						if (!initHistoryOnly) {
							if (event.getType() == 1
									&& event.getLabel().equals(SyncTree.ROOT)) {
								// use message to create tree
								SyncTree tree = (SyncTree) event.getObject();
								syncTreeHandler.addSyncTree(tree);
								treeCreated = true;

								// dont ignore history before creating tree!
								// most messages are cleaned up by dispatcher
								// but probably not all
								packetID = packet.getPacketID();
								log.finer(CSTR
										+ ":got init-tree from history via sync-event");
							}
						}

					} catch (IllegalArgumentException iae) {

						// try to handle as init message
						try {
							JabberInitMessage initMessage = converter
									.convertJabberInitMessageFromXMLString(messageBody);

							// Init messages with another identifier are taken only when forced.
							if (isCompatibleJabberIdentifier(initMessage.getJabberIdentifier())
									|| forceTakeHistoryInits) {
								syncTreeHandler.addSyncTree(initMessage
										.getSyncTree());
								syncTreeHandler.setRightsMap(initMessage
										.getRightsMap());
								treeCreated = true;

								// don't ignore history before creating tree!
								// most messages are cleaned up by dispatcher but
								// probably not all
								packetID = packet.getPacketID();
								log.finer(CSTR
										+ ":got init-tree from history via init-message");
							}
						} catch (IllegalArgumentException iae2) {
							// ok, this was no message with a useable action
							log.finest(CSTR + ":no useable action found");
						}
					}

				} else
					continue;
			} else
				continue;
		}

		if (treeCreated) {
			// set dispatcher to ignore packets before (and at)
			dispatcher.startAfter(packetID);
			return HistoryState.treecreated;
		} else if (!historyContainsXML) {
			return HistoryState.nothing;
		} else {
			return HistoryState.xmlhistory;
		}
	}

	/**
	 * Exact, case-sensitive match against either this client's identifier or the standard one.
	 */
	private boolean isCompatibleJabberIdentifier(String identifier) {
		boolean result = false;

		if (identifier.equals(jabberIdentifier)
				|| identifier.equals(standardJabberIdentifier)) {
			result = true;
		}

		return result;
	}

	/**
	 * Starts processing the stored messages if the dispatcher was held back
	 * after the tree had been received.
	 */
	public void startProcessingMessages() {
		// Has effect only once, when waiting was requested and a join stored a tree; otherwise
		// packets were already released or no tree exists.
		if (doWaitForRead && changeDispatcher) {
			dispatcher.storePackets(false);
			changeDispatcher = false;
		}
	}

	/**
	 * requests redo.
	 */
	public void requestRedo() throws NotBoundException, RemoteException {

	}

	/**
	 * Requests the given number of redo steps.
	 * 
	 * @param numberOfSteps
	 *            the number of redo steps that should be made
	 * 
	 * @throws NotBoundException
	 *             if not (back)bound
	 */
	public void requestRedoSteps(int numberOfSteps) throws NotBoundException,
			RemoteException {

	}

	/**
	 * Requests a redo for the given time span.
	 * 
	 * @param seconds
	 *            the time span to redo
	 * 
	 * @throws NotBoundException
	 *             if not (back)bound
	 */
	public void requestRedoTime(int seconds) throws NotBoundException,
			RemoteException {

	}

	/**
	 * requests undo.
	 */
	public void requestUndo() throws NotBoundException, RemoteException {

	}

	/**
	 * Requests the given number of undo steps.
	 * 
	 * @param numberOfSteps
	 *            the number of undo steps that should be made
	 * 
	 * @throws NotBoundException
	 *             if not (back)bound
	 */
	public void requestUndoSteps(int numberOfSteps) throws NotBoundException,
			RemoteException {

	}

	/**
	 * Requests an undo for the given time span.
	 * 
	 * @param seconds
	 *            the time span to undo
	 * 
	 * @throws NotBoundException
	 *             if not (back)bound
	 */
	public void requestUndoTime(int seconds) throws NotBoundException,
			RemoteException {

	}

	/**
	 * sessionExists.
	 * 
	 * @return sessionExists
	 */
	public boolean sessionExists(SyncLabel session) throws NotBoundException,
			RemoteException {

		// getSessions returns an empty array when the lookup fails, so that case reports false.
		SyncLabel[] sessions = getSessions();
		if (sessions != null) {
			for (int i = 0; i < sessions.length; i++)
				if (sessions[i].equals(session))
					return true;
		}
		return false;
	}

	/**
	 * setUserName.
	 * 
	 * @see info.collide.mm.core.CouplingServer#setUserName(java.lang.String)
	 */
	public void setUserName(String username) throws RemoteException {
		// Announced before the field changes, so the room learns both old and new name.
		if (inSession())
			announceUserEvent(23, getSessionLabel(),
					this.username, username);

		this.username = username;
	}

	/**
	 * abort transaction.
	 * 
	 * @see info.collide.mm.core.CouplingClient#abortTransaction(info.collide.mm
	 *      .core.Transaction)
	 */
	public void abortTransaction(Transaction transaction) {

	}

	/**
	 * adds sync listener.
	 * 
	 * @see info.collide.mm.core.CouplingClient#addSyncListener(
	 *      info.collide.mm.sync.SyncLabel,
	 *      info.collide.mm.sync.SyncListener)
	 */
	public void addSyncListener(SyncLabel label, SyncListener listener) {
		dispatcher.addSyncListener(label, listener);
	}

	/**
	 * changeObject method.
	 */
	public void changeObject(SyncLabel label, Serializable object,
			boolean sendToAll, UndoProperties undoProperties) {

		// check if action on tree is allowed
		// if parent is changed => message changeObject into createObject(label)
		// if tree to change exists => message changeObject
		// if tree to change does not exist => message createObject BUT
		// exception if parent does not exist

		SyncLabel rightsLabel = label;
		int rightsType;

		// Rights are checked on the label itself for a change, or on its parent when the label is
		// new and this is really a creation.
		if (!syncTreeHandler.contains(label)) {
			rightsLabel = rightsLabel.getParentLabel();
			rightsType = 4;
		} else {
			rightsType = 1;
		}

		if (!isActionAllowed(rightsLabel, rightsType)) {
			// For a denied local-only change, an event from the rights management is dispatched
			// locally to undo what the caller already shows: a new object is taken away, an
			// existing one gets its stored object back.
			if (!sendToAll)
				try {
					if (rightsType == 4) {
						// simulate deleteObject
						dispatchSyncEvent(new SyncEvent(
								3, label, object, RMU));
					} else {
						dispatchSyncEvent(new SyncEvent(
								2, label, syncTreeHandler.getSyncTree(label).getObject(), RMU));
					}
				} catch (RemoteException re) {
					re.printStackTrace();
				}
			return;
		}

		// check parameters
		if (label == null) {
			throw new NullPointerException("label");
		}
		if (object == null) {
			throw new NullPointerException("object");
		}

		log.finer(CSTR + ".changeObject(" + label + ")");

		SyncEvent event;

		// The event type depends on whether the label is already in the local tree.
		if (syncTreeHandler.contains(label))
			event =
					new SyncEvent(2, label, object,
							getUsername(), undoProperties);
		else
			event =
					new SyncEvent(1, label, object,
							getUsername(), undoProperties);

		String message = converter.convertToXMLMessage(event);

		if (message != null) {

			try {
				Message mucMessage = muc.createMessage();
				mucMessage.setBody(message);
				if (!sendToAll) {
					// The ID is registered before sending, so it is in place when the room's
					// reflected copy of the message arrives.
					dispatcher.blockPacket(mucMessage.getPacketID());
				}
				muc.sendMessage(mucMessage);

				// set value without waiting for result
				syncTreeHandler.changeObject(label, object);
			} catch (XMPPException e) {

				// On a send failure the local tree stays unchanged.
				log.severe(CSTR + ":Message concerning "
						+ label.toString() + "\n ... was dropped because of"
						+ e.getLocalizedMessage());
				return;
			}
		} else {
			log.severe(CSTR + ":Message concerning " + label.toString()
					+ "\n ... was dropped");
			return;
		}
	}

	/**
	 * create object.
	 */
	public SyncLabel createObject(SyncLabel parentLabel, Serializable object,
			boolean sendToAll, UndoProperties undoProperties) {

		// Creating needs the right on the parent; denial returns null without notifying anyone.
		if (!isActionAllowed(parentLabel, 4)) {
			return null;
		}

		// check parameters
		if (parentLabel == null) {
			throw new NullPointerException("label");
		}
		if (object == null) {
			throw new NullPointerException("object");
		}
		// The parent must exist locally.
		if (!syncTreeHandler.contains(parentLabel)) {
			throw new IllegalArgumentException("parentlabel unknown");
		}

		SyncLabel label = newChildLabel(parentLabel);
		log.finer(CSTR + ".createObject(" + label + ")");

		SyncEvent event =
				new SyncEvent(1, label, object,
						getUsername(), undoProperties);

		String message = converter.convertToXMLMessage(event);

		if (message != null) {

			try {
				Message mucMessage = muc.createMessage();
				mucMessage.setBody(message);
				if (!sendToAll) {
					dispatcher.blockPacket(mucMessage.getPacketID());
				}
				muc.sendMessage(mucMessage);

				// set value without waiting for result
				syncTreeHandler.addObject(label, object);
			} catch (XMPPException e) {
				log.severe(CSTR + ":Message concerning "
						+ label.toString() + "\n ... was dropped because of"
						+ e.getLocalizedMessage());
				// Null means the object was neither sent nor added locally.
				return null;
			}
		} else {
			log.severe(CSTR + ":Message concerning " + label.toString()
					+ "\n ... was dropped");
			return null;
		}

		return label;
	}

	/**
	 * creates a new session.
	 * 
	 * @see info.collide.mm.core.CouplingClient#createSession(info.collide.mm
	 *      .sync.SyncLabel)
	 * 
	 * @return the new sessions name
	 */
	public SyncLabel createSession(SyncLabel session) throws RemoteException,
			UnknownHostException {
		return createSession(session, false);
	}

	/**
	 * createTransaction.
	 * 
	 * @see info.collide.mm.core.CouplingClient#createTransaction(java.util.List)
	 * 
	 * @return createTransaction
	 */
	public Transaction createTransaction(List requiredNodes) {

		return null;
	}

	/**
	 * deleteObject.
	 */
	public void deleteObject(SyncLabel label, boolean sendToAll,
			UndoProperties undoProperties) {

		if (!isActionAllowed(label, 3)) {
			if (!sendToAll) {
				// A denied local-only delete is undone by dispatching the still stored subtree
				// locally.
				SyncTree tempTree = syncTreeHandler.getSyncTree(label);
				try {
					dispatchSyncEvent(new SyncEvent(1,
							label, tempTree, RMU));
				} catch (RemoteException re) {
					re.printStackTrace();
				}
			}
			return;
		}

		// check parameters
		if (label == null) {
			throw new NullPointerException("label");
		}

		log.finer(CSTR + ".deleteObject(" + label + ")");

		// Read before the removal below, because the event carries the removed subtree.
		Object object = syncTreeHandler.getSyncTree(label);

		SyncEvent event =
				new SyncEvent(3, label, object,
						getUsername(), undoProperties);

		String message = converter.convertToXMLMessage(event);

		if (message != null) {

			try {
				Message mucMessage = muc.createMessage();
				mucMessage.setBody(message);
				if (!sendToAll) {
					dispatcher.blockPacket(mucMessage.getPacketID());
				}

				muc.sendMessage(mucMessage);

				// Removed locally only after sending succeeded.
				syncTreeHandler.remove(label);
			} catch (XMPPException e) {
				log.severe(CSTR + ":Message concerning "
						+ label.toString() + "\n ... was dropped because of"
						+ e.getLocalizedMessage());
				return;
			}
		} else {
			log.severe(CSTR + ":Message concerning " + label.toString()
					+ "\n ... was dropped");
			return;
		}
	}

	/**
	 * destroySession.
	 */
	public void destroySession(SyncLabel session) throws RemoteException {

		try {
			// The reason given to occupants names this client's user.
			muc.destroy("Destruction requested by user "
					+ connection.getUser(), "");
		} catch (XMPPException e) {
			log.severe(CSTR + ":" + e.fillInStackTrace().toString());
		}
	}

	/**
	 * exec action.
	 */
	public void execAction(SyncLabel label, String action,
			Serializable argument, boolean sendToAll,
			UndoProperties undoProperties) {

		if (!isActionAllowed(label, 2)) {
			if (!sendToAll) {
				// A denied local-only action is answered by dispatching the stored subtree
				// locally.
				SyncTree tempTree = syncTreeHandler.getSyncTree(label);
				try {
					dispatchSyncEvent(new SyncEvent(
							2, label, tempTree, RMU));
				} catch (RemoteException re) {
					re.printStackTrace();
				}
			}
			return;
		}

		// check parameters
		if (label == null)
			throw new NullPointerException("label");
		if (action == null)
			throw new NullPointerException("action");
		if (argument == null)
			throw new NullPointerException("argument");

		log.finer(CSTR + ".execAction(" + label + ")");

		System.err.println("action " + action + " argument "
				+ argument.toString() + " on " + label.toString());
		SyncActionEvent event =
				new SyncActionEvent(label, action, argument, getUsername(),
						undoProperties);

		String message = converter.convertToXMLMessage(event);

		if (message != null) {

			try {
				// Unlike the other write methods, nothing is applied to the local tree here.
				Message mucMessage = muc.createMessage();
				mucMessage.setBody(message);
				if (!sendToAll) {
					dispatcher.blockPacket(mucMessage.getPacketID());
				}
				muc.sendMessage(mucMessage);
			} catch (XMPPException e) {
				log.severe(CSTR + ":Message concerning "
						+ label.toString() + "\n ... was dropped because of"
						+ e.getLocalizedMessage());
				return;
			}
		} else {
			log.severe(CSTR + ":Message concerning " + label.toString()
					+ "\n ... was dropped");
			return;
		}
	}

	/**
	 * Method execAction.
	 * 
	 * @param label SyncLabel
	 * @param action String
	 * @param argument Serializable
	 * @param clientLabel SyncLabel
	 * @param undoProperties UndoProperties
	 */
	public void execAction(SyncLabel label, String action,
			Serializable argument, SyncLabel clientLabel,
			UndoProperties undoProperties) {

		// Always sends to everyone.
		execAction(label, action, argument, true, undoProperties);
	}

	/**
	 * getClientLabel.
	 * 
	 * @return getClientLabel
	 */
	public SyncLabel getClientLabel() {

		return new SyncLabel(connection.getUser());
	}

	/**
	 * gets required nodes.
	 * 
	 * @see info.collide.mm.core.CouplingClient#getRequiredNodes(info.collide
	 *      .mm.core.Transaction)
	 * 
	 * @return getRequiredNodes
	 */
	public List getRequiredNodes(Transaction transaction) {
		return null;
	}

	/**
	 * Returns the servername.
	 * 
	 * @see info.collide.mm.core.CouplingClient#getServername()
	 * 
	 * @return the servername
	 */
	public String getServername() {
		return this.connection.getHost();
	}

	/**
	 * getSessionLabel.
	 * 
	 * @see info.collide.mm.core.CouplingClient#getSessionLabel()
	 * 
	 * @return returns the name of the current session
	 */
	public SyncLabel getSessionLabel() {
		// Needs a room; muc is null before a join and after leaveSession.
		return new SyncLabel(muc.getRoom());
	}

	/**
	 * Returns the names of the sessions available on the server.
	 * 
	 * @see info.collide.mm.core.CouplingClient#getSessions()
	 * 
	 * @return The names of the sessions available on the server
	 */
	public SyncLabel[] getSessions() throws NotBoundException, RemoteException {

		ArrayList<HostedRoom> rooms = new ArrayList<HostedRoom>();

		try {
			// Rooms are gathered from every multi user chat service on the server.
			Iterator<String> services =
					MultiUserChat.getServiceNames(connection).iterator();

			while (services.hasNext()) {
				rooms
						.addAll(MultiUserChat.getHostedRooms(connection,
								services.next()));
			}
		} catch (XMPPException e) {
			log.severe(CSTR + ":" + e.fillInStackTrace().toString());
			// A failing lookup gives an empty array, not a partial list.
			return new SyncLabel[0];
		}
		SyncLabel[] result = new SyncLabel[rooms.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new SyncLabel(rooms.get(i).getJid());
		}
		return result;
	}

	/**
	 * inSession.
	 * 
	 * @see info.collide.mm.core.CouplingClient#inSession()
	 * 
	 * @return in session
	 */
	public boolean inSession() {
		if (muc == null)
			return false;
		return muc.isJoined();
	}

	/**
	 * @see info.collide.mm.core.CouplingClient#joinSession(
	 * info.collide.mm.sync.SyncLabel)
	 * @param session
	 *            session
	 * @return the syncLabel of the session
	 * @throws RemoteException
	 *             on remote exception
	 * @throws UnknownHostException
	 *             on unknown host exception
	 */
	public SyncLabel joinSession(SyncLabel session) throws RemoteException,
			UnknownHostException {
		return joinSession(session, false);
	}

	/**
	 * leaveSession.
	 * 
	 * @see info.collide.mm.core.CouplingClient#leaveSession()
	 */

	public void leaveSession() throws RemoteException {

		log.finer(CSTR + ".leaveSession()");

		// muc has to be saved
		boolean forceLastEntry = true;

		// Before leaving, a client that sees no other occupant with exactly this identifier writes
		// the whole tree to the room as an init message, so later joiners find it in the history.
		// forceLastEntry makes this happen whether or not the room is persistent.
		if (muc != null) {
			try {
				// if tree is persistent, commit it!
				boolean makeLastEntry = false;
				try {
					makeLastEntry =
							MultiUserChat.getRoomInfo(connection,
									muc.getRoom()).isPersistent();
				} catch (NullPointerException npe) {
					// Missing room information is treated like a persistent room.
					makeLastEntry = true;
				}

				if (makeLastEntry || forceLastEntry) {
					boolean amILastUser = true;

					Iterator<String> users = muc.getOccupants();
					while (users.hasNext()) {
						JabberParticipant jp =
								new JabberParticipant(users.next());

						// determine user (take name or as default username)
						String user = jp.getUser();
						if (user == null)
							user = jp.getAddress();

						// Only a resource exactly equal to this client's identifier counts as
						// another client; the standard identifier alone does not.
						if (!dispatcher.amIThisUser(user)) {
							// if client was not me

							if (jp.getResource().equals(jabberIdentifier)) {
								amILastUser = false;
							}
						}
					}

					if (amILastUser) {

						log.finer(CSTR + ":committing tree to room");
						// write last message
						dispatcher.setWaitingForLastMessage(true);
						// The flag is set before the message is written; the loop below waits up
						// to 10 s for the dispatcher to clear it.
						writeLastMessage();

						// wait for last message to be dropped
						boolean timeout = false;

						long time = System.currentTimeMillis();
						long waittime = 10000;
						boolean waiting = true;

						while (waiting && !timeout) {
							waiting = dispatcher.getWaitingForLastMessage();
							timeout = System.currentTimeMillis() > time + waittime;
						}

						if (timeout) {
							log
									.severe(CSTR
											+ ":timed out while waiting for last message");
						} else {
							log.finer(CSTR + ":tree was commited");
						}
					}
				}
				// The leave is announced while still in the room.
				announceUserEvent(22, getSessionLabel(), null,
						null);
			} catch (XMPPException ex) {
			}

		}

		// Everything is dropped, including the connection, so this instance needs a new connection
		// before it can join again.
		if (muc != null) {
			muc.leave();
			muc = null;
		}
		if (syncTreeHandler != null)
			syncTreeHandler = null;

		if (dispatcher != null)
			dispatcher = null;

		if (connection != null) {

			connection.close();
			connection = null;
		}
	}

	/**
	 * Writes a last message to the muc containing the newest version of the
	 * entire tree.
	 */
	protected void writeLastMessage() {

		// get needed info

		// sync-tree from sync-tree-handler
		SyncLabel rootLabel = SyncTree.ROOT;
		SyncTree tree = syncTreeHandler.getSyncTree(rootLabel);
		String lastPacketID = dispatcher.getLastPacketID();
		RightsMap rightsMap = syncTreeHandler.getRightsMap();

		// There must be a root tree to commit.
		if (tree == null) {
			throw new NullPointerException("tree");
		}

		log.finer(CSTR + ".writeLastMessage()");

		// This client's identifier goes along so history readers accept the message as compatible.
		JabberInitMessage initMessage =
				new JabberInitMessage(lastPacketID, tree, rightsMap,
						jabberIdentifier);

		String message = converter.convertToXMLMessage(initMessage);

		if (message != null) {

			try {
				muc.sendMessage(message);

				// set value without waiting for result
				syncTreeHandler.changeSyncTree(tree);
			} catch (XMPPException e) {

				log.severe(CSTR + ":Message concerning "
						+ rootLabel.toString() + "\n ... was dropped because of"
						+ e.getLocalizedMessage());
				return;
			}
		} else {
			log.severe(CSTR + ":Message concerning " + rootLabel.toString()
					+ "\n ... was dropped");
			return;
		}
	}

	/**
	 * newChildLabel.
	 * 
	 * @see info.collide.mm.core.CouplingClient#newChildLabel(info.collide.mm
	 *      .sync.SyncLabel)
	 * 
	 * @return newChildLabel
	 */
	public SyncLabel newChildLabel(SyncLabel parentLabel) {
		// The new label is the parent label, a slash and a fresh UniqueID; parent a/b gives a/b/
		// followed by the ID.
		return new SyncLabel(parentLabel.toString() + '/' + new UniqueID());
	}

	/**
	 * performTransaction.
	 * 
	 * @see info.collide.mm.core.CouplingClient#performTransaction(info.collide
	 *      .mm.core.Transaction)
	 */
	public void performTransaction(Transaction transaction) {

	}

	/**
	 * prepareTransaction.
	 * 
	 * @see info.collide.mm.core.CouplingClient#prepareTransaction(info.collide
	 *      .mm.core.Transaction)
	 * 
	 * @return transaction
	 */
	public Transaction prepareTransaction(Transaction transaction) {

		return null;
	}

	/**
	 * @see info.collide.mm.core.CouplingClient#readSyncTree(info.collide.mm
	 *      .sync.SyncLabel)
	 * @param label
	 *            label
	 * @return returns the sync tree starting from the node labeled with the
	 *         SyncLabel label
	 */
	public SyncTree readSyncTree(SyncLabel label) {

		// Reading needs the read right on the label.
		if (!isActionAllowed(label, 0)) {
			return null;
		}

		int count = 0;
		// Blocks until the dispatcher reports the first XML message.
		while (!dispatcher.firstXMLMessageReceived()) { // wait for first
			// message. Do NOT
			// create a tree
			// without it.
			count++;
		}

		log.finer(CSTR + ".readSyncTree(" + label + ")");

		SyncTree tree;

		try {
			tree = syncTreeHandler.getSyncTree(label);
		} catch (NullPointerException npe) {
			// A missing root reads as null; for other labels the exception is passed on.
			if (label.equals(SyncTree.ROOT)) {
				tree = null;
			} else {
				throw npe;
			}
		} catch (IllegalArgumentException iae) {
			if (label.equals(SyncTree.ROOT)) {
				tree = null;
			} else {
				throw iae;
			}
		}

		String logString =
				"tree read by application:" + System.getProperty("line.separator")
						+ buildTreeOutputString(tree, 0);
		log.finest(logString);

		return tree;
	}

	/**
	 * Remove sync listener.
	 * 
	 * @see info.collide.mm.core.CouplingClient#removeSyncListener(
	 *      info.collide.mm.sync.SyncLabel,
	 *      info.collide.mm.sync.SyncListener)
	 */
	public void removeSyncListener(SyncLabel label, SyncListener listener) {
		dispatcher.removeSyncListener(label, listener);
	}

	/**
	 * Write sync tree.
	 * 
	 * @see info.collide.mm.core.CouplingClient#writeSyncTree(
	 *      info.collide.mm.sync.SyncTree, boolean,
	 *      info.collide.mm.undo.UndoProperties)
	 */
	public void writeSyncTree(SyncTree tree, boolean sendToAll,
			UndoProperties undoProperties) {
		writeSyncTree(tree, sendToAll, false, undoProperties);
	}

	/**
	 * Write sync tree.
	 */
	public void writeSyncTree(SyncTree tree, boolean sendToAll,
			boolean forceCreate, UndoProperties undoProperties) {

		// check for right as changeObject
		// get rights management for label
		// check rights
		SyncLabel label = tree.getLabel();

		SyncLabel rightsLabel = tree.getLabel();
		int rightsType;

		// Same rights rule as changeObject: the label for an existing node, its parent for a new
		// one.
		if (syncTreeHandler.contains(rightsLabel)) {
			rightsType = 1;
		} else {
			rightsLabel = rightsLabel.getParentLabel();
			rightsType = 4;
		}

		if (!isActionAllowed(rightsLabel, rightsType)) {
			// A denied local-only write is undone by dispatching the stored tree of the label or
			// its parent locally.
			if (!sendToAll) {
				// set back to old state (this/parent object)
				// - tell user about rights problem..
				SyncTree tempTree = syncTreeHandler.getSyncTree(rightsLabel);
				try {
					if (rightsType == 1) {
						// set old
						dispatchSyncEvent(new SyncEvent(
								2, label, tempTree, RMU));
					} else {
						dispatchSyncEvent(new SyncEvent(
								3, label, tempTree, RMU));
					}

				} catch (RemoteException re) {
					re.printStackTrace();
				}
			}
			return;
		}

		// check parameter
		if (tree == null) {
			throw new NullPointerException("tree");
		}

		log.finer(CSTR + ".writeSyncTree(" + label + ")");

		// store point objects as a fresh helper point
		if (tree.getObject() instanceof info.collide.xml.helpers.Point
				|| tree.getObject() instanceof java.awt.Point) {
			// Both point forms are stored as a helper Point around a new java.awt.Point, so the
			// tree no longer shares the caller's Point instance.
			java.awt.Point location;
			if (tree.getObject() instanceof info.collide.xml.helpers.Point)
				location =
						(java.awt.Point) ((info.collide.xml.helpers.Point) tree
								.getObject()).getValue();
			else
				location = (java.awt.Point) tree.getObject();
			tree.setObject(new info.collide.xml.helpers.Point(new java.awt.Point(location.x,
					location.y)));
		}

		// send message
		SyncEvent event;

		// forceCreate sends the creation type even when the label already exists.
		if (forceCreate) {
			event =
					new SyncEvent(1, label, tree,
							getUsername(), undoProperties);
		} else if (syncTreeHandler.contains(label)) {
			event =
					new SyncEvent(2, label, tree,
							getUsername(), undoProperties);
		} else {
			event =
					new SyncEvent(1, label, tree,
							getUsername(), undoProperties);
		}

		String message = converter.convertToXMLMessage(event);

		if (message != null) {

			try {
				Message mucMessage = muc.createMessage();
				mucMessage.setBody(message);
				if (!sendToAll) {
					dispatcher.blockPacket(mucMessage.getPacketID());
				}

				muc.sendMessage(mucMessage);

				// set value without waiting for result
				syncTreeHandler.changeSyncTree(tree);

			} catch (XMPPException e) {

				log.severe(CSTR + ":Message concerning "
						+ label.toString() + "\n ... was dropped because of"
						+ e.getLocalizedMessage());
				return;
			}
		} else {
			log.severe(CSTR + ":Message concerning " + label.toString()
					+ "\n ... was dropped");
			return;
		}
	}

	/**
	 * dispatch sync event.
	 * 
	 * @see info.collide.mm.core.CouplingServer#
	 * dispatchSyncEvent(info.collide.mm.sync.SyncEvent)
	 */
	public void dispatchSyncEvent(SyncEvent event) throws RemoteException {
		log.finer(CSTR + ".dispatchSyncEvent(" + event + ") #"
				+ currentClient());
		// Local dispatch only, nothing goes to the room; action events have their own dispatcher
		// method. Failures are logged, not thrown.
		try {
			if (event instanceof SyncActionEvent) {
				dispatcher.dispatchSyncActionEvent((SyncActionEvent) event);
			} else {
				dispatcher.dispatchSyncEvent(event);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			log.severe(CSTR + ".dispatchSyncEvent(_)" + ex.getCause());
		}
	}

	/**
	 * Ping.
	 * 
	 * @see info.collide.mm.core.CouplingServer#ping()
	 */
	public void ping() throws RemoteException {

	}

	/**
	 * Returns the user name.
	 * 
	 * @return the user name.
	 */
	public String getUsername() {

		if (username != null)
			return username;
		else
			return JabberClient.defaultUserName;
	}

	/**
	 * Returns the connection name.
	 * 
	 * @return the connection name.
	 */
	public String getConnectionname() {
		return connectionname;
	}

	/**
	 * Returns the jabber id corresponding to the connection name.
	 * 
	 * @return the jabber id corresponding to the connection name.
	 */
	public String getJabberID() {

		return connection.getUser();
	}

	/**
	 * Setup log and dispatcher.
	 */
	private void setupLogAndDispatcher() {

		setupLog();
		setupDispatcher();
	}

	/**
	 * Setup log.
	 */
	private void setupLog() {
		// Both the logger and the added console handler pass every level.
		log.setLevel(Level.ALL);

		ConsoleHandler ch = new ConsoleHandler();
		ch.setLevel(Level.ALL);
		log.addHandler(ch);
	}

	/**
	 * Setup dispatcher.
	 */
	private void setupDispatcher() {

		initDispatcher();
		registerDispatcher();
	}

	/**
	 * Creates the dispatcher and hands it to the jabber chat.
	 */
	private void initDispatcher() {

		// Built with the current handler and connection name, so setupSyncTreeHandler and a login
		// must come first; the chat needs the dispatcher to answer tree requests.
		dispatcher =
				new JabberSyncDispatcher(syncTreeHandler, log,
						getConnectionname(), converter, jabberChat);
		jabberChat.setJabberSyncDispatcher(dispatcher);
	}

	/**
	 * Registers the dispatcher at the muc without storing packets.
	 */
	private void registerDispatcher() {
		registerDispatcher(false);
	}

	private void registerDispatcher(boolean storing) {

		// The storing mode is set before the listener is added, so the first room message is
		// already handled in that mode.
		dispatcher.storePackets(storing);
		muc.addMessageListener(dispatcher);
	}

	/**
	 * Returns a complete room name given the label of a session, i.e. if the
	 * given session SyncLabel does not contain the service name ("@something"),
	 * the service name is added. The rest of the room name remains unchanged.
	 * 
	 * @param session
	 *            The SyncLabel of the session whose name is to be checked.
	 * @return The name of the room complete with domain name suffixed with an @.
	 */
	private String getCompleteRoomNameFromSession(SyncLabel session) {
		return getCompleteRoomNameFromSession(session.toString());
	}

	/**
	 * Returns a complete room name given the name of a session, i.e. if the
	 * given session does not contain the service name ("@something"), the
	 * service name is added. The rest of the room name remains unchanged.
	 * 
	 * @param session
	 *            The name of the session to be checked.
	 * @return The name of the room optionally complete with service name
	 *         suffixed with an @.
	 */
	private String getCompleteRoomNameFromSession(String session) {
		// Names with a service part are returned unchanged.
		if (session.indexOf("@") > -1)
			return session;

		String serviceName = new String();
		try {
			Collection<String> services = MultiUserChat.getServiceNames(connection);
			Iterator<String> servicesIterator = services.iterator();
			// Takes the first service whose name contains "conference", else the last one listed.
			while (servicesIterator.hasNext() && serviceName.indexOf("conference") < 0)
			    serviceName = servicesIterator.next();
		} catch (Exception ex) {
			log.warning(CSTR
					+ ".getCompleteRoomNameFromSession(" + session	+ ") "	+ ": exception occured: " + ex.getMessage());
		}

		// fallback: conference.server_name
		if (serviceName.equalsIgnoreCase(new String())) {
			serviceName = "conference." + getServername();
		}

		return session + "@" + serviceName;
	}

	/**
	 * currentClient method.
	 * 
	 * @return currentClient
	 */
	private String currentClient() {
		return connection.getHost();
	}

	/**
	 * @see info.collide.mm.core.CouplingClient#getDefaultRights(info.collide.mm
	 * .sync.SyncLabel)
	 * @param label
	 *            label to get default rights for
	 * @return the default rights for this label
	 */
	public int getDefaultRights(SyncLabel label) {
		return syncTreeHandler.getDefaultRights(label);
	}

	/**
	 * @see info.collide.mm.core.CouplingClient#getMmRights(info.collide.mm.sync
	 *      .SyncLabel)
	 * @param label
	 *            label to get rights for
	 * @return rights management object
	 */
	public MmRights getMmRights(SyncLabel label) {
		return syncTreeHandler.getMmRights(label);
	}

	/**
	 * @see info.collide.mm.core.CouplingClient#getUserRights(info.collide.mm
	 * .sync.SyncLabel, java.lang.String)
	 * @param label
	 *            label to get the right for.
	 * @param user
	 *            user for which to get the rights.
	 * @return the user's right for the given label
	 */
	public int getUserRights(SyncLabel label, String user) {
		return syncTreeHandler.getUserRights(label, user);
	}

	/**
	 * @see info.collide.mm.core.CouplingClient#removeExceptionalUser(info.collide
	 * .mm.sync.SyncLabel, java.lang.String)
	 * @param label
	 *            label to remove user from
	 * @param user
	 *            user (String) to remove from list
	 */
	public void removeExceptionalUser(SyncLabel label, String user) {
		syncTreeHandler.removeExceptionalUser(label, user);
		announceRightsChange(label);
	}

	/**
	 * @see info.collide.mm.core.CouplingClient#setDefaultRights(info.collide.mm
	 * .sync.SyncLabel, int)
	 * @param label
	 *            label to set rights to
	 * @param newRights
	 *            rights for label
	 */
	public void setDefaultRights(SyncLabel label, int newRights) {
		syncTreeHandler.setDefaultRights(label, newRights);
		announceRightsChange(label);
	}

	/**
	 * Sets the new mm rights object for a given label.
	 * 
	 * @see info.collide.mm.core.CouplingClient#setMmRights(info.collide.mm.sync
	 *      .SyncLabel, info.collide.mm.rights.MmRights)
	 * @param label
	 *            label to set new rights for.
	 * @param newMmRights
	 *            new rights management object.
	 */
	public void setMmRights(SyncLabel label, MmRights newMmRights) {
		syncTreeHandler.setMmRights(label, newMmRights);
		announceRightsChange(label);
	}

	/**
	 * @see info.collide.mm.core.CouplingClient#setUserRights(info.collide.mm.sync
	 * .SyncLabel, java.lang.String, int)
	 * @param label
	 *            label to set rights for
	 * @param user
	 *            user to set rights for
	 * @param newRights
	 *            rights
	 */
	public void setUserRights(SyncLabel label, String user, int newRights) {
		syncTreeHandler.setUserRights(label, user, newRights);
		announceRightsChange(label);
	}

	/**
	 * Announces changes in the rights object for a given label.
	 * 
	 * @param label
	 *            SyncLabel of the node at which the rights object has been
	 *            changed.
	 */
	private void announceRightsChange(SyncLabel label) {
		// Sends the label's whole rights object as it stands after the local change, under this
		// client's display name.
		MmRights rightsObject = syncTreeHandler.getMmRights(label);

		RightsEvent event = new RightsEvent(label, rightsObject, username);

		String message = converter.convertToXMLMessage(event);

		if (message != null) {

			try {
				muc.sendMessage(message);
			} catch (XMPPException e) {
				log.severe(CSTR + ":Message concerning "
						+ label.toString() + "\n ... was dropped because of"
						+ e.getLocalizedMessage());
			}
		} else {
			log.severe(CSTR + ":Message concerning " + label.toString()
					+ "\n ... was dropped");
		}
	}

	/** {@inheritDoc} */
	public void addUserEventListener(UserEventListener listener) {
		dispatcher.addUserEventListener(listener);
	}

	/** {@inheritDoc} */
	public void removeUserEventListener(UserEventListener listener) {
		dispatcher.removeUserEventListener(listener);
	}

	/** Setup SyncTreeHandler. */
	private void setupSyncTreeHandler() {
		syncTreeHandler = new SyncTreeHandler(converter);
		jabberChat.setSyncTreeHandler(syncTreeHandler);
	}

	/**
	 * Checks whether the exception was caused by rejected credentials.
	 * 
	 * @param ex
	 *            the exception thrown while logging in
	 * @return true if the message points to an authentication problem
	 */
	private boolean isAuthenticationProblem(XMPPException ex) {
		boolean result = false;
		String message = ex.getMessage();
		// Matching on partial words catches both capitalisations of their first letter.
		if (message.indexOf("uthentication failed") > 0) {
			result = true;
		} else if (message.indexOf("nauthorized") > 0) {
			result = true;
		} else if (message.indexOf("401") > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectionClosed() {
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectionClosedOnError(Exception e) {
		log.warning(CSTR + ": connection has been closed on error: "
				+ e.getMessage());
		System.err.println("connection closed on error");
	}

	/**
	 * One line per node, depth first, indented two spaces per level; a null tree prints null.
	 */
	private String buildTreeOutputString(SyncTree tree, int level) {
		String result = new String();
		for (int i = 0; i < level; i++) {
			result += "  ";
		}
		if (tree != null) {
			String treeObjectValue =
					tree.getObject().getClass().getCanonicalName();
			treeObjectValue = tree.getObject().toString();
			String labelString = tree.getLabel().toString();
			result += labelString + " : " + treeObjectValue;
		} else {
			result += "null";
		}
		result += System.getProperty("line.separator");
		if (tree != null) {
			for (int i = 0; i < tree.getChildCount(); i++) {
				result += buildTreeOutputString(tree.childAt(i), level + 1);
			}
		}
		return result;
	}

	/** {@inheritDoc} */
	public void addXMLSyncListener(XMLSyncListener listener) {
		dispatcher.addXMLSyncListener(listener);
	}

	/** {@inheritDoc} */
	public void removeXMLSyncListener(XMLSyncListener listener) {
		dispatcher.removeXMLSyncListener(listener);
	}

	private void announceUserEvent(int type, SyncLabel session, String oldName,
			String newName) {
		UserEvent event;
		// Type 23 carries old and new name; every other type carries the current username.
		if (type == 23)
			event = new UserEvent(type, oldName, newName, session);
		else
			event = new UserEvent(type, this.username, session);

		String message = converter.convertToXMLMessage(event);

		if (message != null) {

			try {
				muc.sendMessage(message);
			} catch (XMPPException e) {
				log
						.severe(CSTR
								+ ":Message concerning UserEvent\n"
								+ " ... was dropped because of"
								+ e.getLocalizedMessage());
			}
		} else {
			log.severe(CSTR + ":Message concerning UserEvent\n"
					+ " ... was dropped");
		}
	}

	/**
	 * Checks if the given action on the given label is allowed for the local
	 * user.
	 * 
	 * @param targetLabel
	 *            the {@link SyncLabel} to test the rights against
	 * @param actionRight
	 *            the right required for the action
	 * @return <tt>true</tt> if the action is allowed, <tt>false</tt> else
	 */
	private boolean isActionAllowed(SyncLabel targetLabel, int actionRight) {
		// Rights are looked up for the display name, not the JID.
		return isActionAllowed(targetLabel, username, actionRight);
	}

	/**
	 * Checks if the given action on the given label is allowed for the
	 * given user.
	 * 
	 * @param targetLabel
	 *            the {@link SyncLabel} to test the rights against
	 * @param username
	 *            the <tt>String</tt> representing the client name
	 * @param actionRight
	 *            the right required for the action
	 * @return <tt>true</tt> if the action is allowed, <tt>false</tt> else
	 */
	private boolean
			isActionAllowed(SyncLabel targetLabel, String username, int actionRight) {
		return syncTreeHandler.getMmRights(targetLabel).getUserRightsFor(username,
				actionRight);
	}

	/** {@inheritDoc} */
	public SyncTree getRootTree() {
		return syncTreeHandler.getSyncTree(SyncTree.ROOT);
	}
}
