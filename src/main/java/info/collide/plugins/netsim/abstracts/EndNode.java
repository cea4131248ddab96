package info.collide.plugins.netsim.abstracts;

import info.collide.plugins.netsim.simulation.ApplicationLayer;
import info.collide.plugins.netsim.simulation.IP;
import info.collide.plugins.netsim.simulation.InternetLayer;
import info.collide.plugins.netsim.simulation.LinkLayer;
import info.collide.plugins.netsim.simulation.MAC;
import info.collide.plugins.netsim.simulation.Message;
import info.collide.plugins.netsim.simulation.MessageType;
import info.collide.plugins.netsim.simulation.PacketComponent;
import info.collide.plugins.netsim.simulation.PendingTask;
import info.collide.plugins.netsim.simulation.SimulationTuple;
import info.collide.plugins.netsim.simulation.Simulator;
import info.collide.plugins.netsim.simulation.TransportLayer;

import java.util.logging.Level;

/**
 * An endNode represents a not forwarding/routing computer.
 * 
 */
public abstract class EndNode extends HardwareNode {
	private static final long serialVersionUID = 100L;

	/**
	 * Creates a new EndNode.
	 */
	public EndNode() {
	}

	public EndNode(EndNodeModel model) {
		super(model);
	}

	public EndNode(boolean createModel) {
		super(createModel);
	}

	/**
	 * Is called if a TransportLayerMessage is received on application layer.
	 * 
	 * @param tlm
	 *            TransportLayerMessage on application layer
	 */
	protected abstract void simulateApplicationLayer(TransportLayer tlm);

	/**
	 * Is called if an ApplicationLayerMessage is received on transport layer.
	 * 
	 * @param alm
	 *            the received ApplicationLayerMessage
	 * @param edge
	 *            the left AbstractEdge
	 */
	protected abstract void simulateTransportLayer(ApplicationLayer alm,
			NetworkEdge edge);

	/**
	 * Is called if an InternetLayerMessage is received on transport layer.
	 * 
	 * @param ilm
	 *            the received InternetLayerMessage
	 */
	protected abstract void simulateTransportLayer(InternetLayer ilm);

	/**
	 * Is called if a ARP-response package is received.
	 * 
	 * @param llm
	 *            the received LinkLayerMessage
	 */
	private void processARPResponse(LinkLayer llm) {
		// An ARP reply's data is "ARP <ip> <mac>", so three space-separated fields are expected;
		// anything else leaves the table unchanged.
		nsLogger.logLink(getModel().getName() + ": werte ARP-Antwort aus");
		String[] split = llm.getData().split(" ");
		long id = (llm.getWaitID()).longValue();
		IP ip = IP.NONE;
		MAC mac = MAC.NONE;
		// A malformed reply still releases the parked task below, so the message is re-queued and
		// will issue a fresh ARP request.
		if (split.length == 3) {
			ip = new IP(split[1]);
			mac = new MAC(split[2]);
			getModel().getArpTable().put(ip, mac);
		} else {
			logger.log(Level.WARNING, "failed to process ARP response");
		}
		// The wait ID carried in the reply is the ID under which newARPRequest parked the original
		// message; re-queuing it lets simulateLinkLayer find the MAC now cached.
		if (Simulator.pendingTasksContains(id)) {
			Simulator.addToQueue(Simulator.getPendingTaskTuple(id));
			Simulator.removePendingTask(id);
		}
	}

	/**
	 * Is called if the MAC address of the next step is unknown.
	 * 
	 * @param ilm
	 *            the received InternetLayerMessage
	 */
	private void newARPRequest(InternetLayer ilm) {
		nsLogger.logLink(getModel().getName() + ": sende ARP-Anfrage");
		// The same ID goes into the pending task and the request's wait ID, so the reply can be
		// matched back to the parked message.
		long id = Simulator.getNextID();
		// A copy is parked at layer 1 so it re-enters simulateLinkLayer once the reply arrives.
		PendingTask pt = new PendingTask(id, MessageType.ARP,
				new SimulationTuple(ilm.getCopy(), 1, getThisNodeAsArray(),
						null, false));
		Simulator.addPendingTask(pt);
		IP ip = new IP(ilm.getNextStep());
		// Protocol 1 marks an ARP request and is broadcast; the target field holds the IP whose
		// MAC is wanted.
		LinkLayer newLLM = new LinkLayer(new Message(ip.toString(), null, "ARP "
				+ ip.toString(), id, null), LinkLayer.PROTOCOL_ARP_REQUEST, getModel().getMAC(), MAC.BROADCAST);
		sendToNextHardwareNode(newLLM, null);
	}

	/**
	 * Is called if the endNode receives an ARP message to search the own MAC.
	 * 
	 * @param llm
	 *            the received LinkLayerMessage
	 */
	private void sendARPResponse(LinkLayer llm) {
		String searchString = llm.getTarget();
		IP searchedIP = new IP(searchString);
		// Requests for other IPs are ignored silently, as every node on the segment sees the
		// broadcast.
		if (getModel().getIP().equals(searchedIP)) {
			nsLogger.logLink(getModel().getName() + ": sende ARP-Antwort");
			// Protocol 2 marks an ARP reply, sent straight back to the requester's MAC and echoing
			// its wait ID.
			LinkLayer newLLM = new LinkLayer(new Message("", null, "ARP "
					+ searchString + " " + getModel().getMAC(), (llm
					.getWaitID()).longValue(), null), LinkLayer.PROTOCOL_ARP_RESPONSE, getModel().getMAC(), llm
					.getSourceMAC());
			sendToNextHardwareNode(newLLM, null);
		}
	}

	/**
	 * Wraps a TransportLayerMessage into an InternetLayerMessage, sent directly
	 * to the target inside the own net or via the gateway otherwise.
	 * 
	 * @param in
	 *            the TransportLayerMessage to send
	 */
	protected void simulateInternetLayer(TransportLayer in) {
		IP targetIP = new IP(in.getTarget());
		// Only the next step differs between branches: the target itself inside the LAN, the
		// gateway otherwise. Protocol 12 and the value 110 are passed the same way in both.
		if (getModel().getIP().isInSameNetAs(targetIP)) {
			in.setNextStep(targetIP.toString());
			InternetLayer newILM = new InternetLayer(in, InternetLayer.PROTOCOL_IPv4, getModel().getIP(),
					targetIP, InternetLayer.ICMP_NONE);
			Simulator.addToQueue(new SimulationTuple(newILM, 1,
					getThisNodeAsArray(), null, false));
		} else {
			nsLogger.logInternet(getModel().getName()
					+ ": Weiterleitung \u00fcber Gateway (Ziel nicht in LAN)");
			in.setNextStep(getModel().getGateway().toString());
			InternetLayer newILM = new InternetLayer(in, InternetLayer.PROTOCOL_IPv4, getModel().getIP(),
					targetIP, InternetLayer.ICMP_NONE);
			Simulator.addToQueue(new SimulationTuple(newILM, 1,
					getThisNodeAsArray(), null, false));
		}
	}

	/**
	 * Is called if an InternetLayerMessage is received on internet layer.
	 * 
	 * @param in
	 *            the received LinkLayerMessage carrying the InternetLayerMessage
	 */
	protected void simulateInternetLayer(LinkLayer in) {
		InternetLayer ilm = (InternetLayer) in.getPacket();
		// Packets for other IPs are dropped here, since an end node never forwards.
		if (ilm.getTargetIP().equals(this.getModel().getIP())) {
			// Protocol 12 goes up to layer 3; protocol 11 is handled here, with 111 answered by a
			// 112 reply.
			if (ilm.getProtocol_IL() == InternetLayer.PROTOCOL_IPv4) {
				Simulator.addToQueue(new SimulationTuple(ilm, 3,
						this.getThisNodeAsArray(), null, false));
			} else if (ilm.getProtocol_IL() == InternetLayer.PROTOCOL_ICMP) {
				if (ilm.getIcmp() == InternetLayer.ICMP_PING) {
					// The reply keeps the request's wait ID and takes its TTL from the carrying
					// link-layer message.
					Message m = new Message(ilm.getSourceIP().toString(),
							ilm.getSourceIP().toString(), "pong "
									+ ilm.getSourceIP().toString(), (ilm
									.getWaitID()).longValue(), null, in.getTTL()
									.longValue());
					InternetLayer pong = new InternetLayer(m, InternetLayer.PROTOCOL_ICMP, getModel()
							.getIP(), ilm.getSourceIP(), InternetLayer.ICMP_PONG);
					// In the same net no next step is set on the reply here; outside it goes via
					// the gateway.
					if (getModel().getIP()
							.isInSameNetAs(ilm.getSourceIP())) {
						Simulator.addToQueue(new SimulationTuple(pong, 1,
								getThisNodeAsArray(), null, false));
					} else {
						pong.setNextStep(getModel().getGateway().toString());
						Simulator.addToQueue(new SimulationTuple(pong, 1,
								getThisNodeAsArray(), null, false));
					}
				} else if (ilm.getIcmp() == InternetLayer.ICMP_PONG) {

				}
			} else {
				logger.log(Level.WARNING, "simulateInternerLayer - unknownProtocol");
			}
		}
	}

	/**
	 * Is called if an InternetLayerMessage is sent from internet layer to link
	 * layer.
	 * 
	 * @param in
	 *            the InternetLayerMessage to send
	 */
	private void simulateLinkLayer(InternetLayer in) {
		MAC targetMAC = MAC.NONE;
		IP nextStep = new IP(in.getNextStep());
		// If no MAC is cached for the next step, the message is parked and resent after the ARP
		// reply, never dropped.
		if (getModel().getArpTable().containsKey(nextStep)) {
			targetMAC = getModel().getArpTable().get(nextStep);
			LinkLayer newLLM = new LinkLayer(in, LinkLayer.PROTOCOL_IP, getModel().getMAC(),
					targetMAC);
			sendToNextHardwareNode(newLLM, null);
		} else {
			newARPRequest(in);
		}
	}

	/**
	 * Is called if a LinkLayerMessage is received on link layer.
	 * 
	 * @param in
	 *            the received LinkLayerMessage
	 */
	private void simulateLinkLayer(LinkLayer in) {
		// Frames are accepted only when addressed to this MAC or to broadcast; all others are
		// ignored.
		if (in.getTargetMAC().equals(getModel().getMAC())
				|| in.getTargetMAC().equals(MAC.BROADCAST)) {
			// Protocol 1 is an ARP request and 2 an ARP reply; any other frame goes up to layer 2.
			if (in.getProtocol_LL() == LinkLayer.PROTOCOL_ARP_REQUEST) {
				sendARPResponse(in);
			} else if (in.getProtocol_LL() == LinkLayer.PROTOCOL_ARP_RESPONSE) {
				processARPResponse(in);
			} else {
				Simulator.addToQueue(new SimulationTuple(in, 2,
						getThisNodeAsArray(), null, false));
			}
		}
	}

	/**
	 * Is called if a Message is sent on internet layer.
	 * 
	 * @param message
	 *            the Message to send
	 */
	protected abstract void simulateInternetLayer(Message message);
	
	/**
	 * Simulates the corresponding OSI layer.
	 * 
	 * @param p
	 *            the PacketComponent to process
	 * @param layer
	 *            the switched layer
	 * @param edge
	 *            the left AbstractEdge
	 */
	@Override
	public void simulate(PacketComponent p, int layer, NetworkEdge edge) {
		// Layers are numbered from the bottom: 1 is link, 2 internet, 3 transport, 4 application.
		// Each branch accepts the packet type coming from either the layer above or the layer
		// below.
		if (layer == 4) {
			if (p instanceof TransportLayer) {
				simulateApplicationLayer((TransportLayer) p);
			} else {
				logger.log(Level.WARNING, "illegal PacketComponent instance for ApplicationLayer");
			}
		} else if (layer == 3) {
			if (p instanceof ApplicationLayer) {
				simulateTransportLayer((ApplicationLayer) p, edge);
			} else if (p instanceof InternetLayer) {
				simulateTransportLayer((InternetLayer) p);
			} else {
				logger.log(Level.WARNING, "illegal PacketComponent instance for TransportLayer");
			}
		} else if (layer == 2) {
			if (p instanceof TransportLayer) {
				simulateInternetLayer((TransportLayer) p);
			} else if (p instanceof LinkLayer) {
				simulateInternetLayer((LinkLayer) p);
			} else if (p instanceof Message) {
				simulateInternetLayer((Message) p);
			} else {
				logger.log(Level.WARNING, "illegal PacketComponent instance for InternetLayer");
			}
		} else if (layer == 1) {
			if (p instanceof InternetLayer) {
				simulateLinkLayer((InternetLayer) p);
			} else if (p instanceof LinkLayer) {
				simulateLinkLayer((LinkLayer) p);
			} else {
				logger.log(Level.WARNING, "illegal PacketComponent instance for LinkLayer");
			}
		} else {
			logger.log(Level.WARNING, "illegal layer");
		}
		// The current queue entry is always removed, including after an invalid layer or packet
		// type, so an unexpected input cannot stall the queue.
		Simulator.removeFromQueue();
	}

	@Override
	public EndNodeModel getModel() {
		return (EndNodeModel) model;
	}

	public void setModel(EndNodeModel model) {
		this.model = model;
	}
}
