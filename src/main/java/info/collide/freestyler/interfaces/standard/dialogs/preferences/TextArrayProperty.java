package info.collide.freestyler.interfaces.standard.dialogs.preferences;

/**
 * This class encapsulates a Java String array.
 */
public class TextArrayProperty extends Property {
  
  /** Value of the property. */
  private String[] value;
  
  /**
   * Creates a new {@link Property} having the given name and the given initial value.
   * 
   * @param name
   *          Name of the {@link Property}.
   * @param initialValue
   *          Initial value of the {@link Property}.
   */
  public TextArrayProperty(String name, Object initialValue) {
    super(name, initialValue);
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see info.collide.freestyler.interfaces.standard.dialogs.preferences.Property#setValue(java.
   * lang.Object)
   */
  @Override
  public void setValue(Object value) {
    // Anything that is not a String array, including null, is rejected, so the value can never be
    // set to null through this method.
    if (value instanceof String[]) {
      this.value = (String[]) value;
    } else {
      throw new IllegalArgumentException("Expected array of Strings as argument.");
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see info.collide.freestyler.interfaces.standard.dialogs.preferences.Property#getValue()
   */
  @Override
  public Object getValue() {
    // The stored array is returned as it is, so changes made by the caller show up in this
    // property.
    return value;
  }
}
