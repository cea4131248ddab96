package info.collide.mm.undo.history;

import java.util.HashMap;

/**
 * Represents the parameters of an undo-able create, delete, change or exec action
 * which are necessary to allow this action to be undone.
 *
 */
public abstract class UndoParameters {

    /**
     * Defines the keys for properties in the HashMap
     * which stores the data.
     */
    public enum Parameter { OBJECT, NEW_OBJECT, OLD_OBJECT,
                            ACTION_DO, ARGUMENT_DO,
                            ACTION_UNDO, ARGUMENT_UNDO };

    /**
     * Contains the different properties of a synchronization action.
     */
    HashMap<Parameter, Object> properties;

    /**
     * Constructor.
     * This initializes the internal data structures.
     */
    public UndoParameters() {
        // Keys are not set by default; get returns null for any key never put.
        properties = new HashMap<Parameter, Object>();
    }

    /**
     * Checks, if the set of UndoParameters is complete and
     * does not miss any value.
     * The determination, if a set of parameters is complete
     * is specific for the concrete class and is implemented by
     * subclasses of this class.
     * 
     * @return true if all parameters are available
     */
    public abstract boolean isComplete();

    /**
     * Stores the given object in the internal property storage.
     *
     * @param key the key
     * @param value the value
     */
    void put(Parameter key, Object value) {
        // Overwrites any earlier value for the key; null values are stored.
        properties.put(key, value);
    }

    /**
     * Returns a property from the internal property storage.
     *
     * @param key the key
     * @return the property
     */
    Object get(Parameter key) {
        return properties.get(key);
    }

}
