package info.collide.util;

import java.lang.reflect.Field;

/**
 * safe object reflection access: class constants of the primitive wrappers
 * and a lookup of fields by class and field name.
 */
public class SafeObReAc
{
  /** class of the byte wrapper. */
  public final static Class BYTEWRAPPER_CLASS = Byte.class;
  /** class of the short wrapper. */
  public final static Class SHORTWRAPPER_CLASS = Short.class;
  /** class of the int wrapper. */
  public final static Class INTWRAPPER_CLASS = Integer.class;
  /** class of the long wrapper. */
  public final static Class LONGWRAPPER_CLASS = Long.class;
  /** class of the float wrapper. */
  public final static Class FLOATWRAPPER_CLASS = Float.class;
  /** class of the double wrapper. */
  public final static Class DOUBLEWRAPPER_CLASS = Double.class;
  /** class of the boolean wrapper. */
  public final static Class BOOLEANWRAPPER_CLASS = Boolean.class;
  /** class of the char wrapper. */
  public final static Class CHARWRAPPER_CLASS = Character.class;

  /** constructor. */
  private SafeObReAc()
  {
  }

  /**
   * looks up a public field of a class.
   * @param className fully qualified name of the class.
   * @param fieldName name of the field.
   * @return the field.
   * @throws ClassNotFoundException if the class is unknown.
   * @throws NoSuchFieldException if the class has no such public field.
   */
  public static Field getField(String className, String fieldName)
      throws ClassNotFoundException, NoSuchFieldException
  {
    // Class.forName uses this class's loader and initializes the class, so its static initializers
    // run. getField finds only public fields, including inherited ones.
    return Class.forName(className).getField(fieldName);
  }
}
