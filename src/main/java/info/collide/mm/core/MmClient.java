package info.collide.mm.core;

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
import info.collide.util.TypedLogConstants;
import info.collide.util.TypedLogStream;
import info.collide.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Vector;

/**
 * A class for accessing data on a MmServer. Clients connecting to MmServer should use this class.
 * 
 * 
 */
public class MmClient extends ExtendedCouplingClient implements Remote, TypedLogConstants {

    /**
     * class name used as prefix in log messages
     */
    private static final String CSTR = "MmClient";

    /**
     * ports still available for exporting a client
     */
    private static final Vector<Integer> CLIENT_PORT_LIST = fillPortRange();

    /** time frame to ping the server (reverse) in milliseconds. */
    private static final long PING_DELAY = 2000L;

    /** name of the server this client is connectes with */
    private String serverName;
    /** the user's name */
    private String userName;
    /** logging instance *. */
    private TypedLogStream log;
    /** a Server TNG proxy or ... */
    private SyncServer server;
    /** a Server TNG session proxy */
    private SyncServerSession serverSession;
    /** dispatcher worker */
    private SyncDispatcher dispatcher;
    /** we store all session information here */
    private SessionInfo sessionInfo;
    /** our own reigstry stub */
    private Registry registry;
    /** auxiliary info and aux key */
    private AuxInfo aux;

    /**
     * Builds the list of client ports from the configured start port and range.
     * 
     * @return the configured client ports
     */
    private static Vector<Integer> fillPortRange() {
        // This runs once, during class initialization, so configuration read later has no effect
        // on the port list.
        int startPort = MatchmakerConfig.getMmClientPort();
        int portRange = MatchmakerConfig.getMmClientPortRange();
        // A negative range already fails here, because Vector rejects a negative initial capacity.
        // The static field then cannot be initialized.
        Vector<Integer> ports = new Vector<Integer>(portRange);
        for (int i = 0; i < portRange; i++) {
            // Post-increment adds the current value before stepping, so a start port of 5000 with
            // a range of 3 gives 5000, 5001 and 5002. A range of 0 leaves the list empty, and then
            // every constructor fails for lack of ports.
            ports.add(Integer.valueOf(startPort++));
        }
        return ports;
    }

    /**
     * Construct a MmClient which is connected to the MmServer running on the localhost.
     * 
     * @throws NotBoundException
     *             if MmClient cannot find a server
     * @throws UnknownHostException
     *             if MmClient cannot find a registry
     * @throws RemoteException
     *             if there was a communication problem
     */
    public MmClient() throws NotBoundException, RemoteException, UnknownHostException {
        // This uses MmServer.SERVER_REGISTRY_PORT and no user name.
        this("localhost");
    }

    /**
     * Construct a MmClient which is connected to the MmServer running on a given hostname with a given user name.
     * 
     * @param serverName
     *            the name of the Server
     * @param userName
     *            the name of the user
     * @param port
     *            for the server
     * @throws NotBoundException
     *             if MmClient cannot find a server
     * @throws UnknownHostException
     *             if MmClient cannot find a registry
     * @throws RemoteException
     *             if there was a communication problem
     */
    public MmClient(String serverName, String userName, int port) throws NotBoundException, RemoteException, UnknownHostException {

        // The loop tries ports from the shared list until one export succeeds. This object has to
        // be exported before addClient hands it to the server as a callback.
        boolean exported = false;
        while (!exported) {
            int currentPort = 0;
            try {
                // CLIENT_PORT_LIST is static and shared by every MmClient in this JVM. remove(0)
                // takes a port out for good, whether or not the export then succeeds. A port that
                // failed with ExportException is not put back, and a port used by a successful
                // export is never returned, so each attempt shrinks the pool. Vector synchronizes
                // remove, so two clients built at the same time never get the same port.
                currentPort = CLIENT_PORT_LIST.remove(0).intValue();
                UnicastRemoteObject.exportObject(this, currentPort);
                exported = true;
            } catch (ExportException e) {
                System.err.println("Port " + currentPort + " already in use. Try to use another one.");
            } catch (ArrayIndexOutOfBoundsException e) {
                // An empty list makes Vector.remove throw ArrayIndexOutOfBoundsException. That
                // ends the loop as a RemoteException, so the constructor fails before any registry
                // lookup.
                throw new RemoteException("No more ports available in client port list.", e);
            }
        }

        // The fields are set only after a successful export. The single object bound under
        // "MmServer TNG" is cast to both SyncServer and SyncServerSession, so it must implement
        // both or the constructor throws ClassCastException.
        this.serverName = serverName;
        this.userName = userName;
        // get the Registry
        registry = LocateRegistry.getRegistry(serverName, port);
        // lookup the Server TNG server
        Remote remote = registry.lookup("MmServer TNG");
        // store reference as server
        this.server = (SyncServer) remote;
        // store reference as serverSession
        this.serverSession = (SyncServerSession) remote;
    }

    /**
     * Construct a MmClient which is connected to the MmServer running on a given hostname.
     * 
     * @param serverName
     *            the name of the Server
     * @param port
     *            for the server
     * @throws NotBoundException
     *             if MmClient cannot find a server
     * @throws UnknownHostException
     *             if MmClient cannot find a registry
     * @throws RemoteException
     *             if there was a communication problem
     */
    public MmClient(String serverName, int port) throws NotBoundException, RemoteException, UnknownHostException {
        // A null user name is carried into the AuxInfo built when a session is joined or created.
        this(serverName, null, port);
    }

    /**
     * Construct a MmClient which is connected to the MmServer running on a given hostname.
     * 
     * @param serverName
     *            the name of the Server
     * @throws NotBoundException
     *             if MmClient cannot find a server
     * @throws UnknownHostException
     *             if MmClient cannot find a registry
     * @throws RemoteException
     *             if there was a communication problem
     */
    public MmClient(String serverName) throws NotBoundException, RemoteException, UnknownHostException {
        this(serverName, MmServer.SERVER_REGISTRY_PORT);
    }

    /**
     * Construct a MmClient which is connected to the MmServer running on a given address with a given user name.
     * 
     * @param serverName
     *            the name of the Server
     * @param userName
     *            the name of the user
     * @throws NotBoundException
     *             if MmClient cannot find a server
     * @throws UnknownHostException
     *             if MmClient cannot find a registry
     * @throws RemoteException
     *             if there was a communication problem
     */
    public MmClient(String serverName, String userName) throws NotBoundException, RemoteException, UnknownHostException {
        this(serverName, userName, MmServer.SERVER_REGISTRY_PORT);
    }

    /**
     * Checks if the given session exists on the server.
     * 
     * @param session
     *            session to check
     * @return true, if session exists, false otherwise
     */
    public boolean sessionExists(SyncLabel session) {
        SyncLabel[] sessions = null;
        try {
            sessions = this.server.getSessions();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any failure to reach the server is printed and reported as "no such session". A false
        // result therefore does not tell a missing session from a lost connection.
        if (sessions == null) {
            return false;
        }

        for (int i = 0; i < sessions.length; i++) {
            if (sessions[i].equals(session)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an array of the labels of all sessions on this server.
     * 
     * @throws NotBoundException
     *             if this MmClient is not yet bound to a server
     * @throws RemoteException
     *             if there was a communication problem
     * @return an array of session labels
     */
    public SyncLabel[] getSessions() throws NotBoundException, RemoteException {
        // Unlike sessionExists and getClientCount, which catch a null server together with remote
        // failures, this method reports a null server as NotBoundException.
        if (server == null) {
            throw new NotBoundException();
        }
        return server.getSessions();
    }

    /**
     * Returns an array of ServerUser objects representing the users currently connected to the given session.
     * 
     * @param session
     *            the label of the session
     * @throws NotBoundException
     *             if this MmClient is not yet bound to a server
     * @throws RemoteException
     *             if there was a communication problem
     * @return an array of ServerUser
     * @see ServerUser
     */
    public ServerUser[] getSessionUsers(SyncLabel session) throws NotBoundException, RemoteException {
        if (server == null) {
            throw new NotBoundException();
        }
        return server.getSessionUsers(session);
    }

    /**
     * Returns various informations about the session.
     * 
     * @param session
     *            session label to get informations about
     * @return SessionInfo with informations specified in {@link SessionInfo}
     * @throws NotBoundException
     *             if client is not boundet to the SyncServer
     * @throws RemoteException
     *             when communication or synchronisation fails
     */
    public SessionInfo getSessionInfo(SyncLabel session) throws NotBoundException, RemoteException {

        if (server == null) {
            throw new NotBoundException();
        }
        return server.getSessionInfo(session);
    }

    /**
     * Returns the number of clients in the given session.
     * 
     * @param sessionLabel
     *            the label of the session
     * @return the number of clients, or -1 if the server could not be asked
     */
    public int getClientCount(SyncLabel sessionLabel) {
        try {
            // -1 is the error value. A null server field is caught here as a NullPointerException
            // as well.
            return this.server.getClientCount(sessionLabel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Call this to setup a thread, which is reading events on server side
     */
    private void setupEventEnquirer() {
        // The EventEnquirer is not kept in a field. It receives log, so it must be created after
        // setupLogAndDispatcher.
        new EventEnquirer(this.serverSession, this, aux, log);
        log.log(4, CSTR + ".setupEventEnquirer: EventRequirer ready");
    }

    /**
     * request an undo for the own client
     * 
     */
    public void requestUndo() {
        try {
            this.serverSession.requestUndo(aux);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * request an redo for the own client
     * 
     */
    public void requestRedo() {
        try {
            this.serverSession.requestRedo(aux);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the sessionserver to undo the last range number of actions.
     * 
     * @param range
     *            The number of actions to undo.
     */
    public void requestUndoSteps(int range) {
        try {
            this.serverSession.requestUndoSteps(aux, range);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the sessionserver to redo the last range number of actions.
     * 
     * @param range
     *            The number of actions to redo.
     */
    public void requestRedoSteps(int range) {
        try {
            this.serverSession.requestRedoSteps(aux, range);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the sessionserver to undo the last range number of seconds.
     * 
     * @param range
     *            The number of seconds to undo.
     */
    public void requestUndoTime(int range) {
        try {
            this.serverSession.requestUndoTime(aux, range);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the sessionserver to redo the last range number of seconds.
     * 
     * @param range
     *            The number of seconds to redo.
     */
    public void requestRedoTime(int range) {
        try {
            this.serverSession.requestRedoTime(aux, range);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins the session without propagating the user name of this client to the other clients in the session.
     * 
     * @param session
     *            the session to join
     * @throws RemoteException
     *             if there was a communication problem
     * @throws UnknownHostException
     *             if the registry could not be found
     * @return the clientLabel
     */
    public SyncLabel joinSession(SyncLabel session) throws RemoteException, UnknownHostException {
        return joinSession(session, false);
    }

    /**
     * Joins the session propagating the user name of this client to the other clients in the session if and only if the respective flag is set.
     * 
     * @param session
     *            the session to join
     * @param addUserToList
     *            true if other clients are to be informed
     * @return the clientLabel
     * @throws RemoteException
     *             if registry, type matching, comminication fails
     * @throws UnknownHostException
     *             when registrys action is not allowed for current host
     */
    public SyncLabel joinSession(SyncLabel session, boolean addUserToList) throws RemoteException, UnknownHostException {
        // A second join is rejected before aux is replaced, so the AuxInfo of the current session
        // stays intact.
        if (inSession())
            throw new IllegalArgumentException("already in session");

        SyncLabel label;
        // AuxInfo starts with only the session label and user name. The client label is filled in
        // once addClient returns it.
        aux = new AuxInfo(session, this.userName);
        sessionInfo = server.joinSession(session, aux);

        // A masqueraded client registers with null instead of this, so the server holds no
        // callback for pushing events or pings. The event enquirer and ReversePingThread started
        // below take over that work from the client side.
        if (sessionInfo.getClientIsMasqueraded()) {
            label = serverSession.addClient(null, aux, addUserToList);
        } else {
            label = this.serverSession.addClient(this, aux, addUserToList);
        }
        // This must come before setupLogAndDispatcher, which builds the log file name from the
        // client label.
        aux.setClientLabel(label);
        // For a normal client, the server may call dispatchSyncEvent between addClient and this
        // line. Events arriving in that gap are dropped by the null check in dispatchSyncEvent.
        setupLogAndDispatcher();
        if (sessionInfo.getClientIsMasqueraded()) {
            // This must come after setupLogAndDispatcher, because setupEventEnquirer logs through
            // log and passes it on.
            setupEventEnquirer();
            new ReversePingThread(aux);
        }
        log.log(4, CSTR + ".joinSession: Session \"" + session + "\" successfully joined");
        return label;
    }

    /**
     * Creates the session and joins it without propagating the user name of this client to the other clients in the session.
     * 
     * @param session
     *            the session to create
     * @throws RemoteException
     *             if there was a communication problem
     * @throws UnknownHostException
     *             if the registry could not be found
     * @return the clientLabel
     */
    public SyncLabel createSession(SyncLabel session) throws RemoteException, UnknownHostException {
        return createSession(session, false);
    }

    /**
     * Creates the session and joins it, propagating the user name of this client to the other clients in the session if and only if the respective flag is set.
     * 
     * @param session
     *            the session to create
     * @param addUserToList
     *            true if other clients are to be informed
     * @return the clientLabel
     * @throws RemoteException
     *             if registry, type matching, comminication fails
     * @throws UnknownHostException
     *             when registrys action is not allowed for current host
     */
    public SyncLabel createSession(SyncLabel session, boolean addUserToList) throws RemoteException, UnknownHostException {
        SyncLabel label;
        if (inSession())
            throw new IllegalArgumentException("already in session");

        aux = new AuxInfo(session, this.userName);
        // From here the steps match joinSession and depend on the same order: label into aux, then
        // log and dispatcher, then the enquirer and ping thread.
        this.sessionInfo = this.server.createSession(session, aux);

        if (this.sessionInfo.getClientIsMasqueraded()) {
            label = this.serverSession.addClient(null, aux, addUserToList);
        } else {
            label = this.serverSession.addClient(this, aux, addUserToList);
        }
        // This must come before setupLogAndDispatcher, which needs the client label for the log
        // file name.
        aux.setClientLabel(label);
        setupLogAndDispatcher();
        if (sessionInfo.getClientIsMasqueraded()) {
            // This needs log, which setupLogAndDispatcher has just set.
            setupEventEnquirer();
            new ReversePingThread(aux);
        }
        log.log(4, CSTR + ".createSession: Session \"" + session + "\" successfully created");
        return label;
    }

    /**
     * Leaves the current session.
     * 
     * @throws RemoteException
     *             if there was a communication problem
     */
    public void leaveSession() throws RemoteException {
        log.log(4, CSTR + ".leaveSession()");
        if (!inSession())
            throw new IllegalArgumentException("not in session");
        // The server is told first. Local state is cleared only if that call returns, so a
        // RemoteException leaves this client still in session.
        this.server.leaveSession(this.sessionInfo.getSessionLabel(), aux);
        // Clearing sessionInfo makes inSession false. With log and dispatcher nulled as well,
        // dispatchSyncEvent ignores any events that still arrive.
        this.sessionInfo = null;
        this.aux = null;
        this.log = null;
        this.dispatcher = null;
    }

    /**
     * log and event stuff
     */
    private void setupLogAndDispatcher() {
        // log file
        try {
            // For session label s1 and client label c2, the file is MmClient.s1.c2.log inside the
            // application directory for "MatchMaker". The labels appear through their string form.
            log = new TypedLogStream(5, new FileOutputStream(new File(Utility.getAppDir("MatchMaker"), CSTR + "." + aux.getSessionLabel() + "."
                    + aux.getClientLabel() + ".log")));
        } catch (Exception e) {
            System.err.println("Couldn't create log file " + Utility.getAppDir("MatchMaker") + File.separator + CSTR + "."
                    + aux.getSessionLabel() + "." + aux.getClientLabel() + ".log");
            // The fallback to the null stream means log is never null after setup, so the calls
            // that follow need no check.
            log = TypedLogStream.NULL_STREAM;
        }
        // dispatcher
        dispatcher = new SyncDispatcher(log);
        // The dispatcher gets the final log, so it writes to the null stream if the file could not
        // be opened.
        log.log(4, "--==-- log file and dispatcher ready --==--");
    }

    /**
     * Removes the given session from the server. Logs out all users.
     * 
     * @param session
     *            the session to destroy
     * @throws RemoteException
     *             if there was a communication problem
     */
    public void destroySession(SyncLabel session) throws RemoteException {
        // The fields are copied first because leaveSession nulls sessionInfo and aux, and
        // destroySession still needs them afterwards.
        SyncServer backupServer = this.server;
        SessionInfo backupSessionInfo = this.sessionInfo;
        AuxInfo backupAux = this.aux;
        if (log != null)
            log.log(4, CSTR + ".destroySession(" + session + ")");
        // When not in session, this throws IllegalArgumentException, so nothing is destroyed.
        leaveSession();
        // only the session this client was in is destroyed
        if (session.equals(backupSessionInfo.getSessionLabel())) {
            // A label naming any other session is ignored, even though this client has already
            // left its own.
            backupServer.destroySession(backupSessionInfo.getSessionLabel(), backupAux);
        }
    }

    /**
     * Is this MmClient connected to a session.
     * 
     * @return true if this MmClient is connected to a session
     */
    public boolean inSession() {
        return sessionInfo != null;
    }

    /**
     * Returns the client's label.
     * 
     * @return the client's label
     */
    @Override
    public SyncLabel getClientLabel() {
        if (aux == null) {
            return null;
        }
        return aux.getClientLabel();
    }

    /**
     * Returns the session's label.
     * 
     * @return the session's label
     */
    public SyncLabel getSessionLabel() {
        if (sessionInfo == null) {
            return null;
        }
        return sessionInfo.getSessionLabel();
    }

    // ---- SyncClient interface ----------------------------------------------

    /**
     * {@inheritDoc}
     * 
     * @see SyncClient#readSyncTree(SyncLabel)
     */
    @Override
	public SyncTree readSyncTree(SyncLabel label) {
        // log is null before a session starts and after leaving it, so only this entry log is
        // guarded. A null label is thrown before the server is asked.
        if (log != null)
            log.log(5, CSTR + ".readSyncTree(" + label + ")");
        if (label == null)
            throw new NullPointerException("label");
        try {
            return serverSession.readSyncTree(label, aux);
        } catch (Exception e) {
            // Any remote failure reaches the caller as null.
            log.log(1, CSTR + ".readSyncTree(" + label + ")", e);
            return null;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see SyncClient#newChildLabel(SyncLabel)
     */
    @Override
	public SyncLabel newChildLabel(SyncLabel parentLabel) {
        log.log(5, CSTR + ".newChildLabel(" + parentLabel + ")");
        // A null parent yields ROOT without asking the server.
        if (parentLabel == null)
            return SyncTree.ROOT;
        try {
            return server.newChildLabel(parentLabel, aux);
        } catch (Exception e) {
            log.log(1, CSTR + ".newChildLabel(" + parentLabel + ")", e);
            return null;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see SyncClient#addSyncListener(SyncLabel, SyncListener)
     */
    @Override
	public void addSyncListener(SyncLabel label, SyncListener listener) {
        // dispatcher exists only while in a session.
        dispatcher.addSyncListener(label, listener);
    }

    /**
     * {@inheritDoc}
     * 
     * @see SyncClient#removeSyncListener(SyncLabel, SyncListener)
     */
    @Override
	public void removeSyncListener(SyncLabel label, SyncListener listener) {
        dispatcher.removeSyncListener(label, listener);
    }

    /**
     * Registers a listener for user events.
     * 
     * @param listener
     *            the listener to add
     */
    public void addUserEventListener(UserEventListener listener) {
        dispatcher.addUserEventListener(listener);
    }

    /**
     * Unregisters a listener for user events.
     * 
     * @param listener
     *            the listener to remove
     */
    public void removeUserEventListener(UserEventListener listener) {
        dispatcher.removeUserEventListener(listener);
    }

    /**
     * Returns the current client's (caller's) host name.
     * 
     * @return the host name of the client
     */
    private String currentClient() {
        try {
            // getClientHost only succeeds on a thread serving a remote call. A local call gets
            // "unknown".
            return UnicastRemoteObject.getClientHost();
        } catch (ServerNotActiveException e) {
            return "unknown";
        }
    }

    // ---- SyncListener interface --------------------------------------------

    /**
     * {@inheritDoc}
     * 
     * @see info.collide.mm.sync.SyncListener#dispatchSyncEvent(info.collide.mm.sync.SyncEvent)
     */
    @Override
	public void dispatchSyncEvent(SyncEvent event) throws RemoteException {
        // Events can arrive before setup finishes or after leaving the session. They are dropped
        // so the remote call does not fail.
        if (log == null || dispatcher == null) {
            // not ready for events yet
            return;
        }
        log.log(5, CSTR + ".dispatchSyncEvent(" + event + ") #" + currentClient());
        try {
            // The two specific event types are tested before the general fallback, so they reach
            // their typed dispatch methods.
            if (event instanceof info.collide.mm.sync.SyncActionEvent)
                dispatcher.dispatchSyncActionEvent((SyncActionEvent) event);
            else if (event instanceof info.collide.mm.sync.UserEvent)
                dispatcher.dispatchUserEvent((UserEvent) event);
            else
                dispatcher.dispatchSyncEvent(event);
        } catch (Exception e) {
            // Exceptions are caught here so they do not go back to the calling server as a remote
            // failure.
            e.printStackTrace();
            log.log(1, CSTR + ".dispatchSyncEvent(_)", e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see info.collide.mm.sync.SyncListener#ping()
     */
    @Override
	public void ping() throws RemoteException {
        // Response
    }

    // ---- MmClient remote methods used by the MmServer -----------------------

    /**
     * This method tells the server to change the user name for this client.
     * 
     * @param username
     *            The username to change to.
     */
    public void setUserName(String username) {
        if (log != null)
            log.log(5, CSTR + ".setUserName(" + username + ")");

        // Outside a session, only the local name changes and the server is not told.
        if (inSession()) {
            try {
                serverSession.changeUserName(aux, username);
            } catch (Exception e) {
                log.log(1, CSTR + ".setUserName(" + username + ")", e);
            }
        }
        // The local name is updated even when the server call failed. That failure is only logged.
        userName = username;
        if (aux != null)
            aux.setUserName(username);
    }

    /**
     * Thread class, which sends a ping to server (so server can check, if connection is still alive).
     * 
     * 
     */
    class ReversePingThread extends Thread {

        /** the auxiliary info for this client */
        AuxInfo aux;

        /**
         * Constructor for ReversePingThread.
         * 
         * @param aux
         *            info
         */
        ReversePingThread(AuxInfo aux) {
            // The thread starts itself in its constructor, so creating it is enough and no
            // reference to it is kept.
            super("ReversePingThread");
            if (aux == null)
                throw new NullPointerException("aux");
            this.aux = aux;
            // It runs at the lowest priority, since its only work is keeping the server informed
            // that this client is alive.
            this.setPriority(MIN_PRIORITY);
            start();
        }

        /** {@inheritDoc} */
        @Override
		public synchronized void run() {
            log.log(4, "ReversePingThread.run: Thread is running");
            // The first exception, whether a failed ping or an interrupt, ends the loop and the
            // thread for good. Pinging is never retried.
            try {
                while (true) {
                    // run is synchronized because wait needs the thread's own monitor. Nothing in
                    // this class notifies it, so each wait lasts PING_DELAY, 2000 ms.
                    this.wait(PING_DELAY);
                    serverSession.pingReverse(aux);
                }
            } catch (Exception e) {
                log.log(4, "ReversePingThread.run: Server is not reacting ...");
                log.log(5, "ReversePingThread.run: Exception was: " + e);
            }
        }

    }

    // ---- SyncServerSession -------------------------------------------------

    /**
     * Does nothing at present; supposed to be called in client application after the client is ready for messages.
     * 
     */
    public void startProcessingMessages() {
    }

    // ---- RemoteSyncTree ----------------------------------------------------

    /**
     * Writes the given object to the node with the given label.
     * 
     * @param label
     *            the node to change
     * @param object
     *            the new object
     * @param sendToAll
     *            whether all clients are informed
     * @param undoProp
     *            undo properties of this change
     */
    public void changeObject(SyncLabel label, Serializable object, boolean sendToAll, UndoProperties undoProp) {
        log.log(5, CSTR + ".changeObject(" + label + ",_," + sendToAll + ",_)");
        // A null label or object is thrown to the caller. Remote failures are only logged, so the
        // caller cannot tell whether the write reached the server.
        if (label == null)
            throw new NullPointerException("label");
        if (object == null)
            throw new NullPointerException("object");
        try {
            serverSession.writeObject(label, object, aux, sendToAll, undoProp);
        } catch (Exception e) {
            log.log(1, CSTR + ".changeObject(" + label + ",_," + sendToAll + ",_)", e);
        }
    }

    /**
     * Writes the given object as a new child of the given node, or to the root if no parent is given.
     * 
     * @param parentLabel
     *            the parent node, or null for the root
     * @param object
     *            the object to write
     * @param sendToAll
     *            whether all clients are informed
     * @param undoProp
     *            undo properties of this change
     * @return the label of the new node, or null on failure
     */
    public SyncLabel createObject(SyncLabel parentLabel, Serializable object, boolean sendToAll, UndoProperties undoProp) {
        log.log(5, CSTR + ".createObject(" + parentLabel + ",_," + sendToAll + ",_)");
        if (object == null)
            throw new NullPointerException("object");
        try {
            // Without a parent, the object is written to ROOT itself, replacing its content, and
            // ROOT is returned instead of a new label.
            if (parentLabel == null) {
                serverSession.writeObject(SyncTree.ROOT, object, aux, sendToAll, undoProp);
                return SyncTree.ROOT;
            }
            return serverSession.writeChildObject(parentLabel, object, aux, sendToAll, undoProp);
        } catch (Exception e) {
            log.log(1, CSTR + ".createObject(" + parentLabel + ",_," + sendToAll + ",_)", e);
            return null;
        }
    }

    /**
     * Deletes the object of the node with the given label.
     * 
     * @param label
     *            the node to delete
     * @param sendToAll
     *            whether all clients are informed
     * @param undoProp
     *            undo properties of this change
     */
    public void deleteObject(SyncLabel label, boolean sendToAll, UndoProperties undoProp) {
        log.log(5, CSTR + ".deleteObject(" + label + "," + sendToAll + ",_)");
        if (label == null)
            throw new NullPointerException("label");
        try {
            // Writing a null object is how a node is deleted.
            serverSession.writeObject(label, null, aux, sendToAll, undoProp);
        } catch (Exception e) {
            log.log(1, CSTR + ".deleteObject(" + label + "," + sendToAll + ",_)", e);
        }
    }

    /**
     * Executes an action on the node with the given label.
     * 
     * @param label
     *            the node
     * @param action
     *            the action name
     * @param data
     *            the action argument
     * @param sendToAll
     *            whether all clients are informed
     * @param undoProp
     *            undo properties of this action
     */
    public void execAction(SyncLabel label, String action, Serializable data, boolean sendToAll, UndoProperties undoProp) {
        log.log(5, CSTR + ".execAction(" + label + "," + action + ",_," + sendToAll + ",_)");
        if (label == null)
            throw new NullPointerException("label");
        if (action == null)
            throw new NullPointerException("action");
        // data may not be null here, whereas deleteObject sends null on purpose.
        if (data == null)
            throw new NullPointerException("argument");
        try {
            serverSession.execAction(label, action, data, aux, sendToAll, undoProp);
        } catch (Exception e) {
            log.log(1, CSTR + ".execAction(" + label + "," + action + ",_," + sendToAll + ",_)", e);
        }
    }

    /**
     * Executes an action on the node with the given label for the given client.
     * 
     * @param label
     *            the node
     * @param action
     *            the action name
     * @param data
     *            the action argument
     * @param commitClientLabel
     *            the label of the client
     * @param undoProps
     *            undo properties of this action
     */
    public void execAction(SyncLabel label, String action, Serializable data, SyncLabel commitClientLabel, UndoProperties undoProps) {
        log.log(5, CSTR + ".execAction(" + label + "," + action + ",_," + commitClientLabel + ",_)");
        if (label == null)
            throw new NullPointerException("label");
        if (action == null)
            throw new NullPointerException("action");
        if (data == null)
            throw new NullPointerException("argument");
        if (commitClientLabel == null)
            throw new NullPointerException("clientLabel");
        try {
            // This overload passes the given client label along with this client's own aux, so the
            // action is committed for that client.
            serverSession.execAction(label, action, data, this.aux, commitClientLabel, undoProps);
        } catch (Exception e) {
            log.log(1, CSTR + ".execAction(" + label + "," + action + ",_," + commitClientLabel + ",_)", e);
        }
    }

    /**
     * Writes the given tree to the server.
     * 
     * @param tree
     *            the tree to write
     * @param sendToAll
     *            whether all clients are informed
     * @param undoProp
     *            undo properties of this change
     */
    public void writeSyncTree(SyncTree tree, boolean sendToAll, UndoProperties undoProp) {
        log.log(5, CSTR + ".writeSyncTree(" + tree + "," + sendToAll + ",_)");
        if (tree == null)
            throw new NullPointerException("tree");
        try {
            serverSession.writeSyncTree(tree, aux, sendToAll, undoProp);
        } catch (Exception e) {
            log.log(1, CSTR + ".writeSyncTree(" + tree + "," + sendToAll + ",_)", e);
        }
    }

    /**
     * Performs the given transaction on the server.
     * 
     * @param transaction
     *            the transaction to perform
     */
    public void performTransaction(Transaction transaction) {
        log.log(5, CSTR + ".performTransaction(" + transaction + ")");
        try {
            // The null check sits inside the try, so a null transaction is logged and ignored
            // instead of reaching the caller, unlike changeObject.
            if (transaction == null)
                throw new NullPointerException("  transaction == null: ");

            // aux is marked as a transaction and attached to the transaction before both are sent.
            this.aux.isTransaction(true);
            transaction.setAuxInfo(aux);
            serverSession.performTransaction(aux, transaction);
        } catch (Exception e) {
            log.log(1, CSTR + ".performTransaction(" + transaction + ")", e);
        }
    }

    /**
     * Creates a transaction for the given nodes.
     * 
     * @param nodeLabels
     *            the nodes required by the transaction
     * @return the transaction, or null on failure
     */
    public Transaction createTransaction(List nodeLabels) {
        log.log(5, CSTR + ".createTransaction(" + nodeLabels + ")");
        try {
            // Null input is logged and turns into a null return, the same as a remote failure.
            if (nodeLabels == null)
                throw new NullPointerException("  requiredNodes == null: ");

            return serverSession.createTransaction(aux, nodeLabels);
        } catch (Exception e) {
            log.log(1, CSTR + ".createTransaction(" + nodeLabels + ")", e);
            return null;
        }
    }

    /**
     * Prepares the given transaction on the server.
     * 
     * @param transaction
     *            the transaction to prepare
     * @return the prepared transaction, or null on failure
     */
    public Transaction prepareTransaction(Transaction transaction) {
        log.log(5, CSTR + ".prepareTransaction(" + transaction + ")");
        try {
            // A null transaction and a failed prepare both give null.
            if (transaction == null)
                throw new NullPointerException("  transaction == null: ");
            return serverSession.prepareTransaction(aux, transaction);
        } catch (Exception e) {
            log.log(1, CSTR + ".prepareTransaction(" + transaction + ")", e);
            return null;
        }
    }

    /**
     * Aborts the given transaction on the server.
     * 
     * @param transaction
     *            the transaction to abort
     */
    public void abortTransaction(Transaction transaction) {
        log.log(5, CSTR + ".abortTransaction(" + transaction + ")");
        try {
            // A null transaction is only logged. Abort failures never reach the caller.
            if (transaction == null)
                throw new NullPointerException(" transaction == null: ");
            serverSession.abortTransaction(aux, transaction);
            return;
        } catch (Exception e) {
            log.log(1, CSTR + ".abortTransaction(" + transaction + ")", e);
            return;
        }
    }

    /**
     * Returns the nodes required by the given transaction.
     * 
     * @param transaction
     *            the transaction
     * @return the required nodes, or null on failure
     */
    public List getRequiredNodes(Transaction transaction) {
        log.log(5, CSTR + ".getRequiredNodes(" + transaction + ")");
        try {
            // A null transaction and a remote failure both give null.
            if (transaction == null)
                throw new NullPointerException(" transaction == null: ");
            return serverSession.getRequiredNodes(aux, transaction);
        } catch (Exception e) {
            log.log(1, CSTR + ".getRequiredNodes(" + transaction + ")", e);
            return null;
        }
    }

    /**
     * Returns the name of the server this client is connected with.
     * 
     * @return the server name
     */
    public String getServername() {
        return serverName;
    }
}
