/*
 * IP-level header around an inner PacketComponent: source and target IP, a protocol code and an
 * ICMP type. Every message accessor is forwarded to the wrapped packet, so setting next step,
 * target, TTL or file on this layer changes the inner message. getCopy duplicates the inner packet
 * through its own getCopy and keeps the header values.
 */
package info.collide.plugins.netsim.simulation;

import info.collide.plugins.netsim.hardwarenodes.RouterNode;

import java.io.File;
import java.util.LinkedList;

public class InternetLayer extends Layer{

	/**
	 * getProtocolString names only ICMP and IPv4, so PROTOCOL_OSPF and PROTOCOL_NONE both print
	 * "none".
	 */
	public static final int PROTOCOL_NONE = 99;
	public static final int PROTOCOL_ICMP = 11;
	public static final int PROTOCOL_IPv4 = 12;
	public static final int PROTOCOL_OSPF = 13;
	
	/**
	 * ICMP type codes held in the icmp field; Flooding builds its replies with ICMP_PONG.
	 */
	public static final int ICMP_NONE = 110;
	public static final int ICMP_PING = 111;
	public static final int ICMP_PONG = 112;
	
	private IP sourceIP;
	private IP targetIP;
	private int protocol_IL;
	private int icmp;

	/**
	 * receives a packet and builds an internet layer over it
	 * @param packet
	 * @param protocol
	 * @param sourceIP
	 * @param targetIP
	 * @param icmp
	 */
	public InternetLayer(PacketComponent packet, int protocol, IP sourceIP, IP targetIP, int icmp) {
		// The packet is not checked for null, and every forwarded accessor would throw on a null
		// packet.
		super(packet);
		this.sourceIP = sourceIP;
		this.targetIP = targetIP;
		protocol_IL = protocol;
		this.icmp = icmp;
	}
	
	@Override
	public InternetLayer getCopy(){
		// The source and target IP objects are shared with the original, not duplicated; only the
		// wrapped packet is copied.
		return new InternetLayer(packet.getCopy(), protocol_IL, sourceIP, targetIP, icmp);
	}
	
	public String getProtocolString() {
		switch (protocol_IL) {
			case (PROTOCOL_ICMP) :
				return "ICMP"; 
			case (PROTOCOL_IPv4) :
				return "IPv4";
			default : 
				return "none"; 
		}	
	}
	
	/**
	 * Next step is stored in the innermost message, so the value is the same whichever layer it is
	 * read through.
	 */
	@Override
	public String getNextStep() {
		return packet.getNextStep();
	}
	
	@Override
	public String getTarget() {
		return packet.getTarget();
	}
	
	@Override
	public String getData() {
		return packet.getData();
	}
	
	@Override
	public File getFile() {
		return packet.getFile();
	}
	
	@Override
	public Long getWaitID() {
		return packet.getWaitID();
	}
	
	@Override
	public String[][] getRoutingTable() {
		return packet.getRoutingTable();
	}
	
	@Override
	public LinkedList<RouterNode> getUpdatedNodes() {
		return packet.getUpdatedNodes();
	}
	
	@Override
	public void setNextStep(String nextStep) {
		packet.setNextStep(nextStep);
	}
	
	@Override
	public void setTarget(String target) {
		packet.setTarget(target);
	}
	
	@Override
	public void setData(String data) {
		packet.setData(data);
	}
	
	@Override
	public void setFile(File file) {
		packet.setFile(file);
	}
	
	@Override
	public void setWaitID(long id) {
		packet.setWaitID(id);
	}
	
	@Override
	public void setRoutingTable(String[][] routingTable) {
		packet.setRoutingTable(routingTable);
	}
	
	@Override
	public void setUpdatedNodes(LinkedList<RouterNode> updatedNodes) {
		packet.setUpdatedNodes(updatedNodes);
	}
	
	public int getProtocol_IL() {
		return protocol_IL;
	}
	
	public void setProtocol_IL(int protocol) {
		this.protocol_IL = protocol;
	}
	
	public IP getSourceIP() {
		return sourceIP;
	}
	
	public void setSourceIP(IP ip) {
		this.sourceIP = ip;
	}
	
	public IP getTargetIP() {
		return targetIP;
	}
	
	public void setTargetIP(IP ip) {
		this.targetIP = ip;
	}
	
	@Override
	public String toString() {
		// Calls toString on the inner packet, so the output lists each nested layer down to the
		// message.
		return getProtocolString() + " - sourceIP: " + sourceIP + " targetIP: " + targetIP + " / " + packet.toString();	
	}
	
	@Override
	public Long getTTL() {
		return packet.getTTL();
	}
	
	@Override
	public void setTTL(long ttl) {
		packet.setTTL(ttl);
	}

	public int getIcmp() {
		return icmp;
	}

	public void setIcmp(int icmp) {
		this.icmp = icmp;
	}


}
