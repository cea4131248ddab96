package info.collide.plugins.netsim.simulation;

import info.collide.graph.NodeEdge;
import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.abstracts.NetworkNode;
import info.collide.plugins.netsim.hardwarenodes.RouterAdapter;
import info.collide.plugins.netsim.hardwarenodes.RouterNode;
import info.collide.plugins.netsim.hardwarenodes.RouterNodeModel;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Router strategy. A missing route triggers a flooded table update, and incoming tables are merged
 * by lowest cost. In table rows, column 0 is the match key and column 4 the cost as a decimal
 * integer string.
 */
public class Dijkstra implements RoutingStrategy, Serializable {

	private static final long serialVersionUID = 100L;
	
	public Dijkstra() {}

	
	// Sendet einen OSPF Update Request mit dem aktuellen Rooting von Node an alle verbundenen Knoten außer edge
	private void sendUpdate(RouterNode node, RouterNodeModel model, LinkLayer in, NetworkEdge edge) {
		int waitCount = 0;
		// Starts a new flood under a fresh id. The id is shared by the update and the parked
		// pending task.
		long id = Simulator.getNextID();
		
		node.getNSLogger().logInternet(model.getName() + ": sende Update (Flooding)");
		
		LinkedList<RouterNode> me = new LinkedList<RouterNode>();
		me.add(node);
		Message m = new Message("target", "flooding", "OSPF Update", id, null, model.getRoutingTable(), me);
		// Protocol 13 is what simulateInternetLayer hands to processUpdate.
		InternetLayer update = new InternetLayer(m, InternetLayer.PROTOCOL_OSPF, IP.NONE, IP.NONE, InternetLayer.ICMP_NONE);
		
		NetworkEdge[] inEdge = {edge};
		SimulationTuple ptt = new SimulationTuple(in, 2, getNodeAsArray(node), inEdge, false);
		// The link packet that triggered the update is parked here with waitCount 0.
		PendingTask pt = new PendingTask(id, MessageType.OSPF, ptt, waitCount);
		
		Simulator.addPendingTask(pt);
		
		// The pending task is registered before the update enters the queue.
		Simulator.addToQueue(new SimulationTuple(update, 1, getNodeAsArray(node), inEdge, false));
	}
	
	
	// Sendet einen OSPF Update Request mit dem aktuellen Rooting von Node an alle verbundenen Knoten 
	private void sendUpdate(RouterNode node, RouterNodeModel model, InternetLayer in) {
		// Continues an existing flood. It keeps the incoming wait id and appends this node to the
		// list taken from the received update.
		node.getNSLogger().logInternet(model.getName() + ": sende Update (Flooding)");
		
		LinkedList<RouterNode> updatedNodes = in.getUpdatedNodes();
		updatedNodes.add(node);
		Message m = new Message("target", "flooding", "OSPF Update", in.getWaitID(), null, model.getRoutingTable(), updatedNodes);
		InternetLayer update = new InternetLayer(m, InternetLayer.PROTOCOL_OSPF, IP.NONE, IP.NONE, InternetLayer.ICMP_NONE);
		
		Simulator.addToQueue(new SimulationTuple(update, 1, getNodeAsArray(node), null, false));
	}	
	
	
	// Verarbeitet einen OSPF Update Request von einem Router.
	// Wenn die Routingtabelle des Senders für einen Eintrag ein besseres Rooting hat ist das der neue Eintrag
	private void processUpdate(RouterNode node, RouterNodeModel model, InternetLayer in, NetworkEdge edge) {
		// The cost via this link is the incoming cost plus the edge cost. For example, 3 + 2 = 5
		// replaces a local row costing 6 but not one costing 5, because ties keep the existing
		// entry.
		for(int i = 0; i < in.getRoutingTable().length; i++) {
			boolean match = false;
			
			for(int j = 0; j < model.getRoutingTable().length; j++) {
				if(in.getRoutingTable()[i][0].equals(model.getRoutingTable()[j][0])) {
					if(Integer.parseInt(in.getRoutingTable()[i][4]) + edge.getCosts() < Integer.parseInt(model.getRoutingTable()[j][4])) {
						int newCosts = Integer.parseInt(in.getRoutingTable()[i][4]) + edge.getCosts();
						// The new next hop is the neighbour's IP on this edge, and the interface
						// is this router's adapter on that edge.
						node.changeRoutingTableEntry(j, in.getRoutingTable()[i][0], 
														in.getRoutingTable()[i][1], 
														((RouterNode) edge.getOtherNode(node)).getIPForEdge(edge).toString(), 
														node.getAdapterForEdge(edge).getName(), 
														Integer.toString(newCosts));
					}
					// Set even when the route is not cheaper, so a known key is never added a
					// second time.
					match = true;
				}
			}
			
			// An unknown key is added with the cost via this link.
			if(!match) {
				int newCosts = Integer.parseInt(in.getRoutingTable()[i][4]) + edge.getCosts();
				node.addRoutingTableEntry(in.getRoutingTable()[i][0], 
										  in.getRoutingTable()[i][1], 
										  ((RouterNode) edge.getOtherNode(node)).getIPForEdge(edge).toString(), 
										  node.getAdapterForEdge(edge).getName(), 
										  Integer.toString(newCosts));
			}
		}

		
		// Sende eigene Tabelle, wenn man noch nicht Teil des Updates war
		boolean updated = false;
		
		for(RouterNode r : in.getUpdatedNodes()) {
			// Compared by identity.
			if(r == node) updated = true;
		}
		
		// A router not yet listed floods its own merged table. A listed one has already flooded
		// and does not pass the update on again.
		if(!updated) {
			sendUpdate(node, model, in);
		}
	}
	
	
	private void sendPong(RouterNode node, RouterNodeModel model, InternetLayer in, NetworkEdge edge) {
		for(RouterAdapter a : model.getAdapters()) {
			// Only answers if the target IP is one of this router's adapters. Only the first match
			// is used, and the reply goes back over the arrival edge.
			if(in.getTargetIP().equals(a.getIp())) {
				Message m = new Message(in.getSourceIP().toString(), in.getSourceIP().toString(), "pong " + in.getSourceIP(), in.getWaitID(), null, in.getTTL());
				InternetLayer pong = new InternetLayer(m, InternetLayer.PROTOCOL_ICMP, a.getIp(), in.getSourceIP(), InternetLayer.ICMP_PONG);
				NetworkEdge[] out = {edge};
				
				Simulator.addToQueue(new SimulationTuple(pong, 1, getNodeAsArray(node), out, false));
			
				break;
			}
		}
	}

	
	// Simuliert die Intenetschicht des Routers
	// Hat man zu einem Ziel keine Gateway-Eintrag wird ein Routingrequest an alle verbundenen Knoten geschickt
	public void simulateInternetLayer(RouterNode node, RouterNodeModel model, LinkLayer in, NetworkEdge edge) {
		// Works on a copy of the inner packet. File and wait id are taken from the link packet
		// onto the copy.
		InternetLayer newILM = (InternetLayer) in.getPacket().getCopy();
		newILM.setFile(in.getFile());
		newILM.setWaitID(in.getWaitID());
		
		// A ping for one of this router's adapters ends here after the pong. Any other ping
		// continues to the routing below.
		if(newILM.getProtocol_IL() == InternetLayer.PROTOCOL_ICMP) {
			sendPong(node, model, newILM, edge);
			for(RouterAdapter a : model.getAdapters()) {
				if(newILM.getTargetIP().equals(a.getIp())) return;
			}
		}
		
		if(newILM.getProtocol_IL() == InternetLayer.PROTOCOL_OSPF) {
			processUpdate(node, model, newILM, edge);
			// Updates are only merged here. processUpdate queues any forwarding itself.
			return;
		}
		
		// OSPF Update Request, wenn kein entsprechender Eintrag vorhanden
		String nextGateway = model.getNextGateway(newILM.getTargetIP().toString());
		String interfaceName = model.getInterface(newILM.getTargetIP().toString());
		String overInterface = node.getIPforInterface(interfaceName);
		
		// Without a gateway or interface IP, a flood is started and the packet waits as a pending
		// task.
		if(nextGateway == null || overInterface == null) {
			sendUpdate(node, model, in, edge);
		} else {	
		
			for(IP ip : model.getIPs()) {
				if(ip.equals(new IP(overInterface))) {
					
					// Sende ans Next Hop Target
					newILM.setNextStep(nextGateway);
					NetworkEdge e = node.getEdgeForIP(ip);
					NetworkEdge[] out = {e};
					
					// Wenn wir im selben Newztwerk liegen --> ans eigentliche Ziel senden
					IP targetIP = new IP(in.getTarget());
					IP myIP = node.getIPForEdge(e);
					
					// If the target is in the same net as this router's IP on the outgoing edge,
					// the target itself becomes the next step instead of the gateway.
					if(myIP.isInSameNetAs(targetIP)) {
						newILM.setNextStep(targetIP.toString());
						Simulator.addToQueue(new SimulationTuple(newILM, 1, getNodeAsArray(node), out, false));
					} else {
						Simulator.addToQueue(new SimulationTuple(newILM, 1, getNodeAsArray(node), out, false));
					}
				}
			}
		}
	}

	
	
	// Simuliert die Link Schicht eines Routers, welche die passende MAC zur Ziel-IP sucht
	public void simulateLinkLayer(RouterNode node, RouterNodeModel model, InternetLayer in, NetworkEdge edge) {
		MAC targetMAC = MAC.NONE;
		MAC myMAC = MAC.NONE;
		
		// The literal comes first, so a null next step is handled without an exception. A flooding
		// packet goes out as a broadcast to all neighbouring routers except the arrival edge.
		if("flooding".equals(in.getNextStep())) {
			targetMAC = MAC.BROADCAST;
			 LinkLayer newLLM = new LinkLayer(in, LinkLayer.PROTOCOL_IP , myMAC, targetMAC);
			 sendToNextRouter(node, model, newLLM, edge);
		} else {
			
			// Any other next step must parse as an IP.
			IP nextStep = new IP(in.getNextStep());
			
			// Ist die MAC bekannt, direkt senden, sonst ARP Request
			if(node.getARPTable().containsKey(nextStep)) {
				
				targetMAC = node.getARPTable().get(nextStep);
				myMAC = node.getMACForEdge(edge);		
				LinkLayer newLLM = new LinkLayer(in, LinkLayer.PROTOCOL_IP , myMAC, targetMAC);
				node.sendToNextHardwareNodeOverEdge(newLLM, edge);
						
			} else {
				// If the MAC is unknown, ARP takes over.
				node.newARPRequest(in, edge);
			}
		}
	}
	

	// Simuliert die Link Schicht, welche eingehende Pakete auf Korrektheit der MAC überprüft und entweder zur Auswertung an den Router gibt oder 
	// an die nächste Schicht weiterleitet
	public void simulateLinkLayer(RouterNode node, RouterNodeModel model, LinkLayer in, NetworkEdge edge) {
		MAC myMAC = node.getMACForEdge(edge);
		
		// Frames for another MAC are dropped. Link protocol 1 is answered with an ARP response, 2
		// is processed as one, and everything else is queued at step 2.
		if(in.getTargetMAC().equals(myMAC) || in.getTargetMAC().equals(MAC.BROADCAST)) {
			if(in.getProtocol_LL() == LinkLayer.PROTOCOL_ARP_REQUEST) {
				node.sendARPResponse(in, edge);
			} else if(in.getProtocol_LL() == LinkLayer.PROTOCOL_ARP_RESPONSE) {
				node.processARPResponse(in, edge);
			} else {
				NetworkEdge[] overEdge = {edge};
				Simulator.addToQueue(new SimulationTuple(in, 2, getNodeAsArray(node), overEdge, false));
			}
		}
	}
	
	
	
	private NetworkNode[] getNodeAsArray(NetworkNode node) {
		NetworkNode[] n = {node};
		
		return n;
	}
	
	
	// Sendet ein Paket an den nächsten Routern mit Ausnahme von notOver
	public void sendToNextRouter(RouterNode node, RouterNodeModel model, LinkLayer llm, NetworkEdge notOver) {
		// Only router neighbours are used, and the excluded edge is compared by identity.
		for(NodeEdge ne : node.getNodeNeighbors()) {
			if(ne.node instanceof RouterNode) {
				if(ne.edge != notOver) {
					
					NetworkNode[] nextNode = {(NetworkNode) ne.node};
					NetworkEdge[] nextEdge = {(NetworkEdge) ne.edge};
					// The source MAC is set before copying, so each copy carries the MAC of its
					// own outgoing edge. Copying first would give a copy the previous edge's MAC.
					llm.setSourceMAC(node.getMACForEdge((NetworkEdge) ne.edge));
					
					Simulator.addToQueue(new SimulationTuple(llm.getCopy(), 1, nextNode, nextEdge, true));
				}
			}
		}
	}

}
