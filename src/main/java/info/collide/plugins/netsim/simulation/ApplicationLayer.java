/*
 * Wraps a packet component with application-layer fields: a protocol code, a connection ID and a
 * flag for an established connection. The content accessors (target, data, file, wait ID, routing
 * table, TTL and others) pass straight through to the wrapped packet, so reading or writing them
 * here acts on that packet. getCopy builds a new layer around packet.getCopy() and carries the
 * three own fields over.
 */
package info.collide.plugins.netsim.simulation;

import info.collide.plugins.netsim.hardwarenodes.RouterNode;

import java.io.File;
import java.util.LinkedList;

public class ApplicationLayer extends Layer {
	
	//Constants
	public static final int PROTOCOL_NONE = 99;
	/**
	 * Codes recognized by getProtocolString; every other value prints as "none".
	 */
	public static final int PROTOCOL_DNS = 31;
	public static final int PROTOCOL_HTTP = 32;

	/**
	 * Meant to hold one of the PROTOCOL_ constants, but setProtocol_AL accepts any int.
	 */
	private int protocol_AL;
	private int connectionID;
	private boolean connectionEstablished = false;
	
	public ApplicationLayer(PacketComponent packet, int protocol, int connectionID, boolean connectionEstablished) {
		super(packet);
		
		this.protocol_AL = protocol;
		this.connectionID = connectionID;
		this.connectionEstablished = connectionEstablished;
	}
	
	
	@Override
	public ApplicationLayer getCopy() {
		return new ApplicationLayer(packet.getCopy(), protocol_AL, connectionID, connectionEstablished);
	}

	
	//Liefert den String für das Anwendungsprotokoll zurück
	public String getProtocolString() {
		switch (protocol_AL) {
			case PROTOCOL_NONE: 
				return "none";
			case PROTOCOL_DNS:
				return "DNS";
			case PROTOCOL_HTTP:
				return "HTTP";
		}
		
		// Reached for any code other than the three constants; for example 33 gives "none", the
		// same as PROTOCOL_NONE.
		return "none";
	}


	// ConnectionEstablished Tag
	public boolean isConnectionEstablished() {
		return connectionEstablished;
	}
	public void setConnectionEstablished(boolean connectionEstablished) {
		this.connectionEstablished = connectionEstablished;
	}

	
	// ConnectionID
	public int getConnectionID() {
		return connectionID;
	}
	public void setConnectionID(int connectionID) {
		this.connectionID = connectionID;
	}
	
	
	// Getter / Setter für den Inhalt des Pakets
	public String getNextStep() { return packet.getNextStep(); }
	public String getTarget() { return packet.getTarget();} 
	public String getData() { return packet.getData(); } 
	public File getFile() { return packet.getFile(); } 
	/**
	 * Returns a boxed Long, while setWaitID takes a primitive long.
	 */
	public Long getWaitID() { return packet.getWaitID(); }	
	public String[][] getRoutingTable() { return packet.getRoutingTable(); }
	public LinkedList<RouterNode> getUpdatedNodes() { return packet.getUpdatedNodes(); }
	
	public void setNextStep(String nextStep) { packet.setNextStep(nextStep); }
	public void setTarget(String target) { packet.setTarget(target); }
	public void setData(String data) { packet.setData(data); }
	public void setFile(File file) { packet.setFile(file); }
	public void setWaitID(long id) { packet.setWaitID(id); }
	public void setRoutingTable(String[][] routingTable) { packet.setRoutingTable(routingTable); }
	public void setUpdatedNodes(LinkedList<RouterNode> updatedNodes) { packet.setUpdatedNodes(updatedNodes); }
	public Long getTTL() { return packet.getTTL(); }
	public void setTTL(long ttl) { packet.setTTL(ttl); }
	
	
	// Getter/ Setter für das Anwendungsprotokoll der Schicht
	public int getProtocol_AL() { return protocol_AL; }
	
	public void setProtocol_AL(int protocol) { protocol_AL = protocol;}
	
	// Liefert String-Repräsentation zurück
	public String toString()  {
		  // For example, DNS with connection 7 gives "DNS - ConID: 7 / " followed by the packet's
		  // own string.
		  return getProtocolString() + " - ConID: " + connectionID + " / " + packet.toString();
	}

}
