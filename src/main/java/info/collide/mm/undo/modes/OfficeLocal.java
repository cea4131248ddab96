/*
 * Gives single-step undo and redo limited to the current user. Both commands scan the whole
 * history from the newest entry back and take the first action whose user ID equals this user's
 * name and that nothing has undone yet. Undo takes a do action and redo a non-do one. Either is
 * handed to performUndoRequest, which undoes it together with its whole group.
 */
package info.collide.mm.undo.modes;

import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.UndoException;
import info.collide.mm.undo.UndoRequest;
import info.collide.mm.undo.gui.UndoExceptionDialog;
import info.collide.mm.undo.history.HistoryAction;
import info.collide.user.User;
import info.collide.util.UniqueID;

import java.util.LinkedList;
import java.util.logging.Level;

/**
 * Single step undo redo, for own user.
 */
public class OfficeLocal implements UndoRedoMode {
  UndoClient undoClient;

  /**
   * Instantiate the object corresponding to the UndoClient it should
   * manipulate.
   * 
   * @param undoclient the UndoClient corresponding to this undo mode.
   */
  public OfficeLocal(UndoClient undoclient) {
    this.undoClient = undoclient;
  }

  public void performUndo() {
    int index = undoClient.getHistory().getLastIndex();

    HistoryAction actionToUndo = null;

    HistoryAction tmpAction;
    while (actionToUndo == null && index >= 0) {
      tmpAction = undoClient.getHistory().getHistoryAction(index);

      // Newer actions by other users are skipped, so undo can reach past them to an older own
      // action.
      if (tmpAction.getUndoingAction() == null && tmpAction.isDoAction()
          && tmpAction.getUserID().equals(User.getInstance().getUserName())) {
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

      // Redo takes the newest own non-do action that has no undoing action.
      if (tmpAction.getUndoingAction() == null && tmpAction.isDoAction() == false
          && tmpAction.getUserID().equals(User.getInstance().getUserName())) {
        actionToUndo = tmpAction;
      }

      index--;
    }

    performUndoRequest(actionToUndo);
  }

  void performUndoRequest(HistoryAction actionToUndo) {
    LinkedList<UndoRequest> requests = new LinkedList<UndoRequest>();

    if (actionToUndo != null) {
      if (actionToUndo.getUndoProperties().getGroupID() != null) {
        LinkedList<HistoryAction> actionGroup =
            undoClient.getHistory().getActionGroup(actionToUndo.getUndoProperties().getGroupID());
        UniqueID undoGroupID = new UniqueID();

        for (HistoryAction action : actionGroup) {
          // The group is taken whole, with no user filter, queued in reverse of getActionGroup's
          // order under one fresh undo group ID.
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

  /**
   * No cursor is kept and each call rescans the history, so there is nothing to reset.
   */
  public void reset() {}
}
