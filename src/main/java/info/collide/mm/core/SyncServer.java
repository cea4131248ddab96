package info.collide.mm.core;

import info.collide.mm.sync.SyncLabel;
import info.collide.mm.user.ServerUser;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Synchronization server.
 *
 * Provides RMI-able methods used by synchronization clients to create and join
 * synchronization sessions. A synchronization client will most use a single
 * session to synchronize its data model with all other clients connected to
 * the same session.
 */
public interface SyncServer extends Remote {

  // ---------------------------------------------------------
  // PUBLIC METHODS
  // ---------------------------------------------------------

  /**
   * Returns the child labels of the root label
   */
  public SyncLabel[] getSessions() throws RemoteException;

  /**
   * Returns a new child label of a given parent label
   */
  public SyncLabel newChildLabel(SyncLabel parentLabel, AuxInfo aux)
    throws RemoteException;


  /**
   * Create a new synchronization session.
   *
   * In addition, the initial client is created and its session interface is
   * returned.
   *
   * @param  sessionName  Name of the session to create.
   * @param  aux  Auxiliary information.
   * @return a SessionInfo object
   * @exception  RemoteException  In case of remote communication failure.
   */
  public SessionInfo createSession(SyncLabel sessionName, AuxInfo aux)
    throws RemoteException;


  /**
   * Join an existing synchronization session.
   *
   * A new client is added to the session and its session interface is
   * returned.
   *
   * @param  sessionName  Name of the session to join.
   * @param  aux  Auxiliary information.
   * @return a SessionInfo object
   * @exception  RemoteException  In case of remote communication failure.
   */
  public SessionInfo joinSession(SyncLabel sessionName, AuxInfo aux)
    throws RemoteException;

  /**
   * Returns the actual number of clients in a session
   */
  public int getClientCount(SyncLabel sessionName) throws RemoteException;


  /**
   * Leave a synchronization session.
   *
   * The client is removed from the session.
   *
   * @param  sessionName  Name of the session to leave.
   * @param  aux  Auxiliary information.
   * @exception  RemoteException  In case of remote communication failure.
   */
  public void leaveSession(SyncLabel sessionName, AuxInfo aux)
    throws RemoteException;


  /**
   * Destroy a synchronization session.
   *
   * @param  sessionName  Name of the session to destroy.
   * @param  aux  Auxiliary information.
   * @exception  RemoteException  In case of remote communication failure.
   */
  public void destroySession(SyncLabel sessionName, AuxInfo aux)
    throws RemoteException;


  /**
   * Returns an array of all users that are connected to the session
   *
   * @param  sessionName  Name of the session.
   * @exception  RemoteException  In case of remote communication failure.
   */
  public ServerUser[] getSessionUsers(SyncLabel sessionName)
    throws RemoteException;


  /**
   * Returns a SessionInfo object of a given session
   */
  public SessionInfo getSessionInfo(SyncLabel sessionName)
    throws RemoteException;

}
