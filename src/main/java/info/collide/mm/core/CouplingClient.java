package info.collide.mm.core;

import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.UserEventDispatcher;
import info.collide.mm.user.ServerUser;

import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Internal design for server classes which implement session types.<br>
 *
 */
public abstract class CouplingClient implements Remote, Client, SyncClient,
		UserEventDispatcher {

	/**
	 * MATCHMAKER indicates that the matchmaker class is instantiated.
	 */
	public static final int MATCHMAKER = 0;

	/**
	 * JABBER indicates that the jabber class is instantiated.
	 */
	public static final int JABBER = 1;

	/**
	 * Checks whether a session, which is identified by a specified sessionID,
	 * exists.
	 *
	 * @param sessionlabel
	 *                The sessionID which identifies the session we are checking.
	 * @return true if a session with sessionID exists.
	 * @throws NotBoundException
	 * @throws RemoteException
	 */
	public abstract boolean sessionExists(SyncLabel sessionlabel)
			throws NotBoundException, RemoteException;

	/**
	 * Returns a ServerUser array with information about each user in a
	 * session.
	 *
	 * @param sessionlabel
	 *                specifier for session
	 * @return array of corresponding users
	 * @throws NotBoundException
	 * @throws RemoteException
	 */
	public abstract ServerUser[] getSessionUsers(SyncLabel sessionlabel)
			throws NotBoundException, RemoteException;

	/**
	 * Returns a specified session's Information.
	 *
	 * @param sessionlabel
	 *                specifier for session
	 * @return information about the session
	 * @throws NotBoundException
	 * @throws RemoteException
	 */
	public abstract SessionInfo getSessionInfo(SyncLabel sessionlabel)
			throws NotBoundException, RemoteException;

	/**
	 * Returns the number of clients in a specified session.
	 *
	 * @param sessionlabel
	 *                specifier for session
	 * @return Number of Clients in the session
	 * @throws NotBoundException
	 * @throws RemoteException
	 */
	public abstract int getClientCount(SyncLabel sessionlabel)
			throws NotBoundException, RemoteException;

	/**
	 * Sends an undo request to the server. The server will the perform an undo action.
	 * Exact behaviour depends on Transaction.
	 * @throws NotBoundException
	 * @throws RemoteException
	 */
	public abstract void requestUndo() throws NotBoundException, RemoteException;

	/**
	 * Sends an redo request to the server. The server will the perform an redo action.
	 * Exact behaviour depends on Transaction.
	 * @throws NotBoundException
	 * @throws RemoteException
	 */
	public abstract void requestRedo() throws NotBoundException, RemoteException;

	/**
	 * Sends an undo many request to the server. The server will the perform an undo request.
	 * A specified amount of actions are undone.
	 * @throws NotBoundException
	 * @throws RemoteException
	 */
	public abstract void requestUndoSteps(int steps) throws NotBoundException, RemoteException;

	/**
	 * Sends an redo many request to the server. The server will the perform an redo request.
	 * A specified amount of actions are redone.
	 * @throws NotBoundException
	 * @throws RemoteException
	 */
	public abstract void requestRedoSteps(int steps) throws NotBoundException, RemoteException;

	/**
	 * Sends an undo many request to the server. The server will the perform an undo request.
	 * All actions are undone up to the specified duration.
	 * @throws NotBoundException
	 * @throws RemoteException
	 */
	public abstract void requestUndoTime(int time) throws NotBoundException, RemoteException;

	/**
	 * Sends an redo many request to the server. The server will the perform an redo request.
	 * All actions are redone up to the specified duration.
	 * @throws NotBoundException
	 * @throws RemoteException
	 */
	public abstract void requestRedoTime(int time) throws NotBoundException, RemoteException;

	/**
	 * Attempts to join a session, which is identified by a specified name.
	 *
	 * @param sessionLabel
	 *                specifies the session to be joined
	 * @param clientIsMasqueraded
	 *                specifies if the client will be unauthorized to talk to the
	 *                server
	 * @return The ClientLabel
	 * @throws RemoteException
	 *                 if it is impossible to call the server
	 * @throws UnknownHostException
	 */
	public abstract SyncLabel joinSession(SyncLabel sessionLabel,
			boolean clientIsMasqueraded) throws RemoteException,
			UnknownHostException;

	/**
	 * Attempts to create a session with the specified sessionID and to join the
	 * new session.
	 *
	 * @param sessionLabel
	 *                identifies the session to be created
	 * @param clientIsMasqueraded
	 *                specifies if the client will be unauthorized to talk to the
	 *                server
	 * @return The ClientLabel
	 * @throws RemoteException
	 *                 if it is impossible to call the server
	 * @throws UnknownHostException
	 */
	public abstract SyncLabel createSession(SyncLabel sessionLabel,
			boolean clientIsMasqueraded) throws RemoteException,
			UnknownHostException;


	/**
	 * Sets the client user name.
	 *
	 * @param s
	 * @throws RemoteException
	 */
	public abstract void setUserName(String s) throws RemoteException;


	/**
	 * Starts processing incoming messages.
	 */
	public abstract void startProcessingMessages();
}
