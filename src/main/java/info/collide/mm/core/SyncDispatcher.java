package info.collide.mm.core;

import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.UserEvent;
import info.collide.mm.sync.UserEventListener;
import info.collide.util.TypedLogStream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the SyncEvents a client receives to the SyncListeners registered
 * on the event's label and on all labels above it, and UserEvents to the
 * UserEventListeners.
 */
public class SyncDispatcher {

    private static final String CSTR = "SyncDispatcher";

    private TypedLogStream log;

    /**
     * The map is only touched under this object's lock. Each list is copy-on-write, so dispatch
     * can iterate a list outside the lock while listeners are added or removed.
     */
    private Map<SyncLabel, List<SyncListener>> syncListeners = new HashMap<SyncLabel, List<SyncListener>>();

    /**
     * Copy-on-write, so user listeners can be added or removed during a dispatch without locking.
     */
    private List<UserEventListener> userEventListeners = new CopyOnWriteArrayList<UserEventListener>();

    public SyncDispatcher(TypedLogStream log) {
        this.log = log;
    }

    public synchronized void addSyncListener(SyncLabel label, SyncListener listener) {
        log.log(5, CSTR + ".addSyncListener(" + label + "," + listener.getClass().getName() + ")");
        List<SyncListener> list = syncListeners.get(label);
        if (list == null) {
            list = new CopyOnWriteArrayList<SyncListener>();
            syncListeners.put(label, list);
        }
        list.add(listener);
    }

    public synchronized void removeSyncListener(SyncLabel label, SyncListener listener) {
        log.log(5, CSTR + ".removeSyncListener(" + label + ",_)");
        List<SyncListener> list = syncListeners.get(label);
        if (list != null)
            list.remove(listener);
    }

    public void addUserEventListener(UserEventListener listener) {
        userEventListeners.add(listener);
    }

    public void removeUserEventListener(UserEventListener listener) {
        userEventListeners.remove(listener);
    }

    /**
     * Returns the shared list itself. Callers only iterate it, which works without the lock
     * because the list is copy-on-write.
     */
    private synchronized List<SyncListener> getListeners(SyncLabel label) {
        return syncListeners.get(label);
    }

    /**
     * Calls objectCreated, objectChanged or objectDeleted (actionExecuted for
     * a SyncActionEvent) of the listeners of the event's label and of all
     * labels above it.
     * @return the number of listeners called
     */
    public int dispatchSyncEvent(SyncEvent event) {
        log.log(5, CSTR + ".dispatchSyncEvent(" + event + ")");
        int calls = 0;
        SyncLabel label = event.getLabel();
        // Visits the event's own label first, then each parent in turn. The loop stops as soon as
        // the parent is empty, so listeners registered on the empty label are never called.
        do {
            List<SyncListener> list = getListeners(label);
            if (list != null) {
                for (SyncListener listener : list) {
                    // Action events always go to actionExecuted, whatever their type.
                    if (event instanceof SyncActionEvent) {
                        listener.actionExecuted((SyncActionEvent) event);
                    } else {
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
                        default:
                            log.log(2, CSTR + ".dispatchSyncEvent: Unknown event type: " + event.getType());
                            // The continue skips calls++, so a listener given an unknown type is
                            // not counted. The warning is logged once per such listener.
                            continue;
                        }
                    }
                    calls++;
                }
            }
            label = label.getParentLabel();
        } while (!label.isEmpty());
        // Also logs when listeners exist but none were called because the type was unknown.
        if (calls == 0)
            log.log(3, CSTR + ".dispatchSyncEvent: No listener for " + event.getLabel());
        return calls;
    }

    /**
     * Calls actionExecuted of the listeners of the event's label and of
     * all labels above it.
     * @return the number of listeners called
     */
    public int dispatchSyncActionEvent(SyncActionEvent event) {
        return dispatchSyncEvent(event);
    }

    /**
     * Calls userJoined, userLeft or userChanged of the user event listeners.
     * @return the number of listeners called
     */
    public int dispatchUserEvent(UserEvent event) {
        log.log(5, CSTR + ".dispatchUserEvent(" + event + ")");
        int calls = 0;
        for (UserEventListener listener : userEventListeners) {
            switch (event.getType()) {
            case UserEvent.JOIN:
                listener.userJoined(event);
                break;
            case UserEvent.LEAVE:
                listener.userLeft(event);
                break;
            case UserEvent.CHANGE:
                listener.userChanged(event);
                break;
            default:
                log.log(2, CSTR + ".dispatchUserEvent: Unknown event type: " + event.getType());
                continue;
            }
            calls++;
        }
        return calls;
    }
}
