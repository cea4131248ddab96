/*
 * Lets the user pick one of their own past actions in a dialog and undoes it together with every
 * later action of theirs, newest first. The current user's actions are fetched once per call and
 * listed newest first, with one entry per action group. The chosen entry's position in that same
 * list marks where the undo stops. Failures from the undo client are logged and shown in a dialog.
 */
package info.collide.mm.undo.modes;

import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.UndoException;
import info.collide.mm.undo.UndoRequest;
import info.collide.mm.undo.gui.ActionSelectionDialog;
import info.collide.mm.undo.gui.ListEntry;
import info.collide.mm.undo.gui.UndoExceptionDialog;
import info.collide.mm.undo.history.HistoryAction;
import info.collide.user.User;
import info.collide.util.UniqueID;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * User selectable linear undo of all of this users actions.
 */
public class HistoryLinearSelectiveLocal implements UndoMode {
  UndoClient client;

  String nl = System.getProperty("line.separator");

  /**
   * Instantiate the object corresponding to the UndoClient it should
   * manipulate.
   * 
   * @param undoClient the UndoClient corresponding to this undo mode.
   */
  public HistoryLinearSelectiveLocal(UndoClient undoClient) {
    this.client = undoClient;
  }

  public void performUndo() {
    LinkedList<HistoryAction> localActions =
        client.getHistory().getActionsByUser(User.getInstance().getUserName());

    LinkedList<UniqueID> actionGroups = new LinkedList<UniqueID>();
    Vector<ListEntry> listEntries = new Vector<ListEntry>();

    //get all history entrys for the dialog
    // beginning with the oldest
    for (int index = 0; index < localActions.size(); index++) {
      HistoryAction action = localActions.get(index);
      UniqueID groupID = action.getUndoProperties().getGroupID();

      if (groupID != null) {
        if (!actionGroups.contains(groupID)) {
          actionGroups.add(groupID);
          // Only the group action with the lowest position in localActions gets an entry, and it
          // holds that position rather than an index into the full history.
          listEntries.add(0, new ListEntry(action, index));
        }
      } else {
        listEntries.add(0, new ListEntry(action, index));
      }
    }

    ListEntry selectedEntry = ActionSelectionDialog.showActionSelectionDialog(listEntries);

    Hashtable<UniqueID, UniqueID> groupIDs = new Hashtable<UniqueID, UniqueID>();
    LinkedList<UndoRequest> undoRequests = new LinkedList<UndoRequest>();

    if (selectedEntry != null) {
      // stopIndex indexes localActions, since the entries were built from it. Example: with five
      // own actions where 1 and 3 share a group, the dialog shows 4, 2, 1, 0, and choosing 1
      // undoes 4, 3, 2, 1 in that order.
      int stopIndex = selectedEntry.getHistoryIndex();

      for (int index = localActions.size() - 1; index >= stopIndex; index--) {
        HistoryAction tmpAction = localActions.get(index);

        UniqueID groupID = tmpAction.getUndoProperties().getGroupID();
        UniqueID undoGroupID = null;

        if (groupID != null) {
          // Each original group gets one fresh undo group ID shared by all its requests, so in the
          // example actions 3 and 1 are sent under the same new ID.
          if (groupIDs.containsKey(groupID)) {
            undoGroupID = groupIDs.get(groupID);
          } else {
            undoGroupID = new UniqueID();
            groupIDs.put(groupID, undoGroupID);
          }
        }

        UndoRequest request;

        if (undoGroupID != null) {
          request = new UndoRequest(tmpAction, undoGroupID);
        } else {
          request = new UndoRequest(tmpAction);
        }

        undoRequests.add(request);
      }

      try {
        client.performUndo(undoRequests, false);
      } catch (UndoException ue) {
        log.log(Level.FINE, "UndoException", ue);
        UndoExceptionDialog.showUndoExceptionDialog(ue);
      }
    }
  }

  public void reset() {}
}
