package info.collide.mm.undo;

import info.collide.mm.undo.history.HistoryAction;
import info.collide.util.UniqueID;

/**
 * class representing an undo-request.<br/>
 * an undo-request is a pair of a HistoryAction, describing history's delta, and an undo-group ID. <br/>
 * undoRequests with the same group ID are assumed to be logically equivalent, i.e. they should be
 * treated as one request. undoRequests without a group id thus represent undo-requests of single
 * actions and undoRequest with the same group ID represent undo-requests of logically equivalent
 * actions.
 *
 */
public class UndoRequest {

	/** history action describing history's delta */
	HistoryAction action;

	/** the undo-group */
    UniqueID groupID;


    /**
	 * constructor with a history action only. <br/>
	 * to be used for single undo requests without undo-group id.
     *
	 * @param historyAction change to be undone/redone
	 */
	public UndoRequest(HistoryAction historyAction) {
        // A null group marks a single, ungrouped request; getUndoGroup then returns null and
        // callers must check for it.
        this(historyAction, null);
	}


    /**
	 * constructor with a history action and an undo-group id. <br/>
	 * to be used for any grouped undo, incl. request with group size 1
	 *
	 * @param historyAction change to be undone/redone
	 * @param undoGroup the undo-group id
	 */
	public UndoRequest(HistoryAction historyAction, UniqueID undoGroup) {
	    // Requests that share a groupID are meant to be treated as one logical undo, so the same
	    // UniqueID must be passed to every member of a group.
	    action = historyAction;
	    groupID = undoGroup;
	}


	/**
	 * returns the history action describing parent history's delta.
	 * @return change to be undone/redone
	 */
	public HistoryAction getHistoryAction() {
		return action;
	}


	/**
	 * returns the undo-group id (null if no group).
	 */
	public UniqueID getUndoGroup() {
	    return groupID;
	}
}
