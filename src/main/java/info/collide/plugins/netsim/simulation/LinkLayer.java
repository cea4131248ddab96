/*
 * Link-level frame around an inner PacketComponent: a protocol code plus source and target MAC.
 * Message fields are read and written through to the wrapped packet. Flooding dispatches on the
 * protocol code: ARP request and response go to the router node, and PROTOCOL_IP frames are
 * unwrapped to the internet layer.
 */
package info.collide.plugins.netsim.simulation;

import info.collide.plugins.netsim.hardwarenodes.RouterNode;

import java.io.File;
import java.util.LinkedList;

public class LinkLayer extends Layer{

	public static final int PROTOCOL_NONE = 99;
	/**
	 * Flooding compares these codes with ==, so each must stay distinct.
	 */
	public static final int PROTOCOL_ARP_REQUEST = 1;
	public static final int PROTOCOL_ARP_RESPONSE = 2;
	public static final int PROTOCOL_IP = 3;
	
	private int protocol_LL;
	private MAC sourceMAC;
	private MAC targetMAC;

	/**
	 * receives a packet and builds a LinkLayer over it
	 * @param packet
	 * @param protocol
	 * @param sourceMAC
	 * @param targetMAC
	 */
	public LinkLayer(PacketComponent packet, int protocol, MAC sourceMAC, MAC targetMAC) {
		super(packet);
		this.protocol_LL = protocol;
		this.sourceMAC = sourceMAC;
		this.targetMAC = targetMAC;
	}

	@Override
	public LinkLayer getCopy(){
		// The MAC objects are shared with the original; only the wrapped packet is deep-copied.
		return new LinkLayer(packet.getCopy(), protocol_LL, sourceMAC, targetMAC);
	}
	
	public String getProtocolString() {
		switch (protocol_LL) {
			case (PROTOCOL_ARP_REQUEST) :
				// Both ARP codes print as "ARP", so request and response look alike in toString.
				return "ARP"; 
			case (PROTOCOL_ARP_RESPONSE) :
				return "ARP";
			case (PROTOCOL_IP) :
				return "IP";
			default :
				return "none";
		}	
	}
	
	/**
	 * Delegates to the wrapped packet, which for IP frames is an InternetLayer that delegates
	 * again down to the message.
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
	
	public int getProtocol_LL() {
		return protocol_LL;
	}
	
	public void setProtocol_LL(int protocol) {
		this.protocol_LL = protocol;
	}
	
	public MAC getSourceMAC() {
		return sourceMAC;
	}
	
	public void setSourceMAC(MAC mac) {
		this.sourceMAC = mac;
	}
	
	public MAC getTargetMAC() {
		return targetMAC;
	}
	
	public void setTargetMAC(MAC mac) {
		this.targetMAC = mac;
	}
	
	@Override
	public String toString() {
		// Prints the frame header followed by every inner layer's toString.
		return getProtocolString() + " sourceMAC: " + sourceMAC + " targetMAC " + targetMAC + " / " + packet.toString();
	}
	
	@Override
	public Long getTTL() {
		return packet.getTTL();
	}

	
	@Override
	public void setTTL(long ttl) {
		packet.setTTL(ttl);
		
	}


}
