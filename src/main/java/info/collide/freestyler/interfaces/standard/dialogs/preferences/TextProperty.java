package info.collide.freestyler.interfaces.standard.dialogs.preferences;

/**
 * Encapsulates a single Java String.
 */
public class TextProperty extends Property {
  
  /** Value of the property. */
  private String value;
  
  /**
   * Creates a new {@link TextProperty} and initializes it with the given name and initial value.
   * 
   * @param name
   *          Name of the new {@link TextProperty}.
   * @param initialValue
   *          Initial value of the new {@link TextProperty}.
   */
  public TextProperty(String name, Object initialValue) {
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
    // Anything that is not a String, including null, is rejected, so the value can never be set to
    // null through this method.
    if (value instanceof String) {
      this.value = (String) value;
    } else {
      throw new IllegalArgumentException("Expected argument of class String.");
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see info.collide.freestyler.interfaces.standard.dialogs.preferences.Property#getValue()
   */
  @Override
  public Object getValue() {
    // Stays null until setValue is called, and the constructor shown does not call it.
    return value;
  }
}
