/*
 * Keeps the server side of one named mind-map session: a tree of SyncTree nodes indexed by label
 * in a shared map, plus the set of connected clients and their users. Single reads and writes take
 * a numbered ticket from getTicket and ask the LockManager for permission. If refused, they block
 * on a private monitor; then they change the tree, announce the change as a SyncEvent through
 * dispatchSyncEvent and release the ticket with permissionToQuit. A client registered with a
 * SyncClient reference is called directly. A client registered with null, or any client in passive
 * mode, gets a per-client queue that getEvent drains, and it must keep calling pingReverse to stay
 * registered. Transactions either acquire a ticket in createTransaction or prepareTransaction and
 * later run through performTransaction or abortTransaction, or acquire it in performTransaction
 * itself, and their deadlines sit in a table shared with a TimeoutThread.
 */
package info.collide.mm.core;

import info.collide.mm.replay.persistency.PersistenceFileFactory;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.UserEvent;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.mm.user.ColorRing;
import info.collide.mm.user.ServerUser;
import info.collide.util.ArgsHandler;
import info.collide.util.LinkedQueue;
import info.collide.util.Queue;
import info.collide.util.TypedLogConstants;
import info.collide.util.TypedLogStream;
import info.collide.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * Implements the two constant interfaces so log levels and action types such as READ_SYNC_TREE,
 * WRITE_OBJECT and EXEC_ACTION are used unqualified.
 */
public class MmServerSession implements TypedLogConstants, TransactionConstants {
    /**
     * Prefix for every log tag and for the names of the .log and .csv files created in the
     * constructor.
     */
    private static final String CSTR = "MmServerSession";

    /**
     * Iteration count of the busy loop in slowdown; it has an effect only while
     * simulateSlowNetwork is true.
     */
    private static final int SLOWDOWNVALUE = 0x3333333;

    /**
     * queueSyncEvent throws a ConnectException once a queue already holds more than this many
     * events, and callClient then removes that client.
     */
    private static final int MAX_QUEUE_SIZE = 100000;

    /**
     * Pause in milliseconds between two rounds of a PingThread, in both direct and reverse mode.
     */
    private static final long PING_DELAY = 2000;

    /**
     * In reverse mode a client whose last pingReverse is 10000 ms old or older is dropped; since
     * the check runs every 2000 ms, removal comes roughly 10 to 12 seconds after the last ping.
     */
    private static final long REVERSE_PING_TIMEOUT = 10000;

    /**
     * Log tag of the form CSTR + "." + session name; destroy sets it to null, and PingThread tests
     * it for null to skip logging and cleanup after the session is gone.
     */
    private String SESSION;

    private SyncLabel sessionName;

    /**
     * Root of the session tree, null until something is written at SyncTree.ROOT; the same node is
     * also stored in map under that label.
     */
    private SyncTree tree;

    /**
     * Index from SyncLabel to SyncTree for every node currently in the tree; it is handed to the
     * LockManager and to each TransactionThread, so they work on the same index as this class.
     */
    private Map map;

    /**
     * Pending-event queues, present only for clients prepared by prepareForMasquerading;
     * queueSyncEvent fills them and getEvent empties them.
     */
    private Map clientQueues;

    /**
     * One monitor per queued client: getEvent waits on it while the queue is empty and
     * queueSyncEvent notifies it after adding an event.
     */
    private Map clientLocks;

    /**
     * Client label to SyncClient reference; a null value marks a client whose events go to its
     * queue instead of a direct call.
     */
    private Map clientSyncs;

    /**
     * Time in milliseconds of each queued client's last pingReverse, read by its PingThread in
     * reverse mode.
     */
    private Map reversePingTimes;

    // Ensure that all operations on the lists are synchronized via this lock
    private Object CLIENT_LIST_LOCK = new Object();

    /**
     * Registered client labels in registration order; dispatchSyncEvent iterates this list to
     * deliver events.
     */
    private List clientLabels;

    /**
     * Text log for this session; falls back to TypedLogStream.NULL_STREAM if its file can't be
     * opened.
     */
    private TypedLogStream log;

    /**
     * CSV log written next to the text log, with a NullServerCsvLog fallback when its file can't
     * be opened.
     */
    private ServerCsvLog csv;

    private boolean simulateSlowNetwork;

    /**
     * When true, writeObject returns early, without an event, if the new value equals the stored
     * one.
     */
    private boolean ignoreEqualWriteOperations = true;

    /**
     * Set by the "c" argument; callClient then drops an event whose label is already being
     * delivered further up the call stack.
     */
    private boolean catchRecursiveEvents;

    /**
     * Set by the "p" argument; every client then gets a queue and reverse-ping handling, even when
     * it supplied a SyncClient reference.
     */
    private boolean passiveEventMode;

    /** Flag indicating whether execAction() is active or not. */
    private boolean inExecAction = false;

    /**
     * Labels of the events currently being dispatched, used to detect recursive events
     */
    private Stack eventStack;

    /**
     * Number of callClient calls currently nested; it is only logged and does not change
     * behaviour.
     */
    private int recursive_depth;

    /**
     * Log level for both logs: 5 with the "d" argument, otherwise the "l" argument or 3 by
     * default.
     */
    private int llevel;

    private ArgsHandler args;

    private SyncEventQueue syncEventQueue;

    /**
     * The lock manager handles the locks for particular mind map nodes.
     */
    private LockManager lockManager;

    /**
     * Next ticket number handed out by getTicket, starting at 0; guarded by ticketLock.
     */
    private long ticketID;
    private Object ticketLock;

    private long counter;

    /**
     * Stores the timeouts for actions that have looked for permission
     */
    private Hashtable timeouts;

    /**
     * The timeout thread.
     */
    private TimeoutThread timeoutThread;

    /*
     * map from client's label to ServerUser
     */
    private Map userMap;

    /*
     * a list of the users in a session
     */
    private List userList;

    /*
     * a Color ring to cycle through colors for the users
     */
    ColorRing colorRing;

    /**
     * Reads the option flags, creates the empty client and user tables, opens the log files under
     * the application directory, then builds the lock manager over map and starts the timeout
     * thread; the session starts with no tree until ROOT is written.
     */
    public MmServerSession(ArgsHandler args, SyncLabel sessionName) throws RemoteException {
        this.args = args;

        this.sessionName = sessionName;

        // Flags are only switched on here; absent arguments leave the boolean defaults in place.
        if (args.contains("c")) {
            catchRecursiveEvents = true;
        }
        if (args.contains("p")) {
            passiveEventMode = true;
        }

        SESSION = CSTR + "." + sessionName;
        map = new HashMap();

        clientSyncs = new HashMap();
        clientLabels = new ArrayList();

        clientQueues = new HashMap();
        clientLocks = new HashMap();

        counter = 0;

        reversePingTimes = new HashMap();

        eventStack = new Stack();

        userMap = new HashMap();
        userList = new Vector();
        colorRing = new ColorRing();

        // The "d" argument takes precedence over any "l" value.
        if (args.contains("d")) {
            llevel = 5;
        } else {
            llevel = args.getIntValue("l", 3);
        }

        log = null;
        csv = null;
        // Each stream gets its own fallback, so if the log file opens but the CSV file fails,
        // logging continues to the file and only CSV output is discarded.
        try {
            log =
                    new TypedLogStream(llevel, new FileOutputStream(new File(Utility
                            .getAppDir("MatchMaker"), CSTR + "." + sessionName + ".log")));
            csv =
                    new ServerCsvLog(llevel, new FileOutputStream(new File(Utility
                            .getAppDir("MatchMaker"), CSTR + "." + sessionName + ".csv")));
        } catch (Exception e) {
            if (log == null) {
                log = TypedLogStream.NULL_STREAM;
            }
            if (csv == null) {
                csv = new NullServerCsvLog();
            }
            System.err.println(e + "\n" + "Failed to create logstream(s), "
                    + "attempting to continue without logging.");
        }

        syncEventQueue = new SyncEventQueue();
        syncEventQueue.setMaxActions(5);

        // create new instance of the lock mechanism
        lockManager = new LockManager(map);

        // initialize the ticket system:
        ticketID = 0;
        ticketLock = new Object();

        timeouts = new Hashtable();
        // The timeout thread shares the timeouts table, whose entries map a ticket to an absolute
        // deadline in milliseconds, and the lock manager.
        timeoutThread = new TimeoutThread(timeouts, lockManager);
        timeoutThread.start();
    }

    /**
     * Counts registered clients, which can differ from getSessionUsers when a client was added
     * without a user-list entry.
     */
    public int getClientCount() {
        return clientLabels.size();
    }

    /**
     * Busy-waits on the calling thread to imitate network latency, then logs the elapsed time at
     * level 3.
     */
    private void slowdown() {
        if (!simulateSlowNetwork) {
            return;
        }
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < SLOWDOWNVALUE; i++) {
            // busy wait
        }
        log.log(3, SESSION + ".slowdown: " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * Removes the client through clientLabels directly, for callers that aren't iterating the
     * client list.
     */
    public void removeClient(SyncLabel sessionLabel, SyncLabel clientLabel) {
        removeClient(sessionLabel, clientLabel, null);
    }

    /**
     * 
     * @param it An iterator for the clientSync current clientLabels, if it is null, the client is
     *            removed with list.remove(), else the current list element is deleted with
     *            it.remove()
     */
    public void removeClient(SyncLabel sessionLabel, SyncLabel clientLabel, Iterator it) {
        // The artificial delay runs before the lock is taken, so it doesn't hold up other threads.
        slowdown();

        // Ensure that all operations which change the lists are synchronized via this lock
        synchronized (CLIENT_LIST_LOCK) {
            // Removal can be requested twice, for example by a failing callClient and by the
            // client's PingThread, so a second request only logs and returns.
            if (clientLabels.contains(clientLabel) == false) {
                log.log(5, SESSION + ".removeClient: client \"" + clientLabel
                        + "\" already removed");
                csv.log(5, SESSION, "removeClient", "client \"" + clientLabel
                        + "\" already removed");
                return;
            }
            // A dispatch loop that hits a dead client passes its own iterator, and removing
            // through it keeps that running iteration valid; a direct List.remove would break it.
            if (it != null) {
                it.remove();
            } else {
                clientLabels.remove(clientLabel);
            }
            // The reference is read before its entry is removed, so the check below still knows
            // whether this was a queued client.
            SyncClient client = (SyncClient) clientSyncs.get(clientLabel);

            clientSyncs.remove(clientLabel);
            // Also broadcasts a logout event to the remaining clients, while CLIENT_LIST_LOCK is
            // still held by this thread.
            removeClientFromUserList(clientLabel);

            // Queue, monitor and ping time exist only for queued clients (see
            // prepareForMasquerading), so only those are cleaned up; a later getEvent from this
            // client then finds no queue and returns null.
            if (client == null || passiveEventMode) {
                clientQueues.remove(clientLabel);
                clientLocks.remove(clientLabel);
                reversePingTimes.remove(clientLabel);
            }

            log.log(5, SESSION + ".removeClient: client \"" + clientLabel + "\" removed");
            csv.log(5, SESSION, "removeClient", "client \"" + clientLabel + "\" removed");
        }
    }

    /**
     * Drops the session's references; later calls on this object fail on the nulls, and running
     * PingThreads see SESSION as null and skip their cleanup.
     */
    public void destroy() {
        sessionName = null;
        SESSION = null;
        map = null;
        clientSyncs = null;
        clientLabels = null;
        log = null;
        csv = null;
        tree = null;
    }

    /**
     * Registers a client under a fresh label from MmServer and stores that label in aux,
     * optionally adds a user and announces it, then prepares queued delivery if needed and starts
     * a PingThread; any exception is logged and null is returned.
     */
    public SyncLabel addClient(SyncClient client, AuxInfo aux, String currentClient,
            boolean addUserToList) {
        slowdown();

        log.log(4, SESSION + ".addClient(_," + aux + ")" + " #" + currentClient);
        csv.log(4, SESSION, "addClient", "(_," + aux + ")" + " #" + currentClient);
        try {
            SyncLabel label = MmServer.newClientLabel();

            // Ensure all operations on the lists are synchronized via this lock
            synchronized (CLIENT_LIST_LOCK) {
                clientLabels.add(label);
                clientSyncs.put(label, client);
                // Later calls carrying this aux identify the client by this label, and the
                // PingThread names itself after it.
                aux.setClientLabel(label);

                if (addUserToList) {
                    // The login announcement is sent with sendToAll false, so the new client
                    // itself is skipped.
                    addClientToUserList(aux, label);
                }

                log.log(5, SESSION + ".addClient: internal unique id=" + label);
                csv.log(5, SESSION, "addClient", "internal unique id=" + label);

                // A null client, or passive mode, means the client will fetch events with getEvent
                // instead of receiving RMI calls.
                if (client == null || passiveEventMode) { // don't do this for normal clients which
                                                          // get notified via RMI (bothways)
                    log.log(4, SESSION + ".addClient: preparing client " + label
                            + " for masquerading");
                    csv.log(4, SESSION, "addClient", "preparing client " + label
                            + " for masquerading");
                    // Queue, monitor and ping time must exist before the PingThread starts,
                    // because in reverse mode it reads reversePingTimes after its first pause.
                    prepareForMasquerading(label);
                    // without client parameter, the PingThread behaves in 'reverse ping mode'
                    new PingThread(aux, null);
                } else {
                    // PingThread starts itself in its constructor, so nothing more is needed here.
                    new PingThread(aux, client);
                }
            }
            return label;
        } catch (Exception e) {
            log.log(1, SESSION + ".addClient(_," + aux + ")", e);
            csv.log(1, SESSION, "addClient", "(_," + aux + ")", e.toString());
            return null;
        }
    }

    /**
     * Helper method that adds a user to the userlist
     * 
     * @param aux The auxInfo variable of the caller (used for exception handling)
     * @param client The clientlabel of the caller
     */
    public void addClientToUserList(AuxInfo aux, SyncLabel client) {
        // Each new user takes the next colour from the session's ColorRing.
        ServerUser user = new ServerUser(aux.getUserName(), colorRing.getNextColor(), client);
        userMap.put(client, user);
        userList.add(user);

        // then also send a message to all other clients notifying on the login
        UserEvent uEvent = new UserEvent(21, aux.getUserName(), sessionName);
        // Type 21 event with sendToAll false: every other registered client is told, the one
        // identified by aux is skipped.
        dispatchSyncEvent(uEvent, aux, false);
    }

    /**
     * Helper method that removes a client from the userlist
     * 
     * @param clientLabel
     */
    public void removeClientFromUserList(SyncLabel clientLabel) {

        // Clients registered without a user entry have nothing here, so nothing is announced for
        // them.
        ServerUser user = (ServerUser) userMap.get(clientLabel);
        if (user != null) {
            userList.remove(user);
            userMap.remove(clientLabel);

            try {
                // The caller only has the label, so a new AuxInfo is built from the stored
                // username; its constructor can throw UnknownHostException, which is logged rather
                // than propagated.
                AuxInfo aux = new AuxInfo(sessionName, user.getUsername());
                UserEvent uEvent = new UserEvent(22, aux.getUserName(), sessionName);
                dispatchSyncEvent(uEvent, aux, false);
            } catch (UnknownHostException exception) {
                log.log(1, SESSION + ".removeClientFromUserList(_," + clientLabel + ")",
                        exception);
                csv.log(1, SESSION, "removeClientFromUserList", "(_," + clientLabel + ")",
                        exception.toString());
            }

        }

    }

    /**
     * Two-argument form: registers the client without a user-list entry and without a login event.
     */
    public SyncLabel addClient(SyncClient client, AuxInfo aux) throws RemoteException {
        return addClient(client, aux, null, false);
    }

    /**
     * Gives a client its queue, wait monitor and a ping time of now, so it has
     * REVERSE_PING_TIMEOUT from registration to send its first pingReverse.
     */
    private void prepareForMasquerading(SyncLabel clientLabel) {
        clientQueues.put(clientLabel, new LinkedQueue());
        clientLocks.put(clientLabel, new Object());
        reversePingTimes.put(clientLabel, new Long(System.currentTimeMillis()));
    }

    /**
     * Looks up the node for label under a READ_SYNC_TREE lock and returns it, or null when the
     * label is unknown.
     */
    public SyncTree readSyncTree(SyncLabel label, AuxInfo aux, String currentClient)
            throws RemoteException {
        SyncTree t = null;

        // If this is not an internal transaction, ask for permission
        Object waitingLock = null;
        Long ticket = null;

        // An operation flagged as part of a transaction already runs under that transaction's
        // ticket, so it skips both acquiring and releasing a lock here.
        if (!aux.isTransaction()) {

            int actionType = READ_SYNC_TREE;
            SyncLabel nodeLabel = label;
            SyncLabel parentLabel = null;
            Object object = null;

            // make a new lock
            waitingLock = new Object();

            // get a ticket
            ticket = getTicket();

            // try to get permission
            boolean permission =
                    lockManager.permissionToEnter(ticket, waitingLock, actionType, nodeLabel,
                            object);

            // if no permission is potentially granted, wait until we get woken
            if (!permission) {

                synchronized (waitingLock) {
                    try {
                        waitingLock.wait();
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }

        // perform reading action
        slowdown();

        log.log(4, SESSION + ".readSyncTree(" + label + "," + aux + ")" + " #" + currentClient);
        csv.log(4, aux, SESSION, "readSyncTree", "(" + label + "," + aux + ")");

        // Returns whatever map holds for label; an unknown label yields null without an exception.
        t = getSyncTree(label);

        // release the lock
        if (!aux.isTransaction()) {
            // Releases the ticket taken above, letting the lock manager admit other waiters for
            // this node.
            lockManager.permissionToQuit(ticket);
        }

        return t;
    }

    /**
     * Same as the full form with no current-client tag, which is only used in the log line.
     */
    public void writeSyncTree(SyncTree t, AuxInfo aux, boolean sendToAll, UndoProperties properties)
            throws RemoteException {
        writeSyncTree(t, aux, sendToAll, null, properties);
    }

    /**
     * Replaces or inserts the whole subtree t at t's label under a WRITE_SYNC_TREE lock; failures
     * inside setSyncTree are logged and the tree is dumped, but the method still releases the lock
     * and returns normally.
     */
    public void writeSyncTree(SyncTree t, AuxInfo aux, boolean sendToAll, String currentClient,
            UndoProperties properties) throws RemoteException {
        // get a ticket for the lock, if this is not an internal transaction
        Object waitingLock = null;
        Long ticket = null;

        if (!aux.isTransaction()) {

            int actionType = WRITE_SYNC_TREE;
            SyncLabel nodeLabel = t.getLabel();
            SyncLabel parentLabel = null;
            Object object = null;

            // make a new lock
            waitingLock = new Object();

            // get a ticket
            ticket = getTicket();

            // try to get permission
            boolean permission =
                    lockManager.permissionToEnter(ticket, waitingLock, actionType, nodeLabel,
                            object);

            // if no permission is potentially granted, wait until we get woken
            if (!permission) {
                synchronized (waitingLock) {
                    try {
                        waitingLock.wait();
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
        slowdown();
        log.log(4, SESSION + ".writeSyncTree(" + t + "," + aux + ")" + " #" + currentClient);
        csv.log(4, aux, SESSION, "writeSyncTree", "(" + t + "," + aux + ")");
        try {
            setSyncTree(t, aux, sendToAll, properties);

            // At level 5 the written tree is dumped even on success.
            if (log.getLogLevel() >= 5) {
                t.dump(log);
            }
        } catch (Exception e) {
            log.log(1, SESSION + ".setSyncTree(" + t + "," + aux + ")", e);
            csv.log(1, aux, SESSION, "setSyncTree", "(" + t + "," + aux + ")", e);

            // On failure the tree is dumped regardless of log level, to show what was being
            // written.
            t.dump(log);
        }
        // release the lock, if this is not an internal transaction
        if (!aux.isTransaction()) {
            lockManager.permissionToQuit(ticket);
        }
    }

    /**
     * Same as the full form with no current-client tag.
     */
    public void writeObject(SyncLabel label, Object object, AuxInfo aux, boolean sendToAll,
            UndoProperties properties) throws RemoteException {
        writeObject(label, object, aux, sendToAll, null, properties);
    }

    /**
     * Writes one node's value under a WRITE_OBJECT lock: a null object deletes the node and its
     * subtree, an existing node gets its value replaced, and an unknown label creates a new child
     * under its parent's node; each path except the ignored ones dispatches a SyncEvent.
     */
    public void writeObject(SyncLabel label, Object object, AuxInfo aux, boolean sendToAll,
            String currentClient, UndoProperties properties) throws RemoteException {
        // get a ticket for the lock:
        Object waitingLock = null;
        Long ticket = null;
        if (!aux.isTransaction()) {
            int actionType = WRITE_OBJECT;
            SyncLabel nodeLabel = label;

            // make a new lock
            waitingLock = new Object();

            // get a ticket
            ticket = getTicket();

            // try to get permission
            boolean permission =
                    lockManager.permissionToEnter(ticket, waitingLock, actionType, nodeLabel,
                            object);

            // if no permission is potentially granted, wait until we get woken
            if (!permission) {
                synchronized (waitingLock) {
                    try {
                        waitingLock.wait();
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
        slowdown();

        // Records whether the session had a tree before this write.
        boolean treeWasNull = (tree == null);

        log.log(4, SESSION + ".writeObject(" + label + "," + object + "," + aux + ")" + " #"
                + currentClient);
        csv.log(4, aux, SESSION, "writeObject", "(" + label + "," + object + "," + aux + ")");
        try {
            SyncTree node = (SyncTree) map.get(label);

            if (node != null) {
                // Deleting goes through deleteSyncTreeChild with the parent looked up by label;
                // that method treats ROOT with a null parent as clearing the whole tree.
                if (object == null) {
                    SyncTree parent = (SyncTree) map.get(label.getParentLabel());
                    deleteSyncTreeChild(parent, node, aux, sendToAll, properties);
                } else {
                    // A value of a different class is accepted; the change is only logged at level
                    // 3.
                    if (!object.getClass().equals(node.getObject().getClass())) {
                        log.log(3, SESSION + ".writeObject: Replacing "
                                + node.getObject().getClass().getName() + " with "
                                + object.getClass().getName());
                        csv.log(3, aux, SESSION, "writeObject", "Replacing "
                                + node.getObject().getClass().getName() + " with "
                                + object.getClass().getName());
                    } else if (object.equals(node.getObject())) {
                        // With the default true, rewriting an equal value produces neither a
                        // change nor an event.
                        if (ignoreEqualWriteOperations) {
                            log.log(3, SESSION + ".writeObject: Object \"" + label
                                    + "\" written with same value: " + object + " (ignored)");
                            csv.log(3, aux, SESSION, "writeObject", "Object \"" + label
                                    + "\" written with same value: " + object + " (ignored)");
                            // This early return skips the release at the end of the method, so the
                            // ticket has to be released here.
                            if (!aux.isTransaction()) {
                                lockManager.permissionToQuit(ticket);
                            }
                            return;
                        } else {
                            log.log(2, SESSION + ".writeObject: Object \"" + label
                                    + "\" written with same value: " + object);
                            csv.log(2, aux, SESSION, "writeObject", "Object \"" + label
                                    + "\" written with same value: " + object);
                        }
                    }
                    // The value is replaced in place, so the node keeps its children and position
                    // in the tree.
                    node.setObject(object);
                    // The event carries the ServerUser when the writing client is a registered
                    // user and only its username otherwise; the same choice is repeated wherever
                    // events are built in this class.
                    if (userMap.get(aux.getClientLabel()) != null) {
                        dispatchSyncEvent(new SyncEvent(2, label, object,
                                (ServerUser) userMap.get(aux.getClientLabel()), properties), aux,
                                sendToAll);
                    } else {
                        dispatchSyncEvent(new SyncEvent(2, label, object, aux
                                .getUserName(), properties), aux, sendToAll);
                    }
                }
            } else {
                // Deleting a label that isn't in the map is ignored and, like the equal-value
                // case, must release its own ticket before returning.
                if (object == null) {
                    log.log(3, SESSION
                            + ".writeObject: Attempt to delete non-existing object \"" + label
                            + "\" (ignored)");
                    csv.log(3, aux, SESSION, "writeObject",
                            "Attempt to delete non-existing object \"" + label + "\" (ignored)");
                    if (!aux.isTransaction()) {
                        lockManager.permissionToQuit(ticket);
                    }
                    return;
                }
                node = new SyncTree(label, object);
                // Only reached when map has no ROOT entry, so this write creates the tree.
                if (label.equals(SyncTree.ROOT)) {
                    tree = node;
                    map.put(label, node);
                } else {
                    SyncTree parent = (SyncTree) map.get(label.getParentLabel());

                    // An absent parent raises a NullPointerException that the catch below logs;
                    // nothing is added to the map and no event is sent.
                    if (parent == null) {
                        throw new NullPointerException("parent " + label.getParentLabel()
                                + " doesn't exist");
                    }

                    parent.addChild(node);
                    map.put(label, node);
                }
                if (userMap.get(aux.getClientLabel()) != null) {
                    dispatchSyncEvent(new SyncEvent(1, label, node.getObject(),
                            (ServerUser) userMap.get(aux.getClientLabel()), properties), aux,
                            sendToAll);
                } else {
                    dispatchSyncEvent(new SyncEvent(1, label, node.getObject(), aux
                            .getUserName(), properties), aux, sendToAll);
                }
            }
        } catch (Exception e) {
            // Errors are logged, not rethrown, so remote callers see a normal return even when the
            // write failed.
            log.log(1, SESSION + ".writeObject(" + label + "," + object + "," + aux + ")", e);
            csv.log(1, aux, SESSION, "writeObject", "(" + label + "," + object + "," + aux + ")",
                    e);
        }

        // release the lock, if this was not an internal transaction
        if (!aux.isTransaction()) {
            // Common release point for the replace and create paths.
            lockManager.permissionToQuit(ticket);
        }
    }

    /**
     * Same as the full form with no current-client tag.
     */
    public SyncLabel writeChildObject(SyncLabel parentLabel, Object object, AuxInfo aux,
            boolean sendToAll, UndoProperties properties) throws RemoteException {
        return writeChildObject(parentLabel, object, aux, sendToAll, null, properties);
    }

    /**
     * Creates a label for a new child of parentLabel through MmServer and writes object there via
     * writeObject, which also does the locking; since writeObject doesn't rethrow, the new label
     * is returned even if its write was only logged as failed.
     */
    public SyncLabel writeChildObject(SyncLabel parentLabel, Object object, AuxInfo aux,
            boolean sendToAll, String currentClient, UndoProperties properties)
            throws RemoteException {
        // getting the ticket is done in the writeObject part ...

        log.log(4, SESSION + ".writeChildObject(" + parentLabel + "," + object + "," + aux + ")"
                + " #" + currentClient);
        csv.log(4, aux, SESSION, "writeChildObject", "(" + parentLabel + "," + object + ","
                + aux + ")");
        slowdown();
        try {
            SyncLabel label = MmServer.newChildLabel(parentLabel);
            writeObject(label, object, aux, sendToAll, currentClient, properties);
            return label;
        } catch (Exception e) {
            log.log(1, SESSION + ".writeChildObject(" + parentLabel + "," + object + "," + aux
                    + ")", e);
            csv.log(1, aux, SESSION, "writeChildObject", "(" + parentLabel + "," + object + ","
                    + aux + ")", e);
            return null;
        }
    }

    /**
     * Form that sends the action event to one given client, with sendToAll true.
     */
    public void execAction(SyncLabel label, String action, Object argument, AuxInfo aux,
            SyncLabel clientLabel, UndoProperties properties) throws RemoteException {
        execAction(label, action, argument, aux, true, clientLabel, null, properties);
    }

    /**
     * Form without a target client, so the event goes to all clients, minus the sender when
     * sendToAll is false.
     */
    public void execAction(SyncLabel label, String action, Object argument, AuxInfo aux,
            boolean sendToAll, UndoProperties properties) throws RemoteException {
        execAction(label, action, argument, aux, sendToAll, null, null, properties);
    }

    /**
     * Calls the method named action on the object stored at label through reflection, under an
     * EXEC_ACTION lock, then dispatches a SyncActionEvent with the same label, action and argument
     * so clients can repeat the call; a non-null clientLabel limits delivery to that one client.
     */
    public void execAction(SyncLabel label, String action, Object argument, AuxInfo aux,
            boolean sendToAll, SyncLabel clientLabel, String currentClient,
            UndoProperties properties) throws RemoteException {
        // get a ticket for the lock:
        Object waitingLock = null;
        Long ticket = null;
        if (!aux.isTransaction()) {
            int actionType = EXEC_ACTION;
            SyncLabel nodeLabel = label;
            Object object = null;

            // make a new lock
            waitingLock = new Object();

            // get a ticket
            ticket = getTicket();

            // try to get permission
            boolean permission =
                    lockManager.permissionToEnter(ticket, waitingLock, actionType, nodeLabel,
                            object);

            // if no permission is potentially granted, wait until we get woken
            if (!permission) {
                synchronized (waitingLock) {
                    try {
                        System.out.println("Ticket: " + ticket.longValue() + "  is waiting ");
                        waitingLock.wait();
                        System.out.println("Ticket: " + ticket.longValue() + "  is notified ");
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }

        SyncTree node = null;
        Class clazz = null;
        slowdown();
        log.log(4, SESSION + ".execAction(" + label + "," + action + "," + argument + ","
                + aux + ")" + " #" + currentClient);
        csv.log(4, aux, SESSION, "execAction", "(" + label + "," + action + "," + argument + ","
                + aux + ")");
        // An unknown label or a null stored object is logged here and leaves clazz null; the
        // invocation block below then fails and logs the class name as "null".
        try {
            node = (SyncTree) map.get(label);
            clazz = node.getObject().getClass();
        } catch (Exception e) {
            log.log(1, SESSION + ".execAction: " + e.getMessage());
            csv.log(1, aux, SESSION, "execAction", e.getMessage());
        }
        try {
            // getMethod needs the declared parameter type to equal the argument's runtime class:
            // for an Integer argument a method taking Integer is found, while one taking int or
            // Number is not.
            Method method = clazz.getMethod(action, new Class[] { argument.getClass() });
            method.invoke(node.getObject(), new Object[] { argument });
            log.log(5, SESSION + ".execAction: action " + action + " successfully invoked");
            csv.log(5, aux, SESSION, "execAction", "action " + action
                    + " successfully invoked");
        } catch (Exception e) {
            e.printStackTrace();
            String className = (clazz == null) ? "null" : clazz.getName();
            String argName = (argument == null) ? "null" : argument.getClass().getName();

            System.out.println("execAction: NoSuchMEthodException" + className + "." + action
                    + "(" + argName + ")");
            log.log(1, SESSION + ".execAction: NoSuchMethodException: " + className + "."
                    + action + "(" + argName + ")");
            csv.log(1, aux, SESSION, "execAction", "NoSuchMethodException: " + className
                    + "." + action + "(" + argName + ")");
        }

        // The action event is dispatched whether or not the invocation above succeeded.
        try {
            if (userMap.get(aux.getClientLabel()) != null) {
                dispatchSyncEvent(new SyncActionEvent(label, action, argument, (ServerUser) userMap
                        .get(aux.getClientLabel()), properties), aux, sendToAll, clientLabel);
            } else {
                dispatchSyncEvent(new SyncActionEvent(label, action, argument, aux.getUserName(),
                        properties), aux, sendToAll, clientLabel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.log(1, SESSION + ".execAction(" + label + "," + action + "," + argument + ","
                    + aux + ")", e);
            csv.log(1, aux, SESSION, "execAction", "(" + label + "," + action + "," + argument
                    + "," + aux + ")", e);
        }

        // release the lock, if this was not an internal transaction
        if (!aux.isTransaction()) {
            lockManager.permissionToQuit(ticket);
        }

    }

    /**
     * Same as the full form with no current-client tag.
     */
    public SyncEvent getEvent(AuxInfo aux) throws RemoteException {
        return getEvent(aux, null);
    }

    /**
     * Hands a queued client its next event: returns at once if one is waiting, otherwise blocks on
     * the client's monitor until queueSyncEvent adds one; returns null on any failure, including a
     * client that has no queue.
     */
    public SyncEvent getEvent(AuxInfo aux, String currentClient) throws RemoteException {
        slowdown();
        log.log(5, SESSION + ".getEvent() #" + currentClient);
        csv.log(5, aux, SESSION, "getEvent", "(" + aux + ")");
        try {
            Queue queue;
            // The tables are read under CLIENT_LIST_LOCK because removeClient may be changing them
            // on another thread.
            synchronized (CLIENT_LIST_LOCK) {
                queue = (Queue) clientQueues.get(aux.getClientLabel());
            }

            if (queue == null) {
                throw new NullPointerException("no queue for client " + aux.getClientLabel());
            }

            // Ensure all accesses to the current queue are synchronized via this lock
            synchronized (queue) {
                // Fast path: the size check and retrieve happen under the queue's monitor, so no
                // other thread adds or takes in between.
                if (queue.size() > 0) {
                    SyncEvent event = (SyncEvent) queue.retrieve();
                    log
                            .log(5, SESSION + ".getEvent: got an event immediatly, "
                                    + "returning ... (remaining queue size: " + queue.size() + ")");
                    csv.log(5, aux, SESSION, "getEvent",
                            "got an event immediatly, returning ... (remaining queue size: "
                                    + queue.size() + ")");
                    return event;
                }
            }
            Object lock;
            synchronized (CLIENT_LIST_LOCK) {
                lock = clientLocks.get(aux.getClientLabel());
            }

            if (lock == null) {
                throw new NullPointerException("no lock for " + aux.getClientLabel());
            }
            // The loop rechecks the size after each wake-up, so a notify that arrives while the
            // queue is still empty doesn't end the wait early.
            synchronized (lock) {
                log.log(5, SESSION + ".getEvent: waiting for event ...");
                csv.log(5, aux, SESSION, "getEvent", "waiting for event ...");
                while (queue.size() == 0) {
                    // wait releases the client's monitor so queueSyncEvent can enter it to notify;
                    // an interrupt ends up in the catch below and returns null.
                    lock.wait();
                }
            }
            SyncEvent event;

            // The event is taken under the queue's monitor, the same one queueSyncEvent uses when
            // adding.
            synchronized (queue) {
                event = (SyncEvent) queue.retrieve();
                log.log(5, SESSION + ".getEvent: got an event, returning ... "
                        + "(remaining queue size: " + queue.size() + ")");
                csv.log(5, aux, SESSION, "getEvent",
                        "got an event, returning ... (remaining queue size: " + queue.size() + ")");
            }
            return event;
        } catch (Exception e) {
            log.log(1, SESSION + ".getEvent(" + aux + ")", e);
            csv.log(1, aux, SESSION, "getEvent", "(" + aux + ")", e);
        }
        return null;
    }

    /**
     * This method is called by a client which wants to modify a subtree.
     */
    public void setSyncTree(SyncTree t, AuxInfo aux, boolean sendToAll, UndoProperties properties) {
        boolean treeWasNull = (tree == null);
        // always add a whole branch
        SyncLabel label = t.getLabel();
        SyncTree node = (SyncTree) map.get(label);

        if (node != null) {
            // Clearing the old subtree first drops labels that t no longer has; for example, an
            // old node with children c1 and c2 replaced by t with child c1 leaves only the node
            // and c1 in the map.
            deleteSyncTreeFromMap(node);
            if (userMap.get(aux.getClientLabel()) != null) {
                dispatchSyncEvent(new SyncEvent(2, t.getLabel(), t,
                        (ServerUser) userMap.get(aux.getClientLabel()), properties), aux, sendToAll);
            } else {
                dispatchSyncEvent(new SyncEvent(2, t.getLabel(), t, aux
                        .getUserName(), properties), aux, sendToAll);
            }
            addSyncTreeToMap(t);

            // For ROOT, the new branch becomes the session tree instead of a parent's child.
            if (label.equals(SyncTree.ROOT)) {
                tree = t;
            } else {
                // The parent is looked up after addSyncTreeToMap, and replaceChild swaps the old
                // node object for t in the parent's children.
                SyncTree parent = (SyncTree) map.get(label.getParentLabel());
                parent.replaceChild(node, t);
            }
        } else {
            if (userMap.get(aux.getClientLabel()) != null) {
                dispatchSyncEvent(new SyncEvent(1, t.getLabel(), t,
                        (ServerUser) userMap.get(aux.getClientLabel()), properties), aux, sendToAll);
            } else {
                dispatchSyncEvent(new SyncEvent(1, t.getLabel(), t, aux.getUserName(),
                        properties), aux, sendToAll);
            }
            addSyncTreeToMap(t);
            if (label.equals(SyncTree.ROOT)) {
                tree = t;
            } else {
                SyncTree parent = (SyncTree) map.get(label.getParentLabel());
                parent.addChild(t);
            }
        }
    }

    /**
     * Package-level lookup used by readSyncTree; returns null for an unknown label.
     */
    SyncTree getSyncTree(SyncLabel label) {
        return (SyncTree) map.get(label);
    }

    /**
     * Broadcast form with no single target.
     */
    protected void dispatchSyncEvent(SyncEvent event, AuxInfo aux, boolean sendToAll) {
        dispatchSyncEvent(event, aux, sendToAll, null);
    }

    /**
     * Delivers event either to cLabel only or to every registered client, skipping the sender
     * identified by aux when sendToAll is false; the whole delivery runs under CLIENT_LIST_LOCK,
     * so registrations and removals on other threads wait until it ends.
     */
    protected void dispatchSyncEvent(SyncEvent event, AuxInfo aux, boolean sendToAll,
            SyncLabel cLabel) {
        log.log(5, SESSION + ".dispatchSyncEvent(" + event + "," + aux + ")");
        csv.log(5, aux, SESSION, "dispatchSyncEvent", "(" + event + "," + aux + ")");
        try {
            SyncLabel sourceLabel = aux.getClientLabel();

            if (cLabel != null) {
                // Only dispatch events to the registered clientLabel
                synchronized (CLIENT_LIST_LOCK) {
                    // An unregistered target raises an exception that the catch below logs;
                    // nothing is delivered.
                    if (!clientLabels.contains(cLabel)) {
                        throw new NullPointerException("client not registered on server");
                    }
                    callClient(cLabel, event, clientLabels.iterator(), aux);
                }
            } else {
                // Ensure all operations on the lists are synchronized via this lock
                synchronized (CLIENT_LIST_LOCK) {
                    for (Iterator it = clientLabels.iterator(); it.hasNext();) {
                        SyncLabel clientLabel = (SyncLabel) it.next();

                        // With clients A, B and C and A as sender, sendToAll false delivers to B
                        // and C, while true delivers to all three.
                        if (sendToAll == false && clientLabel.equals(sourceLabel)) {
                            log.log(5, SESSION + ".dispatchSyncEvent: Skipping " + clientLabel);
                            csv.log(5, aux, SESSION, "dispatchSyncEvent", "Skipping "
                                    + clientLabel);

                            continue;
                        }
                        // The loop's iterator is passed along so a failing client can be removed
                        // without breaking this iteration.
                        callClient(clientLabel, event, it, aux);

                    }
                }
            }
        } catch (Exception e) {
            log.log(1, SESSION + ".dispatchSyncEvent(" + event + "," + aux + ")", e);
            csv
                    .log(1, aux, SESSION, "dispatchSyncEvent", "(" + event + "," + aux + ")", e);
        }

    }

    /**
     * Appends event to a queued client's queue and wakes its waiting getEvent; the
     * ConnectException on overflow reaches callClient, which then drops the client.
     */
    private void queueSyncEvent(SyncEvent event, AuxInfo aux, SyncLabel clientLabel)
            throws ConnectException {
        Queue queue = (Queue) clientQueues.get(clientLabel);
        if (queue == null) {
            throw new NullPointerException("no queue for client " + clientLabel);
        }
        // The check runs before adding, so a queue can grow to MAX_QUEUE_SIZE + 1 events before
        // the next add throws.
        if (queue.size() > MAX_QUEUE_SIZE) {
            throw new ConnectException("event queue overflow");
        }
        Object lock = clientLocks.get(clientLabel);
        if (lock == null)
            throw new NullPointerException("no lock for client " + clientLabel);
        // Ensure access to the queue is synchronized via this too
        synchronized (queue) {
            queue.add(event);
            log.log(5, SESSION + ".queueSyncEvent: Event " + event + " queued for client "
                    + clientLabel + " (queue size: " + queue.size() + ")");
            csv.log(5, aux, SESSION, "queueSyncEvent", "Event " + event + " queued for client "
                    + clientLabel + " (queue size: " + queue.size() + ")");
        }
        // notify wakes a single waiter on this client's monitor, matching a single getEvent call
        // blocked for that client.
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Delivers one event to one client, directly through its SyncClient or into its queue; any
     * exception during delivery counts as a dead client, which is removed through the caller's
     * iterator.
     */
    private void callClient(SyncLabel clientLabel, SyncEvent event, Iterator it, AuxInfo aux) {
        log.log(5, SESSION + ".callClient(_," + event + ",_," + aux + ") => " + clientLabel);
        csv.log(5, aux, SESSION, "callClient", "(_," + event + ",_," + aux + ") => "
                + clientLabel);

        // eventStack holds the labels of events still being delivered, so a label found here means
        // a client reacted to an event by causing another one for the same label; with
        // catchRecursiveEvents the nested event is dropped, otherwise it is only logged.
        if (eventStack.contains(event.getLabel())) {
            if (catchRecursiveEvents) {
                log.log(3, SESSION + ".callClient: Recursive event for \"" + event.getLabel()
                        + "\" catched!");
                csv.log(3, aux, SESSION, "callClient", "Recursive event for \""
                        + event.getLabel() + "\" catched!");
                return;
            } else {
                log.log(2, SESSION + ".callClient: Recursive event for \"" + event.getLabel()
                        + "\" found (not catched!)");
                csv.log(2, aux, SESSION, "callClient", "Recursive event for \""
                        + event.getLabel() + "\" found (not catched!)");
            }
        }
        if (recursive_depth > 0) {
            log.log(3, SESSION + ".callClient: recursive depth=" + recursive_depth);
            csv.log(3, aux, SESSION, "callClient", "recursive depth=" + recursive_depth);
        }

        try {
            // The label is pushed before delivery so nested calls made during this delivery can
            // see it.
            eventStack.add(event.getLabel());
            recursive_depth++;

            SyncClient client = (SyncClient) clientSyncs.get(clientLabel);
            if (client == null) {
                queueSyncEvent(event, aux, clientLabel); // throws ConnectException
            } else {
                client.dispatchSyncEvent(event);
            }

        } catch (Exception e) {
            log.log(4, SESSION + ".callClient: Client " + clientLabel
                    + " is not reacting, deleting ...");
            log.log(5, SESSION + ".callClient: Exception was: " + e);
            csv.log(4, aux, SESSION, "callClient", "Client " + clientLabel
                    + " is not reacting, deleting ...");
            csv.log(5, aux, SESSION, "callClient", "Exception was: " + e);
            e.printStackTrace();
            // Removal happens while the dispatch loop still holds CLIENT_LIST_LOCK; the lock is
            // reentrant for this thread, so removeClient can take it again.
            removeClient(aux.getSessionLabel(), clientLabel, it);
        } finally {
            // The finally block undoes the bookkeeping even when delivery failed, keeping the
            // depth and stack balanced.
            recursive_depth--;
            eventStack.remove(event.getLabel());
        }
    }

    /**
     * Removes child and its subtree from the tree and the map, then dispatches a type 3 event
     * carrying the removed subtree.
     */
    private void deleteSyncTreeChild(SyncTree parent, SyncTree child, AuxInfo aux,
            boolean sendToAll, UndoProperties properties) {
        SyncLabel nodeLabel = child.getLabel();

        // Deleting ROOT, whose parent lookup gave null, empties the whole session: the tree goes
        // to null and every label leaves the map.
        if (nodeLabel.equals(SyncTree.ROOT) && parent == null) {
            tree = null;
            map.clear();
        } else {
            deleteSyncTreeFromMap(child);
            parent.removeChild(child);
        }

        log
                .log(4, SESSION + ".deleteSyncTreeChild: " + child.getLabel()
                        + " deleted");
        csv.log(4, aux, SESSION, "deleteSyncTreeChild", child.getLabel() + " deleted");

        if (userMap.get(aux.getClientLabel()) != null) {
            dispatchSyncEvent(new SyncEvent(3, child.getLabel(), child,
                    (ServerUser) userMap.get(aux.getClientLabel()), properties), aux, sendToAll);
        } else {
            dispatchSyncEvent(new SyncEvent(3, child.getLabel(), child, aux
                    .getUserName(), properties), aux, sendToAll);
        }
    }

    /**
     * Removes the labels of t's whole subtree from map, children before the node itself.
     */
    private void deleteSyncTreeFromMap(SyncTree t) {
        if (t.isLeaf() == false) {
            ListIterator it = t.elements();

            while (it.hasNext()) {
                deleteSyncTreeFromMap((SyncTree) it.next());
            }
        }
        map.remove(t.getLabel());
    }

    /**
     * Puts every label of t's subtree into map, overwriting any entry with the same label.
     */
    private void addSyncTreeToMap(SyncTree t) {
        if (t.isLeaf() == false) {
            ListIterator it = t.elements();

            while (it.hasNext()) {
                addSyncTreeToMap((SyncTree) it.next());
            }
        }
        map.put(t.getLabel(), t);
    }

    /**
     * One background thread per client that removes the client once it stops responding: with a
     * SyncClient it calls ping every PING_DELAY ms and stops on the first exception, and with a
     * null client it checks the age of the last pingReverse instead.
     */
    class PingThread extends Thread {
        AuxInfo aux;

        SyncClient client;

        PingThread(AuxInfo aux, SyncClient client) {
            // The thread name comes from aux.clientLabel, which addClient set just before.
            super("PingThread." + aux.clientLabel);
            if (aux == null) {
                throw new NullPointerException("aux");
            }
            this.aux = aux;
            this.client = client;
            // Pinging has the lowest priority, so it yields to request handling.
            setPriority(Thread.MIN_PRIORITY);
            // The thread starts itself, so creating a PingThread is enough to begin monitoring.
            start();
        }

        /**
         * run is synchronized because wait(PING_DELAY) needs the thread's own monitor; the wait
         * works as a timed pause between rounds.
         */
        @Override
        public synchronized void run() {
            log.log(4, SESSION + ".PingThread.run: "
                            + "Thread is running for client " + aux.clientLabel);
            csv.log(4, aux, SESSION, "PingThread.run", "Thread is running for client "
                    + aux.clientLabel);
            try {
                while (true) {
                    wait(PING_DELAY);
                    // Reverse mode: the client has to call pingReverse, and only its timestamp is
                    // checked here.
                    if (client == null) {
                        // reverse ping mode
                        Long time = (Long) reversePingTimes.get(aux.clientLabel);
                        // With the last ping at 0 ms, checks at 2000 to 8000 ms continue; at 10000
                        // ms diff is 10000, not below the timeout, so the loop ends. If
                        // removeClient already dropped the entry, time is null and the resulting
                        // exception ends the loop through the catch.
                        long diff = System.currentTimeMillis() - time.longValue();
                        if (diff < REVERSE_PING_TIMEOUT) {
                            continue;
                        }
                        log.log(4, SESSION + ".PingThread.run: "
                                        + "Client " + aux.clientLabel + " is not reacting (diff=" + diff
                                        + "), deleting ...");
                        log.log(5, SESSION + ".PingThread.run: "
                                + "Exception was: Reverse ping timeout");
                        csv.log(4, aux, SESSION, "PingThread.run", "Client " + aux.clientLabel
                                + " is not reacting (diff=" + diff + "), deleting ...");
                        csv.log(5, aux, SESSION, "PingThread.run",
                                "Exception was: Reverse ping timeout");
                        // Leaving the loop leads to the cleanup after the try block.
                        break;
                    }
                    // A RemoteException or any other exception from ping ends the loop through the
                    // catch below.
                    client.ping();
                }
            } catch (Exception e) {
                // A null SESSION means destroy has run, so nothing is logged.
                if (SESSION != null) {
                    log.log(4, SESSION + ".PingThread.run: "
                            + "Client " + aux.clientLabel + " is not reacting, deleting ...");
                    log.log(5, SESSION + ".PingThread.run: " + "Exception was: " + e);
                    csv.log(4, aux, SESSION, "PingThread.run", "Client " + aux.clientLabel
                            + " is not reacting, deleting ...");
                    csv.log(5, aux, SESSION, "PingThread.run", "Exception was: " + e);
                }
            }
            // Cleanup is skipped after destroy; otherwise the client is removed, which is a logged
            // no-op if it is already gone.
            if (SESSION != null) {
                // clean up
                removeClient(aux.getSessionLabel(), aux.getClientLabel());
            }
        }
    }

    /**
     * Same as the full form with no current-client tag.
     */
    public void pingReverse(AuxInfo aux) throws RemoteException {
        pingReverse(aux, null);
    }

    /**
     * Stores the current time as the client's last sign of life, which its PingThread compares
     * with REVERSE_PING_TIMEOUT.
     */
    public void pingReverse(AuxInfo aux, String currentClient) throws RemoteException {
        reversePingTimes.put(aux.getClientLabel(), new Long(System.currentTimeMillis()));
        System.out.println("Received reverse ping");
    }

    /**
     * Implementation of the SyncSession interface method to access the ServerUser objects
     * corresponding to the users in this sessions as an array.
     * 
     * @return An array containing all the ServerUsers in this session
     */
    public ServerUser[] getSessionUsers() {
        // Ensure all operations on the lists are synchronized via this lock
        synchronized (CLIENT_LIST_LOCK) {
            // The array is a snapshot taken under CLIENT_LIST_LOCK, which addClient and
            // removeClient also hold while changing userList.
            ServerUser[] users = new ServerUser[userList.size()];
            for (int i = 0; i < userList.size(); i++) {
                users[i] = (ServerUser) userList.get(i);
            }
            return users;
        }
    }

    /**
     * Handles transaction performing on server-side
     * 
     * @param aux The auxilliary information
     * @param transaction The transaction that should be performed
     * @param currentClient The clientlabel
     * @param persistenceFileFactory The factory on which the error delay is set
     */
    public void performTransaction(AuxInfo aux, Transaction transaction, String currentClient,
            PersistenceFileFactory persistenceFileFactory) throws RemoteException {

        // Transaction results go to every client, including the one that sent the transaction.
        boolean sendToAll = true;

        // A transaction from createTransaction or prepareTransaction already carries a ticket with
        // its lock and deadline; without one, the lock is acquired here and the deadline is set to
        // 20000 ms from now.
        Long ticket = transaction.getTicket();
        if (ticket == null) {

            // make a new lock
            Object waitingLock = new Object();

            // get permission
            ticket = getTicket();
            boolean permission = lockManager.permissionToEnter(ticket, waitingLock, transaction);
            // if no permission is potentially granted, wait until we get woken
            if (!permission) {
                synchronized (waitingLock) {
                    try {
                        waitingLock.wait();
                    } catch (InterruptedException ie) {
                    }
                }
            }

            timeouts.put(ticket, new Long(System.currentTimeMillis() + 20000L));
        }

        // perform the given transaction now
        List eventsList = null;
        try {
            // The ticket must still hold permission for this transaction in the lock manager;
            // otherwise the transaction is refused.
            if (!lockManager.permissionToPerform(ticket, transaction)) {
                throw new TransactionDeniedException(transaction, "Transaction with ticket "
                        + ticket + " may not be performed. It first has to get the permission to enter.");
            }
            // Refused when past its deadline, and also when no deadline is recorded, for example
            // after abortTransaction removed it.
            if (this.timeout(ticket)) {
                throw new TransactionDeniedException(transaction, "Transaction with ticket "
                        + ticket + " has timed out and may not perform any more.");
            }
            TransactionThread transactionThread = null;
            // The TransactionThread works directly on the session's tree and map, and returns the
            // events describing what it changed.
            if (userMap.get(aux.getClientLabel()) != null) {
                ServerUser user = (ServerUser) userMap.get(aux.getClientLabel());
                transactionThread =
                        new TransactionThread(user, transaction, currentClient, tree, map);
            } else {
                transactionThread = new TransactionThread(aux, transaction, currentClient, tree, map);
            }

            eventsList = transactionThread.performTransaction();
            // Deadline and lock are released as soon as the changes are made, before any event is
            // sent.
            timeouts.remove(ticket);
            lockManager.permissionToQuit(ticket);
        } catch (Exception e) {
            // On any failure the deadline and lock are released, a 10000 ms delay is set on the
            // persistence factory, and the error reaches the caller as a RemoteException; no
            // events are sent.
            timeouts.remove(ticket);
            lockManager.permissionToQuit(ticket);

            int delay = 10000;

            persistenceFileFactory.setDelay(delay);
            System.out.println("Exception in performTransaction() in MmServerSession caused by:-   "
                    + e.getMessage());
            throw new RemoteException("Transaction could not be performed", e);
        } // if everything went right, proceed and send notifications

        // Events go out after the lock is released, in the order the transaction returned them.
        try {
            for (Iterator it = eventsList.iterator(); it.hasNext();) {
                SyncEvent event = (SyncEvent) it.next();
                dispatchSyncEvent(event, aux, sendToAll);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Gives a new ticket for a transaction or a simple action
     * 
     * @return The ticket (typically incremented)
     */
    public Long getTicket() {
        // Incrementing under ticketLock gives every caller a distinct number: 0 first, then 1, 2
        // and so on.
        Long ticket;
        synchronized (ticketLock) {
            ticket = new Long(ticketID++);
        }

        return ticket;
    }

    /**
     * The difference between this method and the prepareTransaction() is that we create a new
     * transaction object and load the nodes requested to the processors local data.
     * 
     * @param aux The auxilliary information
     * @param requiredNodes The nodes that should be locked/loaded into the new transaction
     * @param currentClient The clientlabel
     * @return The new transaction
     */
    public Transaction createTransaction(AuxInfo aux, List requiredNodes, String currentClient)
            throws RemoteException {
        // make a new lock
        Object waitingLock = new Object();

        // get permission
        Long ticket = getTicket();
        // Locks every label in requiredNodes at once, waiting if the lock manager refuses.
        boolean permission = lockManager.permissionToEnter(ticket, waitingLock, requiredNodes);
        // if no permission is potentially granted, wait until we get woken
        if (!permission) {
            synchronized (waitingLock) {
                try {
                    waitingLock.wait();
                } catch (InterruptedException ie) {
                }
            }
        }

        Transaction t = new Transaction(ticket);

        for (Iterator it = requiredNodes.iterator(); it.hasNext();) {
            SyncLabel nodeLabel = (SyncLabel) it.next();
            // The current node for each label is loaded into the transaction; an unknown label
            // yields null from the map and that null is passed on.
            t.addFreshObject((SyncTree) map.get(nodeLabel));
        }

        // The deadline comes from the transaction's own timeout, counted from now.
        timeouts.put(ticket, new Long(System.currentTimeMillis() + t.getTimeout()));

        return t;
    }

    /**
     * The difference between this method and createTransaction() is that a transaction already gets
     * loaded to the processor and will possibly return null if the nodes given do not exist.
     * 
     * @param aux The auxiliary information
     * @param transaction The transaction to be prepared
     * @param currentClient The clientlabel
     * @return The transaction returned to the SyncClient
     */
    public Transaction prepareTransaction(AuxInfo aux, Transaction transaction, String currentClient)
            throws RemoteException {
        // make a new lock
        Object waitingLock = new Object();

        // get permission
        Long ticket = getTicket();
        // Locks the nodes this transaction asks for under a new ticket, which is then stored in
        // the transaction for performTransaction.
        boolean permission = lockManager.permissionToEnter(ticket, waitingLock, transaction);
        // if no permission is potentially granted, wait until we get woken
        if (!permission) {
            synchronized (waitingLock) {
                try {
                    waitingLock.wait();
                } catch (InterruptedException ie) {
                }
            }
        }
        transaction.setTicket(ticket);

        for (Iterator it = transaction.getRequiredNodesList().iterator(); it.hasNext();) {
            SyncLabel nodeLabel = (SyncLabel) it.next();
            // If any required label is absent, the lock is released and null is returned, and no
            // deadline is recorded for the ticket.
            if (map.get(nodeLabel) == null) {
                lockManager.permissionToQuit(ticket);
                return null;
            }
            transaction.addFreshObject((SyncTree) map.get(nodeLabel));
        }

        // Called after the nodes are loaded and before the deadline is set.
        transaction.resetActionsList();

        timeouts.put(ticket, new Long(System.currentTimeMillis() + transaction.getTimeout()));

        return transaction;
    }

    /**
     * Releases the lock and timeout held by the given transaction
     */
    public void abortTransaction(AuxInfo aux, Transaction transaction, String currentClient) {
        // Releases the deadline and the lock only when the transaction has a ticket; a
        // NullPointerException during this is ignored.
        try {
            if (transaction.getTicket() != null) {
                timeouts.remove(transaction.getTicket());
                lockManager.permissionToQuit(transaction.getTicket());
            }
        } catch (NullPointerException ex) {
            // just ignore a NP exception in this case
        }
    }

    /**
     * Returns the nodes locked by the given transaction.
     * 
     * @param aux The client label.
     * @param transaction The transaction for which we want to know the required nodes.
     * @return A list of the required nodes that were locked by this transaction
     */
    public List getRequiredNodes(AuxInfo aux, Transaction transaction, String currentClient) {
        // Any exception from the lock manager results in an empty list instead of an error.
        try {
            return lockManager.getRequiredNodesList(transaction);
        } catch (Exception ex) {
        }

        return new ArrayList();
    }

    /**
     * Helper method to check whether the transaction with the given ticket has timed out.
     * 
     * @param ticket The client specific transaction ticket
     * @return true, if timed out, else false
     */
    private boolean timeout(Long ticket) {
        // With a deadline of 5000 ms, a current time of 5000 is not yet timed out and 5001 is; an
        // absent entry counts as timed out.
        Long timeout = (Long) timeouts.get(ticket);
        boolean timedout;
        if(timeout == null) {
            timedout = true;
        } else {
            timedout = System.currentTimeMillis() > timeout.longValue();
        }
        return timedout;
    }

    /**
     * Changes the username attached to the client and notifies the other clients
     * 
     * @param aux The AuxInfo containing the client
     * @param username The new username
     */
    public void changeUserName(AuxInfo aux, String username) {
        // Updates the stored ServerUser's name only if this client has a user entry.
        if (userMap.get(aux.getClientLabel()) != null) {
            ((ServerUser) userMap.get(aux.getClientLabel())).setUsername(username);
        }

        // The type 23 event carries the name from aux and the new username, and is sent with
        // sendToAll false, so every client except this one is told.
        UserEvent uEvent = new UserEvent(23, aux.getUserName(), username, sessionName);
        dispatchSyncEvent(uEvent, aux, false);
    }
}
