package info.collide.mm.core;

import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.history.UndoProperties;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Session on the synchronization server.
 */
public interface SyncServerSession extends Remote {

  // ---------------------------------------------------------
  // PUBLIC METHODS
  // ---------------------------------------------------------

  /**
   * Adds a client to the session.
   *
   * @param  sc  SyncClient interface of the client.
   * @return  the label of the added client
   * @exception RemoteException if communication failed
   */
  public SyncLabel addClient(SyncClient sc, AuxInfo aux, boolean sendToAll)
                            throws RemoteException;

  /**
   * Returns the model tree.
   * @return  The model tree.
   * @param   label  Label of the node to read.
   * @param  aux  Auxiliary information sent by the client if needed.
   * @exception  RemoteException  In case of remote communication failure.
   */
  public SyncTree readSyncTree(SyncLabel label, AuxInfo aux)
                              throws RemoteException;


  /**
   * Updates the entire model tree and informs the clients.
   *
   * @param  t  The new model tree.
   * @param  aux Auxiliary information sent by the client if needed.
   * @param  sendToAll  If to send to all or all but the sender
   * @exception  RemoteException  In case of remote communication failure.
   */
  public void writeSyncTree(SyncTree t, AuxInfo aux, boolean sendToAll, UndoProperties prop)
                              throws RemoteException;


  /**
   * Updates a node (without child nodes) in the model tree and informs the
   * clients.
   *
   * @param  label  The node to change.
   * @param  object The node's new object.
   * @param  aux  Auxiliary information sent by the client if needed.
   * @exception  RemoteException  In case of remote communication failure.
   */
  public void writeObject(SyncLabel label, Object object, AuxInfo aux,
                          boolean sendToAll, UndoProperties prop) throws RemoteException;

  /**
   * Executes an action on a node in the model tree.
   *
   * @param  label  The node to change.
   * @param  action The action to execute.
   * @param  argument  The action's argument.
   * @param  aux  Auxiliary information sent by the client if needed.
   * @exception  RemoteException  In case of remote communication failure.
   */
  public void execAction(SyncLabel label, String action, Object argument,
                         AuxInfo aux, boolean sendToAll, UndoProperties prop)
                         throws RemoteException;

  /**
   * Same as the sendToAll variant, but names the originating client by its label.
   * SyncEventQueue.execNextAction calls this overload to replay a queued action with that action's
   * clientLabel and the event's own properties. Use it when the client to act for is known by
   * label and not implied by the caller.
   */
  public void execAction(SyncLabel label, String action, Object argument,
                         AuxInfo aux, SyncLabel clientLabel, UndoProperties prop)
                         throws RemoteException;

  /**
   * Adds a node to the model tree and informs the clients.
   *
   * In contrast to writeObject(), this one uses an SyncLabel of the parent
   * node and returns the new SyncLabel of the child node.
   *
   * @param  parentLabel  The parent node to add the child to.
   * @param  object The new child node's object.
   * @param  aux  Auxiliary information sent by the client if needed.
   * @exception  RemoteException  In case of remote communication failure.
   * @return  SyncLabel of newly added node.
   */
  public SyncLabel writeChildObject(SyncLabel parentLabel, Object object,
                                    AuxInfo aux, boolean sendToAll, UndoProperties prop)
                                    throws RemoteException;

  /**
   * Returns a SyncEvent that has been queued by the server
   */
  public SyncEvent getEvent(AuxInfo aux) throws RemoteException;


  /**
   * Does nothing, is used for checking if an connection still exists.
   */
  public void pingReverse(AuxInfo aux) throws RemoteException;


  /**
   * Requests an undo
   *
   */
  public void requestUndo(AuxInfo aux) throws RemoteException;

  /**
   * Requests a redo
   *
   */
  public void requestRedo(AuxInfo aux) throws RemoteException;

  /**
   * Requests an undo of a number of steps
   *
   */
  public void requestUndoSteps(AuxInfo aux, int num) throws RemoteException;

  /**
   * Requests a redo of a number of steps
   *
   */
  public void requestRedoSteps(AuxInfo aux, int num) throws RemoteException;

  /**
   * Requests time undo
   *
   */
  public void requestUndoTime(AuxInfo aux, int num) throws RemoteException;

  /**
   * Requests time redo
   *
   */
  public void requestRedoTime(AuxInfo aux, int num) throws RemoteException;

  /*********************************************************************************************
	* TRANSACTION Related Methods
	*********************************************************************************************/

  public void performTransaction(AuxInfo aux, Transaction t) throws RemoteException;


  /**
   * Builds a Transaction from a raw List, so the signature does not fix the element type. As the
   * comments below describe, getRequiredNodes lists the nodes that must be locked.
   * prepareTransaction locks them before the transaction runs, and abortTransaction unlocks them
   * if the transaction aborts. Calling these out of order could leave nodes locked or unlocked
   * when they should not be.
   */
  public Transaction createTransaction(AuxInfo aux, List actionsList) throws RemoteException;


  /**
   * This method is called to lock all Nodes before Transaction happens
   */
  public Transaction prepareTransaction(AuxInfo aux, Transaction t) throws RemoteException;


  /**
   * This method is called to unlock Nodes if the Transaction Aborts.
   */
  public void abortTransaction(AuxInfo aux, Transaction t) throws RemoteException;

  /**
   * returns List of all the SyncTree/LockableResource that have to be locked
   */
  public List getRequiredNodes(AuxInfo aux, Transaction t) throws RemoteException;

  /**
   * changes User Name of the Client
   */
  public void changeUserName(AuxInfo aux, String newUser) throws RemoteException;


}
