package info.collide.archive;

import info.collide.archive.metadata.MetaDataContainer;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.xml.XMLSerializable;
import info.collide.xml.parsers.BindingParser;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is a service class for the archiving functionality
 */
public class ArchiveService {
  /**
   * Lazily created singleton with no synchronization, so concurrent first calls may create two
   * instances.
   */
  private static ArchiveService serviceUsed = null;

  private MetaDataContainer metadata = null;
  private JFrame parentFrame = null;
  private Vector prefixVector = new Vector();


  private ArchiveService() {
  }


  /**
   * Returns the instance of the service and initializes the service if not already done.
   * 
   * @return instance of service
   */
  public static ArchiveService getInstance() {
    if (ArchiveService.serviceUsed == null) {
      ArchiveService.serviceUsed = new ArchiveService();
    }
    return ArchiveService.serviceUsed;
  }


  /**
   * Returns the instance of the service and sets the parent frame for dialogs and initializes the
   * service if not already done.
   * 
   * @param parentFrame
   * @return instance of service
   */
  public static ArchiveService getInstance(JFrame parentFrame) {
    // A null frame keeps any previously set parent frame.
    ArchiveService.serviceUsed = ArchiveService.getInstance();
    if (parentFrame != null) {
      ArchiveService.serviceUsed.setParentFrame(parentFrame);
    }
    return ArchiveService.serviceUsed;
  }


  /**
   * Returns the instance of the service and sets the package prefixes for parsing and initializes
   * the service if not already done
   * 
   * @param prefixVector
   *          provides the package prefixes for parsing
   * @return instance of service
   */
  public static ArchiveService getInstance(Vector prefixVector) {
    ArchiveService.serviceUsed = ArchiveService.getInstance();
    if (prefixVector == null) {
      prefixVector = new Vector();
    }
    // Replaces, rather than appends to, the prefixes used by every later parser; null becomes an
    // empty list.
    ArchiveService.serviceUsed.prefixVector = prefixVector;
    return ArchiveService.serviceUsed;
  }


  /**
   * Main function for delivery, builds the final XML tree and forwards it to the selected delivery
   * type.
   */
  public void deliver(XMLSerializable content, DeliveryType type) throws DeliveryException {

    // Metadata is created only on this path; the overload taking metadata uses whatever container
    // it is given.
    if (this.metadata == null) {
      this.metadata = new MetaDataContainer(true);
    }
    try {
      type.deliver(this.buildDocument(content));
    } catch (ParserConfigurationException e) {
      // Only the cause of the parser exception is kept as the cause, not the exception itself.
      throw new DeliveryException(e.getMessage(), e.getCause());
    }
  }


  /**
   * Main function for delivery when the content special meta data on its own.
   * 
   * @param content
   * @param metadata
   * @param type
   * @throws DeliveryException
   */
  public void deliver(XMLSerializable content, MetaDataContainer metadata, DeliveryType type)
      throws DeliveryException {
    try {
      type.deliver(this.buildDocument(content, metadata));
    } catch (ParserConfigurationException e) {
      throw new DeliveryException(e.getMessage(), e.getCause());
    }

  }


  /**
   * Main function for query and retrieval, forwards the request to the selected browsing type and
   * returns the resulting XML tree.
   */
  public Element browse(Browser type) throws QueryException {
    return type.browse();
  }


  private Document buildDocument(XMLSerializable content) throws ParserConfigurationException {
    return this.buildDocument(content, this.metadata);
  }


  private Document buildDocument(XMLSerializable content, MetaDataContainer metadata)
      throws ParserConfigurationException {

    // Side effect: the given metadata becomes the service's current metadata for later deliveries
    // and merges.
    this.metadata = metadata;
    Document doc = new BindingParser().newDocument();

    Element element = doc.createElement("DocumentRoot");
    doc.appendChild(element);

    // Metadata is written before the content, so the MetaData element precedes the content under
    // DocumentRoot.
    if (FreeStylerProperties.saveMetaData()) {
      metadata.writeToXMLTree(element);
    }
    content.writeToXMLTree(element);

    return doc;
  }


  public MetaDataContainer getMetaData() {
    return this.metadata;
  }


  public void setMetaData(MetaDataContainer md) {
    this.metadata = md;
  }


  public JFrame getParentFrame() {
    return this.parentFrame;
  }


  public void setParentFrame(JFrame parentFrame) {
    this.parentFrame = parentFrame;
  }


  /**
   * Parses the given source into a DOM document
   * 
   * @param source
   * @return the parsed document, or null if parsing failed
   */
  public Document parse(InputSource source) {

    // Every parse failure is only logged at fine level and yields null, so callers must check for
    // null.
    Document doc = null;

    try {
      BindingParser parser = createParser();

      doc = parser.parse(source);
    } catch (ParserConfigurationException e) {
      Logger.getLogger("info.collide.archive").fine("Could not configure parser, " + e);
    } catch (IOException e) {
      Logger.getLogger("info.collide.archive").fine("IOException during parsing, " + e);
    } catch (SAXException e) {
      Logger.getLogger("info.collide.archive").fine("SaxException during parsing, " + e);
    }

    return doc;
  }


  public Element generateContent(InputSource source) throws ParserConfigurationException,
      IOException, SAXException, ClassNotFoundException {

    BindingParser parser = createParser();

    Document doc = parser.parse(source);

    return this.generateContent(doc);
  }


  public Element generateContent(Document doc) throws ClassNotFoundException,
      ParserConfigurationException {

    Element content = null;

    Element rootelement = doc.getDocumentElement();
    // Only these three root names hold a MetaData child plus content; other roots yield null
    // unless handled below.
    if (rootelement.getTagName().equals("DocumentRoot")
        || rootelement.getTagName().equals("DocRootElement")
        || rootelement.getTagName().equals("NoteFile")) {

      NodeList children = rootelement.getChildNodes();

      for (int i = 0; i < children.getLength(); i++) {
        Node child = children.item(i);
        if (child.getNodeName().equals("MetaData")) {
          MetaDataContainer meta = new MetaDataContainer();
          meta.configureByXML((Element) child);
          // Parents of the loaded metadata are cleared before it is merged or adopted.
          meta.getParents().clear();
          if (this.metadata == null) {
            this.metadata = new MetaDataContainer();
          }
          // merge into existing meta data, otherwise take over the loaded one
          if (!this.metadata.isEmpty()) {
            this.metadata.mergeMetaData(meta);
          } else {
          this.setMetaData(meta);
          this.metadata.versioning(meta);
          }
        } else {
          // Every non-MetaData child, including whitespace text nodes, is cast to Element here;
          // the last child wins.
          content = (Element) child;
        }
      }
    } else if (rootelement.getTagName().equals("SessionData")) {
      content = rootelement;
    }else if(rootelement.getTagName().equals("WhiteBoardPageArray")) {
        content = rootelement;
    }

    return content;
  }


  private BindingParser createParser() throws ParserConfigurationException {
    BindingParser parser = new BindingParser();

    // Prefixes are cast to String, so any non-String element in the list throws
    // ClassCastException.
    for (int i = 0; i < this.prefixVector.size(); i++) {
      String s = (String) this.prefixVector.elementAt(i);
      parser.addPackagePrefix(s);
    }
    return parser;
  }


  public void takeAsNewQuery() {
  }


  private void connect() {
  }
}
