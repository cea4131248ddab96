package info.collide.mm.undo.history;

import java.io.Serializable;

/**
 * Represents the parameters of an exec action which are necessary to
 * allow this action to be undone.
 * 
 */
public class ExecParameters extends UndoParameters {
	
	/**
	 * Constructor.
	 * This information belongs with an exec predicate event and makes the event
	 * undoable. Everything is optional, but if missing you won't be able to undo
	 * the event.
	 * 
	 * @param actionDo the exec command to execute
	 * @param argumentDo the exec argument to execute
	 * @param actionUndo the exec command to undo the first execution
	 * @param argumentUndo the exec argument to undo the first execution
	 */
	public ExecParameters(String actionDo, Serializable argumentDo,
			String actionUndo, Serializable argumentUndo) {
		super();
		// Every key is written, even with a null value, so containsKey in isComplete is true for
		// all four once this constructor ran.
		properties.put(Parameter.ACTION_DO, actionDo);
		properties.put(Parameter.ARGUMENT_DO, argumentDo);
		properties.put(Parameter.ACTION_UNDO, actionUndo);
		properties.put(Parameter.ARGUMENT_UNDO, argumentUndo);
	}

	/**
	 * Returns the exec action.
	 *
	 * @return the exec action command
	 */
	public String getActionDo() {
		// The casts are unchecked only in name: the constructor puts a String and Serializables
		// under these keys, so they cannot fail here.
		return (String) properties.get(Parameter.ACTION_DO);
	}

	/**
	 * Returns the argument for the exec action.
	 *
	 * @return the argument of the exec action
	 */
	public Serializable getArgumentDo() {
		return (Serializable) properties.get(Parameter.ARGUMENT_DO);
	}

	/**
	 * Returns the undo action associated with
	 * the exec action.
	 *
	 * @return the undo action of the exec action
	 */
	public String getActionUndo() {
		return (String) properties.get(Parameter.ACTION_UNDO);
	}

	/**
	 * Returns the argument of the undo action associated with
	 * the exec action.
	 *
	 * @return the argument of the undo action
	 */
	public Serializable getArgumentUndo() {
		return (Serializable) properties.get(Parameter.ARGUMENT_UNDO);
	}

	/**
	 * Checks, if this exec action is completely undoable.
	 *
	 * @return {@code true} if exec action is undoable completely
	 */
	@Override
	public boolean isComplete() {
		// The containsKey checks pass for any object built by this constructor; the real test is
		// that both commands are non-null. The arguments may be null, so an exec without an
		// argument stays undoable.
		return properties.containsKey(Parameter.ACTION_DO)				
			&& properties.containsKey(Parameter.ARGUMENT_DO)
			&& properties.containsKey(Parameter.ACTION_UNDO)
			&& properties.containsKey(Parameter.ARGUMENT_UNDO)
			&& getActionDo() != null
			&& getActionUndo() != null;		
	}

}
