package info.collide.mm.undo.history;

/**
 * Represents the parameters of a change action which are necessary
 * to allow this action to be undone.
 *
 */
public class ChangeParameters extends UndoParameters {

	/**
	 * Constructor.
	 * 
	 * @param oldObject the old object
	 * @param newObject the new object
	 */
	public ChangeParameters(Object oldObject, Object newObject) {
		super();
		// Both keys are stored even when a value is null; isComplete treats a null old or new
		// object as not undoable.
		put(Parameter.OLD_OBJECT, oldObject);
		put(Parameter.NEW_OBJECT, newObject);
	}
	
	/**
	 * Returns the new object.
	 *
	 * @return the object as it was after the change
	 */
	public Object getNewObject() {
		return get(Parameter.NEW_OBJECT);
	}
	
	/**
	 * Returns the object before the change.
	 *
	 * @return the object as it was before the change
	 */
	public Object getOldObject() {
		return get(Parameter.OLD_OBJECT);
	}
	
	/**
	 * Checks, if this change action is completely undoable.
	 *
	 * @return {@code true} if change action is undoable
	 */
	@Override
	public boolean isComplete() {
		// A change can only be reverted when both the state before and the state after are known,
		// so both must be non-null.
		return getOldObject() != null
				&& getNewObject() != null;
	}

}
