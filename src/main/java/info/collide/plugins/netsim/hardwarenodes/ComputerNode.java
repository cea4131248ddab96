package info.collide.plugins.netsim.hardwarenodes;

import info.collide.graph.JGraph;
import info.collide.graph.NodeEdge;
import info.collide.graph.event.NeighborEvent;
import info.collide.locale.LocaleEvent;
import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.abstracts.EndNode;
import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.abstracts.NetworkNode;
import info.collide.plugins.netsim.simulation.ApplicationLayer;
import info.collide.plugins.netsim.simulation.Connection;
import info.collide.plugins.netsim.simulation.IP;
import info.collide.plugins.netsim.simulation.InternetLayer;
import info.collide.plugins.netsim.simulation.LinkLayer;
import info.collide.plugins.netsim.simulation.MAC;
import info.collide.plugins.netsim.simulation.Message;
import info.collide.plugins.netsim.simulation.MessageType;
import info.collide.plugins.netsim.simulation.PendingTask;
import info.collide.plugins.netsim.simulation.Port;
import info.collide.plugins.netsim.simulation.SimulationTuple;
import info.collide.plugins.netsim.simulation.Simulator;
import info.collide.plugins.netsim.simulation.TransportLayer;
import info.collide.plugins.netsim.softwarenodes.PromptNode;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;
import info.collide.util.UniqueID;

import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class represents a computer in the network or its view in the Graph respectively. Therefore it extends
 * {@link info.collide.plugins.netsim.abstracts.EndNode EndNode} and contains simulative algorithms for all layers in
 * the OSI-Model.
 */
public class ComputerNode extends EndNode {
	private static final long serialVersionUID = 100L;
	private ComputerOptionsView optionsView;

	/** public constructor for XML read action */
	public ComputerNode() {
	}

	/**
	 * Direct model creation
	 * 
	 * @param model
	 *            the model of this computer
	 */
	public ComputerNode(ComputerNodeModel model) {
		super(model);

		initModel();
		initView();

		addPopupAction(new PopupAction(NetSimProp.getProp("popup.name")) {
			private static final long serialVersionUID = 1L;

			public void strokeAction(PopupEvent arg0) {
			}

			public void nodeAction(PopupEvent arg0) {
				if (optionsView == null)
					optionsView = new ComputerOptionsView(getModel(), getView());

				optionsView.refresh();
				optionsView.setState(JFrame.NORMAL);
				optionsView.setVisible(true);
			}

			public void graphAction(PopupEvent arg0) {
			}
		});
	}
	/**
	 * Constructor that only creates a new clean model when requested, as the super constructor is told not to create
	 * one
	 * 
	 * @param createModel
	 *            a boolean to determine to create a model
	 */
	public ComputerNode(boolean createModel) {
		super(false);
		if (createModel) {
			this.setModel(new ComputerNodeModel());
		}
	}

	/**
	 * first time computer node configurations will be set in the model
	 */
	private void initModel() {
		if (!getModel().isInitialized()) {
			// The counter is static and shared by all computers, so names and addresses depend on
			// creation order: the third computer becomes "<name> 3" with IP 192.168.0.12. Models
			// that are already initialized (for example read from XML) do not advance it.
			ComputerNodeModel.setNumberOfComputers(ComputerNodeModel.getNumberOfComputers() + 1);
			getModel().setName(NetSimProp.getProp("computer.node.name") + " " + ComputerNodeModel.getNumberOfComputers());
			getModel().setMAC(new MAC());
			String ipn = String.valueOf(ComputerNodeModel.getNumberOfComputers() + 9);
			getModel().setIP(new IP("192.168.0." + ipn, "255.255.255.0"));
			getModel().setGateway(new IP("192.168.0.1"));
			getModel().setNameserver(new IP("90.0.0.10"));
			getModel().setNameserverPort(new Port());
			// The nameserver port is registered with no node behind it; DATA to this port finds a
			// key, but there is no neighbour to hand it to.
			getModel().getKnownPorts().put(getModel().getNameserverPort(), null);
		}
		getModel().setInitialized(true);
	}

	/**
	 * view creation
	 */
	public void initView() {
		setView(new ComputerNodeView(getModel(), this));
		super.initView();
	}

	/**
	 * overwritten getter for casted model
	 */
	public ComputerNodeModel getModel() {
		return (ComputerNodeModel) model;
	}

	/**
	 * overwritten getter for casted view
	 */
	public ComputerNodeView getView() {
		return (ComputerNodeView) view;
	}

	/**
	 * override method to set a proper name
	 */
	public void changeLanguage() {
		view.setName(NetSimProp.getProp("computer.node.name"));

		fireChangeEvent();

		if (getClient() != null)
			getClient().changeObject(getLabel(), getModel(), false);
	}

	/** Locale listener method to force change language event gui update */
	public void localeChanged(LocaleEvent e) {
		NetSimProp.reloadBundle();
		changeLanguage();
	}

	/**
	 * opens the options view on double click
	 */
	public void mouseClicked(MouseEvent e) {
		// Double clicks are ignored until initModel has run.
		if (e.getClickCount() == 2 && getModel().isInitialized()) {
			if (optionsView == null)
				optionsView = new ComputerOptionsView(getModel(), getView());

			optionsView.refresh();
			optionsView.setState(JFrame.NORMAL);
			optionsView.setVisible(true);
		}
	}

	/**
	 * This method controls correct socket occupation and remembers a connected prompt
	 */
	public void edgeAdded(NeighborEvent ne) {
		super.edgeAdded(ne);

		// compute correct socket occupancy
		int promptCount = 0;
		int switchCount = 0;
		int routerCount = 0;

		for (NodeEdge nodeedge : getNeighbors()) {
			if (nodeedge.node instanceof PromptNode)
				promptCount++;
			if (nodeedge.node instanceof SwitchNode)
				switchCount++;
			if (nodeedge.node instanceof RouterNode)
				routerCount++;
		}

		// A prompt ID is recorded only when this is the first prompt; a second prompt triggers the
		// removal below instead.
		if (ne.getNode() instanceof PromptNode && promptCount == 1)
			getModel().setPromptID(ne.getNode().getUID());

		// remove these edge(s) if wrongly connected
		if (promptCount > 1 || switchCount + routerCount > 1) {
			JOptionPane.showMessageDialog(null, NetSimProp.getProp("rules.limit"), NetSimProp.getProp("dialog.err.title"), JOptionPane.ERROR_MESSAGE);
			((JGraph) getNodeContainer()).removeEdge(ne.getEdge());
		}
	}

	/**
	 * This method clears the prompt reference of the model when a prompt gets disconnected
	 */
	public void edgeRemoved(NeighborEvent ne) {
		super.edgeRemoved(ne);

		// Only removing the recorded prompt clears the ID; a prompt rejected in edgeAdded leaves
		// the first prompt's ID in place.
		if (ne.getNode() instanceof PromptNode && ne.getNode().getUID().equals(getModel().getPromptID()))
			getModel().setPromptID(null);
	}

	/**
	 * @return the connected PromptNode
	 */
	private PromptNode getPrompt() {
		JGraph g = (JGraph) getNodeContainer();
		return (PromptNode) g.getNode(getModel().getPromptID());
	}

	/**
	 * @return the connected NetworkEdge to the connected Prompt
	 */
	private NetworkEdge getEdge() {
		JGraph g = (JGraph) getNodeContainer();
		return (NetworkEdge) g.getEdgeBetween(getPrompt(), this);
	}
	
	/**
	 * @return the connecting edge to the node with the given UID
	 */
	private NetworkEdge getEdgeByNodeID(UniqueID id){
		JGraph g = (JGraph) getNodeContainer();
		return (NetworkEdge) g.getEdgeBetween(this, g.getNode(id));
	}

	/**
	 * processing received Nameserver responses
	 */
	private void processNameserverRespond(ApplicationLayer in) {
		nsLogger.logApplication(getModel().getName() + ": werte Nameserver-Antwort aus");

		// The data is expected as three space-separated fields; any other count stores the pair
		// "ERROR" -> "ERROR" in the host list and redirects the waiting task to the target
		// "ERROR".
		String[] split = in.getPacket().getData().split(" "); // split = {type, domainName, searchedIP}
		String domainName = "ERROR";
		String searchedIP = "ERROR";
		if (split.length == 3) {
			domainName = split[1];
			searchedIP = split[2];
		}

		// store the entry in the local Nameserver list
		String[][] h = new String[getModel().getHosts().length + 1][2];
		int i;
		for (i = 0; i < getModel().getHosts().length; i++) {
			h[i][0] = getModel().getHosts()[i][0];
			h[i][1] = getModel().getHosts()[i][1];
		}
		h[i][0] = domainName;
		h[i][1] = searchedIP;
		getModel().setHosts(h);

		// continue waiting connection setup
		long id = in.getWaitID();
		// The wait ID is the one issued in newNameserverRequest; if no task is pending for it
		// (already resumed or never queued), the hosts entry is still stored but nothing is
		// re-queued.
		if (Simulator.pendingTasksContains(id)) {
			SimulationTuple t = Simulator.getPendingTaskTuple(id);
			// The resumed task now targets a plain IP, so it takes the send path in
			// simulateTransportLayer instead of asking the nameserver again.
			t.getPacket().setTarget(searchedIP);
			Simulator.addToQueue(t);
			Simulator.removePendingTask(id);
		}
	}

	/**
	 * generating new Nameserver requests
	 */
	private void newNameserverRequest(ApplicationLayer in, NetworkEdge edge) {
		nsLogger.logApplication(getModel().getName() + ": sende Nameserver-Anfrage");

		// message for the task to be repeated, when receiving ns request response
		long id = Simulator.getNextID();
		NetworkEdge[] inEdge = { edge };
		// A copy is parked so the original can change without altering what is replayed; the edge
		// is kept so the replay registers the same prompt port again.
		PendingTask pt = new PendingTask(id, MessageType.NS,
				new SimulationTuple(in.getCopy(), 3, getThisNodeAsArray(), inEdge, false));
		Simulator.addPendingTask(pt);

		// creating the nameserver request
		IP targetIP = new IP(in.getTarget());
		// Request payload is "NSR <own IP> <domain>"; the response payload is split on spaces with
		// the domain at index 1 and the IP at index 2.
		Message m = new Message(getModel().getNameserver().toString(), null, "NSR " + getModel().getIP() + " "
				+ targetIP.toString(), id, null);
		ApplicationLayer alm = new ApplicationLayer(m, ApplicationLayer.PROTOCOL_DNS, 0, false);
		Simulator.addToQueue(new SimulationTuple(alm, 3, getThisNodeAsArray(), null,
				false));
	}

	/**
	 * building new TCP responses
	 */
	private void newTCPResponse(InternetLayer in) {
		TransportLayer tl = (TransportLayer) in.getPacket();
		// TCP codes used here: 211 SYN, 212 SYN-ACK, 213 DATA, 214 ACK, 215 FIN.
		if (tl.getTCP() == TransportLayer.TCP_SYN_ACK) { // if SYN-ACK received
			// open new local connection
			Connection c = new Connection(tl.getTargetPort(), tl.getSourcePort(), getModel().getIP(), in.getSourceIP());
			// Local and remote ports are swapped relative to the incoming segment, so the
			// connection's other port equals the sender's source port, which is the key the DATA
			// and FIN branches search by.
			getModel().getOpenConnections().add(c); // add this connection to the openConnections list

			// send ACK back
			Message ack_i = new Message(in.getSourceIP().toString(), null, "ACK", in.getWaitID(), null);
			ApplicationLayer ack_a = new ApplicationLayer(ack_i, ApplicationLayer.PROTOCOL_HTTP, c.getID(), true);
			TransportLayer ack_t = new TransportLayer(ack_a, TransportLayer.PROTOCOL_TCP, tl.getTargetPort(), tl.getSourcePort(),
					TransportLayer.TCP_ACK, 0L, tl.getSEQ() + 1L);
			Simulator.addToQueue(new SimulationTuple(ack_t, 2, getThisNodeAsArray(), null, false));

			// remove second half of handshake and continue task if connection was establishing
			if (Simulator.pendingTasksContains(in.getWaitID())) {
				SimulationTuple t = Simulator.getPendingTaskTuple(in.getWaitID());
				Simulator.removePendingTask(in.getWaitID());
				((ApplicationLayer) t.getPacket()).setConnectionEstablished(true);
				((ApplicationLayer) t.getPacket()).setConnectionID(c.getID());
				Simulator.addToQueue(t);
			}

		} else if (tl.getTCP() == TransportLayer.TCP_ACK) { // if ACK received
			// remove first half of handshake
			if (Simulator.pendingTasksContains(tl.getACK() - 1))
				Simulator.removePendingTask(tl.getACK() - 1);
			else {
				logger.log(Level.WARNING, "c wrong ack " + (tl.getACK() - 1));
			}

		} else if (tl.getTCP() == TransportLayer.TCP_SEQ) { // if DATA received
			Connection myCon = null;
			// get connection
			for (Connection c : getModel().getOpenConnections()) {
				// Without a break the last matching connection wins. If none matches, myCon stays
				// null and the ACK below dereferences it.
				if (c.getOtherPort().equals(tl.getSourcePort())) { // look for connection with same other Port (data
					// transfer in both directions)
					myCon = c;
				}
			}

			// send ACK
			Message ack_i = new Message(in.getSourceIP().toString(), null, "ACK", in.getWaitID(), null);
			ApplicationLayer ack_a = new ApplicationLayer(ack_i, ApplicationLayer.PROTOCOL_HTTP, myCon.getID(), true);
			TransportLayer ack_t = new TransportLayer(ack_a, TransportLayer.PROTOCOL_TCP, tl.getTargetPort(), tl.getSourcePort(),
					TransportLayer.TCP_ACK, 0L, tl.getSEQ() + 1L);
			Simulator.addToQueue(new SimulationTuple(ack_t, 2, getThisNodeAsArray(), null, false));

			// send FIN
			getModel().setSEQ(getModel().getSEQ() + 1L);
			Message fin_i = new Message(in.getSourceIP().toString(), null, "FIN", 0L, null);
			ApplicationLayer fin_a = new ApplicationLayer(fin_i, ApplicationLayer.PROTOCOL_HTTP, myCon.getID(), true);
			TransportLayer fin_t = new TransportLayer(fin_a, TransportLayer.PROTOCOL_TCP, tl.getTargetPort(), tl.getSourcePort(),
					TransportLayer.TCP_FIN, getModel().getSEQ(), 0L);
			SimulationTuple t = new SimulationTuple(fin_t, 2, getThisNodeAsArray(), null, false);
			// repeating this task, when FIN ACK received
			SimulationTuple ptt = new SimulationTuple(fin_t, 2, getThisNodeAsArray(), null,
					false);

			PendingTask pt = new PendingTask(getModel().getSEQ(), MessageType.ACK, ptt);
			Simulator.addPendingTask(pt);

			Simulator.addToQueue(t);

			// continue with the packet
			TransportLayer tlm = (TransportLayer) in.getPacket();

			// The target port was registered in simulateTransportLayer when the request arrived
			// from a connected node, so the data is handed to that node over the edge that joins
			// them.
			if(getModel().getKnownPorts().containsKey(tl.getTargetPort())){
				NetworkEdge browserEdge = getEdgeByNodeID(getModel().getKnownPorts().get(tl.getTargetPort()));
				NetworkNode browserNode = browserEdge.getOtherNode(this);
				NetworkEdge[] nextEdge = {browserEdge};
				NetworkNode[] nextNode = {browserNode};
				Simulator.addToQueue(new SimulationTuple(tlm, 4, nextNode, nextEdge, true));
			} else {
				logger.log(Level.WARNING, "unknown targetPort");
			}
			

		} else if (tl.getTCP() == TransportLayer.TCP_FIN) { // FIN received
			Connection myCon = null;
			// get connection
			for (Connection c : getModel().getOpenConnections()) {
				if (c.getOtherPort().equals(tl.getSourcePort())) {
					myCon = c;
				}
			}

			// send ACK
			Message ack_i = new Message(in.getSourceIP().toString(), null, "ACK", in.getWaitID(), null);
			ApplicationLayer ack_a = new ApplicationLayer(ack_i, ApplicationLayer.PROTOCOL_HTTP, myCon.getID(), true);
			TransportLayer ack_t = new TransportLayer(ack_a, TransportLayer.PROTOCOL_TCP, tl.getTargetPort(), tl.getSourcePort(),
					TransportLayer.TCP_ACK, 0L, tl.getSEQ() + 1L);
			Simulator.addToQueue(new SimulationTuple(ack_t, 2, getThisNodeAsArray(), null, false));
		} else {
			logger.log(Level.WARNING, "Computer - newTCPResponse - unknownTCP");
		}
	}

	/**
	 * simulateApplication is called by the transport layer
	 */
	protected void simulateApplicationLayer(TransportLayer in) {
		ApplicationLayer alm = (ApplicationLayer) in.getPacket();
		// check the application-layer protocol of the passed on packet
		if (alm.getProtocol_AL() == ApplicationLayer.PROTOCOL_DNS) {
			processNameserverRespond(alm);
		} else {
			logger.log(Level.WARNING, "Computer - simulateApplication - unsupportedProtocol");
		}
	}

	/**
	 * simulateTransportLayer is called by the Application Layer
	 * 
	 * @param edge
	 *            from which prompt passes through
	 */
	protected void simulateTransportLayer(ApplicationLayer in, NetworkEdge edge) {
		IP targetIP = new IP(in.getTarget());

		Port newPort = null;
		if (edge != null) {
			newPort = new Port();
			// The new source port records which neighbour sent the request, so replies arriving at
			// this port can be passed back to it. A port is registered on every call with a
			// non-null edge, including replays.
			getModel().getKnownPorts().put(newPort, edge.getOtherNode(this).getUID());
		}

		TransportLayer newTLM = null;
		if (in.getProtocol_AL() == ApplicationLayer.PROTOCOL_HTTP) { // really TCP?
			// The DATA path needs a connection ID already set by the SYN-ACK handling; if no open
			// connection has that ID, conn stays null and the lookup below fails.
			if (in.isConnectionEstablished() && targetIP.isCorrect()) {
				// connection already established AND the correct targetIP => send DATA-TCP-Packet
				Connection conn = null;
				// get connection
				for (Connection c : getModel().getOpenConnections()) {
					if (c.getID() == in.getConnectionID()) {
						conn = c;
					}
				}

				// new TCP-Packet to be send
				getModel().setSEQ(getModel().getSEQ() + 1L);
				Message seq_i = new Message(in.getTarget(), null, in.getData(), in.getWaitID(), null);
				ApplicationLayer seq_a = new ApplicationLayer(seq_i, ApplicationLayer.PROTOCOL_HTTP, conn.getID(), true);
				newTLM = new TransportLayer(seq_a, TransportLayer.PROTOCOL_TCP, conn.getMyPort(), conn.getOtherPort(),
						TransportLayer.TCP_SEQ, getModel().getSEQ(), 0L);

				// repeat this task, when ACK received
				PendingTask pt = new PendingTask(getModel().getSEQ(), MessageType.ACK, new SimulationTuple(newTLM.getCopy(),
						2, getThisNodeAsArray(), null, false));
				Simulator.addPendingTask(pt);

			} else if (targetIP.isCorrect()) {
				// connection still needs to be established => send TCP-SYN
				getModel().setSEQ(getNewSequenceNumber());
				long id = Simulator.getNextID();
				NetworkEdge[] inEdge = { edge };

				// continue task when TCP-SYNACK received
				SimulationTuple t = new SimulationTuple(in.getCopy(), 3, getThisNodeAsArray(),
						inEdge, false);
				PendingTask pt = new PendingTask(id, MessageType.TCP, t);
				Simulator.addPendingTask(pt);

				// generate new TCP-SYN
				Message i = new Message(in.getTarget(), null, "SYN", id, null);
				ApplicationLayer a = new ApplicationLayer(i, in.getProtocol_AL(), 0, false);
				// If edge was null, newPort is null and the SYN goes out with no source port.
				newTLM = new TransportLayer(a, TransportLayer.PROTOCOL_TCP, newPort, Port.HTTP, TransportLayer.TCP_SYN, getModel().getSEQ(), 0L);
			}
		} else if (in.getProtocol_AL() == ApplicationLayer.PROTOCOL_DNS) { // Nameserver-Request
			newTLM = new TransportLayer(in, TransportLayer.PROTOCOL_UDP, getModel().getNameserverPort(), Port.DNS,
					TransportLayer.TCP_NONE, 0L, 0L);
		} else {
			logger.log(Level.WARNING, "Computer: simulateTransportLayer - illegal AL protocol");
			return;
		}

		// look in local Nameserver list for target domain name
		if (targetIP.isDomainName()) {
			for (int i = 0; i < getModel().getHosts().length; i++) {
				if (targetIP.toString().equals(getModel().getHosts()[i][0])) {
					in.setTarget(getModel().getHosts()[i][1]);
					simulateTransportLayer(in, edge);
					return;
				}
			}
			// if domain name was not found in local Nameserver list, ask Nameserver
			newNameserverRequest(in, edge);
		} else {
			// For 32 with an incorrect target IP, newTLM stays null and a null segment is queued.
			Simulator.addToQueue(new SimulationTuple(newTLM, 2, getThisNodeAsArray(), null, false));
		}
	}

	/**
	 * simulateTransportLayer is called by the InternetLayer
	 */
	protected void simulateTransportLayer(InternetLayer in) {
		TransportLayer tlm = (TransportLayer) in.getPacket();

		if (tlm.getProtocol_TL() == TransportLayer.PROTOCOL_UDP) { // UDP-Connection to the Nameserver
			Simulator.addToQueue(new SimulationTuple(tlm, 4, getThisNodeAsArray(), null, false));
		} else if (tlm.getProtocol_TL() == TransportLayer.PROTOCOL_TCP) { // TCP-Connection
			newTCPResponse(in);
		} else {
			logger.log(Level.WARNING, "simulateTransportLayer - unsupportedProtocol");
		}
	}

	/**
	 * simulateInternetLayer is called by the ApplicationLayer
	 */
	protected void simulateInternetLayer(info.collide.plugins.netsim.simulation.Message in) {
		if (in.getData().startsWith(new String("ping "))) { // if packet is a ping
			IP targetIP = new IP(in.getTarget());
			
			// Only targets in the own subnet are handled directly; all others are sent to the
			// gateway.
			if (getModel().getIP().isInSameNetAs(targetIP)) {
				if (getModel().getIP().equals(targetIP)) {
					// A ping to the own IP never reaches the link layer; the pong is handed
					// straight back to the attached prompt.
					if (getPrompt() != null) {
						// ping send to me
						NetworkEdge[] out = { getEdge() };
						NetworkNode[] next = { getPrompt() };

						// send pong back to Prompt
						InternetLayer pong = new InternetLayer(in.getCopy(), InternetLayer.PROTOCOL_ICMP, getModel().getIP(),
								getModel().getIP(), InternetLayer.ICMP_PONG);
						Simulator.addToQueue(new SimulationTuple(pong, 4, next, out, true));
					} else {
						logger.log(Level.WARNING, "no connected prompt found");
					}
				} else { // ping not send for me (correct IP but not my IP)
					in.setNextStep(targetIP.toString());
					InternetLayer newILM = new InternetLayer(in.getCopy(), InternetLayer.PROTOCOL_ICMP, getModel().getIP(), targetIP,
							InternetLayer.ICMP_PING);
					Simulator.addToQueue(new SimulationTuple(newILM, 1, getThisNodeAsArray(), null, false));
				}
			} else {
				// ping to foreign network => forward to Gateway
				nsLogger.logInternet(getModel().getName() + ": Weiterleitung \u00fcber Gateway (Ziel nicht in LAN)");
				// forward the ping to the Gateway
				in.setNextStep(getModel().getGateway().toString());
				// Unlike the local branch, this wraps the original message without copying it,
				// after its next step has been changed to the gateway.
				InternetLayer newILM = new InternetLayer(in, InternetLayer.PROTOCOL_ICMP, getModel().getIP(), targetIP,
						InternetLayer.ICMP_PING);
				Simulator.addToQueue(new SimulationTuple(newILM, 1, getThisNodeAsArray(), null, false));
			}

		} else if (in.getData().equals(new String("ipconfig"))) { // received an ipconfig request
			if (getPrompt() != null) {
				NetworkEdge[] out = { getEdge() };
				NetworkNode[] next = { getPrompt() };

				// newILM.setData will be the answer
				InternetLayer newILM = new InternetLayer(in.getCopy(), InternetLayer.PROTOCOL_NONE, getModel().getIP(),
						getModel().getIP(), InternetLayer.ICMP_NONE);
				// The reply is "ip;mask;gateway", joined with semicolons.
				newILM.setData(getModel().getIP().toString() + ";" + getModel().getIP().getMask() + ";"
						+ getModel().getGateway().toString());
				Simulator.addToQueue(new SimulationTuple(newILM, 4, next, out, true));
			}
		}
	}

	/**
	 * simulateInternetLayer is called by the LinkLayer
	 */
	protected void simulateInternetLayer(LinkLayer in) {
		InternetLayer ilm = (InternetLayer) in.getPacket(); // get the packet from linklayer

		// packet addressed to me?
		if (ilm.getTargetIP().equals(getModel().getIP())) {
			if (ilm.getProtocol_IL() == InternetLayer.PROTOCOL_IPv4) {
				Simulator.addToQueue(new SimulationTuple(ilm, 3, getThisNodeAsArray(), null, false));
			} else if (ilm.getProtocol_IL() == InternetLayer.PROTOCOL_ICMP) { // protocol for ping
				if (ilm.getIcmp() == InternetLayer.ICMP_PING) {
					// send pong back, through the gateway when the sender is not in the LAN
					IP nextStep = getModel().getIP().isInSameNetAs(ilm.getSourceIP()) ? ilm.getSourceIP()
							: getModel().getGateway();
					Message m = new Message(ilm.getSourceIP().toString(), nextStep.toString(), "pong "
							+ ilm.getSourceIP(), ilm.getWaitID(), null, in.getTTL());
					InternetLayer pong = new InternetLayer(m, InternetLayer.PROTOCOL_ICMP, getModel().getIP(), ilm.getSourceIP(),
							InternetLayer.ICMP_PONG);
					Simulator.addToQueue(new SimulationTuple(pong, 1, getThisNodeAsArray(), null, false));
				} else if (ilm.getIcmp() == InternetLayer.ICMP_PONG) { // pong to my ping received
					if (getPrompt() != null) {
						NetworkEdge[] out = { getEdge() };
						NetworkNode[] next = { getPrompt() };
						Simulator.addToQueue(new SimulationTuple(ilm, 4, next, out, true));
					} else {
						logger.log(Level.WARNING, "no connected prompt found");
					}
				}
			} else {
				logger.log(Level.WARNING, "Computer - simulateInternerLayer - unknownProtocol");
			}
		}
	}
}
