package info.collide.graph.util;

import info.collide.graph.JGraph;
import info.collide.swing.SwingUtility;
import info.collide.xml.parsers.BindingParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Provides some utility methods to save a JGraph object.
 */
public class JGraphSaver {

  /**
   * Saves a JGraph object into a file.
   *
   * @param graph to be saved graph
   * @param file  file to save to
   */
  public static void saveJGraph(JGraph graph, File file) {
    try {
      Document doc;

      doc = (new BindingParser()).newDocument();
      graph.writeToXMLTree(doc);

      // Writes UTF-8 bytes, the encoding the transformer declares by default.
      OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");

      //use the factory to create instance of Transformer
      Transformer trans = TransformerFactory.newInstance().newTransformer();

      //use the Source object to Source for XSL
      DOMSource source = new DOMSource(doc);

      //use the Result object to save output
      StreamResult result = new StreamResult(output);

      //create new properties and set indent properties
      Properties properties = new Properties();
      // Indentation is set through a Properties object; setOutputProperties below installs it.
      properties.setProperty("indent", "yes");
      //the specific way you set indent amount depends on the implementation
      properties.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");

      //doctype
      if (doc.getDoctype() != null) {
        // Only the file name of the system id is kept, so the written file refers to the DTD
        // relative to itself.
        String systemValue = new File(doc.getDoctype().getSystemId()).getName();

        trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemValue);
      }

      //set the properties to the transformer
      trans.setOutputProperties(properties);

      //transform the document
      trans.transform(source, result);
      output.flush();
      output.close();

    } catch (Exception e) {
      // Errors are shown in a dialog and not thrown, so the caller cannot tell that the save
      // failed.
      SwingUtility.showExceptionDialog(null, e, true);
    }
  }


}
