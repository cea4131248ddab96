package info.collide.util;

/**
 * gives the class loader that finds the application's classes and resources.
 */
public class ClassLoaderUtility
{
  /** constructor. */
  private ClassLoaderUtility()
  {
  }

  /**
   * returns the class loader for the application's classes and resources:
   * the context class loader of the current thread if there is one, else the
   * loader of this class.
   * @return the class loader.
   */
  public static ClassLoader getClassLoader()
  {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    // The context class loader may be null. This class's own loader is used then.
    if (loader == null)
      loader = ClassLoaderUtility.class.getClassLoader();
    return loader;
  }
}
