/*
 * Queues changes to shared sync trees as Action records in call order: each write, create, change,
 * delete or exec method fills only the Action fields its kind needs, tags it with the matching
 * TransactionConstants type and appends it to the actions list. The short overloads pass sendToAll
 * as true. Alongside the queue it holds an AuxInfo, lists of required nodes and sync events, a
 * package-set ticket that starts null, a timeout, and a label-to-object map of fresh trees.
 */
package info.collide.mm.core;

import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Transaction collects actions (writing sync trees, creating, changing and
 * deleting objects, executing actions) that are to be applied to the
 * shared data.
 * </p>
 * <p>
 * Each Transaction carries a timeout value.
 * </p>
 *
 */
public class Transaction implements Serializable, TransactionConstants {


	private AuxInfo aux;

	private List actionsList = new ArrayList();

	private List requiredNodesList = new ArrayList();

	private List syncEventsList = new ArrayList();

	private Long ticket;

	/** Objects of fresh sync trees, keyed by their labels. */
	private Map freshObjects = new HashMap();

	private long timeout;

	/**
	 * Timeout given by the no-argument constructor and, through it, the ticket constructor.
	 */
	private final static long DEFAULT_TIMEOUT= 2000l;

	public Transaction() {
		this(DEFAULT_TIMEOUT);
	}

	/**
	 * Chains through this() so the timeout is set and the ticket cleared first; the ticket is
	 * assigned only afterwards, so moving that assignment before the call would leave it null.
	 */
	Transaction(Long ticket) {
		this();
		this.ticket = ticket;
	}

	public Transaction(long timeout) {
		this.ticket = null;
		this.timeout = timeout;
	}

	public void addFreshObject(SyncTree tree) {
		// A later tree with an equal label replaces the object stored for the earlier one.
		this.freshObjects.put(tree.getLabel(), tree.getObject());
	}

	public Object getFreshObject(SyncLabel l) {
		return this.freshObjects.get(l);
	}

	public List getFreshObjectsList() {
		// Copies the map's Map.Entry pairs into a new list, so adding to or removing from the list
		// leaves the map alone; order follows HashMap iteration, not insertion.
		ArrayList list = new ArrayList();
		list.addAll(this.freshObjects.entrySet());
		return list;
	}


	/////////////////////////////////////////////////////////////////////////////////////
	// Getters/Setters
	/////////////////////////////////////////////////////////////////////////////////////

	public Long getTicket() {
		return this.ticket;
	}

	void setTicket(Long ticket) {
		this.ticket = ticket;
	}

	public AuxInfo getAuxInfo() {
		return this.aux;
	}

	public void setAuxInfo(AuxInfo aux){
		this.aux=aux;
	}

	/**
	 * Returns the live list, so changes made by callers alter the queued actions.
	 */
	public List getActionsList() {
		return this.actionsList;
	}

	public void resetActionsList() {
		// Removing the list from itself empties it while keeping the same list object, so
		// references obtained earlier through getActionsList see it empty.
		this.actionsList.removeAll(this.actionsList);
	}

	public List getRequiredNodesList() {
		return this.requiredNodesList;
	}

	public void setRequiredNodesList(List list) {
		this.requiredNodesList = list;
	}

	public List getSyncEventsList() {
		return this.syncEventsList;
	}

	public void setSyncEventsList(List list) {
		this.syncEventsList = list;
	}

	public long getTimeout() {
		return this.timeout;
	}


	///////////////////////////////////////////////////////////////////////////////////////
	// Database Methods
	///////////////////////////////////////////////////////////////////////////////////////

	public void writeSyncTree(SyncTree treeNode) {
		this.writeSyncTree(treeNode, true);
	}

	/**
	 * Only treeNode, sendToAll and the type are set; the Action's labels, object, action name and
	 * argument stay null.
	 */
	public void writeSyncTree(SyncTree treeNode, boolean sendToAll) {
		Action newAction = new Action();
		newAction.setTreeNode(treeNode);
		newAction.setSendToAll(sendToAll);
		newAction.setActionType(Transaction.WRITE_SYNC_TREE);
		this.actionsList.add(newAction);
	}

	public void createObject(SyncLabel parentLabel, Serializable newObject) {
		this.createObject(parentLabel, newObject, true);
	}

	public void createObject(SyncLabel parentLabel, Serializable newObject,
			boolean sendToAll) {
		Action newAction = new Action();
		newAction.setParentLabel(parentLabel);
		newAction.setSendToAll(sendToAll);
		newAction.setObject(newObject);
		newAction.setActionType(Transaction.CREATE_OBJECT);
		this.actionsList.add(newAction);
	}

	public void changeObject(SyncLabel nodeLabel, Serializable nodeObject) {
		this.changeObject(nodeLabel, nodeObject, true);
	}

	public void changeObject(SyncLabel nodeLabel, Serializable nodeObject,
			boolean sendToAll) {
		Action newAction = new Action();
		newAction.setNodeLabel(nodeLabel);
		newAction.setSendToAll(sendToAll);
		newAction.setObject(nodeObject);
		newAction.setActionType(Transaction.CHANGE_OBJECT);
		this.actionsList.add(newAction);
	}

	public void deleteObject(SyncLabel nodeLabel) {
		this.deleteObject(nodeLabel, true);
	}

	public void deleteObject(SyncLabel nodeLabel, boolean sendToAll) {
		Action newAction = new Action();
		newAction.setNodeLabel(nodeLabel);
		newAction.setSendToAll(sendToAll);
		newAction.setActionType(Transaction.DELETE_OBJECT);
		this.actionsList.add(newAction);
	}

	public void execAction(SyncLabel nodeLabel, String name, Serializable args) {
		this.execAction(nodeLabel, name, args, true);
	}

	/**
	 * Both name and args travel in the Action, and nodeLabel fills the same field that
	 * changeObject and deleteObject use.
	 */
	public void execAction(SyncLabel nodeLabel, String name, Serializable args,
			boolean sendToAll) {
		Action newAction = new Action();
		newAction.setNodeLabel(nodeLabel);
		newAction.setSendToAll(sendToAll);
		newAction.setAction(name);
		newAction.setArgument(args);
		newAction.setActionType(Transaction.EXEC_ACTION);
		this.actionsList.add(newAction);
	}
}
