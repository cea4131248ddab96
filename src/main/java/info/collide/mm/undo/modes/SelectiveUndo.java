/*
 * Lets the user pick any single past action, or action group, from the whole history and undoes
 * only that, leaving later actions in place. The history is listed newest first with one entry per
 * group, and the user chooses in a dialog. The chosen action is expanded to its group before the
 * undo client is called, and failures are logged and shown.
 */
package info.collide.mm.undo.modes;

import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.UndoException;
import info.collide.mm.undo.UndoRequest;
import info.collide.mm.undo.gui.ActionSelectionDialog;
import info.collide.mm.undo.gui.ListEntry;
import info.collide.mm.undo.gui.UndoExceptionDialog;
import info.collide.mm.undo.history.HistoryAction;
import info.collide.mm.undo.history.UndoHistory;
import info.collide.util.UniqueID;

import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Undo specific actions in the past.
 */
public class SelectiveUndo implements UndoMode {
  UndoClient client;

  String nl = System.getProperty("line.separator");

  /**
   * Instantiate the object corresponding to the UndoClient it should
   * manipulate.
   * 
   * @param undoClient the UndoClient corresponding to this undo mode.
   */
  public SelectiveUndo(UndoClient undoClient) {
    this.client = undoClient;
  }

  public void performUndo() {
    UndoHistory history = client.getHistory();
    int lastEntry = history.getLastIndex();

    LinkedList<UniqueID> actionGroups = new LinkedList<UniqueID>();

    Vector<ListEntry> listEntries = new Vector<ListEntry>();

    // get all history entrys for the dialog
    // beginning with the oldest
    for (int index = 0; index <= lastEntry; index++) {
      HistoryAction action = history.getHistoryAction(index);

      if (action.getUndoProperties().getGroupID() != null) {
        UniqueID groupID = action.getUndoProperties().getGroupID();

        if (actionGroups.contains(groupID) == false) {
          actionGroups.add(groupID);
          // A group appears once, represented by its action with the lowest history index, since
          // the scan runs from index 0 upward.
          listEntries.add(0, new ListEntry(action, index));
        }
      } else {
        listEntries.add(0, new ListEntry(action, index));
      }
    }

    ListEntry selectedEntry = ActionSelectionDialog.showActionSelectionDialog(listEntries);

    // prepare the selected actions for undo
    // respect groups
    if (selectedEntry != null) {
      // Unlike the linear modes, only the selected entry's action is used, not its history index.
      HistoryAction selectedAction = selectedEntry.getHistoryAction();
      LinkedList<UndoRequest> undoRequest = new LinkedList<UndoRequest>();

      UniqueID groupID = selectedAction.getUndoProperties().getGroupID();

      if (groupID != null) {
        UniqueID undoGroupID = new UniqueID();

        for (HistoryAction action : history.getActionGroup(groupID)) {
          // Front insertion reverses getActionGroup's order, and every request shares one new undo
          // group ID.
          undoRequest.add(0, new UndoRequest(action, undoGroupID));
        }
      } else {
        undoRequest.add(new UndoRequest(selectedAction));
      }

      try {
        client.performUndo(undoRequest, false);
      } catch (UndoException ue) {
        log.log(Level.FINE, "UndoException", ue);
        UndoExceptionDialog.showUndoExceptionDialog(ue);
      }
    }
  }

  /**
   * No state is kept between calls, so reset does nothing.
   */
  public void reset() {}
}
