/*
 * Holds the coupling server name, the session label and the coupling client together as one
 * result. Each value starts out null and is read and written only through plain getters and
 * setters.
 */
package info.collide.freestyler.coupling;

import info.collide.mm.sync.SyncLabel;
import info.collide.mm.undo.ExtendedCouplingClient;

public class DialogResult
{
	String couplingServer = null;
    SyncLabel couplingSession = null;
    ExtendedCouplingClient couplingClient = null;

	public String getCouplingServer() {
		return couplingServer;
	}

	public void setCouplingServer(String couplingServer) {
		this.couplingServer = couplingServer;
	}

	public SyncLabel getCouplingSession() {
		return couplingSession;
	}

	public void setCouplingSession(SyncLabel couplingSession) {
		this.couplingSession = couplingSession;
	}
	
	public ExtendedCouplingClient getCouplingClient() {
		return couplingClient;
	}

	public void setCouplingClient(ExtendedCouplingClient couplingClient) {
		this.couplingClient = couplingClient;
	}
    /**
     * @return True, if a client exists, otherwise false
     */
    public boolean existsClient()
    {
        // Only the client decides this; a result with a server and a session set but no client
        // still returns false.
        return couplingClient != null;
    }
}
