package info.collide.mm.undo.history;

import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.DeSerializer;
import info.collide.util.UniqueID;

import java.awt.Point;

/**
 * Represents a single synchronization action without any linking to other actions.
 * This class serves as generic container for all different kinds of actions
 * and provides the generic accessor methods for this actions used for the
 * dependency checks, etc.
 * 
 */
public class HistoryAction {

	/**
	 * The sync label of the SyncEvent.
	 */
	SyncLabel objectID;

	/**
	 * The username of the user who created the sync event.
	 */
	String userID;

	/**
	 * The type of the sync event.
	 * @see SyncEvent
	 */
	int actionType;
	
	/**
	 * Contains all parameters of the original
	 * action which are necessary to undo it.
	 * @see UndoParameters
	 */
	UndoParameters undoParameters;

	/**
	 * Contains a copy of all properties of the original action.
	 * @see UndoProperties
	 */
	UndoProperties properties;

	/**
	 * Constructor.
	 * 
	 * @param event the original sync event of the action
	 * @param parameters the undo parameters associated with this action
	 */
	public HistoryAction(SyncEvent event, UndoParameters parameters) {
	    objectID = event.getLabel();
	    userID = event.getUserName();
	    actionType = event.getType();	    
	    undoParameters = parameters;
	    // The properties are copied so that later changes to the event's properties (for example
	    // marking an undoing action) do not leak into the recorded history, and the reverse.
	    properties = (UndoProperties)DeSerializer.makeIndependentCopy(event.getProperties());
	}
	
	/**
	 * Sets an action ID to the property {@code undoingAction}.
	 * 
	 * @param actionID the action ID
	 */
	public void setUndoingAction(UniqueID actionID) {
		// Writes into the private copy, not into the original event's properties.
		properties.setUndoingAction(actionID);
	}
	
	/**
	 * Returns true, if all necessary information for an undoable
	 * action are recorded.
	 * 
	 * @return true if action is undoable
	 */
	public boolean isUndoable() {
		// Delegates to the parameter subclass, so the rule differs per action type.
		return undoParameters.isComplete();
	}
	
	/**
	 * Returns the action type, corresponding to the type of the sync event object
	 * which was used for this action on the creation of the history object.
	 * @see SyncEvent
	 *
	 * @return the action type
	 */
	public int getActionType() {	
		return actionType;
	}

	/**
	 * Returns the sync tree label of the objects affected by this action.
	 *
	 * @return the sync label
	 */
	public SyncLabel getSyncLabel() {
		return objectID;
	}

	/**
	 * Returns the user ID of the user who created this action.
	 *
	 * @return the user ID
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * Returns the action ID of this action.
	 * Every action receives an unique ID.
	 * 
	 * @return the action ID of this action
	 */
	public UniqueID getActionID() {
		return properties.getActionID();
	}

	/**
	 * If this action was undone, this method returns the ID
	 * of the action which undid it.
	 * 
	 * @return the undoing action
	 */
	public UniqueID getUndoingAction() {
		return properties.getUndoingAction();
	}

	/**
	 * Returns the action which this action undoes.
	 *
	 * @return the undone action
	 */
	public UniqueID getUndoneAction() {
		return properties.getUndoneAction();
	}

	/**
	 * Returns the undo level of this action.
	 *
	 * @return the undo level
	 */
	public int getUndoLevel() {
		return properties.getUndoLevel();
	}

	/**
	 * Returns the undo parameters associated with this action.
	 *
	 * @return the undo parameters
	 */
	public UndoParameters getUndoParameters() {
		return undoParameters;
	}
	
	/**
	 * Returns the undo properties associated with this action.
	 *
	 * @return undo properties
	 */
	public UndoProperties getUndoProperties() {
		return properties;
	}

	/**
	 * Returns {@code true}, if this action is an original action,
	 * i.e. it was not created as part of an undo operation.
	 *
	 * @return {@code true}, if this action is a original action
	 */
	public boolean isOriginalAction() {
		// Level 0 means no undo relation; each undo of an undo raises the level by one.
		return getUndoLevel() == 0;
	}

	/**
	 * Returns {@code true}, if this action is a do action,
	 * i.e. it was created as part of an undo operation undoing
	 * an undo operation.
	 * The undoLevel is even.
	 * 
	 * @return Returns {@code true}, if this action is a do action
	 */
	public boolean isDoAction() {
		//If the number is even, doing an integer division
		//and multiplying it again results in the original result.
		//If not, there will be a difference of 1.
		//so if the difference is 0, we have an even number.
		int result = getUndoLevel() - 2 * (getUndoLevel() / 2);
		return result == 0;
	}

	/**
	 * Returns human readable information about this action
	 * formatted into a table.
	 *
	 * @return the human readable string
	 */
	public String toStringHumanReadable() {
		String result = "";
		String type = "unknown";
		String additionalInfo = "";
		
		// The case numbers match the SyncEvent types used elsewhere here; any other type keeps
		// "unknown" and empty extra info. The casts assume the parameter subclass matching the
		// type and throw ClassCastException otherwise.
		switch(getActionType()) {
		case 1: //create
			type = "create ";
			CreateDeleteParameters createParameters =
				(CreateDeleteParameters)getUndoParameters();
			additionalInfo = parseObject(createParameters.getObject());
			break;
		case 2: //change
			type = "change ";
			ChangeParameters changeParameters = 
				(ChangeParameters)getUndoParameters();
			// A change shows the class of the old object only.
			additionalInfo = parseObject(changeParameters.getOldObject());
			break;
		case 3: //delete
			type = "delete ";
			CreateDeleteParameters deleteParameters =
				(CreateDeleteParameters)getUndoParameters();
			additionalInfo = parseObject(deleteParameters.getObject());
			break;
		case 11: //execute
			type = "execute";
			ExecParameters execParameters =
				(ExecParameters)getUndoParameters();
			// May be null if the exec had no do command, which makes the padding loop below throw.
			additionalInfo = execParameters.getActionDo();
			break;
		}
		
		result += type + " : ";
		
		// Pads to a fixed 30-character column; longer text is not cut, so the table can shift.
		while (additionalInfo.length() < 30) {
			additionalInfo += " ";
		}
		result += additionalInfo + " : ";
		
		String user = getUserID();		
		while (user.length() < 15) {
			user += " ";
		}
		result += user + " : ";
		
		String level = "" + getUndoLevel() + " : ";
		// Left-pads the level to three digits, for example 7 becomes "  7 : " and 42 becomes " 42
		// : ".
		if (getUndoLevel() < 100) { level = " " + level; }
		if (getUndoLevel() < 10) { level = " " + level; }
		result += level;
		
		result += getActionID().toString() + " : ";
		result += getSyncLabel().toString();
		
		return result;
	}

	/**
	 * Parses black box data used by synchronization tree.
	 *
	 * @param object the object to parse
	 * @return the human readable string
	 */
	String parseObject(Object object) {
		if (object instanceof SyncTree) {
			String result = "SyncTree / ";
			SyncTree tree = (SyncTree)object;
			// For a point-rooted tree the model lives in the first child, so its class is shown
			// instead of the point's.
			if (tree.getObject() instanceof Point
					|| tree.getObject() instanceof info.collide.xml.helpers.Point) {
				result += tree.getFirstChild().getObject().getClass().getSimpleName();
			} else {
				result += tree.getObject().getClass().getSimpleName();
			}
			return result;
		}
		// Throws NullPointerException for a null object.
		return object.getClass().getSimpleName();
	}

}
