package info.collide.mm.undo.gui;

import info.collide.mm.undo.history.HistoryAction;

/**
 * class encapsulating list entries for keeping track of the corresponding history entries
 *
 */
public class ListEntry {

	/** the list description */
	String description;

	/** history index represented by this list entry */
	int historyIndex;

    /** the history-action encapsulated in this list-entry */
    HistoryAction historyAction;

	/**
	 * constructor
	 */
	public ListEntry(HistoryAction action) {
        // An index of -1 marks an entry that is not tied to a history position.
        this(action, -1);
	}


    /**
     * predefining constructor
     */
    public ListEntry(HistoryAction action, int index) {
        this.historyAction = action;
        // The description is captured once at construction and does not follow later changes to
        // the action; a null action throws here.
        this.description = action.toStringHumanReadable();
        this.historyIndex = index;
    }

	/**
	 * returns the human-readable description for string conversion
	 */
    @Override
	public String toString() {
		return this.description;
	}


	/**
	 * returns the encapsulated history index
	 */
	public int getHistoryIndex() {
		return this.historyIndex;
	}


    /**
     * returns the history action represented by this list entry
     */
    public HistoryAction getHistoryAction() {
        return this.historyAction;
    }
}
