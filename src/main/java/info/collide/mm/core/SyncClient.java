package info.collide.mm.core;

import info.collide.mm.sync.SyncEvent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * SyncClient is an interface emulating the set of methods that a SyncServer
 * crossing two EventServers can access on the other side. These methods include
 * dispatchSyncEvent and ping.
 *
 */
public interface SyncClient extends Remote {

	public abstract void dispatchSyncEvent(SyncEvent event) throws RemoteException;

	/**
	 * A call that returns without RemoteException shows the remote side is reachable.
	 */
	public abstract void ping() throws RemoteException;

}
