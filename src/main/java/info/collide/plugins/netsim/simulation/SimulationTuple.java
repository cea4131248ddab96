/*
 * Bundles a packet with the layer it is simulated on and the nodes and edges it is handed to, as
 * queued by Simulator. Simulator pairs edges[i] with nodes[i] when edges is not null and
 * highlights that edge only if showEdge is set. removeFromQueue drops the tuple only after one
 * call per node, so a tuple with three nodes needs three calls.
 */
package info.collide.plugins.netsim.simulation;

import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.abstracts.NetworkNode;

public class SimulationTuple {

	private PacketComponent packet; 
	private int layer; 
	private NetworkNode[] nodes; 
	private NetworkEdge[] edges; 
	private boolean showEdge;
	
	public SimulationTuple(PacketComponent packet, int layer, NetworkNode[] nodes, NetworkEdge[] edges, boolean showEdge) {
		this.packet = packet; 
		this.layer = layer; 
		this.nodes = nodes; 
		this.edges = edges; 
		this.showEdge = showEdge;
	}
	
	

	public PacketComponent getPacket() {
		return packet;
	}



	public void setPacket(PacketComponent packet) {
		this.packet = packet;
	}



	public NetworkNode[] getNodes() {
		return nodes;
	}



	public void setNodes(NetworkNode[] nodes) {
		this.nodes = nodes;
	}



	public int getLayer() {
		return layer;
	}



	public void setLayer(int layer) {
		this.layer = layer;
	}



	public NetworkEdge[] getEdges() {
		return edges;
	}



	public void setEdges(NetworkEdge[] edges) {
		this.edges = edges;
	}



	public boolean isShowEdge() {
		return showEdge;
	}



	public void setShowEdge(boolean showEdge) {
		this.showEdge = showEdge;
	}



	/**
	 * Layer 5 gives user, and any number outside 0 to 5 gives err.
	 */
	public String getLayerString() {
		switch(layer) {
			case 0 : return "none";
			case 4 : return "AL";
			case 3 : return "TL";
			case 2 : return "IL";
			case 1 : return "LL";
			case 5 : return "user";
			default : return "err";
		}
	}
}
