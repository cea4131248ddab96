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

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * User selectable linear undo of all actions in history.
 */
public class HistoryLinearSelectiveGlobal implements UndoMode {
  UndoClient client;

  /**
   * Instantiate the object corresponding to the UndoClient it should
   * manipulate.
   * 
   * @param undoClient the UndoClient corresponding to this undo mode.
   */
  public HistoryLinearSelectiveGlobal(UndoClient undoClient) {
    this.client = undoClient;
  }

  public void performUndo() {
    UndoHistory history = client.getHistory();
    // Taken once, so the dialog and the undo loop cover the same range even if history grows
    // meanwhile.
    int lastEntry = history.getLastIndex();

    LinkedList<UniqueID> actionGroups = new LinkedList<UniqueID>();
    Vector<ListEntry> listEntries = new Vector<ListEntry>();

    //get all history entrys for the dialog
    // beginning with the oldest
    for (int index = 0; index <= lastEntry; index++) {
      HistoryAction action = history.getHistoryAction(index);
      UniqueID groupID = action.getUndoProperties().getGroupID();

      if (groupID != null) {
        if (!actionGroups.contains(groupID)) {
          actionGroups.add(groupID);
          // Inserting at the front lists the newest entry first; a group appears once, at its
          // oldest member's index.
          listEntries.add(0, new ListEntry(action, index));
        }
      } else {
        listEntries.add(0, new ListEntry(action, index));
      }
    }

    ListEntry selectedEntry = ActionSelectionDialog.showActionSelectionDialog(listEntries);

    if (selectedEntry != null) {
      int selectedIndex = selectedEntry.getHistoryIndex();
      LinkedList<UndoRequest> requestedUndo = new LinkedList<UndoRequest>();

      // hashtable to remember the group id for each action group
      Hashtable<UniqueID, UniqueID> doUndoGroudTable = new Hashtable<UniqueID, UniqueID>();

      // all actions since the selected action have to be undone
      for (int i = lastEntry; i >= selectedIndex; i--) {
        HistoryAction action = client.getHistory().getHistoryAction(i);

        UniqueID groupID = action.getUndoProperties().getGroupID();
        UniqueID undoGroupID = null;

        if (groupID != null) {
          // Every member of one original group in the range shares one new undo group ID, so the
          // undo runs as a unit.
          undoGroupID = doUndoGroudTable.get(groupID);

          if (undoGroupID == null) {
            undoGroupID = new UniqueID();
            doUndoGroudTable.put(groupID, undoGroupID);
          }

          requestedUndo.add(new UndoRequest(action, undoGroupID));
        } else {
          requestedUndo.add(new UndoRequest(action));
        }
      }

      try {
        client.performUndo(requestedUndo, false);
      } catch (UndoException ue) {
        log.log(Level.FINE, "UndoException", ue);
        UndoExceptionDialog.showUndoExceptionDialog(ue);
      }
    }
  }

  public void reset() {}
}
