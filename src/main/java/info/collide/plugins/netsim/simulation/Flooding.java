/*
 * Handles a router's forwarding work at both the internet and the link layer, and queues every
 * next step through Simulator.addToQueue instead of sending directly. An incoming frame is
 * accepted only if it is addressed to this router's MAC on that edge or to broadcast. ARP frames
 * go to the node, and everything else is queued again at the INTERNET layer. simulateInternetLayer
 * answers an ICMP packet aimed at one of the router's own adapters with a pong. Otherwise it looks
 * up a gateway in the routing table, or marks the packet "flooding".
 * simulateLinkLayer(InternetLayer) then builds the frame: a broadcast to the neighbouring routers,
 * a unicast to an ARP-resolved MAC, or an ARP request when the MAC is unknown.
 */
package info.collide.plugins.netsim.simulation;

import info.collide.graph.NodeEdge;
import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.abstracts.NetworkNode;
import info.collide.plugins.netsim.hardwarenodes.RouterAdapter;
import info.collide.plugins.netsim.hardwarenodes.RouterNode;
import info.collide.plugins.netsim.hardwarenodes.RouterNodeModel;

import java.io.Serializable;
import java.util.LinkedList;

public class Flooding implements RoutingStrategy, Serializable{

	private static final long serialVersionUID = 100L;
	
	@Override
	public void simulateInternetLayer(RouterNode node, RouterNodeModel model, LinkLayer in, NetworkEdge edge) {
		// duplizieren, weil mehrere Edges existieren
		InternetLayer newILM = (InternetLayer) in.getPacket().getCopy();
		newILM.setFile(in.getFile());
		newILM.setWaitID(in.getWaitID());
		
		/** ziel-ip in der routingtabelle suchen (in den eigenen adaptern)
		 * 
		 */
		if (newILM.getProtocol_IL() == InternetLayer.PROTOCOL_ICMP) {
			
			// Only the first adapter whose address string equals the target answers; the subnet
			// mask plays no part in IP.equals.
			for(RouterAdapter a : model.getAdapters()) {
				if (newILM.getTargetIP().equals(a.getIp())) {
					// The pong keeps the ping's waitID and its remaining TTL; both target and next
					// step are the ping's source.
					Message m = new Message(newILM.getSourceIP().toString(), newILM.getSourceIP().toString(), "pong "+newILM.getSourceIP(), in.getWaitID(), null, in.getTTL());
					InternetLayer pong = new InternetLayer(m, InternetLayer.PROTOCOL_ICMP, a.getIp(), newILM.getSourceIP(), InternetLayer.ICMP_PONG);
					//Send message to next hop
					NetworkEdge[] out = {edge};
					// The pong goes straight back over the arrival edge, and the return stops the
					// ping from also being routed onward.
					Simulator.addToQueue(new SimulationTuple(pong, Layer.LINK, getNodeAsArray(node), out, false));
					return;
				}
			}
			
		}
		
		// Suche nächsten Schritt in der Routingtabelle
		String nextGateway = model.getNextGateway(newILM.getTargetIP().toString());
		// Suche zugehöriges Interface
		String interfaceName = model.getInterface(newILM.getTargetIP().toString());	
		// Notiere lokale IP des Interface		
		String overInterface =  node.getIPforInterface(interfaceName);
		//Wenn beides vorhanden, dessen nächster Schritt bekannt
		if (nextGateway != null && overInterface != null) {
			//bestimme passende lokale Gateway-IP
			for (IP ip : model.getIPs()){
				// Matched by address string, so the mask of either IP does not affect which local
				// IP is chosen.
				if (ip.equals(new IP(overInterface))) {
					newILM.setNextStep(nextGateway);
					NetworkEdge e = node.getEdgeForIP(ip);
					NetworkEdge[] out = {e};
					// Built from the message's final target string, not from the header's target
					// IP.
					IP targetIP = new IP(in.getTarget());
					IP myIP = node.getIPForEdge(e);
					if (myIP.isInSameNetAs(targetIP)){
						newILM.setNextStep(targetIP.toString());
						Simulator.addToQueue(new SimulationTuple(newILM, Layer.LINK, getNodeAsArray(node), out, false));
					} else {
						Simulator.addToQueue(new SimulationTuple(newILM, Layer.LINK, getNodeAsArray(node), out, false));
					}
				}
			}			
		} else {
			// alles an alle (außer den, von dem es kam)
			newILM.setNextStep("flooding");
			node.getNSLogger().logInternet(model.getName()+": starte routing (Flooding)");
			// Queued on the arrival edge; the fan-out happens later in simulateLinkLayer through
			// sendToNextRouter, which skips this edge.
			NetworkEdge[] out = {edge};
			Simulator.addToQueue(new SimulationTuple(newILM, Layer.LINK, getNodeAsArray(node), out, false));
		}
	}
	
	@Override
	public void simulateLinkLayer(RouterNode node, RouterNodeModel model, InternetLayer in, NetworkEdge edge) {

		// Wenn ARP-Table erfolgreich besucht wurde, setze in die MAC-Quelladresse und MAC-Zieladresse
		MAC targetMAC = MAC.NONE;
		MAC myMAC = node.getMACForEdge(edge);
		// Wenn an alle, dann broadcast
		if ("flooding".equals(in.getNextStep())) {
			// Broadcast (oder wird nur weitergeleitet)
			targetMAC = MAC.BROADCAST; 
			// and vermitteln
			LinkLayer newLLM = new LinkLayer(in , LinkLayer.PROTOCOL_IP, myMAC, targetMAC);
			// Flooded frames bypass ARP and go to every other neighbouring router at once.
			sendToNextRouter(node, model, newLLM, edge);			
		} else {
			// sonst: suchen nach MAC
			IP nextStep = new IP(in.getNextStep());
			// A cache miss triggers node.newARPRequest with the unwrapped packet and edge; no
			// frame is sent on this call.
			if (node.getARPTable().containsKey(nextStep)) {
				targetMAC = node.getARPTable().get(nextStep);
				LinkLayer newLLM = new LinkLayer(in , LinkLayer.PROTOCOL_IP, myMAC, targetMAC);
				node.sendToNextHardwareNodeOverEdge(newLLM, edge);
			} else {
				node.newARPRequest(in, edge);
			}
		}
	}
	
	@Override
	public void simulateLinkLayer(RouterNode node, RouterNodeModel model, LinkLayer in, NetworkEdge edge) {
		// Wenn an mich, dann annehmen und auspacken
		MAC myMAC = node.getMACForEdge(edge);
		// Frames for any other MAC are silently dropped. The broadcast check is a string
		// comparison, so the freshly built MAC equals MAC.BROADCAST.
		if (in.getTargetMAC().equals(myMAC) || in.getTargetMAC().equals(new MAC("FF:FF:FF:FF:FF:FF"))) {
			if (in.getProtocol_LL() == LinkLayer.PROTOCOL_ARP_REQUEST) {
				node.sendARPResponse(in, edge);
			} else if (in.getProtocol_LL() == LinkLayer.PROTOCOL_ARP_RESPONSE) {
				node.processARPResponse(in, edge);
			} else {
				NetworkEdge[] overEdge = {edge};
				// The whole frame is queued; simulateInternetLayer strips the link header itself
				// through getPacket.
				Simulator.addToQueue(new SimulationTuple(in, Layer.INTERNET, getNodeAsArray(node), overEdge, false));
			}
		}
	}	

	private NetworkNode[] getNodeAsArray(NetworkNode node){
		NetworkNode[] n = {node};
		return n;
	}
	

	/* 
	 * Flooding
	 */
	public void sendToNextRouter(RouterNode node, RouterNodeModel model, LinkLayer llm, NetworkEdge edge) {
		LinkedList<NetworkNode> nodelist = new LinkedList<NetworkNode>();
		LinkedList<NetworkEdge> edgelist = new LinkedList<NetworkEdge>();

		// Falls Router, an jeden außer dem, der es geschickt hat
		PacketComponent p = llm;
		// Only RouterNode neighbours count, and the arrival edge is excluded by reference. With
		// three router neighbours and one host, a frame from one of those routers yields two
		// entries.
		for (NodeEdge ne : node.getNodeNeighbors()){
			if (ne.node instanceof RouterNode && ne.edge != edge){
				nodelist.add((NetworkNode) ne.node);
				edgelist.add((NetworkEdge) ne.edge);
			}			
		}		
		// Both arrays are filled in the same order, so nextNodes[i] is reached over nextEdges[i].
		NetworkNode[] nextNodes = new NetworkNode[nodelist.size()];
		NetworkEdge[] nextEdges = new NetworkEdge[edgelist.size()];		
		for (int i = 0; i < nodelist.size(); i++) {
			nextNodes[i] = nodelist.get(i);
			nextEdges[i] = edgelist.get(i);
		}
		
		// Sende die MessagesTuple-Liste weiter
		if (nodelist.size() >0 ){
			Simulator.addToQueue(new SimulationTuple(p, Layer.LINK, nextNodes, nextEdges, true));
		}
	}
}
