/*
 * Gives single-step undo and redo over the whole shared history. Both commands scan from the
 * newest entry back to the first one that no action has undone yet, and pass it to
 * performUndoRequest. That method expands the action to its whole group and asks the undo client
 * to undo it. Redo works by undoing an action that is not a do action.
 */
package info.collide.mm.undo.modes;

import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.UndoException;
import info.collide.mm.undo.UndoRequest;
import info.collide.mm.undo.gui.UndoExceptionDialog;
import info.collide.mm.undo.history.HistoryAction;
import info.collide.util.UniqueID;

import java.util.LinkedList;
import java.util.logging.Level;

/**
 * Single step undo redo, for all users.
 */
public class OfficeGlobal implements UndoRedoMode {
  UndoClient undoClient;

  /**
   * Instantiate the object corresponding to the UndoClient it should
   * manipulate.
   * 
   * @param undoclient the UndoClient corresponding to this undo mode.
   */
  public OfficeGlobal(UndoClient undoclient) {
    this.undoClient = undoclient;
  }

  public void performUndo() {
    int index = undoClient.getHistory().getLastIndex();
    HistoryAction actionToUndo = null;

    HistoryAction tmpAction;
    while (actionToUndo == null && index >= 0) {
      tmpAction = undoClient.getHistory().getHistoryAction(index);

      // Example: with A (do), B (do, undone) and U (a non-do action) at 0, 1 and 2, undo skips U
      // and B and picks A.
      if ((tmpAction.getUndoingAction() == null) && (tmpAction.isDoAction())) {
        actionToUndo = tmpAction;
      }

      index--;
    }

    performUndoRequest(actionToUndo);
  }

  public void performRedo() {
    int index = undoClient.getHistory().getLastIndex();
    HistoryAction actionToUndo = null;

    HistoryAction tmpAction;
    while (actionToUndo == null && index >= 0) {
      tmpAction = undoClient.getHistory().getHistoryAction(index);

      // In the same example redo picks U, the newest non-do action without an undoing action.
      if ((tmpAction.getUndoingAction() == null) && (tmpAction.isDoAction() == false)) {
        actionToUndo = tmpAction;
      }

      index--;
    }

    performUndoRequest(actionToUndo);
  }


  /**
   * A null action, meaning the scan found none, sends nothing.
   */
  void performUndoRequest(HistoryAction actionToUndo) {
    LinkedList<UndoRequest> requests = new LinkedList<UndoRequest>();

    if (actionToUndo != null) {
      if (actionToUndo.getUndoProperties().getGroupID() != null) {
        LinkedList<HistoryAction> actionGroup =
            undoClient.getHistory().getActionGroup(actionToUndo.getUndoProperties().getGroupID());
        UniqueID undoGroupID = new UniqueID();

        for (HistoryAction action : actionGroup) {
          // Inserting at the front reverses the order getActionGroup returns, and all requests
          // share one fresh undo group ID.
          requests.add(0, new UndoRequest(action, undoGroupID));
        }
      } else {
        requests.add(new UndoRequest(actionToUndo));
      }

      try {
        undoClient.performUndo(requests, false);
      } catch (UndoException ue) {
        log.log(Level.FINE, "UndoException", ue);
        UndoExceptionDialog.showUndoExceptionDialog(ue);
      }
    }
  }

  public void reset() {}
}
