package info.collide.mm.jabber;

import info.collide.mm.sync.SyncEvent;

import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Element;

/**
 * This class offers the possibility to converte JabberInitMessages and
 * SyncEvents from and to XML-Strings. The actual conversion is executed
 * by the concrete converter classes, this is just a framework class.
 *
 */

public abstract class Converter {

    /**
     * Prefix for log lines. ClassicConverter hides it with its own constant.
     */
    protected static final String CSTR = "Converter";

    /**
     * Used on every conversion failure, so it must not be null.
     */
    protected Logger log;

    /**
     * Constructor
     *
     * @param log the logger to use
     */
    public Converter(Logger log) {
        this.log = log;
    }

    /**
     * Converts a SyncEvent to an XML-String.
     *
     * @param event the SyncEvent to convert
     * @return the result as String
     */
    public abstract String convertToXMLMessage(SyncEvent event);

    /**
     * Converts an XML-String to a SyncEvent.
     *
     * @param message the String to convert
     * @return the result as SyncEvent
     */
    public abstract SyncEvent convertSyncEventFromXMLMessage(String message);

    /**
     * Converts a JabberInitMessage  from an XML-String.
     *
     * @param message the String to convert
     * @return the result as a JabberInitMessage
     */
    public abstract JabberInitMessage convertJabberInitMessageFromXMLString(String message);

    /**
     * Converts a JabberInitMessage to an XML-String.
     *
     * @param initMessage the JabberInitMessage to convert
     * @return the result as String
     */
    public abstract String convertToXMLMessage(JabberInitMessage initMessage);


    /**
     * Converts a given xml-String int a xml-Element.
     *
     * @param xmlData the String to convert
     * @return the data's Element-representation
     */
    protected Element convertToElement(String xmlData) {
        try {
            // Parsing is done by an identity transform from the string into a DOMResult.
            StringReader stringReader = new StringReader(xmlData);
            StreamSource streamSource = new StreamSource(stringReader);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // received messages must not pull in external DTDs or stylesheets
            try {
                // An empty value allows no protocol for fetching external DTDs or stylesheets.
                // Factories that reject these attributes throw IllegalArgumentException, which is
                // ignored so that parsing still goes ahead.
                transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
            } catch (IllegalArgumentException unsupported) {
                // the factory does not support these attributes
            }
            Transformer transformer = transformerFactory.newTransformer();

            DOMResult domResult = new DOMResult();
            transformer.transform(streamSource, domResult);
            // The result node is the Document, and its first child is taken as the root element. A
            // leading comment or processing instruction makes the cast fail, which is handled
            // below.
            Element element = (Element) domResult.getNode().getFirstChild();

            return element;
        } catch (Exception ex) {
            // Malformed XML, null input or a failed cast is logged and turned into null.
            log.severe(CSTR + ":" + ex.fillInStackTrace().toString());
        }
        return null;
    }
}
