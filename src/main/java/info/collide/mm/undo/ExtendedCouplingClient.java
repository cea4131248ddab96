package info.collide.mm.undo;

import info.collide.mm.core.CouplingClient;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.history.UndoProperties;

import java.io.Serializable;

/**
 * Coupling client whose change, create, delete, execAction and writeSyncTree operations carry
 * UndoProperties. Each operation has one abstract form that takes propagate and props. The other
 * overloads only fill in propagate=true and/or a fresh, empty UndoProperties and then delegate, so
 * a subclass implements just the abstract forms.
 */
public abstract class ExtendedCouplingClient extends CouplingClient {

	//--------------------------------
	//--        changeObject        --
	//--------------------------------
	/**
	 * Same as changeObject(SyncLabel,Serializable,boolean,UndoProperties) with
	 * boolean=true.
	 * 
	 * @param label
	 *            SyncLabel of sync tree node that is to be changed
	 * @param object
	 *            New object to use
	 * @param props 
	 *            UndoProperties corresponding to this UndoAction
	 */
	public void changeObject(SyncLabel label, Serializable object,
			UndoProperties props) {
		// Default propagate=true; the caller's properties are passed on unchanged.
		changeObject(label, object, true, props);
	}

	/**
	 * Same as changeObject(SyncLabel,Serializable,boolean,UndoProperties) with
	 * properties=empty propertiesobject.
	 * 
	 * @param label
	 *            SyncLabel of sync tree node that is to be changed
	 * @param object
	 *            New object to use
	 * @param propagate 
	 *            Network distribution flag
	 */
	public void changeObject(SyncLabel label, Serializable object,
			boolean propagate) {
		// A new properties object on every call, so separate undo actions never receive the same
		// default instance from here.
		UndoProperties props = new UndoProperties();
		changeObject(label, object, propagate, props);
	}

	/**
	 * Same as changeObject(SyncLabel,Serializable,boolean) with boolean=true.
	 * 
	 * @param label
	 *            SyncLabel of sync tree node that is to be changed
	 * @param object
	 *            New object to use
	 */
	public void changeObject(SyncLabel label, Serializable object) {
		// Both defaults apply through a two-step chain: this overload sets propagate=true, and the
		// next one supplies the empty properties.
		changeObject(label, object, true);
	}

	/**
	 * @param label
	 *            SyncLabel of sync tree node that is to be changed
	 * @param object
	 *            New object to use
	 * @param propagate
	 *            Network distribution flag. Setting this flag to false means,
	 *            that the change operation should only be executed locally.
	 *            This can be used if an operation is conducted inside the
	 *            execAction method of a listener.
	 * @param props 
	 *            UndoProperties corresponding to this UndoAction
	 */
	public abstract void changeObject(SyncLabel label, Serializable object,
			boolean propagate, UndoProperties props);

	//--------------------------------
	//--         createObject       --
	//--------------------------------
	/**
	 * Same as createObject(SyncLabel,Serializable,boolean,UndoProperties) with
	 * boolean=true.
	 * 
	 * @param parentLabel
	 *            SyncLabel of parent tree node to which the new object is added
	 * @param object
	 *            Object that is added as new node to the synchronization tree
	 * @param props 
	 *            UndoProperties corresponding to this UndoAction
	 */
	public SyncLabel createObject(SyncLabel parentLabel, Serializable object,
			UndoProperties props) {
		// Default propagate=true. The label returned is whatever the abstract form returns for the
		// new node.
		return createObject(parentLabel, object, true, props);
	}

	/**
	 * Same as createObject(SyncLabel,Serializable,boolean,UndoProperties) with
	 * properties=empty propertiesobject.
	 * 
	 * @param parentLabel
	 *            SyncLabel of parent tree node to which the new object is added
	 * @param object
	 *            Object that is added as new node to the synchronization tree
	 */
	public SyncLabel createObject(SyncLabel parentLabel, Serializable object,
			boolean propagate) {
		// Fresh properties per call, as for changeObject.
		UndoProperties props = new UndoProperties();
		return createObject(parentLabel, object, propagate, props);
	}

	/**
	 * Same as createObject(SyncLabel,Serializable,boolean) with boolean=true.
	 * 
	 * @param parentLabel
	 *            SyncLabel of parent tree node to which the new object is added
	 * @param object
	 *            Object that is added as new node to the synchronization tree
	 */
	public SyncLabel createObject(SyncLabel parentLabel, Serializable object) {
		// Both defaults apply, propagate=true and empty properties, through the propagate
		// overload.
		return createObject(parentLabel, object, true);
	}

	/**
	 * @param parentLabel
	 *            SyncLabel of parent tree node to which the leaf is added
	 * @param object
	 *            Object that is added as new node to the synchronization tree
	 * @param propagate
	 *            Network distribution flag. Setting this flag to false means,
	 *            that the change operation should only be executed locally.
	 *            This can be used if an operation is conducted inside the
	 *            execAction method of a listener.            
	 * @param props 
	 *            UndoProperties corresponding to this UndoAction
	 */
	public abstract SyncLabel createObject(SyncLabel parentLabel,
			Serializable object, boolean propagate, UndoProperties props);

	//--------------------------------
	//--         deleteObject       --
	//--------------------------------
	/**
	 * Same as deleteObject(SyncLabel,boolean,UndoProperties) with boolean=true.
	 * 
	 * @param label
	 *            Label of object that is to be deleted
	 * @param props 
	 *            UndoProperties corresponding to this UndoAction
	 */
	public void deleteObject(SyncLabel label, UndoProperties props) {
		// Default propagate=true; the caller's properties are kept.
		deleteObject(label, true, props);
	}

	/**
	 * Same as deleteObject(SyncLabel,boolean,UndoProperties) with
	 * properties=empty properties.
	 * 
	 * @param label
	 *            Label of object that is to be deleted
	 */
	public void deleteObject(SyncLabel label, boolean propagate) {
		// Fresh properties per call, as for changeObject.
		UndoProperties props = new UndoProperties();
		deleteObject(label, propagate, props);
	}

	/**
	 * Same as deleteObject(SyncLabel,boolean) with boolean=true.
	 * 
	 * @param label
	 *            Label of object that is to be deleted
	 */
	public void deleteObject(SyncLabel label) {
		// Both defaults apply through the propagate overload.
		deleteObject(label, true);
	}

	/**
	 * @param label
	 *            Label of object that is to be deleted
	 * @param propagate
	 *            Network distribution flag. Setting this flag to false means,
	 *            that the change operation should only be executed locally.
	 *            This can be used if an operation is conducted inside the
	 *            execAction method of a listener.            
	 * @param props 
	 *            UndoProperties corresponding to this UndoAction
	 */
	public abstract void deleteObject(SyncLabel label, boolean propagate, UndoProperties props);

	//--------------------------------
	//--          execAction        --
	//--------------------------------
	/**
	 * @param label
	 *            Label of the object which is or will be linked to the
	 *            execAction
	 * @param action
	 *            The action (type) which will be executed
	 * @param object
	 *            Any arbitrary object used for action specification
	 * @param props 
	 *            UndoProperties corresponding to this UndoAction
	 */
	public void execAction(SyncLabel label, String action, Serializable object,
			UndoProperties props) {
		// Default propagate=true; the caller's properties are kept.
		execAction(label, action, object, true, props);
	}

	/**
	 * Same as execAction(SyncLabel,String,Serializable,boolean) with
	 * propagate=true.
	 * 
	 * @param label
	 *            SyncLabel of object that is to be changed
	 * @param action
	 *            The action (type) which will be executed
	 * @param object
	 *            Any arbitrary object used for action specification
	 */
	public void execAction(SyncLabel label, String action, Serializable object) {
		// Action and object pass through unchanged. The propagate overload then adds the empty
		// properties.
		execAction(label, action, object, true);
	}

	/**
	 * Same as execAction(SyncLabel,String,Serializable,boolean,UndoProperties).
	 * With properties=new UndoProperties()
	 * 
	 * @param label
	 *            SyncLabel of object that is to be changed
	 * @param action
	 *            The action (type) which will be executed
	 * @param object
	 *            Any arbitrary object used for action specification
	 * @param propagate
	 *            Network distribution flag. Setting this flag to false means,
	 *            that the change operation should only be executed locally.
	 *            This can be used if an operation is conducted inside the
	 *            execAction method of a listener.            
	 */
	public void execAction(SyncLabel label, String action, Serializable object,
			boolean propagate) {
		// Fresh properties per call, as for the other operations.
		UndoProperties props = new UndoProperties();
		execAction(label, action, object, propagate, props);
	}

	/**
	 * @param label
	 *            SyncLabel of object that is to be changed
	 * @param action
	 *            The action (type) which will be executed
	 * @param object
	 *            Any arbitrary object used for action specification
	 * @param propagate
	 *            Network distribution flag. Setting this flag to false means,
	 *            that the change operation should only be executed locally.
	 *            This can be used if an operation is conducted inside the
	 *            execAction method of a listener.            
	 * @param props 
	 *            UndoProperties corresponding to this UndoAction
	 */
	public abstract void execAction(SyncLabel label, String action,
			Serializable object, boolean propagate, UndoProperties props);

	/**
	 * Same as execAction(SyncLabel,String,Serializable,SyncLabel,UndoProperties).
	 * With properties= new UndoProperties()
	 * 
	 * @param label
	 *            SyncLabel of the object which is or will be linked to the
	 *            execAction
	 * @param action
	 *            The action (type) which will be executed
	 * @param object
	 *            Any arbitrary object used for action specification
	 * @param transmission
	 *            SyncLabel to notify special listeners that the method was
	 *            called
	 */
	public void execAction(SyncLabel label, String action, Serializable object,
			SyncLabel transmission) {
		// The transmission variant has no propagate flag, so only the properties default is filled
		// in. A null fourth argument always resolves to this overload, because a boolean cannot be
		// null.
		UndoProperties props = new UndoProperties();
		execAction(label, action, object, transmission, props);
	}

	/**
	 * @param label
	 *            SyncLabel of the object which is or will be linked to the
	 *            execAction
	 * @param action
	 *            The action (type) which will be executed
	 * @param object
	 *            Any arbitrary object used for action specification
	 * @param transmission
	 *            SyncLabel to notify special listeners that the method was
	 *            called
	 * @param props 
	 *            UndoProperties corresponding to this UndoAction
	 */
	public abstract void execAction(SyncLabel label, String action,
			Serializable object, SyncLabel transmission, UndoProperties props);

	//--------------------------------
	//--        writeSyncTree       --
	//--------------------------------
	/**
	 * Same as writeSyncTree(SyncTree,boolean,UndoProperties) with boolean=true.
	 * 
	 * @param tree
	 *            SyncTree object that replaces the server-side object
	 * @param props 
	 *            UndoProperties corresponding to this UndoAction
	 */
	public void writeSyncTree(SyncTree tree, UndoProperties props) {
		// Default propagate=true; the caller's properties are kept.
		writeSyncTree(tree, true, props);
	}

	/**
	 * Same as writeSyncTree(SyncTree,boolean,UndoProperties) with
	 * properties = new UndoProperties().
	 * 
	 * @param tree
	 *            SyncTree object that replaces the server-side object
	 */
	public void writeSyncTree(SyncTree tree, boolean propagate) {
		// Fresh properties per call, as for the other operations.
		UndoProperties props = new UndoProperties();
		writeSyncTree(tree, propagate, props);
	}

	/**
	 * Same as writeSyncTree(SyncTree,boolean) with boolean=true.
	 * 
	 * @param tree
	 *            SyncTree object that replaces the server-side object
	 */
	public void writeSyncTree(SyncTree tree) {
		// Both defaults apply through the propagate overload.
		writeSyncTree(tree, true);
	}

	/**
	 * @param tree
	 *            SyncTree object that replaces the server-side object
	 * @param propagate
	 *            Network distribution flag. Setting this flag to false means,
	 *            that the change operation should only be executed locally.
	 *            This can be used if an operation is conducted inside the
	 *            execAction method of a listener.
	 * @param props 
	 *            UndoProperties corresponding to this UndoAction
	 */
	public abstract void writeSyncTree(SyncTree tree, boolean propagate, UndoProperties props);
}
