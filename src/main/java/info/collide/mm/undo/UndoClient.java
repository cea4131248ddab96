package info.collide.mm.undo;

import info.collide.graph.AbstractModel;
import info.collide.graph.SimpleEdgeModel;
import info.collide.mm.core.SessionInfo;
import info.collide.mm.core.Transaction;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.UserEventListener;
import info.collide.mm.undo.history.ChangeParameters;
import info.collide.mm.undo.history.CreateDeleteParameters;
import info.collide.mm.undo.history.ExecParameters;
import info.collide.mm.undo.history.HistoryAction;
import info.collide.mm.undo.history.UndoHistory;
import info.collide.mm.undo.history.UndoParameters;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.mm.user.ServerUser;
import info.collide.user.User;
import info.collide.util.UniqueID;

import java.io.Serializable;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * the undo-client class for an undo session. 
 * 
 * to use this client be sure to use the createSession/joinSession-method
 * and not the one the parent-class, otherwise the clients state might
 * diverge from that of the syncmanager-embedded-in-clients-state.
 * 
 */
public class UndoClient extends ExtendedCouplingClient implements SyncListener{

  // --- constants ---
  /**
   * the clients label
   */
  public static final SyncLabel clientLabel = new SyncLabel("UndoClient");

  /**
   * log for this class
   */
  Logger log = Logger.getLogger("info.collide.mm.undo"); //$NON-NLS-1$


  // --- members ---
  /**
   * the current session
   */
  SyncLabel sessionLabel = null;

  /**
   * table in which you can add sync-listeners for specific synclabels
   */
  Hashtable<SyncLabel, List<SyncListener>> syncListeners;
  /**
   * sync-listeners which are always notified of sync-events, even when 
   * the local dispatching of those sync-events is suppressed
   */
  Hashtable<SyncLabel, List<SyncListener>> syncListenersForced;

  /**
   * master-data
   */
  SyncObjectManager manager;

  /**
   * the client which is to get and send messages.
   */
  ExtendedCouplingClient client;

  /**
   * counter for generating synclabels; currently not used.
   */
  int labelCounter = 0;

  /**
   * needed by client - holds the username under which the client
   * will send messages.
   */
  String userName; 

  /**
   * sync events that should not be dispatched locally
   */
  List<UniqueID> doNotDispatchLocally;

  /**
   * the undo-history of this client
   */
  UndoHistory history;

  // --- construction ---
  /**
   * creates a client for the current user of the MM user-plugin.
   */
  public UndoClient()
  {
    this(User.getInstance().getUserName());
  }
  
  /**
   * constructs a new client with the given user name and an unlimited history.
   * @param username the name of the user
   */
  public UndoClient(String username)
  {
    this(username,-1);
  }

  /**
   * constructs a new client with the given user name and a given history size limit.
   * @param username the name of the user
   * @param maxhistsize the maximum size of the history
   */
  public UndoClient(String username, int maxhistsize)
  {
    userName = username;
    manager = new SyncObjectManager();
    syncListeners = new Hashtable<SyncLabel, List<SyncListener>>();
    syncListenersForced = new Hashtable<SyncLabel, List<SyncListener>>();
    doNotDispatchLocally = new LinkedList<UniqueID>();
    history = new UndoHistory(maxhistsize);
    
    // init the logger
    initLogging();
    
	//create a simple session as default used before joining MM-Sessions:
    client= new SimpleClient(userName);
    try
	{
		// Failures are ignored, so the client always keeps the SimpleClient even if creating its
		// session fails.
		client.createSession(new SyncLabel("UndoSession"));
	}
	catch (Exception ex)
	{/*nop*/}
    
    //become listener to changes in new client:
    client.addSyncListener(SyncTree.ROOT,this);
  }

  /**
   * initializes the logger for this class.
   */
  void initLogging()
  {
    log.setLevel(Level.ALL);
    java.util.logging.ConsoleHandler c= new java.util.logging.ConsoleHandler();
    c.setLevel(java.util.logging.Level.ALL);
    log.addHandler(c);
  }
  // --- containment management ---
  /**
   * creates the undo session. addUserToList is ignored, 
   * because there is no server information. 
   */
  public SyncLabel createSession(SyncLabel session, boolean addUserToList) 
  throws RemoteException, java.net.UnknownHostException
  {
    if (!inSession()) {
      // the undo-client creates a SyncLabel, but does nothing more
      sessionLabel = session;
    } else {
      // A second create is refused while a session label is set. leaveSession clears that label.
      throw new IllegalArgumentException("already in session");
    }
    return sessionLabel;
  }

  /**
   * unused
   * @param sessionLabel not checked for correctness!
   * @return always 0
   */
  public int getClientCount(SyncLabel sessionLabel) throws NotBoundException,
  RemoteException {
    return 0;
  }

  /**
   * unused
   * @param session not checked
   * @return always null
   */
  public SessionInfo getSessionInfo(SyncLabel session) throws NotBoundException,
  RemoteException {
    return null;
  }

  /**
   * unused
   * @param session not checked
   * @return always null
   */
  public ServerUser[] getSessionUsers(SyncLabel session) 
  throws NotBoundException, RemoteException {
    return null;
  }

  /**
   * lets the undo-client join a session.
   * if adduserToList is set to false the user is not added to the list of users of that session.
   * you can use that if you want to query for a session without logging into it.
   */
  public SyncLabel joinSession(SyncLabel session, boolean addUserToList)
  throws RemoteException, java.net.UnknownHostException {
    if (!inSession()) {
      // Joining only delegates to the backing client and does not set sessionLabel, so inSession
      // stays false afterwards.
      return client.joinSession(session, addUserToList);
    } else {
      throw new IllegalArgumentException("already in session");
    }
  }

  /**
   * requests to the server to let the user redo one history step.
   */
  public void requestRedo()
  throws NotBoundException, RemoteException {

  }

  /**
   * requests to the server to let the user redo <code>i</code> history steps.
   * @param i the amount of steps
   */
  public void requestRedoSteps(int i)
  throws NotBoundException, RemoteException {

  }

  /**
   * requests to the server to let the user redo all history steps which
   * were made in the last <code>i</code> seconds. 
   * @param i the amount of seconds
   */
  public void requestRedoTime(int i)
  throws NotBoundException, RemoteException {

  }

  /**
   * requests to the server to let the user undo one history step.
   */
  public void requestUndo()
  throws NotBoundException, RemoteException {

  }

  /**
   * requests to the server to let the user undo <code>i</code> history steps.
   * @param i the amount of steps
   */
  public void requestUndoSteps(int i)
  throws NotBoundException, RemoteException {

  }

  /**
   * requests to the server to let the user undo all history steps which
   * were made in the last <code>i</code> seconds. 
   * @param i the amount of seconds
   */
  public void requestUndoTime(int i)
  throws NotBoundException, RemoteException {

  }

  /**
   * 
   * @param session ignored
   * @return always false
   */
  public boolean sessionExists(SyncLabel session)
  throws NotBoundException, RemoteException {
    return false;
  }
  
  /**
   * sets the username which will be used when its sending messages.
   * @param username the username
   * @throws RemoteException 
   */
  public void setUserName(String username) 
  throws RemoteException {
    this.userName = username;
  }

  /**
   * unused
   */
  public void startProcessingMessages()
  {}
  
  /**
   * unused
   * @param transaction
   */
  public void abortTransaction(Transaction transaction)
  {
  }

  // --- SyncListener ---
  /**
   * adds a listener that is notified for SyncEvents that refer to
   * the given label. a listener that has already been added is not
   * added again.
   * 
   * @param label a SyncLabel
   * @param listener a listener
   */
  public void addSyncListener(SyncLabel label, SyncListener listener)
  {
    List<SyncListener> listeners = syncListeners.get(label);
    if (listeners == null)
    {
      listeners = new LinkedList<SyncListener>();
      syncListeners.put(label, listeners);
    }
    if (!listeners.contains(listener))
    {
      listeners.add(listener);
    }
  }

  /**
   * changes an object.
   * if distribute is false then the resulting sync-event will not
   * be dispatched to the local listeners.
   * @param label the objects label
   * @param object the new value of the object
   */
  public void changeObject(SyncLabel label, Serializable object, boolean distribute, UndoProperties properties)
  {
    // A null properties argument gets fresh properties, so every request carries an action id that
    // it can be matched by.
    if(properties == null)
    {
      properties = new UndoProperties();
    }
    UniqueID actionID = properties.getActionID();

    // The action id is queued before it is sent, so that the echoed event can be recognised in
    // propagateSyncEvent and kept from local listeners.
    if(!distribute)
    {
      doNotDispatchLocally.add(actionID);
    }
    // send message to other clients
    client.changeObject(label, object,properties);
  }

  /**
   * creates an object as a child of the given label
   * @param parentLabel : parent node of the new node
   * @param object the object to be written
   * @return the label of the created object
   */
  public SyncLabel createObject(SyncLabel parentLabel, Serializable object, boolean distribute,UndoProperties properties)
  {
    if(properties == null)
    {
      properties = new UndoProperties();
    }
    UniqueID actionID = properties.getActionID();

    if(!distribute)
    {
      doNotDispatchLocally.add(actionID);
    }
    SyncLabel label = client.createObject(parentLabel, object,properties);
    return label;
  }


  /**
   * 
   * @param session
   * @throws java.rmi.RemoteException 
   */
  public SyncLabel createSession(SyncLabel session) throws RemoteException, java.net.UnknownHostException{
    return createSession(session, true);
  }

  /**
   * unused
   * @return null
   */
  public Transaction createTransaction(List requiredNodes)
  {
    return null;
  }

  /**
   * removes the specified node and its children.
   * if distribute is false then the resulting sync-event will not
   * be dispatched to the local listeners.
   * @param label the objects label
   */
  public void deleteObject(SyncLabel label, boolean distribute,UndoProperties properties)
  {
    if(properties == null)
    {
      properties = new UndoProperties();
    }
    UniqueID actionID = properties.getActionID();
    if(!distribute)
    {
      doNotDispatchLocally.add(actionID);
    }
    client.deleteObject(label,properties);
  }

  /**
   * unused
   */
  public void destroySession(SyncLabel session)
  throws RemoteException {

  }
  
  /**
   * executes an action on a node. will distribute the action to the
   * other clients on the server or not, depending on the boolean parameter.
   */
  public void execAction(SyncLabel label, String action, Serializable argument,
      boolean distribute, UndoProperties properties) {
    if(properties == null)
    {
      properties = new UndoProperties();
    }
    UniqueID actionID = properties.getActionID();

    if(!distribute)
    {
      doNotDispatchLocally.add(actionID);
    }
    // send message to other clients
    client.execAction(label, action, argument, properties);
  }

  /**
   * executes an action on a node. will distribute the action to the
   * other clients on the server, depending on the clientLabel.
   */
  public void execAction(SyncLabel label, String action, Serializable argument,
      SyncLabel clientLabel, UndoProperties properties) {
    // only actions addressed to this client are executed.
    if (clientLabel.equals(this.clientLabel))
    {
      this.execAction(label, action, argument, true, properties);
    }
  }

  /**
   * returns the clients label
   */
  public SyncLabel getClientLabel()
  {
    return clientLabel;
  }
  
  /**
   * unused
   */
  public List getRequiredNodes(Transaction transaction)
  {
    return null;
  }

  /**
   * unused
   * @return null
   */
  public String getServername()
  {
    return null;
  }

  /**
   * returns its current session
   * @return the sessionLabel
   */
  public SyncLabel getSessionLabel() {
    return sessionLabel;
  }

  /**
   * unused
   * @return a empty synclabel-array
   */
  public SyncLabel[] getSessions()
  throws NotBoundException, RemoteException {
    return new SyncLabel[]{};
  }

  /**
   * @return true if a session label is set
   */
  public boolean inSession()
  {
    return sessionLabel != null;
  }
  
  public SyncLabel joinSession(SyncLabel session)
  throws RemoteException, java.net.UnknownHostException{
    return joinSession(session, true);
  }

  public void leaveSession()
  throws RemoteException
  {
    sessionLabel = null;
    // Normal listeners are dropped when leaving, but forced listeners are kept.
    this.syncListeners = new Hashtable<SyncLabel, List<SyncListener>>();
  }
  
  /**
   * a label for a new child of such a node
   */
  public SyncLabel newChildLabel(SyncLabel parentLabel)
  {
    return client.newChildLabel(parentLabel);
  }

  /**
   * unused
   */
  public void performTransaction(Transaction transaction)
  {
  }

  /**
   * unused
   * @return null
   */
  public Transaction prepareTransaction(Transaction transaction)
  {
    return null;
  }

  /**
   * reads a synctree from the master-data. returns null if there is none
   * - no change-event will be dispatched. (this is realized by calling the methods right on the
   * SyncObjectManager not the methods of this class!)
   * @param label : label of the synctree which shall be read.
   * @return the synctree
   */
  public SyncTree readSyncTree(SyncLabel label) {
    return manager.getSyncTree(label);
  }

  /**
   * removes a listener that is notified for SyncEvents that refer to
   * the given label. 
   * 
   * @param label a SyncLabel
   * @param listener a listener
   */
  public void removeSyncListener(SyncLabel label, SyncListener listener)
  {
    List listeners = (List)syncListeners.get(label);
    if (listeners != null)
    {
      listeners.remove(listener);
    }
  }

  /**
   * writes a synctree to the master-data
   * @param tree : the synctree to be written to the masterdatacontainer
   * @param distribute : if false, the resulting sync-event is not dispatched
   *   to the local listeners.
   * @param properties the undo properties of this action
   */
  public void writeSyncTree(SyncTree tree, boolean distribute, UndoProperties properties)
  {    
    if(properties == null)
    {
      properties = new UndoProperties();
    }
    UniqueID actionID = properties.getActionID();

    if(!distribute)
    {
      doNotDispatchLocally.add(actionID);
    }
    client.writeSyncTree(tree, properties);
  }
  
  /**
   * Dispatches a sync event
   *
   * @param event a SyncEvent
   * @see info.collide.mm.sync.SyncEvent
   */
  public void dispatchSyncEvent(SyncEvent event) {
    dispatchSyncEvent(event, syncListeners);
  }
  
  /**
   * unused
   */
  public void ping()
  throws RemoteException
  {
  }

  /**
   * unused
   */
  public void addUserEventListener(UserEventListener listener)
  {
  }

  /**
   * unused
   */
  public void removeUserEventListener(UserEventListener listener) {
  }

  
  
  // --- SyncListener ---
  /**
   * here the events which are received on the local master data are propagated and
   * stored in the local history.
   */
  public void objectChanged(SyncEvent event) {
    // store in history. get the parameters for undo
    SyncLabel label = event.getLabel();
    // The new object is copied so the history entry does not share state with the event object.
    // The old value must be read before manager.objectChanged overwrites it.
    Object newObject = DeSerializer.makeIndependentCopy((Serializable)event.getObject());
    Object oldObject;
    if (event.getObject() instanceof SyncTree){
      oldObject = manager.getSyncTree(label);
    } else {
      oldObject = manager.getSyncObject(label);
    }
    // for changes the parameters are the old and the new object.
    UndoParameters parameters = new ChangeParameters(oldObject, newObject);
    HistoryAction historyAction = new HistoryAction(event, parameters);
    // add action to history.
    history.addHistoryAction(historyAction);
    // apply on local data
    manager.objectChanged(event);  
    
    propagateSyncEvent(event);
  }
  
 
  /**
   * here the events which are received on the local master data are propagated and
   * stored in the local history.
   */
  public void objectCreated(SyncEvent event) {
    // store in history. get the parameters for undo
    Object newObject = DeSerializer.makeIndependentCopy((Serializable)event.getObject());
    // for creations the parameter is the new object.
    UndoParameters parameters = new CreateDeleteParameters(newObject);
    HistoryAction historyAction = new HistoryAction(event, parameters);
    // add action to history.
    history.addHistoryAction(historyAction);
    // apply on local data
    manager.objectCreated(event);  

    propagateSyncEvent(event);
  }

  
  /**
   * here the events which are received on the local master data are propagated and
   * stored in the local history.
   */
  public void objectDeleted(SyncEvent event) {
    // get the deleted object and it's label
    SyncLabel label = event.getLabel();
    // The subtree is captured before manager.objectDeleted removes it. Undoing the deletion
    // rewrites this tree with its children.
    Object oldObject = manager.getSyncTree(label);
    // prepare the undo-parameters
    UndoParameters parameters = new CreateDeleteParameters(oldObject);
    // create and add a new history-entry
    HistoryAction historyAction = new HistoryAction(event, parameters);
    history.addHistoryAction(historyAction);
    // apply on local data
    manager.objectDeleted(event);  
    
    propagateSyncEvent(event);
  }

  /**
   * here the events which are received on the local master data are propagated and
   * stored in the local history.
   */
  public void actionExecuted(SyncActionEvent event){
    // prepare the parameters
    String actionDo = event.getAction();
    Serializable argumentDo = (Serializable)event.getArgument();
    // The undo action and undo argument come from the sender's properties. When they are missing,
    // the ExecParameters hold nulls.
    String actionUndo = event.getProperties().getUndoAction();
    Serializable argumentUndo = event.getProperties().getUndoArgument();
    // prepare the undo-parameters
    UndoParameters parameters = new ExecParameters(actionDo, argumentDo, actionUndo, argumentUndo);
    // enter in history
    HistoryAction historyAction = new HistoryAction(event, parameters);
    // add action to history.
    history.addHistoryAction(historyAction);  
    // propagate and apply on local data
    propagateSyncEvent(event);
    // Unlike the other callbacks, listeners are notified here before the manager applies the
    // action.
    manager.actionExecuted(event);
  }
  
  /**
   * undoes a list of undo-requests and all of it's dependent requests that
   * do not cancel out.
   * @param requestedUndo the actions to be undone
   * @param resolveConflicts should every conflict be resolved?
   * @throws UndoException there is some error preventing an undo. either it 
   * would render other actions uneffective, or it would create a new conflict.
   */
  public void performUndo(LinkedList<UndoRequest> requestedUndo, boolean resolveConflicts)
  throws UndoException
  {
    // a list with all the requests to be undone is created by merging the dependent
    // actions into the list of actions to be undone.
    LinkedList<UndoRequest> finalRequest = new LinkedList<UndoRequest>();
    finalRequest.addAll(requestedUndo);

    // if a master action is not undoable - throw an exception.
    LinkedList<HistoryAction> notUndoableActions = new LinkedList<HistoryAction>();
    // Only the explicitly requested actions are checked here. Dependent actions are checked
    // further down, and only when resolveConflicts is true.
    for (UndoRequest request:requestedUndo){
      if (!request.getHistoryAction().isUndoable()){
        notUndoableActions.add(request.getHistoryAction());
      }
    }
    if (!notUndoableActions.isEmpty()){
      UndoException ue = new UndoException("At least one of the actions to be undone can not be undone",notUndoableActions);
      log.log(Level.FINER, "info.collide.mm.undo.UndoClient.performUndo(LinkedList, boolean) throws an exception.", ue);
      throw ue;
    }
    
    // go through the list and extend the list of actions to be undone with the dependent
    // actions. this makes the engine simply taking care of these, while undoing.
    LinkedList<HistoryAction> dependentActions = new LinkedList<HistoryAction>();
    for (UndoRequest request:requestedUndo){
      LinkedList<HistoryAction> tmpList = history.getDependentActions(request.getHistoryAction());
      // add the result of the dependency-search to the already known dependencies
      for (HistoryAction tmpAction:tmpList)
      {
        if (!dependentActions.contains(tmpAction)){
          dependentActions.add(tmpAction);
        }
      }
    }
    // sort by history
    dependentActions = history.sortActionListByHistory(dependentActions);
    // remove all the historyObjects that are already in the final-list
    // (requestedUndo)
    for (UndoRequest request:requestedUndo){
      // Requested actions may show up as dependents of other requested actions. They are removed
      // here so they are neither reported as conflicts nor undone twice.
      dependentActions.remove(request.getHistoryAction());
    }
    
    // remove all canceling out sequences (=sequences like: create -> undo 1 level -> create again)
    int index = 0;
    // The index only advances when no pair is removed. After a removal the element that slid into
    // the current slot is examined next.
    while (index < dependentActions.size())
    {
      HistoryAction action = dependentActions.get(index);
      UniqueID undoingID = action.getUndoingAction();
      HistoryAction undoingAction = null;
      if (undoingID != null)
      {
        boolean search = true;
        // The search only looks at later entries, because an undoing action always follows the
        // action it undoes in history order. A pair of entries is dropped only when both are in
        // the dependent list.
        for (int i = index + 1; search && (i < dependentActions.size()); i++)
        {
          if ((dependentActions.get(i)).getActionID().equals(undoingID))
          {
            undoingAction = dependentActions.get(i);
            search = false;
          }
        }
      }
      // If a matching undo action has been found, remove both.
      if (undoingAction != null)
      {
        // Both removals are by identity, not by position. The undoing action lies after the index,
        // so the current index now points to the next unvisited entry.
        dependentActions.remove(action);
        dependentActions.remove(undoingAction);
      }
      else
      {
        index++;
      }
    }

    // handle the -dependent actions-list.
    if (!dependentActions.isEmpty()){
      // if dependent conflicts exist and are not handled - throw an exception.
      if (!resolveConflicts){
        UndoException ue = new UndoException("There are dependent actions!",dependentActions);
        log.log(Level.FINER, "info.collide.mm.undo.UndoClient.performUndo(LinkedList, boolean) throws an exception.", ue);
        throw ue;
      }
      // if dependent conflicts exist and are checked for not undoable - throw an exception
      // if there is one.
      LinkedList<HistoryAction> notUndoableDependentActions = new LinkedList<HistoryAction>();
      for (HistoryAction dependentAction:dependentActions)
      {
        if (!dependentAction.isUndoable()){
          notUndoableDependentActions.add(dependentAction);
        }
      }
      if (!notUndoableDependentActions.isEmpty()){
        UndoException ue = new UndoException("There are dependent actions which can not be undone!",notUndoableDependentActions);
        log.log(Level.FINER, "info.collide.mm.undo.UndoClient.performUndo(LinkedList, boolean) throws an exception.", ue);
        throw ue;
      }
      
      // otherwise, add to the list of undo-requests, so undoing will entail these too.
      // but keep the group-ids unique!
      Hashtable<UniqueID,UniqueID> groupUndoGroupTable = new Hashtable<UniqueID, UniqueID>();
      // Dependents that shared an original group get one fresh undo-group id. Those without a
      // group get a null undo group.
      for (HistoryAction dependentAction:dependentActions)
      {
        UniqueID groupID = dependentAction.getUndoProperties().getGroupID();
        UniqueID undoGroupID = null;
        if(groupID!=null){
          undoGroupID = groupUndoGroupTable.get(groupID);
          if(undoGroupID==null){
            undoGroupID = new UniqueID();
            groupUndoGroupTable.put(groupID, undoGroupID);
          }
        }
        finalRequest.add(new UndoRequest(dependentAction,undoGroupID));
      }
    }

    // sort the actions to be undone by age in the history.
    LinkedList<UndoRequest> sortedFinalRequest = history.sortRequestListByHistory(finalRequest);
    
    // if the final request restores an edge but (at least one) of its nodes
    // does not exist => they must be created and not be left out.
    LinkedList<HistoryAction> edgeProblems = checkEdgeDependencies(sortedFinalRequest);
    if (!edgeProblems.isEmpty()){
      UndoException ue = new UndoException("At least one of the actions to be undone can not be undone", edgeProblems);
      log.log(Level.FINER, "info.collide.mm.undo.UndoClient.performUndo(LinkedList, boolean) throws an exception.", ue);
      throw ue;
    }
    
    // do the undo
    // invert the list for proper redo/undo ordering
    invertList(sortedFinalRequest);
    // a loop that does the undo for every action.
    for(UndoRequest request:sortedFinalRequest){
      performSingleActionUndo(request.getHistoryAction(),request.getUndoGroup());
    }
  }

  /**
   * performs the undo of a single action using the infos given by the historyaction
   * which should be undone.
   * @param action the action to be undone
   * @param groupID undo-group-id of the action
   */
  private void performSingleActionUndo(HistoryAction action, UniqueID groupID){
    // prepare the properties for the single undo-actions.
    UndoProperties properties = new UndoProperties();
    // Each undo is one level deeper than the action it undoes. This is how the undoing action is
    // linked back through setUndoneAction.
    properties.setUndoLevel(action.getUndoLevel()+1);
    properties.setUndoneAction(action.getActionID());
    if (groupID!=null){
      properties.setGroupID(groupID);
    }
    // depending on what the original sync action was, choose the undo-action.
    if (action.getActionType() == 1)
    {
      // creation must always result in deletion.
      deleteObject(action.getSyncLabel(), properties);
    }
    else if (action.getActionType() == 3)
    {
      // deletion must always result in re-creation (=write)
      // get the object or synctree from the parameters. if need be create a
      // new synctree.
      CreateDeleteParameters parameters = (CreateDeleteParameters)action.getUndoParameters();
      Object deletedObject = parameters.getObject();
      SyncTree tree;
      if (deletedObject instanceof SyncTree){
        tree = (SyncTree)deletedObject;
      } else {
        // A plain object that was deleted is wrapped in a new tree under its old label, so that
        // writeSyncTree can recreate it.
        tree = new SyncTree(action.getSyncLabel(),deletedObject);
      }
      // write to undo-client. the syncmanager will handle re-creation of the
      // affected node and it's children.
      writeSyncTree(tree, properties);
    } 
    else if (action.getActionType() == 2) 
    {
      // change must always result in change (=write)
      // get the object (which has been the old object in the action to be undone)
      // get it from the parameters.
      ChangeParameters parameters = (ChangeParameters)action.getUndoParameters();
      Object object = parameters.getOldObject();
      if (object instanceof SyncTree){
        writeSyncTree((SyncTree)object, properties);
      } else {
        changeObject(action.getSyncLabel(), (Serializable)object, properties);
      }
    }
    else if (action.getActionType() == 11){
      // exec.-actions can only be undone, if they contain
      // the required parameters and if they are classified undoable!
      if (action.isUndoable()){
        // the needed parameters
        ExecParameters parameters = (ExecParameters)action.getUndoParameters();
        String actionDo = parameters.getActionDo();
        Serializable argumentDo = parameters.getArgumentDo();
        String actionUndo = parameters.getActionUndo();
        Serializable argumentUndo = parameters.getArgumentUndo();
        // The do and undo parameters are swapped, so the undoing exec can itself be undone by
        // running the original action again.
        properties.setUndoAction(actionDo);
        properties.setUndoArgument(argumentDo);
        // execute the undoing action
        execAction(action.getSyncLabel(),actionUndo,argumentUndo,properties);
      }
    } 
  }
  
  /**
   * check that every restored edge has its nodes created and not left out in the undo-operation
   * @param requestedUndo list of all actions to be undone
   * @return list of reasonable problems for this undo-call
   */
  private LinkedList<HistoryAction> checkEdgeDependencies(LinkedList<UndoRequest> requestedUndo){
    LinkedList<HistoryAction> problematicActions = new LinkedList<HistoryAction>();
    // determine all the nodes that exist.
    LinkedList<String> existentNodes = new LinkedList<String>();
    getNodes(manager.getSyncTree(SyncTree.ROOT),existentNodes);
    // for each edge-deletion in requested undo..
    HistoryAction action;
    boolean node1,node2;
    // Requests are in history order, oldest first. Only entries after index are scanned, and the
    // scan runs newest to oldest, so the oldest matching entry wins the last assignment.
    for (int index=0;index<requestedUndo.size();index++){
      // undoing a deletion restores the deleted object.
      if (requestedUndo.get(index).getHistoryAction().getActionType()==3){
        Object deletedObject = ((CreateDeleteParameters)requestedUndo.get(index).getHistoryAction().getUndoParameters()).getObject();

        // Only the deletion of a SyncTree whose root object is a SimpleEdgeModel is checked.
        // Deletions of plain objects and of nodes pass without a check.
        if ((deletedObject instanceof SyncTree) && (((SyncTree)deletedObject).getObject()!=null) && ((((SyncTree)deletedObject).getObject()) instanceof SimpleEdgeModel)){
           // check whether its nodes are currently deleted..
          SimpleEdgeModel edgeModel = (SimpleEdgeModel)((SyncTree)deletedObject).getObject();
          // check node1
          String id1 = edgeModel.getNodeID1().toString();
          node1 = existentNodes.contains(id1);
          // check node2
          String id2 = edgeModel.getNodeID2().toString();
          node2 = existentNodes.contains(id2);
          // if there are some left that don't exist - check later in the request whether they are created..
          for (int i=requestedUndo.size()-1;i>index;i--)
          {
            action = requestedUndo.get(i).getHistoryAction();
            // is this a create or delete-action that might create or delete the node in question?
            if ((action.getActionType()==3) || (action.getActionType()==1))
            {
              Object object = ((CreateDeleteParameters)requestedUndo.get(i).getHistoryAction().getUndoParameters()).getObject();
              // A node id is only found when the node model is the tree's first child. Trees
              // shaped any other way do not affect node1 or node2.
              if ((object instanceof SyncTree) && (((SyncTree)object).getFirstChild()!=null) && (((SyncTree)object).getFirstChild().getObject()!=null) && (((SyncTree)object).getFirstChild().getObject() instanceof AbstractModel))
              {
                String nodeID = (((AbstractModel)((SyncTree)object).getFirstChild().getObject()).getUID()).toString();
                if (action.getActionType()==3)
                {
                  if (nodeID.equals(id1))
                  {
                    node1 = true;
                  }
                  if (nodeID.equals(id2))
                  {
                    node2 = true;
                  }
                }
                else
                {
                  if (nodeID.equals(id1))
                  {
                    node1 = false;
                  }
                  if (nodeID.equals(id2))
                  {
                    node2 = false;
                  }
                }
              }
            }
          } // search ends.
          // check the check!
          if (!node1 || !node2){
            problematicActions.add(requestedUndo.get(index).getHistoryAction());
          }
        }
      }
    }
    return problematicActions;
  }
  
  /**
   * collects all the synctrees that represent AbstractModels/-nodes
   * and fills the passed list with the ids of the nodes.
   * @param tree the tree of which the information is collected
   * @param nodes the list to be filled
   */
  private void getNodes(SyncTree tree, LinkedList<String> nodes){
    // Walks the tree depth-first and collects the UID string of every AbstractModel. A null tree,
    // such as an empty root, adds nothing to the list.
    if (tree != null)
    {
      if ((tree.getObject()!=null) && ((tree.getObject()) instanceof AbstractModel))
      {
        nodes.add((((AbstractModel)tree.getObject()).getUID()).toString());
      }
      for (SyncTree child : tree.getChildren())
      {
        getNodes(child, nodes);
      }
    }
  }
  
  
  // --- undo/redo ---
  /**
   * 
   * @return the undo-history of this client
   */
  public UndoHistory getHistory()
  {
    return history;
  }

  // --- sync-listener-dispatch ---
  /**
   * dispatches a sync event to all registered listeners. first the event
   * is dispatched to the not forced ones (unless suppressed), then to the forced ones.
   * @param event a SyncEvent
   * @see info.collide.mm.sync.SyncEvent
   */
  void propagateSyncEvent(SyncEvent event)
  {
    // "send the event" - i.e. apply on local master data in it's listeners
    // (not forced ones only!)
    // some events may not be dispatched locally.
    UniqueID actionID = event.getProperties().getActionID();
    // The id is removed once it has been consumed, so only the first event with that action id is
    // suppressed. Events with a duplicate id after that are dispatched normally.
    if(!this.doNotDispatchLocally.contains(actionID)){
      dispatchSyncEvent(event);
    } else {
      this.doNotDispatchLocally.remove(actionID);
    }
    // the syncEvent should always be dispatched to the forced listeners.
    // first the sync-label of the event is scanned for forced listeners,
    // then on it's parent and so far.
    dispatchSyncEvent(event, syncListenersForced);
  }

  /**
   * dispatches a sync event
   *
   * @param event a SyncEvent
   * @see info.collide.mm.sync.SyncEvent
   */
  void dispatchSyncEvent(SyncEvent event, Hashtable<SyncLabel, List<SyncListener>> syncListenerTable)
  {
    // The walk goes from the event's label up through each parent. A listener is notified once for
    // each ancestor it is registered on, and a null or empty label dispatches nothing.
    SyncLabel tmpLabel = event.getLabel();
    // for every path-element from the leaf-label to the root-label
    // get the corresponding syncListener and dispatch event
    while(tmpLabel != null && !tmpLabel.isEmpty())
    {
      List listeners = (List)syncListenerTable.get(tmpLabel);
      if (listeners != null)
      {
        Iterator xiter = listeners.iterator();
        while(xiter.hasNext())
        {
          SyncListener listener = (SyncListener)xiter.next();
          if (event instanceof SyncActionEvent)
          {
            listener.actionExecuted((SyncActionEvent)event);
          }
          else
          {
            // event types: 1 = created, 2 = changed, 3 = deleted
            switch(event.getType())
            {
              // Event types outside 1 to 3 fall through the switch and reach no listener.
              case 1 :
                listener.objectCreated(event);
                break;				
              case 2 :
                listener.objectChanged(event);
                break;
              case 3 :
                listener.objectDeleted(event);
                break;
            }
          }
        }			
      }
      tmpLabel = tmpLabel.getParentLabel();
    }
  }

  /**
   * adds a listener which is always notified about sync events occurring on
   * the local master-data, even when their local dispatching is suppressed.
   */
  public void addSyncListenerForced(SyncLabel label, SyncListener listener)
  {
    List listeners = (List)syncListenersForced.get(label);
    if (listeners == null)
    {
      listeners = new LinkedList();
      syncListenersForced.put(label, listeners);
    }
    if (!listeners.contains(listener))
    {
      listeners.add(listener);
    }

  }

  /**
   * removes a force-listener from the list
   */
  public void removeSyncListenerForced(SyncLabel label, SyncListener listener)
  {
    List listeners = (List)syncListenersForced.get(label);
    if (listeners != null)
    {
      listeners.remove(listener);
    }
  }

  /**
   * invert a linked list.
   * @param list a LinkedList to be inverted
   */
  void invertList(LinkedList list)
  {
    // Moves the last element to the front of the shrinking unsorted tail, size-1 times. For
    // example [a,b,c] gives [c,a,b] and then [c,b,a]. Empty and single-element lists are left
    // unchanged.
    for(int i=0;i<(list.size()-1);i++){
      list.add(i,list.removeLast());
    }
  }
  

  // --- help/own-methods ---
  /**
   * set the maximum size of the history to a number or to unlimited.
   * @param maxSize the maximum size of the history. if it is below 0 
   * the history-size will be unlimited.
   */
  public void setMaxHistorySize(int maxSize)
  {
    history.setMaxSize(maxSize);
  }

  /**
   * clears the history. the managed objects are not changed otherwise than
   * that.
   */
  public void clearHistory()
  {
    history.clearHistory();
  }

  /**
   * prunes the history to a certain size.
   * @param size the amount of actions to be left in the history
   */
  public void pruneHistoryTo(int size)
  {
    history.pruneHistoryTo(size);
  }

  // --- create/join the MM-session ---
  /**
   * creates a MM-session for the given name on the given client.
   * use this to go from SimpleMode to MMMode.
   * @param cclient the client on which the session will be made
   * @param session the name of the new session
   */
  public void createMMSession(ExtendedCouplingClient cclient, SyncLabel session)
    throws RemoteException, java.net.UnknownHostException
  {
    ExtendedCouplingClient tmpClient = cclient;
    // try to create the session
    tmpClient.createSession(session);
    // if that worked correctly: write the current masterdata to the new session.
    tmpClient.writeSyncTree(manager.getSyncTree(SyncTree.ROOT),false);
    // finish setup
    tmpClient.addSyncListener(SyncTree.ROOT, this);
    // The client field is switched last, so a failure above leaves the previous client in place.
    client = tmpClient;
  }

  /**
   * returns all sessions on the given client
   * @param cclient the client from which the MM sessions are requested
   */
  public SyncLabel[] getMMSessions(ExtendedCouplingClient cclient)
  throws NotBoundException, RemoteException
  {
    return cclient.getSessions();
  }
  
  /**
   * joins a MM-session with the given name on the given client.
   * @param cclient the client on which the session will be joined
   * @param session the name of the session to join
   */
  public void joinMMSession(ExtendedCouplingClient cclient, SyncLabel session)
  throws RemoteException, java.net.UnknownHostException
  {
    ExtendedCouplingClient tmpClient = cclient;
    tmpClient.joinSession(session);
    SyncTree remoteTree = tmpClient.readSyncTree(SyncTree.ROOT);
    // The local data is replaced by the remote tree without recording any history, and the old
    // history, which refers to the replaced data, is cleared.
    manager.writeSyncTree(remoteTree);
    history.clearHistory();
    tmpClient.addSyncListener(SyncTree.ROOT, this);
    client= tmpClient;
  }

  /**
   * 
   * @return the sessionLabel of the clientsession, null if there isn't one.
   */
  public SyncLabel getMmSessionLabel()
  {
    if (isInMMSession())
    {
      return client.getSessionLabel();
    }
    return null;
  }
  
  /**
   * leaves the MM-client and sets up a simple-client again.
   */
  public void leaveMMSession()
  {
    // The listener is detached first, so events raised while leaving are neither recorded nor
    // dispatched.
    client.removeSyncListener(SyncTree.ROOT, this);
    if (isInMMSession())
    {
      try
      {
        client.leaveSession();
      } catch (RemoteException re)
      {
        log.log(Level.WARNING, "caught an exception while leaving session", re);
      }
    }
    // create a new defaultSession again..
    ExtendedCouplingClient tmpClient = new SimpleClient(userName);
    try
    {
      tmpClient.createSession(new SyncLabel("UndoSession"));
    }
    catch (Exception ex){/*nop*/}
    
    // The current data is copied into the new SimpleClient, so leaving keeps the data that was
    // there.
    tmpClient.writeSyncTree(manager.getSyncTree(SyncTree.ROOT));
    tmpClient.addSyncListener(SyncTree.ROOT, this);
    client = tmpClient;  
  }
  
  /**
   * 
   * @return true when the undo-client is in a MM-session or false otherwise
   */
  public boolean isInMMSession()
  {
    // Any client other than a SimpleClient counts as being in an MM session.
    return !(client instanceof SimpleClient);
  }
  
  /**
   * resets client, history and master-data.
   */
  public void reset(){
    client.removeSyncListener(SyncTree.ROOT, this);
    try
    {
      client.leaveSession();
    } catch (RemoteException re)
    {
      log.log(Level.WARNING, "caught an exception while leaving session", re);
    }
    // create a new defaultSession again..
    ExtendedCouplingClient tmpClient = new SimpleClient(userName);
    try
    {
      tmpClient.createSession(new SyncLabel("UndoSession"));
    }
    catch (Exception ex){/*nop*/}
    
    tmpClient.addSyncListener(SyncTree.ROOT, this);
    // Unlike leaveMMSession, nothing is written to the new client, and history and data are
    // cleared.
    history.clearHistory();
    manager.clearManager();
    client = tmpClient;
  }

}
