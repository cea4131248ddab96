/*
 * Runs the RMI sync server: start exports one MmServer object, binds its stub in a registry it
 * creates, and each remote call is then routed to the MmServerSession kept under a session label.
 * Session calls (create, join, leave, destroy and the queries) work on sessions and sessionInfos,
 * which change together under the server's lock. Data calls find their session through the
 * AuxInfo's session label and pass on the calling host from currentClient. A session must be
 * created before any data call for it, or the lookup throws a RemoteException. Undo and redo
 * requests always fail.
 */
package info.collide.mm.core;

import info.collide.mm.replay.persistency.PersistenceFileFactory;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.mm.user.ServerUser;
import info.collide.util.ArgsHandler;
import info.collide.util.TypedLogConstants;
import info.collide.util.UniqueID;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MatchMaker sync server. It holds the sessions (one MmServerSession
 * each) and is bound as "MmServer TNG" in an RMI registry it creates.
 * Clients (MmClient) use it both as SyncServer (sessions) and as
 * SyncServerSession (data of their session, found by the session label of
 * their AuxInfo).
 * <p>
 * Start: <code>MmServer [-r=port] [-c] [-p] [-d | -l=level]</code>
 * <ul>
 * <li>-r registry port (default SERVER_REGISTRY_PORT)</li>
 * <li>-c catch recursive events</li>
 * <li>-p passive: clients are not called back, they fetch their events</li>
 * <li>-d debug log, -l log level of the session logs (default 3)</li>
 * </ul>
 */
public class MmServer implements SyncServer, SyncServerSession, TypedLogConstants {

    private static final String CSTR = "MmServer";

    /** name of the server in the registry */
    public static final String SERVER_NAME = "MmServer TNG";

    /** port of the registry, if no other is given */
    public static final int SERVER_REGISTRY_PORT = 7777;

    /**
     * Static, so it is shared by every MmServer in the JVM; only the static synchronized
     * newClientLabel touches it.
     */
    private static long labelCounter = 0;

    private ArgsHandler args;

    /**
     * Keys are kept in step with sessionInfos by createSession and destroySession; both maps are
     * read and written only while holding the lock on this.
     */
    private Map<SyncLabel, MmServerSession> sessions = new HashMap<SyncLabel, MmServerSession>();

    private Map<SyncLabel, SessionInfo> sessionInfos = new HashMap<SyncLabel, SessionInfo>();

    /**
     * Set by start after the server is exported and bound; a server built with the constructor
     * alone keeps null here, and only performTransaction uses it.
     */
    private PersistenceFileFactory persistenceFileFactory;

    private Registry registry;

    public MmServer(ArgsHandler args) {
        this.args = args;
    }

    /**
     * Starts the server: creates the registry on the port and binds the server in it.
     * The RMI threads keep the program running.
     */
    public static void main(String[] argv) {
        ArgsHandler args = new ArgsHandler(argv);
        // The -r value is used both for the exported server object and for the new registry.
        int port = args.getIntValue("r", SERVER_REGISTRY_PORT);
        try {
            start(args, port);
            System.out.println(CSTR + ": \"" + SERVER_NAME + "\" ready on port " + port);
        } catch (Exception e) {
            System.err.println(CSTR + ": could not start on port " + port + ": " + e);
            e.printStackTrace();
        }
    }

    /**
     * Creates a server, exports it and binds it in a new registry on the port.
     * @return the running server
     */
    public static MmServer start(ArgsHandler args, int port) throws RemoteException {
        MmServer server = new MmServer(args);
        // The stub returned by exportObject, not the server itself, is what gets bound, so clients
        // receive a remote reference that listens on the given port.
        SyncServer stub = (SyncServer) UnicastRemoteObject.exportObject(server, port);
        // Creates a new registry in this JVM rather than looking up an existing one, so start
        // throws if no registry can be created on the port.
        server.registry = LocateRegistry.createRegistry(port);
        // rebind replaces any earlier binding under SERVER_NAME instead of failing.
        server.registry.rebind(SERVER_NAME, stub);
        server.persistenceFileFactory = new PersistenceFileFactory(server);
        return server;
    }

    /**
     * @return a new label for a client
     */
    public static synchronized SyncLabel newClientLabel() {
        // Pre-increment makes the first label "client1"; the class lock keeps concurrent callers
        // from getting the same number.
        return new SyncLabel("client" + (++labelCounter));
    }

    /**
     * @return a new unique label below the parent
     */
    public static SyncLabel newChildLabel(SyncLabel parentLabel) {
        String parent = parentLabel.toString();
        // Adds the separator only when it is missing, so "s1" and "s1/" both give "s1/" followed
        // by a fresh UniqueID.
        if (!parent.endsWith("/"))
            parent += "/";
        return new SyncLabel(parent + new UniqueID());
    }

    private static String currentClient() {
        try {
            // Inside a remote call this gives the caller's host; a direct call from within the JVM
            // throws ServerNotActiveException, and "local" is used instead.
            return UnicastRemoteObject.getClientHost();
        } catch (ServerNotActiveException e) {
            return "local";
        }
    }

    /**
     * Turns an unknown label into a RemoteException, so a client calling before createSession, or
     * after destroySession, gets an error.
     */
    private synchronized MmServerSession session(SyncLabel sessionLabel) throws RemoteException {
        MmServerSession s = sessions.get(sessionLabel);
        if (s == null)
            throw new RemoteException("no session " + sessionLabel);
        return s;
    }

    private MmServerSession session(AuxInfo aux) throws RemoteException {
        return session(aux.getSessionLabel());
    }

    // ---- SyncServer -------------------------------------------------------

    public synchronized SyncLabel[] getSessions() {
        // Returns a snapshot array; sessions created or destroyed later do not show up in it.
        return sessions.keySet().toArray(new SyncLabel[sessions.size()]);
    }

    /**
     * The AuxInfo is ignored; labels come from the static method.
     */
    public SyncLabel newChildLabel(SyncLabel parentLabel, AuxInfo aux) {
        return newChildLabel(parentLabel);
    }

    public synchronized SessionInfo createSession(SyncLabel sessionName, AuxInfo aux)
            throws RemoteException {
        // A duplicate name is rejected and leaves the existing session and its info untouched.
        if (sessions.containsKey(sessionName))
            throw new RemoteException("session " + sessionName + " exists");
        sessions.put(sessionName, new MmServerSession(args, sessionName));
        // The passive flag comes from -p and is fixed per session at creation, together with the
        // creator's user name.
        SessionInfo info = new SessionInfo(sessionName, args.contains("p"), aux.getUserName());
        sessionInfos.put(sessionName, info);
        return info;
    }

    public synchronized SessionInfo joinSession(SyncLabel sessionName, AuxInfo aux)
            throws RemoteException {
        // Called only so that an unknown session throws; the lookup result is not used.
        session(sessionName);
        return sessionInfos.get(sessionName);
    }

    public synchronized int getClientCount(SyncLabel sessionName) {
        MmServerSession s = sessions.get(sessionName);
        // An unknown session yields 0 rather than an exception.
        return s == null ? 0 : s.getClientCount();
    }

    public void leaveSession(SyncLabel sessionName, AuxInfo aux) throws RemoteException {
        // The session is found by the sessionName argument, not by the AuxInfo's session label;
        // removeClient runs outside the server lock.
        session(sessionName).removeClient(sessionName, aux.getClientLabel());
    }

    public void destroySession(SyncLabel sessionName, AuxInfo aux) throws RemoteException {
        MmServerSession s;
        // Both maps are cleared under one lock, and destroy runs after the lock is released, so
        // other server calls do not wait for it. An unknown name does nothing.
        synchronized (this) {
            s = sessions.remove(sessionName);
            sessionInfos.remove(sessionName);
        }
        if (s != null)
            s.destroy();
    }

    public synchronized ServerUser[] getSessionUsers(SyncLabel sessionName) {
        MmServerSession s = sessions.get(sessionName);
        // An unknown session yields an empty array rather than an exception.
        return s == null ? new ServerUser[0] : s.getSessionUsers();
    }

    public synchronized SessionInfo getSessionInfo(SyncLabel sessionName) {
        return sessionInfos.get(sessionName);
    }

    // ---- SyncServerSession ------------------------------------------------

    public SyncLabel addClient(SyncClient sc, AuxInfo aux, boolean addUserToList)
            throws RemoteException {
        // The session is chosen by aux.getSessionLabel; currentClient is evaluated on the RMI
        // thread that carries this call, so it names that caller.
        return session(aux).addClient(sc, aux, currentClient(), addUserToList);
    }

    public SyncTree readSyncTree(SyncLabel label, AuxInfo aux) throws RemoteException {
        return session(aux).readSyncTree(label, aux, currentClient());
    }

    public void writeSyncTree(SyncTree t, AuxInfo aux, boolean sendToAll, UndoProperties prop)
            throws RemoteException {
        session(aux).writeSyncTree(t, aux, sendToAll, currentClient(), prop);
    }

    public void writeObject(SyncLabel label, Object object, AuxInfo aux, boolean sendToAll,
            UndoProperties prop) throws RemoteException {
        session(aux).writeObject(label, object, aux, sendToAll, currentClient(), prop);
    }

    public void execAction(SyncLabel label, String action, Object argument, AuxInfo aux,
            boolean sendToAll, UndoProperties prop) throws RemoteException {
        // Passes null as the target client label and keeps the caller's sendToAll; the overload
        // below always sends to all and passes a target client label.
        session(aux).execAction(label, action, argument, aux, sendToAll, null, currentClient(),
                prop);
    }

    public void execAction(SyncLabel label, String action, Object argument, AuxInfo aux,
            SyncLabel clientLabel, UndoProperties prop) throws RemoteException {
        session(aux).execAction(label, action, argument, aux, true, clientLabel,
                currentClient(), prop);
    }

    public SyncLabel writeChildObject(SyncLabel parentLabel, Object object, AuxInfo aux,
            boolean sendToAll, UndoProperties prop) throws RemoteException {
        return session(aux).writeChildObject(parentLabel, object, aux, sendToAll,
                currentClient(), prop);
    }

    public SyncEvent getEvent(AuxInfo aux) throws RemoteException {
        return session(aux).getEvent(aux, currentClient());
    }

    public void pingReverse(AuxInfo aux) throws RemoteException {
        session(aux).pingReverse(aux, currentClient());
    }

    public void requestUndo(AuxInfo aux) throws RemoteException {
        // All six undo and redo requests throw a RemoteException.
        throw new RemoteException("undo is not done by the server");
    }

    public void requestRedo(AuxInfo aux) throws RemoteException {
        throw new RemoteException("redo is not done by the server");
    }

    public void requestUndoSteps(AuxInfo aux, int num) throws RemoteException {
        throw new RemoteException("undo is not done by the server");
    }

    public void requestRedoSteps(AuxInfo aux, int num) throws RemoteException {
        throw new RemoteException("redo is not done by the server");
    }

    public void requestUndoTime(AuxInfo aux, int num) throws RemoteException {
        throw new RemoteException("undo is not done by the server");
    }

    public void requestRedoTime(AuxInfo aux, int num) throws RemoteException {
        throw new RemoteException("redo is not done by the server");
    }

    public void performTransaction(AuxInfo aux, Transaction t) throws RemoteException {
        // The only session call that receives the persistence file factory.
        session(aux).performTransaction(aux, t, currentClient(), persistenceFileFactory);
    }

    public Transaction createTransaction(AuxInfo aux, List actionsList) throws RemoteException {
        return session(aux).createTransaction(aux, actionsList, currentClient());
    }

    public Transaction prepareTransaction(AuxInfo aux, Transaction t) throws RemoteException {
        return session(aux).prepareTransaction(aux, t, currentClient());
    }

    public void abortTransaction(AuxInfo aux, Transaction t) throws RemoteException {
        session(aux).abortTransaction(aux, t, currentClient());
    }

    public List getRequiredNodes(AuxInfo aux, Transaction t) throws RemoteException {
        return session(aux).getRequiredNodes(aux, t, currentClient());
    }

    public void changeUserName(AuxInfo aux, String newUser) throws RemoteException {
        session(aux).changeUserName(aux, newUser);
    }
}
