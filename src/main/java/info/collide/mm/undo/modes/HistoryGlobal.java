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
import info.collide.mm.undo.history.UndoHistory;
import info.collide.util.UniqueID;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * Step by step history undo of the actions of all users.
 */
public class HistoryGlobal implements SyncListener, UndoMode {
  UndoClient undoClient;

  int index = -1;

  /**
   * Instantiate the object corresponding to the UndoClient it should
   * manipulate.
   * 
   * @param client the UndoClient corresponding to this undo mode.
   */
  public HistoryGlobal(UndoClient client) {
    this.undoClient = client;

    // The listener is registered on the sync tree root, so every undo-level-0 event from any user
    // moves the slider back to the newest history entry.
    undoClient.addSyncListenerForced(SyncTree.ROOT, this);
  }

  public void performUndo() {
    UndoHistory history = undoClient.getHistory();

    // -1 means no event has been seen since creation or reset, so the first call does nothing.
    if (index >= 0) {
      int handledIndex = index;

      HistoryAction historyAction = history.getHistoryAction(handledIndex);

      UniqueID groupID = historyAction.getUndoProperties().getGroupID();
      UniqueID undoGroupID = new UniqueID();

      LinkedList<UndoRequest> requestedUndo = new LinkedList<UndoRequest>();

      if (groupID != null) {
        List<HistoryAction> undoGroup = history.getActionGroup(groupID);

        for (int i = undoGroup.size() - 1; i >= 0; i--) {
          requestedUndo.add(new UndoRequest(undoGroup.get(i), undoGroupID));

          // adapt index to the last action from the group
          // that are executed.
          if (i == 0 && index == handledIndex) {
            index = history.indexOf(undoGroup.get(i)) - 1;
          }
        }
      } else {
        requestedUndo.add(new UndoRequest(historyAction));

        // adapt index to the last executed action.
        if (index == handledIndex) {
          index--;
        }
      }

      try {
        // The index has already moved before the request is sent, so a failed undo still advances
        // the slider.
        undoClient.performUndo(requestedUndo, false);
      } catch (UndoException ue) {
        log.log(Level.FINE, "UndoException", ue);
        UndoExceptionDialog.showUndoExceptionDialog(ue);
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
    // Only level-0 events count, so the undo this mode itself triggers does not reset the slider.
    if (e.getProperties().getUndoLevel() == 0) {
      // adapt index to the last executed action.
      index = undoClient.getHistory().getLastIndex();
    }
  }

  public void reset() {
    index = -1;
  }
}
