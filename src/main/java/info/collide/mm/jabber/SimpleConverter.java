package info.collide.mm.jabber;

import info.collide.mm.sync.SyncEvent;
import info.collide.mm.undo.DeSerializer;
import info.collide.util.Base64;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This converter does simple Java Serialization.
 */
public class SimpleConverter extends Converter {

  /** The Class Name */
  protected static final String CSTR = "SimpleConverter";
  /** The Name of the XML Element in which the event is put. */
  protected static final String ELEMENT_NAME = "SerializedObject";

  /**
   * Constructs the converter
   * @param log -Logger
   */
  public SimpleConverter(Logger log) {
    super(log);
  }


  /**
   * Converts an XML String back to an Initialisation Message.
   * @param m - String
   * @return JabberInitMessage
   */
  @Override
  public JabberInitMessage convertJabberInitMessageFromXMLString(String m){
    try{
      // Any failure, including a message that holds another type, is logged and yields null.
      return (JabberInitMessage) parseXMLMessage(m);
    }
    catch (Exception e){
      log.severe("SimpleConverter:"+e.fillInStackTrace().toString());
      return null;
    }
  }

  /**
   * Method to convert the XML Format of the message onto a SyncEvent again.
   * @param m -String
   * @return SyncEvent
   */
  @Override
  public SyncEvent convertSyncEventFromXMLMessage(String m){
    try{
      // A wrong root tag ends in the generic catch and yields null. Only a decoded object of
      // another type raises IllegalArgumentException.
      return (SyncEvent) parseXMLMessage(m);
    }
    catch (ClassCastException e){
      // no SyncEvent, e.g. a JabberInitMessage: the callers then try it as such
      throw new IllegalArgumentException("The given message-String did not contain a SyncEvent");
    }
    catch (Exception e){
      log.severe("SimpleConverter:"+e.fillInStackTrace().toString());
      return null;
    }
  }

  /**
   * Method to convert a SyncEvent to an XMLMessage.
   * @param e -SyncEvent
   * @return String
   */
  @Override
  public String convertToXMLMessage(SyncEvent e){
    return createXMLMessage(e);
  }

  @Override
  public String convertToXMLMessage(JabberInitMessage m){
    return createXMLMessage(m);
  }

  /**
   * Puts the Java-serialised, Base64-encoded object as the text of a single SerializedObject
   * element. Logs and returns null on any failure.
   */
  private String createXMLMessage(Serializable e){
    try {
      DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
      Document doc = docBuilder.newDocument();
      Element el = doc.createElement(ELEMENT_NAME);
      byte[] ba = DeSerializer.serializeObject(e);
      String s = Base64.encodeToString(ba, true);
      el.setTextContent(s);
      doc.appendChild(el);
      DOMSource domSource = new DOMSource(doc);
      StringWriter writer = new StringWriter();
      StreamResult result = new StreamResult(writer);
      TransformerFactory transFac = TransformerFactory.newInstance();
      Transformer xform = transFac.newTransformer();
      xform.transform(domSource, result);
      return writer.toString();
    }
    catch (Exception ex){
      log.severe("SimpleConverter:"+ex.fillInStackTrace().toString());
      return null;
    }
  }

  private Serializable parseXMLMessage(String m)
  throws ClassNotFoundException, IOException{
    Element e = convertToElement(m);
    // Only a SerializedObject root is accepted; anything else is refused before decoding.
    if(!e.getTagName().equals(ELEMENT_NAME)){
      throw new IllegalArgumentException("Only elements of type"+ELEMENT_NAME+" are accepted!");
    }
    String s = e.getTextContent();
    byte[] ba = Base64.decodeFast(s);
    // Deserialises whatever class the bytes name. The cast to the expected type happens in the
    // callers.
    return  DeSerializer.deserializeObject(ba);
  }

}
