package info.collide.mm.undo;

import info.collide.mm.undo.history.HistoryAction;

import java.util.LinkedList;

/**
 * exceptions class for errors occuring while undoing something
 *
 */
public class UndoException extends Exception {

		/*-----------------------------------------------------------------------------*\
		 |							      CONSTANTS			  						  	   |
		\*-----------------------------------------------------------------------------*/

	/** exception message, if there are dependent actions */
	public static final String DEPENDENT_ACTIONS = "There are dependent actions!";


	/** exception message, if there are dependent actions which can not be undone */
	public static final String DEPENDENT_ACTIONS_NO_UNDO = "There are dependent actions which can not be undone!";

	/** exception message, if there are actions which can not be undone */
	public static final String ACTIONS_NO_UNDO = "At least one of the actions to be undone can not be undone";

	
		/*-----------------------------------------------------------------------------*\
		 |							      ATTRIBUTES			  	 				   |
		\*-----------------------------------------------------------------------------*/

	/** problematic actions */
	private LinkedList<HistoryAction> problematicActions;


		/*-----------------------------------------------------------------------------*\
		 |							      CONSTRUCTORS 			  					   |
		\*-----------------------------------------------------------------------------*/

	/**
	 * constructor with message and problematic actions.
	 * @param message exception message
	 * @param problems problematic actions
	 */
	public UndoException(String message, LinkedList<HistoryAction> problems) {
		// The message should be one of the constants above so callers can tell the three failure
		// kinds apart by comparing strings.
		super(message);
		// The list is stored as given, not copied, so later changes by the caller show through;
		// UndoExceptionDialog reads its size directly and fails if it is null.
		this.problematicActions = problems;
	}


		/*-----------------------------------------------------------------------------*\
		 |							  	  GETTER/SETTER  			  					   |
		\*-----------------------------------------------------------------------------*/

	/**
	 * returns the problematic actions.
	 * @return problematic actions
	 */
	public LinkedList<HistoryAction> getProblematicActions() {
		// Returns the stored list itself, so edits made through it change what this exception
		// reports.
		return problematicActions;
	}
}
