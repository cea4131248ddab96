package info.collide.plugins.netsim.hardwarenodes;

import info.collide.plugins.netsim.simulation.IP;
import info.collide.plugins.netsim.simulation.MAC;
import info.collide.util.UniqueID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Ein Netzwerkadapter (Interface) eines Routers: eigene IP und MAC zur Kante
 * zu einem Nachbarknoten. Der Name ist "Interface" gefolgt von der laufenden
 * Nummer des Adapters; RouterNodeModel liest die Nummer ab dem zehnten Zeichen.
 */
public class RouterAdapter implements Serializable {
	private static final long serialVersionUID = 100L;

	private static final String NAME_PREFIX = "Interface";

	/**
	 * Zähler für die Adapter-IDs aller Router.
	 */
	private static int lastId = 0;

	private int id;
	private IP ip;
	private MAC mac;
	private UniqueID otherNodeID;
	private String otherNodeName;
	private int costs;

	public RouterAdapter(IP ip, MAC mac, UniqueID otherNodeID, String otherNodeName, int costs) {
		// One counter for the adapters of all routers, starting at 1, e.g. the third adapter
		// created gets id 3 and the name "Interface3".
		this.id = ++lastId;
		this.ip = ip;
		this.mac = mac;
		this.otherNodeID = otherNodeID;
		this.otherNodeName = otherNodeName;
		this.costs = costs;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// After a saved adapter is loaded, the counter is raised to its id, so adapters created
		// later start above it and do not reuse it.
		if (id > lastId) {
			lastId = id;
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		// "Interface" has nine characters, so the number starts at index 9, the tenth character,
		// where RouterNodeModel reads it.
		return NAME_PREFIX + id;
	}

	public IP getIp() {
		return ip;
	}

	public void setIp(IP ip) {
		this.ip = ip;
	}

	public MAC getMac() {
		return mac;
	}

	public UniqueID getOtherNodeID() {
		return otherNodeID;
	}

	public String getOtherNodeName() {
		return otherNodeName;
	}

	public int getCosts() {
		return costs;
	}
}
