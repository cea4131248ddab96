package info.collide.mm.core;

import info.collide.mm.sync.SyncLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Locks the nodes of a session's synchronization tree for the tickets of
 * actions and transactions. A lock on a node covers the nodes below it, so
 * two writers conflict if one's node is the other's node or lies above or
 * below it. Reading (action type 5) conflicts with nothing. Requests are
 * served in the order they came in.
 * <p>
 * permissionToEnter returns once the permission is granted; the wait lock
 * of the caller is notified as well when that happens.
 */
public class LockManager {

    /** action type of a read, which needs no exclusive lock */
    public static final int READ = 5;

    /** granted requests by ticket, in the order they were granted */
    private Map<Long, Request> granted = new LinkedHashMap<Long, Request>();

    /** requests still waiting, oldest first */
    private List<Request> waiting = new LinkedList<Request>();

    /**
     * @param labelToSyncTree the session's map of labels to tree nodes
     */
    public LockManager(Map labelToSyncTree) {
    }

    /**
     * Asks for the node of a single action.
     * @param actionType 5 read, 6 write tree, 10 execute action, 12 write object
     */
    public boolean permissionToEnter(Long ticket, Object waitLock, int actionType,
            SyncLabel node, Object object) {
        // Only the read type is shared. Every other action type locks its node exclusively.
        return enter(new Request(ticket, waitLock, Collections.singletonList(node),
                actionType == READ));
    }

    /**
     * Asks for the nodes the transaction requires.
     */
    public boolean permissionToEnter(Long ticket, Object waitLock, Transaction t) {
        return permissionToEnter(ticket, waitLock, t.getRequiredNodesList());
    }

    /**
     * Asks for the given nodes.
     * @param requiredNodes list of SyncLabels
     */
    public boolean permissionToEnter(Long ticket, Object waitLock, List requiredNodes) {
        List<SyncLabel> labels = new ArrayList<SyncLabel>();
        if (requiredNodes != null) {
            for (Object o : requiredNodes)
                labels.add((SyncLabel) o);
        }
        // Node lists are always exclusive. A null or empty list holds no labels, so it conflicts
        // with nothing.
        return enter(new Request(ticket, waitLock, labels, false));
    }

    /**
     * @return true if the ticket holds its locks
     */
    public synchronized boolean permissionToPerform(Long ticket, Transaction t) {
        // Only the ticket is checked; the transaction argument plays no part.
        return ticket != null && granted.containsKey(ticket);
    }

    /**
     * Releases the locks of the ticket (or withdraws its request) and lets
     * the waiting requests in that no longer conflict.
     */
    public synchronized void permissionToQuit(Long ticket) {
        if (ticket == null)
            return;
        // A ticket that is neither granted nor waiting changes nothing here, but the waiting queue
        // is still re-examined.
        if (granted.remove(ticket) == null) {
            for (Iterator<Request> it = waiting.iterator(); it.hasNext();) {
                if (it.next().ticket.equals(ticket))
                    it.remove();
            }
        }
        grantWaiting();
    }

    /**
     * @return the labels locked for the transaction's ticket
     */
    public synchronized List getRequiredNodesList(Transaction t) {
        Request r = granted.get(t.getTicket());
        // A copy is returned, so callers cannot alter the locked labels. An unknown ticket gives
        // an empty list.
        return r == null ? new ArrayList() : new ArrayList<SyncLabel>(r.labels);
    }

    /**
     * Returns true once the request is granted. Returns false if the request was withdrawn by
     * permissionToQuit or the thread was interrupted.
     */
    private synchronized boolean enter(Request request) {
        // The fast path applies only when nobody is queued. Otherwise a new request lines up
        // behind older ones, even if it conflicts with nothing granted, which keeps arrival order.
        if (waiting.isEmpty() && !conflictsWithGranted(request)) {
            granted.put(request.ticket, request);
            return true;
        }
        waiting.add(request);
        // Each grant wakes every thread waiting here through notifyAll, so each one rechecks
        // whether it was its own ticket that got granted.
        while (!granted.containsKey(request.ticket)) {
            if (!waiting.contains(request))
                return false; // withdrawn by permissionToQuit
            try {
                // wait() releases this monitor, so permissionToQuit and other callers can get in
                // meanwhile.
                wait();
            } catch (InterruptedException e) {
                waiting.remove(request);
                // The grant may have landed just before the interrupt. In that case it is handed
                // back so it does not block others.
                if (granted.remove(request.ticket) != null)
                    grantWaiting();
                return false;
            }
        }
        return true;
    }

    private void grantWaiting() {
        List<Request> stillWaiting = new ArrayList<Request>();
        for (Iterator<Request> it = waiting.iterator(); it.hasNext();) {
            Request r = it.next();
            boolean blocked = conflictsWithGranted(r);
            // A request also stays blocked if it conflicts with an earlier request that is still
            // waiting. Later requests may overtake only where they conflict with none of those.
            for (Request earlier : stillWaiting)
                blocked |= r.conflicts(earlier);
            if (blocked) {
                stillWaiting.add(r);
            } else {
                it.remove();
                granted.put(r.ticket, r);
                // notifyAll needs the wait lock's own monitor. That monitor is taken while this
                // manager's monitor is still held.
                if (r.waitLock != null) {
                    synchronized (r.waitLock) {
                        r.waitLock.notifyAll();
                    }
                }
            }
        }
        // Wakes every thread blocked in enter so each can recheck its own ticket.
        notifyAll();
    }

    private boolean conflictsWithGranted(Request request) {
        for (Request r : granted.values()) {
            if (r.conflicts(request))
                return true;
        }
        return false;
    }

    /**
     * @return true if a is b or lies above b
     */
    static boolean covers(SyncLabel a, SyncLabel b) {
        // Walks from b up through its parents until the empty label. a equal to b counts as
        // covering.
        for (SyncLabel l = b; !l.isEmpty(); l = l.getParentLabel()) {
            if (l.equals(a))
                return true;
        }
        return false;
    }

    private static class Request {
        Long ticket;
        Object waitLock;
        List<SyncLabel> labels;
        boolean shared;

        Request(Long ticket, Object waitLock, List<SyncLabel> labels, boolean shared) {
            this.ticket = ticket;
            this.waitLock = waitLock;
            this.labels = labels;
            this.shared = shared;
        }

        boolean conflicts(Request other) {
            // A shared request conflicts with nothing, not even an exclusive lock on the same
            // node.
            if (shared || other.shared)
                return false;
            for (SyncLabel a : labels) {
                for (SyncLabel b : other.labels) {
                    if (covers(a, b) || covers(b, a))
                        return true;
                }
            }
            return false;
        }
    }
}
