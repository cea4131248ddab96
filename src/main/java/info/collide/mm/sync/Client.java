/*
 * Declares what a synchronization client offers: listing, creating, joining, leaving and
 * destroying sessions; registering SyncListeners under a SyncLabel; reading and writing nodes of
 * the shared tree by label, with an optional propagate flag; and creating, preparing, performing
 * or aborting Transactions. Several calls declare checked RMI exceptions, so they may reach a
 * remote server and callers must handle those failures.
 */
package info.collide.mm.sync;

import info.collide.mm.core.Transaction;

import java.io.Serializable;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;

/**
 * A client of a synchronization session: it reads and writes the shared
 * synchronization tree and delivers the SyncEvents of the session to the
 * registered SyncListeners.
 */
public interface Client {

	// ---- session ----

	public SyncLabel[] getSessions() throws NotBoundException, RemoteException;

	/**
	 * Besides RemoteException, both session calls declare UnknownHostException, so a failed host
	 * name lookup also reaches the caller.
	 */
	public SyncLabel createSession(SyncLabel sessionLabel) throws RemoteException, UnknownHostException;

	public SyncLabel joinSession(SyncLabel sessionLabel) throws RemoteException, UnknownHostException;

	public void leaveSession() throws RemoteException;

	public void destroySession(SyncLabel sessionLabel) throws RemoteException;

	public boolean inSession();

	public SyncLabel getSessionLabel();

	public SyncLabel getClientLabel();

	public String getServername();

	// ---- listeners ----

	public void addSyncListener(SyncLabel label, SyncListener listener);

	public void removeSyncListener(SyncLabel label, SyncListener listener);

	// ---- tree ----

	public SyncLabel newChildLabel(SyncLabel parentLabel);

	public SyncTree readSyncTree(SyncLabel label);

	public void writeSyncTree(SyncTree tree);

	public void writeSyncTree(SyncTree tree, boolean propagate);

	/**
	 * Returns the SyncLabel of the new node created under parentLabel.
	 */
	public SyncLabel createObject(SyncLabel parentLabel, Serializable object);

	public SyncLabel createObject(SyncLabel parentLabel, Serializable object, boolean propagate);

	public void changeObject(SyncLabel label, Serializable object);

	public void changeObject(SyncLabel label, Serializable object, boolean propagate);

	public void deleteObject(SyncLabel label);

	public void deleteObject(SyncLabel label, boolean propagate);

	public void execAction(SyncLabel label, String action, Serializable object);

	public void execAction(SyncLabel label, String action, Serializable object, boolean propagate);

	/**
	 * Takes a transmission label in place of the propagate flag of the overload above.
	 */
	public void execAction(SyncLabel label, String action, Serializable object, SyncLabel transmission);

	// ---- transactions ----

	public Transaction createTransaction(List requiredNodes);

	public Transaction prepareTransaction(Transaction transaction);

	public void performTransaction(Transaction transaction);

	public void abortTransaction(Transaction transaction);

	/**
	 * Uses a raw List, as createTransaction does, so the caller must cast each element.
	 */
	public List getRequiredNodes(Transaction transaction);
}
