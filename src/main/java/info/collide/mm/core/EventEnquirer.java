package info.collide.mm.core;

import info.collide.mm.sync.SyncEvent;
import info.collide.util.TypedLogStream;

/**
 * Thread of a masqueraded client (one the server can't call back): it
 * asks the server for the client's next event and hands it to the
 * client, until the server stops answering or the client leaves.
 */
public class EventEnquirer extends Thread {

    private static final String CSTR = "EventEnquirer";

    private SyncServerSession session;

    private SyncClient client;

    private AuxInfo aux;

    private TypedLogStream log;

    public EventEnquirer(SyncServerSession session, SyncClient client, AuxInfo aux,
            TypedLogStream log) {
        // The thread name carries the client label, so each client's enquirer can be told apart in
        // thread dumps and logs.
        super(CSTR + "." + aux.getClientLabel());
        this.session = session;
        this.client = client;
        this.aux = aux;
        this.log = log;
        // This must come before start(), because setDaemon throws IllegalThreadStateException on a
        // running thread. As a daemon, it never keeps the JVM alive.
        setDaemon(true);
        start();
    }

    public void run() {
        log.log(4, CSTR + ".run: Thread is running");
        try {
            while (true) {
                // This blocks on the server until the client's queue holds an event.
                SyncEvent event = session.getEvent(aux);
                if (event == null) {
                    // the server had no queue for this client (any more)
                    break;
                }
                client.dispatchSyncEvent(event);
            }
        } catch (Exception e) {
            // Any failure, remote or local, ends the loop for good; the thread never retries.
            log.log(4, CSTR + ".run: Server is not reacting ...");
            log.log(5, CSTR + ".run: Exception was: " + e);
        }
        log.log(4, CSTR + ".run: Thread stopped");
    }
}
