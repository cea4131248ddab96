package info.collide.mm.undo;

import info.collide.mm.core.SessionInfo;
import info.collide.mm.core.Transaction;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.UserEventListener;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.mm.user.ServerUser;
import info.collide.user.User;
import info.collide.util.UniqueID;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps every synced object in a local table and delivers events only to listeners in this
 * process. The session, undo/redo and transaction methods have no server behind them and return
 * fixed values.
 */
public class SimpleClient extends ExtendedCouplingClient {

  /**
   * execAction with a client label forwards only when that label equals this one.
   */
  public static final SyncLabel clientLabel = new SyncLabel("DummyClient");
  SyncLabel sessionLabel = null;
  Hashtable<SyncLabel, List<SyncListener>> syncListeners;
  int labelCounter = 0;
  String userName;
  Hashtable<SyncLabel, Object> syncedObjects = new Hashtable<SyncLabel, Object>();

  public SimpleClient() {
    syncListeners = new Hashtable<SyncLabel, List<SyncListener>>();
    userName = User.getInstance().getUserName();
  }

  public SimpleClient(final String username) {
    this();
    this.userName = username;

  }

  /**
   * Only one session at a time: call leaveSession before creating or joining another, or this
   * throws. addUserToList is ignored.
   */
  public SyncLabel createSession(final SyncLabel session, final boolean addUserToList)
      throws RemoteException, UnknownHostException {
    if (!inSession()) {
      sessionLabel = session;
      return sessionLabel;
    } else {
      throw new IllegalArgumentException("already in session");
    }
  }

  /**
   * Returns the number of clients in the given Session; always 0 in this client.
   * 
   * @throws RemoteException
   */
  public int getClientCount(final SyncLabel sessionLabel) throws NotBoundException,
                                                        RemoteException {
    return 0;
  }

  /**
   * Returns the session information for the session specified; always null in this client.
   * 
   * @throws RemoteException
   */
  public SessionInfo getSessionInfo(final SyncLabel session) throws NotBoundException,
                                                            RemoteException {
    return null;
  }

  /**
   * Returns the current session users; always null in this client.
   * 
   * @throws RemoteException
   */
  public ServerUser[] getSessionUsers(final SyncLabel session) throws NotBoundException,
                                                              RemoteException {
    return null;
  }

  @Override
  public SyncLabel joinSession(final SyncLabel session, final boolean addUserToList)
      throws RemoteException, UnknownHostException {
    if (!inSession()) {
      sessionLabel = session;
      return sessionLabel;
    } else {
      throw new IllegalArgumentException("already in session");
    }
  }

  /**
   * Redo request; does nothing in this client.
   * 
   * @throws RemoteException
   */
  public void requestRedo() throws NotBoundException, RemoteException {

  }

  /**
   * Redo request for a number of steps; does nothing in this client.
   * 
   * @param steps number of transactions that shall be redone.
   * @throws RemoteException
   */
  public void requestRedoSteps(final int steps) throws NotBoundException, RemoteException {

  }

  /**
   * Redo request for a time interval; does nothing in this client.
   * 
   * @param seconds length of the time interval in seconds.
   * @throws RemoteException
   */
  public void requestRedoTime(final int seconds) throws NotBoundException, RemoteException {
  }

  /**
   * Undo request; does nothing in this client.
   * 
   * @throws RemoteException
   */
  public void requestUndo() throws NotBoundException, RemoteException {

  }

  /**
   * Undo request for a number of steps; does nothing in this client.
   * 
   * @param steps number of transactions that shall be undone.
   * @throws RemoteException
   */
  public void requestUndoSteps(final int steps) throws NotBoundException, RemoteException {
  }

  /**
   * Undo request for a time interval; does nothing in this client.
   * 
   * @param seconds length of the time interval in seconds.
   * @throws RemoteException
   */
  public void requestUndoTime(final int seconds) throws NotBoundException, RemoteException {
  }

  /**
   * Returns whether the given session exists; always false in this client.
   * 
   * @throws RemoteException
   */
  public boolean sessionExists(final SyncLabel session) throws NotBoundException, RemoteException {
    return false;
  }

  /**
   * This method sets the given user name.
   * 
   * @param username
   * @throws RemoteException
   */
  public void setUserName(final String username) throws RemoteException {
    this.userName = username;
  }

  /**
   * start dispatching messages to listeners. (does nothing in this client)
   */
  public void startProcessingMessages() {}

  public void abortTransaction(final Transaction ticket) {
  }

  /**
   * adds a SyncListener to this CouplingClient. Only objects or actions with SyncLabels extending
   * the SyncLabel given will be passed to the attached SyncListener.
   * 
   * @param syncListener
   * @param syncLabel
   */
  @Override
  public void addSyncListener(final SyncLabel syncLabel, final SyncListener syncListener) {
    // One list per exact label. A listener is kept once per label, but one registered on both a
    // label and its ancestor gets each event twice.
    List<SyncListener> listeners = syncListeners.get(syncLabel);
    if (listeners == null) {
      listeners = new LinkedList<SyncListener>();
      syncListeners.put(syncLabel, listeners);
    }
    if (!listeners.contains(syncListener)) {
      listeners.add(syncListener);
    }
  }

  /**
   * overwrites the object labeled with label yet the one that will be given.
   * 
   * @param label
   * @param newObject
   */
  public void changeObject(final SyncLabel label, final Serializable newObject,
                           final boolean sendEvent, final UndoProperties props) {
    if (sendEvent) {
      // The type is chosen before the put below. Afterwards containsKey would always be true, and
      // a new object would be reported as changed (2) instead of created (1).
      int eventType = 2;
      if (!syncedObjects.containsKey(label)) {
        eventType = 1;
      }
      SyncEvent event = new SyncEvent(eventType, label, newObject, userName, props);
      try {
        dispatchSyncEvent(event);
      } catch (RemoteException ex) {}
    }
    syncedObjects.put(label, newObject);
  }

  /**
   * creates a new object with given object as a sublabel of the given label.
   * 
   * @param label
   * @param object
   * @return label
   */
  public SyncLabel createObject(final SyncLabel label, final Serializable object,
                                final boolean sendEvent, final UndoProperties props) {
    // The new object is stored before dispatch, so listeners can already look it up under
    // newLabel.
    SyncLabel newLabel = newChildLabel(label);
    syncedObjects.put(newLabel, object);
    if (sendEvent) {
      SyncEvent event = new SyncEvent(1, newLabel, object, userName, props);
      try {
        dispatchSyncEvent(event);
      } catch (RemoteException ex) {}
    }

    return newLabel;
  }

  @Override
  public SyncLabel createSession(final SyncLabel session) throws RemoteException,
                                                         UnknownHostException {
    return createSession(session, true);
  }

  public Transaction createTransaction(final List requiredNodes) {
    return null;
  }

  /**
   * deletes the object labeled with given label.
   * 
   * @param label
   */
  public void deleteObject(final SyncLabel label, final boolean sendEvent,
                           final UndoProperties props) {
    // Labels are gathered first and removed afterwards. Removing from the table while iterating
    // its key set would throw ConcurrentModificationException.
    List<SyncLabel> tmpLabels = new LinkedList<SyncLabel>();

    // The subtree is read before removal so the delete event carries the removed objects. It is
    // null if label is not stored.
    SyncTree object = getSyncTree(label);

    for (SyncLabel tmpLabel : syncedObjects.keySet()) {
      if (isChildOf(label, tmpLabel)) {
        tmpLabels.add(tmpLabel);
      }
    }

    for (SyncLabel tmpLabel : tmpLabels) {
      syncedObjects.remove(tmpLabel);
    }

    if (sendEvent) {
      SyncEvent event = new SyncEvent(3, label, object, userName, props);
      try {
        dispatchSyncEvent(event);
      } catch (RemoteException ex) {}
    }
  }

  /**
   * True when child equals parent or any label reached by walking getParentLabel() up from child
   * does. The walk stops at null or an empty label, so an empty parent never matches.
   */
  static boolean isChildOf(final SyncLabel parent, final SyncLabel child) {
    boolean result = false;

    SyncLabel tmpLabel = child;
    while (!result && tmpLabel != null && !tmpLabel.isEmpty()) {
      if (tmpLabel.equals(parent)) {
        result = true;
      }
      tmpLabel = tmpLabel.getParentLabel();
    }
    return result;
  }

  public void destroySession(final SyncLabel session) throws RemoteException {

  }

  /**
   * dispatches a SyncEvent containing an executable action with given parameters.
   * 
   * @param label
   * @param action
   * @param serializable
   */
  public void execAction(final SyncLabel label, final String action,
                         final Serializable serializable, final boolean sendEvent,
                         final UndoProperties props) {
    if (sendEvent) {
      SyncEvent event = new SyncActionEvent(label, action, serializable, userName, props);
      try {
        dispatchSyncEvent(event);
      } catch (RemoteException ex) {}
    }

  }

  public void execAction(final SyncLabel label, final String action,
                         final Serializable serializable, final SyncLabel client,
                         final UndoProperties props) {
    // Calls for any other client label are ignored silently.
    if (client.equals(clientLabel)) {
      execAction(label, action, serializable, true, props);
    }
  }

  public SyncLabel getClientLabel() {
    return clientLabel;
  }

  public List getRequiredNodes(final Transaction ticket) {
    return null;
  }

  public String getServername() {
    return null;
  }

  /**
   * returns the label for the current session, null if not current in a session.
   * 
   * @return sessionLabel
   */
  @Override
  public SyncLabel getSessionLabel() {
    return sessionLabel;
  }

  @Override
  public SyncLabel[] getSessions() throws NotBoundException, RemoteException {
    return null;
  }

  /**
   * checks if this SyncClient is currently in a session.
   * 
   * @return true if currently in a session
   */
  public boolean inSession() {
    return sessionLabel != null;
  }

  @Override
  public SyncLabel joinSession(final SyncLabel session) throws RemoteException,
                                                       UnknownHostException {
    return joinSession(session, true);
  }

  @Override
  public void leaveSession() throws RemoteException {
    sessionLabel = null;
    // Leaving drops every registered listener; they must be added again after the next join.
    syncListeners = new Hashtable<SyncLabel, List<SyncListener>>();
  }

  /**
   * returns a new child label for given label.
   * 
   * @param label
   * @return a new child label
   */
  @Override
  public SyncLabel newChildLabel(final SyncLabel label) {
    // Each call appends a fresh UniqueID, so repeated calls with one label give distinct children.
    return new SyncLabel(label + "/" + new UniqueID());
  }

  public void performTransaction(final Transaction ticket) {

  }

  public Transaction prepareTransaction(final Transaction ticket) {
    return null;
  }

  /**
   * Reading SyncTrees is not supported by this client; always returns null.
   * 
   * @param label
   * @return null
   */
  @Override
  public SyncTree readSyncTree(final SyncLabel label) {
    return null;
  }

  /**
   * removes the given SyncListener from this CouplingClient. After being removed, the SyncListener
   * does not receive any SyncEvents.
   * 
   * @param syncListener
   */
  @Override
  public void removeSyncListener(final SyncLabel syncLabel, final SyncListener syncListener) {
    List<SyncListener> listeners = syncListeners.get(syncLabel);
    if (listeners != null) {
      listeners.remove(syncListener);
    }
  }

  public void writeSyncTree(final SyncTree syncTree, final boolean sendEvent,
                            final UndoProperties props) {
    SyncEvent event;
    // Only the root label decides between created (1) and changed (2), and it is checked before
    // the table is updated.
    if (!syncedObjects.containsKey(syncTree.getLabel())) {
      event =
          new SyncEvent(1, syncTree.getLabel(), syncTree, userName, props);
    } else {
      event =
          new SyncEvent(2, syncTree.getLabel(), syncTree, userName, props);
    }

    // Every node of the tree is added or overwritten. Stored labels below the root that are not in
    // the tree stay in the table.
    Hashtable<SyncLabel, Object> table = new Hashtable<SyncLabel, Object>();
    collectObjects(syncTree, table);

    for (SyncLabel label : table.keySet()) {
      syncedObjects.put(label, table.get(label));
    }

    if (sendEvent) {
      try {
        dispatchSyncEvent(event);
      } catch (RemoteException ex) {}
    }
  }

  public void dispatchSyncEvent(final SyncEvent event) throws RemoteException {
    // The event goes to listeners on its own label first, then on each ancestor, stopping before
    // an empty label.
    for (SyncLabel tmpLabel = event.getLabel(); tmpLabel != null && !tmpLabel.isEmpty(); tmpLabel =
        tmpLabel.getParentLabel()) {
      List<SyncListener> listeners = syncListeners.get(tmpLabel);
      if (listeners != null) {
        for (SyncListener listener : listeners) {
          if (event instanceof SyncActionEvent) {
            listener.actionExecuted((SyncActionEvent) event);
          } else {
            // event types: 1 created, 2 changed, 3 deleted
            switch (event.getType()) {
              case 1:
                listener.objectCreated(event);
                break;
              case 2:
                listener.objectChanged(event);
                break;
              case 3:
                listener.objectDeleted(event);
                break;
            }
          }
        }
      }
    }
  }

  public void ping() throws RemoteException {}

  public void addUserEventListener(final UserEventListener listener) {}

  public void removeUserEventListener(final UserEventListener listener) {}

  SyncTree getSyncTree(final SyncLabel label) {
    if (!syncedObjects.containsKey(label)) {
      return null;
    }

    SyncTree result = new SyncTree(label, syncedObjects.get(label));

    for (SyncLabel tmpLabel : syncedObjects.keySet()) {
      // Each level scans the whole table to find direct children, so building a tree costs time
      // proportional to nodes times table size.
      if (tmpLabel.getParentLabel().equals(label)) {
        result.addChild(getSyncTree(tmpLabel));
      }
    }

    return result;
  }

  private void collectObjects(final SyncTree tree, final Hashtable<SyncLabel, Object> map) {
    // Flattens the tree depth first; a label appearing twice keeps the object seen last.
    map.put(tree.getLabel(), tree.getObject());
    int childCount = tree.getChildCount();
    for (int i = 0; i < childCount; i++) {
      collectObjects(tree.childAt(i), map);
    }
  }
}
