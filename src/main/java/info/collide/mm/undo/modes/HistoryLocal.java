/*
 * Steps back through the current user's own actions one undo at a time, like a cursor. It listens
 * to all sync events from the root and keeps a cached list of this user's actions plus an index
 * into it. The list is rebuilt lazily on the next undo after an own event of undo level 0 or a
 * reset(). Each undo sends the action under the cursor, or its whole group, to the undo client and
 * then moves the cursor just below it.
 */
package info.collide.mm.undo.modes;

import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.UndoException;
import info.collide.mm.undo.UndoRequest;
import info.collide.mm.undo.gui.UndoExceptionDialog;
import info.collide.mm.undo.history.HistoryAction;
import info.collide.user.User;
import info.collide.util.UniqueID;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * Step by step history undo of this users actions.
 */
public class HistoryLocal implements SyncListener, UndoMode {
  UndoClient undoClient;

  String nl = System.getProperty("line.separator");

  int index = -1;

  boolean reloadHistory = true;

  LinkedList<HistoryAction> localHistory;

  /**
   * Instantiate the object corresponding to the UndoClient it should manipulate.
   * 
   * @param client The UndoClient corresponding to this undo mode.
   */
  public HistoryLocal(UndoClient client) {
    this.undoClient = client;

    undoClient.addSyncListenerForced(SyncTree.ROOT, this);
  }

  public void performUndo() {
    // A reload restarts the cursor at the newest own action; for example, four own actions give
    // index 3.
    if (reloadHistory) {
      localHistory = undoClient.getHistory().getActionsByUser(User.getInstance().getUserName());
      index = localHistory.size() - 1;

      reloadHistory = false;
    }

    if (index >= 0) {
      int handledIndex = index;

      HistoryAction historyAction = localHistory.get(handledIndex);

      UniqueID groupID = historyAction.getUndoProperties().getGroupID();
      UniqueID undoGroupID = new UniqueID();

      LinkedList<UndoRequest> undoRequests = new LinkedList<UndoRequest>();

      if (groupID != null) {
        List<HistoryAction> undoGroup = undoClient.getHistory().getActionGroup(groupID);

        HistoryAction firstAction = undoGroup.get(0);

        for (int i = undoGroup.size() - 1; i >= 0; i--) {
          undoRequests.add(new UndoRequest(undoGroup.get(i), undoGroupID));
        }

        try {
          // The cursor moves only after a successful undo, and only if index still equals
          // handledIndex, so a reset() that ran during the call is not overwritten; after a
          // failure the next call retries the same action.
          undoClient.performUndo(undoRequests, false);

          // adapt index to the last action from the group
          // that are executed.
          if (handledIndex == index) {
            // The cursor jumps below the group's first action, skipping the group's other own
            // actions. If that action is not in localHistory, indexOf gives -1 and the cursor
            // becomes -2, which stops stepping until a reload.
            index = localHistory.indexOf(firstAction) - 1;
          }
        } catch (UndoException ue) {
          log.log(Level.FINE, "UndoException", ue);
          UndoExceptionDialog.showUndoExceptionDialog(ue);
        }
      } else {
        undoRequests.add(new UndoRequest(historyAction));

        try {
          undoClient.performUndo(undoRequests, false);

          // adapt index to the last executed action.
          if (handledIndex == index) {
            index--;
          }
        } catch (UndoException ue) {
          log.log(Level.FINE, "UndoException", ue);
          UndoExceptionDialog.showUndoExceptionDialog(ue);
        }
      }
    }
  }

  public void actionExecuted(SyncActionEvent e) {
    syncActionPerformed(e);
  }

  public void objectChanged(SyncEvent e) {
    syncActionPerformed(e);
  }

  public void objectCreated(SyncEvent e) {
    syncActionPerformed(e);
  }

  public void objectDeleted(SyncEvent e) {
    syncActionPerformed(e);
  }

  void syncActionPerformed(SyncEvent e) {
    // Events with another undo level, or from other users, leave the cache and cursor as they are,
    // so successive undos keep walking back.
    if (e.getProperties().getUndoLevel() == 0
        && e.getUserName().equals(User.getInstance().getUserName())) {
      reloadHistory = true;
    }
  }

  /**
   * Reset the action slider, after an undo.
   */
  public void reset() {
    index = -1;
    reloadHistory = true;
  }
}
