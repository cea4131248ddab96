package info.collide.mm.rights;

import info.collide.mm.sync.SyncLabel;
import info.collide.xml.XMLReadable;
import info.collide.xml.XMLWritable;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The rights of all nodes of a shared sync tree, by node label. Sent along
 * with the tree to clients that join a session.
 */
public class RightsMap extends HashMap<SyncLabel, MmRights> implements XMLReadable, XMLWritable {

	/**
	 * Reads the entries from a "RightsMap" element.
	 */
	public void configureByXML(Element element) {
		// Existing entries are dropped, so the map afterwards holds exactly the entries of the
		// element.
		clear();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && child.getNodeName().equals("Entry")) {
				Element entry = (Element) child;
				MmRights rights = new MmRights();
				// Takes the first MmRights element below the entry. Its ID and rights replace
				// those of the fresh object.
				rights.configureByXML((Element) entry.getElementsByTagName("MmRights").item(0));
				// Labels are written with toString, so the SyncLabel string constructor must
				// accept that form for a round trip.
				put(new SyncLabel(entry.getAttribute("label")), rights);
			}
		}
	}

	/**
	 * Appends a "RightsMap" element to the parent.
	 */
	public void writeToXMLTree(Element parent) {
		Element thisnode = parent.getOwnerDocument().createElement("RightsMap");
		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
		parent.appendChild(thisnode);
	}

	/**
	 * The map element has no attributes; all content is in Entry children.
	 */
	public void writeXMLAttributes(Element thisnode) {
	}

	public void writeXMLChildren(Element thisnode) {
		for (Map.Entry<SyncLabel, MmRights> mapEntry : entrySet()) {
			Element entry = thisnode.getOwnerDocument().createElement("Entry");
			entry.setAttribute("label", mapEntry.getKey().toString());
			mapEntry.getValue().writeToXMLTree(entry);
			thisnode.appendChild(entry);
		}
	}
}
