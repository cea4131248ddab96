package info.collide.freestyler.interfaces.standard.dialogs.preferences;

/**
 * Property class for boolean variables
 */
public class BooleanProperty extends Property {

	/**
	 * The property value.
	 */
	private Boolean	value;

	/**
	 * Creates a new BooleanProperty.
	 * 
	 * @param name
	 *            The name (internal identifier)
	 * @param initialValue
	 *            The initial value (object of class Boolean)
	 */
	public BooleanProperty(String name, Object initialValue) {
		super(name, initialValue);
	}

	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            The value to set (object of class Boolean. <code>
	 *                    IllegalArgumentException</code> is thrown if another class is used.)
	 */
	public void setValue(Object value) {
		// A null value is rejected too, because instanceof is false for null.
		if (value instanceof Boolean) {
			this.value = (Boolean) value;
		} else {
			throw new IllegalArgumentException(
					"Expected an argument of class Boolean.");
		}
	}

	public Object getValue() {
		return this.value;
	}

} // public class BooleanProperty extends Property
