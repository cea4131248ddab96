/*
 * Adds transport fields (protocol code, source and target ports, TCP flag, sequence and
 * acknowledgement numbers) on top of a wrapped packet and passes every other accessor, TTL
 * included, straight to that inner packet. Because TTL lives in the inner packet, Simulator's
 * per-step decrement through setTTL changes the wrapped packet rather than this object.
 */
package info.collide.plugins.netsim.simulation;

import info.collide.plugins.netsim.hardwarenodes.RouterNode;

import java.io.File;
import java.util.LinkedList;

public class TransportLayer extends Layer {
	
	public static final int PROTOCOL_NONE = 99;
	public static final int PROTOCOL_TCP = 21;
	public static final int PROTOCOL_UDP = 22;
	
	
	/**
	 * These flag codes (210 to 215) are separate from Protocol.TL_TCP_* (61 to 65), so comparing a
	 * value from one set against the other never matches.
	 */
	public static final int TCP_NONE = 210;
	public static final int TCP_SYN = 211;
	public static final int TCP_SYN_ACK = 212;
	public static final int TCP_SEQ = 213;
	public static final int TCP_ACK = 214;
	public static final int TCP_FIN = 215;
	
	private int protocol_TL;
	
	private Port sourcePort;
	private Port targetPort;
	
	/**
	 * Holds one of the TCP_* codes; neither the constructor nor the setter checks the value.
	 */
	private int tcp;
	private long seq;
	private long ack;
	
	public TransportLayer(PacketComponent p, int protocol, Port sP, Port tP, int tcp, long seq, long ack) {
		super(p);
		this.protocol_TL = protocol;
		this.sourcePort = sP;
		this.targetPort = tP;
		this.tcp = tcp;
		this.seq = seq;
		this.ack = ack;
	}
	

	/**
	 * Copies the inner packet through its own getCopy but gives the new layer the same Port
	 * instances, so the original and the copy reference the same ports.
	 */
	@Override
	public TransportLayer getCopy() {
		return new TransportLayer(packet.getCopy(), this.protocol_TL, this.sourcePort, this.targetPort, this.tcp, this.seq, this.ack);
	}
	
	/**
	 * Any code other than the three PROTOCOL_* constants, such as 0, also yields none.
	 */
	public String getProtocolString() {
		
		switch(protocol_TL) {
		
			case PROTOCOL_NONE : return "none";
			case PROTOCOL_TCP : return "TCP";
			case PROTOCOL_UDP : return "UDP";
		
			default : return "none";
		}
	}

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


	public Port getSourcePort() {
		return sourcePort;
	}


	public void setSourcePort(Port sourcePort) {
		this.sourcePort = sourcePort;
	}


	public Port getTargetPort() {
		return targetPort;
	}


	public void setTargetPort(Port targetPort) {
		this.targetPort = targetPort;
	}


	public int getTCP() {
		return tcp;
	}


	public void setTCP(int tcp) {
		this.tcp = tcp;
	}


	public long getSEQ() {
		return seq;
	}


	public void setSEQ(long seq) {
		this.seq = seq;
	}


	public long getACK() {
		return ack;
	}


	public void setACK(long ack) {
		this.ack = ack;
	}


	public int getProtocol_TL() {
		return protocol_TL;
	}


	public void setProtocol_TL(int protocol_TL) {
		this.protocol_TL = protocol_TL;
	}
	
	
    /**
     * Produces text such as "TCP - SourcePort: 80 targetPort: 53 tcp: 211 seq: 0 ack: 0 / "
     * followed by the inner packet's text; a null port prints as null.
     */
    @Override
    public String toString( )
    {
    	return getProtocolString() + " - SourcePort: " + sourcePort +
    			" targetPort: " + targetPort + " tcp: " + tcp + " seq: " + seq +
    			" ack: " + ack + " / " + 
    			packet.toString();
    }


	/**
	 * Returns the boxed Long from the inner packet; Simulator unboxes it when subtracting one per
	 * step.
	 */
	@Override
	public Long getTTL() {
		return packet.getTTL();
	}


	@Override
	public void setTTL(long ttl) {
		packet.setTTL(ttl);
	}
}
