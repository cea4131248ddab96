package info.collide.mm.jabber;

import info.collide.mm.rights.RightsMap;
import info.collide.mm.sync.SyncTree;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * This class represents a xmpp initialization message to send, containing a
 * complete SyncTree, the lastPacketId and the Rights map.
 *
 */
public class JabberInitMessage implements Serializable, XMLSerializable {
	
	/**
	 * The last packet id known. All packets before that must be thrown away, all after this,
	 * should be processed.
	 */
	String lastPacketID;
	/**
	 * The SyncTree.
	 */
	SyncTree syncTree;
	/**
	 * The RightsMap
	 */
	RightsMap rightsMap;
	/**
	 * The users address.
	 */
	String jabberIdentifier;
	/**
	 * The unique id of this init message.
	 */
	UniqueID id;
	
	/**
	 * The constructor. Need the lastPacketID to send, whether one isn't received, and the SyncTree.
	 * @param lastPacketID The last packet id received.
	 * @param syncTree The SyncTree received, or given by the client's SyncTreeHandler.
	 * @param rightsMap The RightsMap received, or given by the client's SyncTreeHandler.
	 * @param jabberIdentifier The jabber identifier of the receiver of this initMessage.
	 */
	public JabberInitMessage(String lastPacketID, SyncTree syncTree, RightsMap rightsMap, String jabberIdentifier) {
		// Every new message gets a fresh id.
		id = new UniqueID();
		this.lastPacketID = lastPacketID;
		this.syncTree = syncTree;
		this.rightsMap = rightsMap;
		this.jabberIdentifier = jabberIdentifier;
	}
	
    /** 
     * The default constructor
     * Used by the xml-en/decoder
     */
    public JabberInitMessage() {
        // All fields except the id stay null until configureByXML fills them.
        id = new UniqueID();
    }
	
	/**
	 * Returns the last received packet ID.
	 * @return the last received packet ID.
	 */
	public String getLastPacketID() {
		return lastPacketID;
	}
	
	/**
	 * Returns the SyncTree.
	 * @return the SyncTree.
	 */
	public SyncTree getSyncTree() {
		return syncTree;
	}	
	
	/**
	 * Returns the RightsMap.
	 * @return the RightsMap.
	 */
	public RightsMap getRightsMap() {
		return rightsMap;
	}	
	
	/**
	 * Returns the jabberIdentifier.
	 * @return the jabberIdentifier.
	 */
	public String getJabberIdentifier() {
		return jabberIdentifier;
	}	
	
	/**
	 * Returns the ID.
	 * @return the ID.
	 */
	public String getID() {
		return id.toString();
	}
	
	
    /**
     * Configures by the xml representation given
     * Needed by xmlEncoder / Decoder
     *
     * @param configuredata	the xml representation of this JabberInitMessage
     */
    public void configureByXML(Element configuredata) {
        // The id read from the XML replaces the one made by the constructor.
        id = new UniqueID(
                configuredata.getAttribute("ID"));
        
        jabberIdentifier = configuredata.getAttribute("JabberIdentifier");     
        // getAttribute returns an empty string for a missing attribute. Because writeXMLAttributes
        // omits null fields, this maps them back to null.
        if (jabberIdentifier.equalsIgnoreCase("")) {
        	jabberIdentifier = null;
        }
        
        lastPacketID = configuredata.getAttribute("lastPacketID");
        if (lastPacketID.equalsIgnoreCase("")) {
        	lastPacketID = null;
        }
        
        // getElementsByTagName searches all descendants, so the first SyncTree anywhere below is
        // used. If there is none, null is passed on.
        Element syncTreeElement = (Element) configuredata.getElementsByTagName("SyncTree").item(0);
        syncTree = new SyncTree();
        syncTree.configureByXML(syncTreeElement);
        
        Element rightsMapElement = (Element) configuredata.getElementsByTagName("RightsMap").item(0);
        rightsMap = new RightsMap();
        rightsMap.configureByXML(rightsMapElement);
    }

    /**
     * Writes this JabberInitMessage to the XML tree
     * Needed by xmlEncoder / Decoder
     *
     * @param parent    the parent of this JabberInitMessage's xml representation
     */
    @Override
    public void writeToXMLTree(Element parent) {
        // ClassicConverter expects this element to be the first child of the given parent.
        Element thisnode = parent.getOwnerDocument().createElement("JabberInitMessage");
        writeXMLAttributes(thisnode);
        writeXMLChildren(thisnode);
        parent.appendChild(thisnode);
    }
   

	/**
     * Creates the XML atribute representation of this JabberInitMessage
     * Needed by xmlEncoder / Decoder
     *
     * @param thisnode   the xml representation of this JabberInitMessage
    */
	public void writeXMLAttributes(Element thisnode) {
        // ID is always written, while the two optional attributes are written only when set. The
        // package attribute is the class name up to its last dot, here info.collide.mm.jabber.
        thisnode.setAttribute("ID", getID());
        
        if (jabberIdentifier != null) {
        	thisnode.setAttribute("JabberIdentifier", getJabberIdentifier());
        }
        if (lastPacketID != null) {
        	thisnode.setAttribute("lastPacketID", lastPacketID);
        }
        
        // Save the package
        thisnode.setAttribute("package", this.getClass().getName().substring(0,
                this.getClass().getName().lastIndexOf(".")));
    }

    /**
     * Creates the XML children  representation of this JabberInitMessage
     * Needed by xmlEncoder / Decoder
     *
     * @param thisnode   the xml representation of this JabberInitMessage
     */
    public void writeXMLChildren(Element thisnode) {
    	// Neither field is null-checked, so both must be set before writing. Order does not matter
    	// for reading, since children are looked up by tag name.
    	syncTree.writeToXMLTree(thisnode);
    	rightsMap.writeToXMLTree(thisnode);
    }
	
}
