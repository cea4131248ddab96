package info.collide.graph.util;

import info.collide.graph.JGraph;
import info.collide.swing.SwingUtility;
import info.collide.xml.XMLReadable;
import info.collide.xml.parsers.BindingParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Provides some utility methods to load a JGraph object from file.
 */
public class JGraphLoader {

  /**
   * Loads a JGraph object from a given file.
   *
   * @param file file to load from
   * @return loaded JGraph object
   */
  public static JGraph loadJGraph(File file) {
    JGraph jgraph = null;
    try {
      // An empty prefix array means only the default package prefix is used.
      jgraph = loadJGraph(file.toURL(), new String[0]);
    } catch (MalformedURLException e) {
      // URL errors show a dialog and the method returns null.
      SwingUtility.showExceptionDialog(null, e, true);
    }
    return jgraph;
  }

  /**
   * Loads a JGraph object from a given file,
   * using the prefixes for the used packages.
   *
   * @param file            file to load from
   * @param packagePrefixes prefixes for packages
   * @return loaded JGraph object
   */
  public static JGraph loadJGraph(File file, String packagePrefixes[]) {
    JGraph jgraph = null;
    try {
      jgraph = loadJGraph(file.toURL(), packagePrefixes);
    } catch (MalformedURLException e) {
      SwingUtility.showExceptionDialog(null, e, true);
    }
    return jgraph;
  }

  /**
   * Loads a JGraph object from a given url.
   *
   * @param url url to load from
   * @return loaded JGraph object
   */
  public static JGraph loadJGraph(URL url) {
    return loadJGraph(url, new String[0]);
  }

  /**
   * Loads a JGraph object from a given url,
   * using the prefixes for the used packages.
   *
   * @param url             url to load from
   * @param packagePrefixes prefixes for packages
   * @return loaded JGraph object
   */
  private static JGraph loadJGraph(URL url, String packagePrefixes[]) {

    JGraph jgraph = null;


    // The stream opened here is not closed by this method; IO errors are printed and give null.
    try {
      //get input stream from url
      InputStream is = url.openStream();
      //load the jgraph
      jgraph = loadJGraph(is, packagePrefixes);
    } catch (IOException e) {
      e.printStackTrace();
    }

    return jgraph;
  }

  /**
   * Loads a JGraph object from an InputStream.
   *
   * @param is InputStream to load from
   * @return loaded JGraph object
   */
  public static JGraph loadJGraph(InputStream is) {
    return loadJGraph(is, new String[0]);
  }

  /**
   * Loads a JGraph object from an InputStream,
   * using the prefixes for the used packages.
   *
   * @param is              InputStream to load from
   * @param packagePrefixes prefixes for packages
   * @return loaded JGraph object
   */
  public static JGraph loadJGraph(InputStream is, String[] packagePrefixes) {
    JGraph jgraph = null;
    try {


      BindingParser parser = new BindingParser();
      // The default package is added before the caller's prefixes.
      parser.addPackagePrefix("info.collide.graph");        //invokes BindingParser to use default package
      for (int j = 0; j < packagePrefixes.length; j++) {         //prefixes to search for java classes
        parser.addPackagePrefix(packagePrefixes[j]);
      }
      XMLReadable ret = parser.createObjectTree(new InputSource(is));
      // Gives a ClassCastException, caught below, if the root object is not a JGraph; any failure
      // returns null.
      jgraph = (JGraph) ret;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return jgraph;
  }


}
