/*
 * Converts sync events and join init messages between Java objects and XML text by way of DOM
 * trees. An outgoing SyncEvent has its numeric type mapped to an action name and is wrapped in a
 * SyncAction. That SyncAction, or an outgoing JabberInitMessage, is written into a scratch
 * element, moved into a new document and serialized. Incoming text is parsed by the base class's
 * convertToElement. Its root tag decides which object is read, and for a SyncAction the action
 * name is mapped back to the numeric type that selects the SyncEvent subclass to build.
 */
package info.collide.mm.jabber;

import info.collide.mm.replay.SyncAction;
import info.collide.mm.rights.MmRights;
import info.collide.mm.rights.RightsEvent;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.UserEvent;
import info.collide.mm.sync.UserEventObject;
import info.collide.xml.XMLSerializable;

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
import org.w3c.dom.Node;

/**
 * This class implements the Converter in a classic way, using SyncActions
 * serialized to and from DOM trees.
 *
 */
public class ClassicConverter extends Converter {

    /**
     * Hides the base class constant, so log lines written from this class carry this class's name
     * as their prefix.
     */
    protected static final String CSTR = "ClassicConverter";

    public ClassicConverter(Logger log) {
        super(log);
    }

    /*
     * (non-Javadoc)
     *
     * @see info.collide.mm.jabber.Converter#convertToXMLMessage(info.collide.mm.sync.SyncEvent)
     */
    @Override
    public String convertToXMLMessage(SyncEvent event) {
        // Every outgoing SyncAction is given 0 as its number argument.
        int number = 0;
        // Stays in place for any type the switch does not list. For example, type 5 is sent as
        // "unknown action", which the reading side matches to no name and so reads back as type 0.
        String action = "unknown action";
        int actionInt = event.getType();
        // These code-to-name pairs must match the name-to-code chain in
        // convertSyncEventFromXMLMessage, or events will not round-trip; a new type has to be
        // added in both places.
        switch (actionInt) {
            case 1:
                action = "objectCreated";
                break;
            case 3:
                action = "objectDeleted";
                break;
            case 2:
                action = "objectChanged";
                break;
            case 11:
                action = "actionExecuted";
                break;
            case 21:
                action = "userJoined";
                break;
            case 22:
                action = "userLeft";
                break;
            case 23:
                action = "userChanged";
                break;
            case 91:
                action = "rightsChanged";
                break;
        }
        SyncAction syncAction = new SyncAction(event, action, number);
        return (convertToXMLString(syncAction));
    }

    /*
     * (non-Javadoc)
     *
     * @see info.collide.mm.jabber.Converter#convertSyncEventFromXMLMessage(java.lang.String)
     */
    @Override
    public SyncEvent convertSyncEventFromXMLMessage(String message) {
        SyncEvent syncEvent = null;
        Element syncActionNode = convertToElement(message);

        // convertToElement has already logged the parse failure, so the caller only receives null
        // here.
        if (syncActionNode == null) {
            return null;
        }

        if (syncActionNode.getTagName().equalsIgnoreCase("SyncAction")) {
            SyncAction syncAction = new SyncAction();
            syncAction.configureByXML(syncActionNode);

            String typeString = syncAction.getAction();
            // Any action name not matched below leaves type at 0, which falls through to a plain
            // SyncEvent of type 0.
            int type = 0;

            if (typeString.equalsIgnoreCase("objectChanged")) {
                type = 2;
            } else if (typeString.equalsIgnoreCase("objectCreated")) {
                type = 1;
            } else if (typeString.equalsIgnoreCase("objectDeleted")) {
                type = 3;
            } else if (typeString.equalsIgnoreCase("actionExecuted")) {
                type = 11;
            } else if (typeString.equalsIgnoreCase("userJoined")) {
                type = 21;
            } else if (typeString.equalsIgnoreCase("userLeft")) {
                type = 22;
            } else if (typeString.equalsIgnoreCase("userChanged")) {
                type = 23;
            } else if (typeString.equalsIgnoreCase("rightsChanged")) {
                type = 91;
            }

            SyncLabel label = new SyncLabel(syncAction.getLabel());
            Object object = syncAction.getObject();
            String userName = syncAction.getUser();

            // The type chooses the event class. Type 11 also carries the action's type string, 21
            // and 22 carry only the user name, and 23 and 91 reinterpret the payload object.
            if (type == 11) {
                String action = syncAction.getTypeOfAction();
                syncEvent = new SyncActionEvent(label, action, object, userName);
            } else {
                if (type == 21 || type == 22) {
                    syncEvent = new UserEvent(type, userName, label);
                } else {
                    if (type == 23) {
                        // Type 23 requires the payload to be a UserEventObject holding the old and
                        // new user names; any other payload makes this cast throw
                        // ClassCastException.
                        UserEventObject ueo = (UserEventObject) object;
                        syncEvent = new UserEvent(type, ueo.getOldUserName(), ueo.getNewUserName(), label);
                    } else {
                        if (type == 91) {
                            // Type 91 requires the payload to be MmRights, or the cast throws
                            // ClassCastException.
                            syncEvent = new RightsEvent(label, (MmRights) object, userName);
                        } else {
                            syncEvent = new SyncEvent(type, label, object, userName);
                        }
                    }
                }
            }
        } else {
            // else throw error
            throw new IllegalArgumentException("The given message-String did not contain a SyncAction");
        }

        return syncEvent;
    }

    /*
     * (non-Javadoc)
     *
     * @see info.collide.mm.jabber.Converter#convertJabberInitMessageFromXMLString(java.lang.String)
     */
    @Override
    public JabberInitMessage convertJabberInitMessageFromXMLString(String message) {
        Element jabberInitMessageNode = convertToElement(message);
        JabberInitMessage jabberInitMessage;

        // The tag comparison ignores case, as the SyncAction check does.
        if (jabberInitMessageNode.getTagName().equalsIgnoreCase("JabberInitMessage")) {
            jabberInitMessage = new JabberInitMessage();
            jabberInitMessage.configureByXML(jabberInitMessageNode);
        } else {
            // else throw error
            throw new IllegalArgumentException("The given message-String did not contain a JabberInitMessage");
        }


        return jabberInitMessage;
    }

    /*
     * (non-Javadoc)
     *
     * @see info.collide.mm.jabber.Converter#convertToXMLMessage(info.collide.mm.jabber.JabberInitMessage)
     */
    @Override
    public String convertToXMLMessage(JabberInitMessage initMessage) {
        return convertToXMLString(initMessage);
    }

    /**
     * Converts a given XMLSerializable to a String by calling its writeToXMLTree-method.
     *
     * @param xmlSerializable the XMLSerializable
     * @return the message as String
     */
    private String convertToXMLString(XMLSerializable xmlSerializable) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document doc = documentBuilder.newDocument();
            // writeToXMLTree appends its node to a given parent, so a throwaway DUMMY element
            // serves as that parent.
            Element dummyElement = doc.createElement("DUMMY");
            xmlSerializable.writeToXMLTree(dummyElement);
            Node syncActionNode = dummyElement.getFirstChild();
            // Appending moves the written node out of DUMMY and makes it the document root, so
            // DUMMY never appears in the output.
            doc.appendChild(syncActionNode);

            DOMSource domSource = new DOMSource(doc);
            StringWriter stringWriter = new StringWriter();
            StreamResult streamResult = new StreamResult(stringWriter);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // A transformer created without a stylesheet copies the tree unchanged. By default it
            // also writes an XML declaration, and JabberChat.processPacket relies on that "<?xml"
            // prefix to recognise init messages.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.transform(domSource, streamResult);

            return (stringWriter.toString());
        } catch (Exception ex) {
            // Every failure, from the parser setup, the serializable's own writing or the
            // transform, ends here and makes the method return null instead of a string.
            log.severe(CSTR + ":" + ex.fillInStackTrace().toString());
        }
        return null;
    }
}
