package info.collide.mm.core;

import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import java.io.Serializable;

/**
 * An internal helper class of Transaction<br>
 * General action.<br>
 * Contains internal fields for neccessary parameters of e.g. <code>createObject()</code>.
 */
public class Action implements Serializable {

	/**
	 * Used as label of master-node in <code>changeObject()</code>, <code>deleteObject()</code>
	 * and <code>execAction</code>.
	 */
	private SyncLabel nodeLabel = null;

	/**
	 * Used as treeNode in <code>writeSyncTree</code>.
	 */
	private SyncTree treeNode = null;

	/**
	 * Used as value for sendToAll.
	 * Defaults to true.
	 */
	private boolean sendToAll = true;

	/**
	 * Used as parent label in <code>createObject</code>.
	 */
	private SyncLabel parentLabel = null;

	/**
	 * Used as target object in <code>createObject</code> and <code>changeObject</code>.
	 */
	private Serializable object = null;

	/**
	 * Used as name in <code>execAction</code>.
	 */
	private String action = null;

	/**
	 * Used as argument in <code>execAction</code>.
	 */
	private Serializable argument = null;

	/**
	 * Specifier of the actionType.
	 */
	private int actionType = 0;

	/**
	 * Null unless the action was built by changeObject, deleteObject or execAction. Each builder
	 * in Transaction fills only the fields its own type uses and leaves the rest null.
	 */
	public SyncLabel getNodeLabel() {
		return nodeLabel;
	}

	public SyncTree getTreeNode() {
		return treeNode;
	}

	/**
	 * Defaults to true. The Transaction builders always set it explicitly, true for their shorter
	 * overloads.
	 */
	public boolean getSendToAll() {
		return sendToAll;
	}

	public SyncLabel getParentLabel() {
		return parentLabel;
	}

	public Serializable getObject() {
		return object;
	}

	public String getAction() {
		return action;
	}

	public Serializable getArgument() {
		return argument;
	}

	/**
	 * Returns 0 if never set, which matches none of the TransactionConstants values. Every
	 * Transaction builder sets a type.
	 */
	public int getActionType() {
		return actionType;
	}

	public void setNodeLabel(SyncLabel label) {
		this.nodeLabel = label;
	}

	public void setTreeNode(SyncTree treeNode) {
		this.treeNode = treeNode;
	}

	public void setSendToAll(boolean sendToAll) {
		this.sendToAll = sendToAll;
	}

	public void setParentLabel(SyncLabel parentlabel) {
		this.parentLabel = parentlabel;
	}

	public void setObject(Serializable object) {
		this.object = object;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setArgument(Serializable argument) {
		this.argument = argument;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
}
