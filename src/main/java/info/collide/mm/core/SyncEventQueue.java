package info.collide.mm.core;

import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.util.LimitedQueue;
import info.collide.util.QueueLimitException;

import java.rmi.RemoteException;
import java.util.NoSuchElementException;

/**
 * Stores SyncActionEvents that came in as writes to the server.
 */
public class SyncEventQueue {
  /**
   * Name constant for this class; nothing in this class reads it.
   */
  public final static String CSTR = "SyncEventQueue";

  // ---------------------------------------------------------

  /*
   * A queue of actions that are to be performed by clients.
   */

  private LimitedQueue actionQueue = new LimitedQueue();


  private LimitedQueue addObjectQueue;
  private LimitedQueue changeObjectQueue;
  private LimitedQueue deleteObjectQueue;

  // ---------------------------------------------------------
  // METHODS
  // ---------------------------------------------------------

  /**
   * Specifies the maximum number of actions that can reside in the queue
   */
  public void setMaxActions(int max) {
    // Caps later adds: once the queue refuses an add, queueAction throws QueueLimitException.
    actionQueue.setMaxSize(max);
  }

  public void queueAction(SyncActionEvent event, AuxInfo aux, boolean sendToAll, SyncLabel clientLabel)
    throws QueueLimitException
  {
    ExecutableAction action = new ExecutableAction(event, aux, sendToAll, clientLabel);
    // A refused add leaves the action unqueued; the caller learns of it only through the
    // exception.
    boolean added = actionQueue.add(action);
    if (!added) {
      throw new QueueLimitException("ActionQueue limit reached");
    }
  }

  public void execNextAction(MmServerSession session)
    throws NoSuchElementException, RemoteException {
    // The throws clause declares NoSuchElementException for an empty queue; check hasMoreActions
    // first.
    ExecutableAction action = (ExecutableAction)actionQueue.retrieve();
    SyncActionEvent event = action.event;
    // Replays through the clientLabel overload, so the action runs on behalf of the queuing
    // client.
    session.execAction(event.getLabel(), event.getAction(), event.getArgument(), action.aux, action.clientLabel, event.getProperties());
  }

  // ---------------------------------------------------------

  public boolean hasMoreActions() {
    if (actionQueue.size() > 0) {
      return true;
    } else {
      return false;
    }

  }

  // ###########################################################
  // INNER CLASSES
  // ###########################################################

  /**
   * Bundles all information that is needed for executing an action on a
   * session
   */
  private class ExecutableAction {
    public SyncActionEvent event;
    public AuxInfo aux;
    public boolean sendToAll;
    public SyncLabel clientLabel;

    public ExecutableAction(SyncActionEvent event, AuxInfo aux, boolean sendToAll,
                            SyncLabel clientLabel) {
      this.event = event;
      this.aux = aux;
      this.sendToAll = sendToAll;
      this.clientLabel = clientLabel;
    }
  }

}
