package info.collide.mm.undo.history;

/**
 * Represents the parameters of a create or delete action which are
 * necessary to allow this action to be undone.
 * 
 */
public class CreateDeleteParameters extends UndoParameters {

	/**
	 * Constructor.
	 * 
	 * @param object the object which was created/deleted
	 */
	public CreateDeleteParameters(Object object) {
		super();
		// A null object is stored as is and makes isComplete return false.
		put(Parameter.OBJECT, object);
	}

	/**
	 * Returns the object.
	 *
	 * @return the object
	 */
	public Object getObject() {
		return get(Parameter.OBJECT);
	}

	/**
	 * Checks, if this create/delete action is completely undoable.
	 *
	 * @return {@code true} if create/delete action is undoable
	 */
	@Override
	public boolean isComplete() {
		// Only the affected object is needed, since undoing a create deletes it and undoing a
		// delete recreates it.
		return getObject() != null;
	}

}
