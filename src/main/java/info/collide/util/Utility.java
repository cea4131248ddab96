package info.collide.util;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * class for various utility functions.
 * 
 */
public class Utility
{
  /**
   * Class name constant; not referenced in the methods shown here.
   */
  private final static String CSTR = "Utility"; //$NON-NLS-1$

  private static PrintStream debugStream = null;
  private static PrintStream errorStream = null;

  private final static byte[] FILECOPY_BUFFER = new byte[32 * 1024];

  /** string, contains character for a file separator. */
  public final static String FILE_SEPARATOR = System
      .getProperty("file.separator");

  /** string, contains character(s) for a line separator. */
  public final static String LINE_SEPARATOR = System
      .getProperty("line.separator");

  /** constructor. */
  private Utility()
  {
  }
  
  /**
   * tests if a class represents a primitive type.
   * @param clazz expected clazz.
   * @return true if primitive.
   */
  public static boolean isPrimitive(Class clazz)
  {
    if (clazz.equals(Byte.TYPE))
      return true;
    if (clazz.equals(Short.TYPE))
      return true;
    if (clazz.equals(Integer.TYPE))
      return true;
    if (clazz.equals(Long.TYPE))
      return true;
    if (clazz.equals(Float.TYPE))
      return true;
    if (clazz.equals(Double.TYPE))
      return true;
    if (clazz.equals(Boolean.TYPE))
      return true;
    if (clazz.equals(Character.TYPE))
      return true;
    return false;
  }

  /**
   * tests if a class represents a primitive wrapper.
   * @param clazz expected clazz.
   * @return true if it is a wrapper.
   */
  public static boolean isPrimitiveWrapper(Class clazz)
  {
    if (clazz.equals(SafeObReAc.BYTEWRAPPER_CLASS))
      return true;
    if (clazz.equals(SafeObReAc.SHORTWRAPPER_CLASS))
      return true;
    if (clazz.equals(SafeObReAc.INTWRAPPER_CLASS))
      return true;
    if (clazz.equals(SafeObReAc.LONGWRAPPER_CLASS))
      return true;
    if (clazz.equals(SafeObReAc.FLOATWRAPPER_CLASS))
      return true;
    if (clazz.equals(SafeObReAc.DOUBLEWRAPPER_CLASS))
      return true;
    if (clazz.equals(SafeObReAc.BOOLEANWRAPPER_CLASS))
      return true;
    if (clazz.equals(SafeObReAc.CHARWRAPPER_CLASS))
      return true;
    return false;
  }

  /**
   * test if the specified wrapper is from the specified primitive.
   * @param wrapper wrapper to be checked.
   * @param primitive primitive to be checked.
   * @return true if wrapper contains primitive.
   */
  public static boolean isWrapperOfPrimitive(Class wrapper, Class primitive)
  {
    if (wrapper.equals(SafeObReAc.BYTEWRAPPER_CLASS)
        && primitive.equals(Byte.TYPE))
      return true;
    if (wrapper.equals(SafeObReAc.SHORTWRAPPER_CLASS)
        && primitive.equals(Short.TYPE))
      return true;
    if (wrapper.equals(SafeObReAc.INTWRAPPER_CLASS)
        && primitive.equals(Integer.TYPE))
      return true;
    if (wrapper.equals(SafeObReAc.LONGWRAPPER_CLASS)
        && primitive.equals(Long.TYPE))
      return true;
    if (wrapper.equals(SafeObReAc.FLOATWRAPPER_CLASS)
        && primitive.equals(Float.TYPE))
      return true;
    if (wrapper.equals(SafeObReAc.DOUBLEWRAPPER_CLASS)
        && primitive.equals(Double.TYPE))
      return true;
    if (wrapper.equals(SafeObReAc.BOOLEANWRAPPER_CLASS)
        && primitive.equals(Boolean.TYPE))
      return true;
    if (wrapper.equals(SafeObReAc.CHARWRAPPER_CLASS)
        && primitive.equals(Character.TYPE))
      return true;
    return false;
  }

  /**
   * converts a string into the wrapper object of the given primitive type.
   * For char, only the first character of the string is used.
   * 
   * @param value string representation of the value
   * @param clazz primitive type of the value
   * @return wrapper for this
   */
  public static Object stringToPrimitiveWrapper(String value, Class clazz)
  {
    // The numeric constructors throw NumberFormatException on unparsable text, while Boolean
    // yields false for anything other than "true" ignoring case.
    if (clazz.equals(Byte.TYPE))
      return new Byte(value);
    if (clazz.equals(Short.TYPE))
      return new Short(value);
    if (clazz.equals(Integer.TYPE))
      return new Integer(value);
    if (clazz.equals(Long.TYPE))
      return new Long(value);
    if (clazz.equals(Float.TYPE))
      return new Float(value);
    if (clazz.equals(Double.TYPE))
      return new Double(value);
    if (clazz.equals(Boolean.TYPE))
      return new Boolean(value);
    // Only the first character is used; an empty string throws StringIndexOutOfBoundsException.
    if (clazz.equals(Character.TYPE))
      return new Character(value.charAt(0));
    throw new IllegalArgumentException("Utility.stringToPrimitiveWrapper: "
        + clazz + " is no primitive wrapper");
  }

  /**
   * compares two classes against each other.
   * 
   * the classes are compared using a indirect form of assignable.
   * The function is the same as <code>to.isAssignableFrom(from)</code>
   * except that it takes into account that primitive wrappers
   * can be assigned to "their" primitive.
   * 
   * @param from the clazz to be compared.
   * @param to the clazz against which we compare.
   * 
   * @return true if the class "from" can be assigned to "to"
   */
  public static boolean isIndirectAssignableTo(Class from, Class to)
  {
    // The wrapper check lets a boxed argument type such as Integer match an int parameter, which
    // isAssignableFrom alone rejects; the reverse, a primitive argument for a wrapper parameter,
    // is not accepted.
    return to.isAssignableFrom(from)
        || isWrapperOfPrimitive(from, to);
  }
  
  
  /**
   * finds the first public constructor via reflection whose parameters
   * accept the specified argument classes.
   * 
   * @param clazz class with the desired constructor
   * @param argumentTypes class list of the argument types
   * 
   * @return a constructor 
   * 
   * @throws NoSuchMethodException
   */
  public static Constructor getConstructor(Class clazz, Class[] argumentTypes)
      throws NoSuchMethodException
  {
    int argCount = argumentTypes.length;
    Constructor[] constructors = clazz.getConstructors();

    for (int i = 0; i < constructors.length; i++)
    {
      Class[] parameterTypes = constructors[i].getParameterTypes();
      // Only constructors with the exact parameter count are examined, and the first one whose
      // every parameter accepts the matching argument type wins, in the order returned by
      // getConstructors, not the most specific one.
      if (parameterTypes.length == argCount)
      {
          // With no arguments the inner loop would never run and never return, so the
          // zero-argument case is returned here directly.
          if (argCount == 0)
          {
            return constructors[i];
          }
          for (int j = 0; j < argCount; j++)
          {
            if (!Utility.isIndirectAssignableTo(argumentTypes[j],
                parameterTypes[j]))
            {
              // A mismatch abandons this candidate; reaching the last index without a break means
              // every argument matched.
              break;
            }
            else
              if (j == argCount - 1)
              {
                return constructors[i];
              }
          }
        }
      }
    throw new NoSuchMethodException();
  }


  /**
   * @param clazz class in which we search the method.
   * @param name name of the desired method.
   * @param argumentTypes class list of the argument types.
   * 
   * @return the new Method selected for the given class name and 
   *         argument classes
   * 
   * @throws NoSuchMethodException .
   */
  public static Method getMethod(Class clazz, String name, Class[] argumentTypes)
      throws NoSuchMethodException
  {
    int argCount = argumentTypes.length;
    Method[] methods = clazz.getMethods();

    for (int i = 0; i < methods.length; i++)
    {
      // Overloads are told apart only by count and indirect assignability, so the first public
      // method, including inherited ones, that fits is chosen.
      if (methods[i].getName().equals(name))
      {
        Class[] parameterTypes = methods[i].getParameterTypes();
        if (parameterTypes.length == argCount)
        {
            // Same zero-argument shortcut as in getConstructor; without it a no-argument method
            // would never be returned.
            if (argCount == 0)
            {
              return methods[i];
            }
            for (int j = 0; j < argCount; j++)
            {
              if (!Utility.isIndirectAssignableTo(argumentTypes[j],
                  parameterTypes[j]))
              {
                break;
              }
              else
                if (j == argCount - 1)
                {
                  return methods[i];
                }
            }
          }
        }
      }

    throw new NoSuchMethodException();
  }

  /**
   * deep copy of a object that is Serializable.
   * @param original original object.
   * @return copy of this object.
   */
  public static Object seriaClone(Serializable original)
  {
    try
    {
      // Write the object out to a byte array
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(out);
      oos.writeObject(original);
      // Flushing before toByteArray ensures buffered object data is in the byte array the reader
      // sees.
      oos.flush();
      // Make an input stream from the bytearray
      ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
      ObjectInputStream ois = new ObjectInputStream(in);
      // Read the object back
      Object clone = ois.readObject();
      ois.close();
      oos.close();

      return clone;

    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    catch (ClassNotFoundException ex)
    {
      ex.printStackTrace();
    }
    // Null is returned when serialization or class loading fails, so callers must not assume a
    // copy.
    return null;

  }

  /**
   * access to output stream of the logfile.
   * @return debugStream the writer stream
   */
  public static PrintStream getDebugStream()
  {
    return debugStream;
  }

  /**
   * set the debug stream to a printstream. After that, all calls of debugln are written into the specified {@code PrintStream}.
   * @param stream printstream
   * @see #getDebugStream()
   * @see #debugln(String)
   */
  public static void setDebugStream(PrintStream stream)
  {
    Utility.debugStream = stream;
  }

  /**
   * adds an exception to the logfile.
   * @param e the exception
   * @see #debugln(String)
   */
  public static void debugln(Exception e)
  {
    debugln(e.toString());
  }

  /**
   * add a debug message to the logfile. If there is no debugstream, just ignore.
   * This way, you can always call debugln, and have a regular
   * BufferedPrintstream set via {@link #setDebugStream(PrintStream)}
   * 
   * @param message message to be added to the logfile
   * @see #setDebugStream(PrintStream)
   */
  public static void debugln(String message)
  {
    // Without a debug stream, messages are dropped silently, so debugln is always safe to call.
    if (debugStream == null)
      return;

    debugStream.println(message);
  }

  /**
   * access to error stream ({@code null} means {@code System.err} is used).
   * 
   * @return errorStream current {@code PrintStream} for error output.
   */
  public static PrintStream getErrorStream()
  {
    return errorStream;
  }

  /**
   * set a error {@code PrintStream} to be used instead of {@code System.err}.
   * @param stream new error stream.
   */
  public static void setErrorStream(PrintStream stream)
  {
    Utility.errorStream = stream;
  }

  /**
   * write error message in error stream (or log file in {@link #setErrorStream(PrintStream)}).
   * @param message error message.
   */
  public static void errorln(String message)
  {
    // With no error stream set, messages go to System.err; a set stream replaces it entirely.
    if (Utility.errorStream == null)
      // no error stream set, so just print to System error.
      System.err.println(message);
    else
      // print to the configured error stream
      errorStream.println(message);
  }

  /**
   * write the message of an exception in the error stream.
   * @param e the exception
   */
  public static void errorln(Exception e)
  {
    if (Utility.errorStream == null)
      // no error stream set, so just print to System error.
      System.err.println(e.getMessage());
    else
      // print to the configured error stream
      errorStream.println(e.getMessage());
  }

  /**
   * replaces parts of a string with a new string. The function can be seen
   * as a advanced version of string.replace(oldstring, newstring), as the new
   * string must not be a char but can be a string.
   * 
   * @param source source string to be changed
   * @param replaceable substring that shall be replaced
   * @param substitution substring that replaces the old
   * @return new string of source with substitutions
   */
  public static String replace(String source, String replaceable,
                               String substitution)
  {
    int replaceableLen = replaceable.length();
    int start = 0;
    int index = 0;
    StringBuffer result = new StringBuffer();

    // Searching resumes after the inserted text's source position, so a substitution that contains
    // the replaceable string is not rescanned; "aaa" with "a"->"aa" gives "aaaaaa". An empty
    // replaceable would match at the same index forever, so callers must pass a non-empty string.
    while ((index = source.indexOf(replaceable, start)) >= 0)
    {
      result.append(source.substring(start, index));
      result.append(substitution);
      // Skipping the full match length means overlapping matches are not counted twice: "aaa" with
      // "aa"->"b" gives "ba".
      start = index + replaceableLen;
    }
    result.append(source.substring(start));
    return result.toString();
  }

  /**
   * Returns a new string with all occurances of {@code old} replaced with
   * {@code subst}.
   * 
   * @param input The input string
   * @param old The character to replace
   * @param subst The replacement character
   * 
   * @return The new string
   */
  public static String replace(String input, char old, char subst) {

    int start = 0;
    int index = 0;
    StringBuffer result = new StringBuffer();

    while ((index = input.indexOf(old, start)) >= 0) {
      result.append(input.substring(start, index));
      result.append(subst);
      start = index + 1;
    }
    result.append(input.substring(start));
    return result.toString();
  }

  
  /**
   * returns the extension of a file without the dot.
   * If a filename has no extension, it returns null.
   * this is the same as calling <code>getExtension(f.getName())</code>
   * 
   * @param f File object
   * 
   * @return the extension
   */
  public static String getExtension(File f) {
    return getExtension(f.getName());
  }

  /**
   * returns the extension of a filename without the dot.
   * If a filename has no extension, it returns null.
   * It uses the last dot as extension marker.
   * 
   * @param fname the filename
   * 
   * @return the extension
   */
  public static String getExtension(String fname) {
    String ext = null;
    int i = fname.lastIndexOf('.');

    // i > 0 rejects names whose only dot is the first character, such as ".profile", and i <
    // length - 1 rejects a trailing dot, so both return null; "Photo.JPG" gives "jpg".
    if (i > 0 && i < fname.length() - 1) {
      ext = fname.substring(i + 1).toLowerCase();
    }
    return ext;
  }

  /**
   * copy a file named source to a file named dest.
   * 
   * @param source source file
   * @param dest destination file
   * @return true if copying was successful
   */
  public static boolean copyFile(String source, String dest) {
    return copyFile(new File(source), new File(dest));
  }

  /**
   * copy a file named source to a file named dest.
   * 
   * @param source source file
   * @param dest destination file
   * @return true if copying was successful
   */
  public static boolean copyFile(File source, String dest) {
    return copyFile(source, new File(dest));
  }

  /**
   * copy a file named source to a file named dest.
   * 
   * @param source source file
   * @param dest destination file
   * @return true if copying was successful
   */
  public static boolean copyFile(File source, File dest) {

    try {
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(
          source), FILECOPY_BUFFER.length);

      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(
          dest), FILECOPY_BUFFER.length);
      // Bytes are copied until read reports the end of the source, so an empty source gives zero
      // iterations and an empty destination file.
      int justRead;

      synchronized (FILECOPY_BUFFER) {
        // The shared buffer is used only inside this lock, so concurrent copies take turns instead
        // of overwriting each other's bytes.
        while ((justRead = in.read(FILECOPY_BUFFER)) != -1) {
          // read may return fewer bytes than the buffer holds, so only justRead bytes are written.
          out.write(FILECOPY_BUFFER, 0, justRead);
        }
        out.close();
        in.close();
        debugln("Utility.copyFile: \"" + source.getAbsolutePath()
            + "\" copied to \"" + dest.getAbsolutePath() + "\"");
      }
      return true;
    } catch (IOException e) {
      debugln("Utility.copyFile: " + e);
    }
    return false;
  }

  /**
   * generate a tempfile in a subdirectory.
   * 
   * @param subdir (sub)directory where the file is generated.
   * @param prefix filename prefix.
   * @return the temporary file or null if an exception occurs.
   */
  public static File generateTempFile(String subdir, String prefix)
  {
    return generateTempFile(subdir, prefix, null);
  }
  
  /**
   * generate a tempfile in a subdirectory.
   * 
   * @param subdir (sub)directory where the file is generated.
   * @param prefix filename prefix.
   * @param value fileValue value to be inserted in file.
   * @return the temporary file or null if an exception occurs.
   */
  public static File generateTempFile(String subdir, String prefix, byte value[])
  {
    
    File dir = new File(System.getProperty("java.io.tmpdir")
      + Utility.FILE_SEPARATOR + subdir);
    if (! dir.exists())
    {
      dir.mkdirs();
    }
    // deleteOnExit on the directory only succeeds if it is empty at exit; files are registered
    // later, so they are deleted first, since deletion runs in reverse registration order.
    dir.deleteOnExit();

    try
    {
      // A null suffix makes createTempFile use ".tmp".
      File file = File.createTempFile(prefix, null, dir);
      file.deleteOnExit();
      if (value != null)
      {
        FileOutputStream stream = new FileOutputStream(file);
        stream.write(value);
        stream.close();
      }
      return file;
    }
    catch (Exception e)
    {
      System.err.println(e);
    }
    return null;
  }


  /**
   * saves a string as plain text.
   * The function creates a file with the given name and
   * writes text into it.
   * 
   * @param text plain text to be saved
   * @param filename name of target file
   * @return true if writing was successful
   */
  public static boolean saveAsPlainText(String text, String filename) {
    try {
      BufferedWriter out = new BufferedWriter(new FileWriter(filename));
      out.write(text);
      out.close();
      return true;
    } catch (FileNotFoundException e) {
      System.err.println("Utility.saveAsPlainText: " + e);
      return false;
    } catch (IOException e) {
      System.err.println("Utility.saveAsPlainText: " + e);
      return false;
    }
  }

  /**
   * get the path of a given filename.
   * 
   * This is a shortcut for <code>getPath(filename, Utility.FILE_SEPARATOR)</code>.
   * 
   * @param filename the filename.
   * 
   * @return the directory of filename as string.
   * 
   * @see #getPath(String, String)
   */
  public static String getPath(String filename) {
    return getPath(filename, Utility.FILE_SEPARATOR);
  }

  /**
   * get the path of a given filename using a path delimiter.
   * @param filename the desired filename.
   * @param delimiter the delimiter as string.
   * 
   * @return the path of the filename.
   */
  public static String getPath(String filename, String delimiter) {
    int idx = filename.lastIndexOf(delimiter);

    if (idx == -1)
      return "";
    // The delimiter is kept at the end: "a/b/c.txt" gives "a/b/"; a name with no delimiter gives
    // an empty string.
    return filename.substring(0, idx + 1);
  }

  /**
   * creates a URL.
   * @param protocol the protocol such as "http".
   * @param host the host in the internet.
   * @param file the file such as "index.html".
   * @return the simple URL.
   */
  public static URL createURL(String protocol, String host, String file) {
    URL url = null;

    try {
      url = new URL(protocol, host, file);
    } catch (MalformedURLException e) {
      debugln(e.toString());
    }
    return url;
  }

  /**
   * create an url from a spec.
   * 
   * @param spec the specification using the regular format
   *             e.g., "http://host:port/ref".
   * 
   * @return the corresponding URL or null if one of the error cases defined
   *         in URL occur.
   */
  public static URL createURL(String spec) {
    URL url = null;

    try {
      url = new URL(spec);
    } catch (MalformedURLException e) {
      debugln(e.toString());
    }
    return url;
  }

  /**
   * creates a file URL. The protocol is "file" and the host is <code>null</code>.
   * @param filename a filename.
   * 
   * @return the file URL of the filename.
   */
  public static URL createFileURL(String filename) {
    // A null host yields a URL of the form "file:" followed by the path.
    return createURL("file", null, filename);
  }

  /**
   * create a valid File URL from a file object.
   * @param file a file object.
   * 
   * @return the URL created from the filename given in file.
   */
  public static URL createFileURL(File file) {
    return createFileURL(file.getAbsolutePath());
  }

  /**
   * calculate a pretty grid size for a given number of items.
   * @param elements number of elements
   * 
   * @return a Dimension describing the breadth and height of the grid
   */
  public static Dimension prettyGrid(int elements) {
    // Width is the rounded-up square root and height covers the rest, so 10 elements give 4 by 3
    // and 9 give 3 by 3.
    int w = (int) Math.ceil(Math.sqrt(elements));
    int h = (int) Math.ceil(elements / (double) w);

    // Zero elements give a zero width and a height of NaN cast to 0, so a 1 by 1 grid is returned
    // rather than an empty one.
    if (w == 0 || h == 0)
      return new Dimension(1, 1);

    return new Dimension(w, h);
  }

  /**
   * Get a directory in the user's home directory to store related files.
   * 
   * @param appFolderName The type of data, e.g. "Plugins"
   * 
   * @return The directory as File object
   */
  public static File getAppDir(String appFolderName) {
    
    // use a hidden folder only if a hidden test file is reported as hidden
    String hiddenPart = "";
    
    // Whether "/.test" counts as hidden depends on the platform rule for dot-prefixed names, not
    // on the file existing; where it counts, the application folder gets a leading dot.
    File test = new File("/.test");
    if (test.isHidden()){
      hiddenPart = ".";
    }

    File file = new File(System.getProperty("user.home") + File.separator
                              + hiddenPart + "collideApps" + File.separator + appFolderName);
    
    // mkdirs result is ignored, so the returned directory may not exist if creation failed.
    file.mkdirs();
    
    return file;
  }

  /**
   * get (or create) a local folder of the user's home to store related files
   * of a plugin (persistent folder).
   * 
   * @param pluginName
   *          The name of the plugin
   * @return The directory as File object
   * @see #getAppDir(String)
   */
  public static File getPluginsDir(String pluginName) {

    File pluginRootDir = getAppDir("Plugins");
    // The leading separator is harmless here because the File(parent, child) constructor resolves
    // the child against the parent directory.
    File pluginDir = new File(pluginRootDir, File.separator + pluginName);
    pluginDir.mkdirs();
    return pluginDir;
  }
  
  
  /**
   * Print a document.
   * @param document A document.
   * @return The string.
   */
  public static String printDocument(Document document) {
    
    // Printing starts at the document's first child, so only that node and its subtree are
    // printed; siblings such as a root element after a comment are left out.
    return printNodeRecursively(document.getFirstChild()).toString();
    
  }
  
  /**
   * Helper function to print hunks of XML.
   * 
   * @param rootNode A node.
   * @return The string.
   */
  private static StringBuffer printNodeRecursively(Node rootNode) {
    
    StringBuffer result = new StringBuffer();
    
    NodeList children = rootNode.getChildNodes();
    NamedNodeMap attributes = rootNode.getAttributes();
    
    // Print out the name and attributes of this node
    result.append(rootNode.getNodeName() + " ");
    
    // Only element nodes have attributes; other node types return null, which the null check
    // covers.
    for (int i = 0; attributes != null && i < attributes.getLength(); i++) {

      result.append(attributes.item(i).getNodeName() + "=" + 
                       attributes.item(i).getNodeValue() + " ");
    }

    result.append("\n");
  
    //Recursively print the children nodes of rootNode
    for (int i=0; i< children.getLength(); i++) {
      // Every child is recursed into, so text nodes also appear, printed by node name such as
      // "#text" without their content.
      result.append(printNodeRecursively(children.item(i)));
    }
    
    return result;
            
  }
}
