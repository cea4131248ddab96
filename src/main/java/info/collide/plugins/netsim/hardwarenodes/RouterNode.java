package info.collide.plugins.netsim.hardwarenodes;

import info.collide.graph.JGraph;
import info.collide.graph.event.NeighborEvent;
import info.collide.locale.LocaleEvent;
import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.abstracts.EndNode;
import info.collide.plugins.netsim.abstracts.EndNodeModel;
import info.collide.plugins.netsim.abstracts.HardwareNode;
import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.abstracts.NetworkNode;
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
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Klasse des Routers, der einzelne Netzwerke miteinander verbindet und die Wege
 * für den Verkehr bestimmt. Kann statisch oder dynamisch ein Routing
 * durchführen.
 */
public class RouterNode extends HardwareNode {

	private static final long serialVersionUID = 100L;
	private RouterOptionsView optionsView;

	public RouterNode() {
	}

	/**
	 * @param rom
	 *            Model des Routers
	 */
	public RouterNode(RouterNodeModel rom) {
		super(rom);
		initModel();
		initView();
		addPopupAction(new PopupAction(NetSimProp.getProp("popup.name")) {
			private static final long serialVersionUID = 1L;

			public void strokeAction(PopupEvent arg0) {
            /* Empty */
            }

			public void nodeAction(PopupEvent arg0) {
				if (optionsView == null)
					optionsView = new RouterOptionsView(getModel(), getView());
				optionsView.refresh();
				optionsView.setState(JFrame.NORMAL);
				optionsView.setVisible(true);
			}

			public void graphAction(PopupEvent arg0) {
            /* Empty */
            }
		});

	}

	/**
	 * Konstruktor ohne Initialisierung von Model-Namen und View.
	 * 
	 * @param createModel
	 *            true um Model zu erzeugen, sonst false
	 */
	public RouterNode(boolean createModel) {
		super(false);

		if (createModel) {
			this.setModel(new RouterNodeModel());
		}
	}

	private void initModel() {
		if (!getModel().isInitialized()) {
			// The static counter is shared by all routers; each new router takes the next value as
			// both its name suffix and its number, e.g. the third router becomes "... 3" with
			// number 3.
			RouterNodeModel.setNumberOfRouters(RouterNodeModel
				.getNumberOfRouters() + 1);
			getModel().setName(
				NetSimProp.getProp("router.node.name") + " "
					+ RouterNodeModel.getNumberOfRouters());
			getModel().setNumber(RouterNodeModel.getNumberOfRouters());
		}

		// Marked initialized even when it already was, so a later call never counts this router
		// twice or renames it.
		getModel().setInitialized(true);
	}

	@Override
	public void initView() {
		// The view is built before super.initView() runs, so the superclass works on this router's
		// view and not on an empty one.
		setView(new RouterNodeView(getModel(), this));
		super.initView();
	}

	/**
	 * Getter
	 * 
	 * @return model
	 */
	public RouterNodeModel getModel() {
		return (RouterNodeModel) model;
	}

	/**
	 * Getter
	 * 
	 * @return view
	 */
	public RouterNodeView getView() {
		return (RouterNodeView) view;
	}

	/**
	 * Ändert die Beschriftung der Graphelemente (Knoten, Kanten), wenn sich die
	 * Sprache ändert
	 */
	public void changeLanguage() {
		view.setName(NetSimProp.getProp("router.node.name"));
		this.fireChangeEvent();
		if (this.getClient() != null)
			this.getClient().changeObject(this.getLabel(), this.getModel(),
				false);
	}

	/**
	 * Wenn die Sprache gewechselt wird, wird diese Methode ausgeführt
	 * 
	 * @param e
	 *            Locale-Event mit der ausgewählten Sprache
	 */
	public void localeChanged(LocaleEvent e) {
		NetSimProp.reloadBundle();
		changeLanguage();
	}

	/**
	 * Doppelklick öffnet die Einstellungen
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && getModel().isInitialized()) {
			if (optionsView == null)
				optionsView = new RouterOptionsView(getModel(), getView());
			optionsView.refresh();
			optionsView.setState(JFrame.NORMAL);
			optionsView.setVisible(true);
		}// if doppelklick
	}

	public void edgeAdded(NeighborEvent ne) {
		super.edgeAdded(ne);
		if (ne.getEdge() instanceof NetworkEdge) {
			createAdapter((NetworkEdge) ne.getEdge());
		}
	}

	public void edgeRemoved(NeighborEvent ne) {
		super.edgeRemoved(ne);
		if (ne.getEdge() instanceof NetworkEdge) {
			// Index loop over the live list: after remove(i) the next adapter slides into slot i
			// and is skipped, so only the first of two adjacent matches is removed in one pass.
			for (int i = 0; i < getModel().getAdapters().size(); i++) {
				if (getModel().getAdapters().get(i).getOtherNodeID() == ne
					.getNode().getUID()) {
					getModel().getAdapters().remove(i);
				}
			}
		}
	}// edgeRemoved

	public Logger getLogger() {
		return logger;
	}

	private void createAdapter(NetworkEdge edge) {
		RouterAdapter newAdapter;
		IP otherIP;

		// Identifizieren, ob EndNode oder SwitchNode
		if (edge.getOtherNode(this) instanceof EndNode) {
			otherIP = ((EndNodeModel) edge.getOtherNode(this).getModel()).getIP();
		} else {
			otherIP = null;
		}

		if (otherIP != null && otherIP.isCorrect()) {// EndNode hat richtige IP
			// Adapter erhält die Adresse .1 im Netz des EndNodes
			IP newIP = new IP(otherIP.getIPv4()[0] + "." + otherIP.getIPv4()[1]
				+ "." + otherIP.getIPv4()[2] + "." + "1", "255.255.255.0");
			newAdapter = new RouterAdapter(newIP, new MAC(), edge
				.getOtherNode(this).getModel().getUID(), edge
				.getOtherNode(this).getModel().getName(), edge.getCosts());

			// Dann wird eine Routingtabellenzeile benötigt, wenn noch
			// nicht vorhanden
			if (noRoutingTableEntryFor(newIP)) {
				addRoutingTableEntry(otherIP.getIPv4()[0] + "."
					+ otherIP.getIPv4()[1] + "." + otherIP.getIPv4()[2] + "."
					+ "0", "255.255.255.0", newIP.toString(), newAdapter
					.getName(), Integer.toString(edge.getCosts()));
			}
		}

		else if (edge.getOtherNode(this) instanceof SwitchNode) {
			// Das eigene Netz ist dann standardmäßig ein
			// das
			// alles verbindende, z.B. 192.168.0.x
			IP newIP = new IP("192.168.0.1", "255.255.255.0");
			newAdapter = new RouterAdapter(newIP, new MAC(), edge
				.getOtherNode(this).getModel().getUID(), edge
				.getOtherNode(this).getModel().getName(), edge.getCosts());

			if (noRoutingTableEntryFor(newIP)) {
				addRoutingTableEntry("192.168.0.0", "255.255.0.0", newIP
					.toString(), newAdapter.getName(), Integer
					.toString(edge.getCosts()));
			}
		}

		// EndNode ohne gültige IP: Adapter ohne Adresse
		else if (edge.getOtherNode(this) instanceof EndNode) {
			newAdapter = new RouterAdapter(new IP("", ""), new MAC(), edge
				.getOtherNode(this).getModel().getUID(), edge
				.getOtherNode(this).getModel().getName(), edge.getCosts());
		}

		// Verbindung zu einem Router
		else {
			// Verbindungsnetz benötigt
			int otherNumber = ((RouterNode) edge.getOtherNode(this)).getModel()
				.getNumber();
			int myNumber = getModel().getNumber();

			String ipStart;

			// The smaller router number always comes first, so both ends of a link use the same
			// prefix: routers 2 and 5 give 42.2.5.x on either side.
			if (myNumber < otherNumber) {
				ipStart = "42." + myNumber + "." + otherNumber + ".";
				IP newIP = new IP(ipStart + RouterNodeModel.getLastIPByte(),
					"255.255.255.0");
				RouterNodeModel.setLastIPByte(1 + RouterNodeModel
					.getLastIPByte());
				newAdapter = new RouterAdapter(newIP, new MAC(), edge
					.getOtherNode(this).getModel().getUID(), edge
					.getOtherNode(this).getModel().getName(), edge.getCosts());
			} else {
				ipStart = "42." + otherNumber + "." + myNumber + ".";
				IP newIP = new IP(ipStart + RouterNodeModel.getLastIPByte(),
					"255.255.255.0");
				RouterNodeModel.setLastIPByte(1 + RouterNodeModel
					.getLastIPByte());
				newAdapter = new RouterAdapter(newIP, new MAC(), edge
					.getOtherNode(this).getModel().getUID(), edge
					.getOtherNode(this).getModel().getName(), edge.getCosts());
			}
		}

		// Reached only after one of the branches set newAdapter; an EndNode with a missing
		// or wrong IP gets an adapter without an address.
		getModel().getAdapters().add(newAdapter);
	}// createAdapter

	/**
	 * Gibt die IP für eine Kante zurück (Die eigene IP für diese Kante)
	 * 
	 * @param edge
	 * @return ip
	 */
	public IP getIPForEdge(NetworkEdge edge) {
		JGraph g = (JGraph) this.getNodeContainer();

		for (RouterAdapter a : getModel().getAdapters()) {
			NetworkNode n = (NetworkNode) g.getNode(a.getOtherNodeID());
			// The edge is found again from the stored neighbour UID, as adapters keep no reference
			// to their edge.
			if (g.getEdgeBetween(n, this) == edge) {
				return a.getIp();
			}
		}

		return null;
	}

	public MAC getMACForEdge(NetworkEdge edge) {
		JGraph g = (JGraph) this.getNodeContainer();

		for (RouterAdapter a : getModel().getAdapters()) {
			NetworkNode n = (NetworkNode) g.getNode(a.getOtherNodeID());
			if (g.getEdgeBetween(n, this) == edge) {
				return a.getMac();
			}
		}

		return null;
	}

	/**
	 * Gibt die Kante zu diesem Knoten zurück, deren eigene IP-Adresse ip ist.
	 * 
	 * @param ip
	 *            Eigene IP-Adresse
	 * @return Kante
	 */
	public NetworkEdge getEdgeForIP(IP ip) {
		JGraph g = (JGraph) this.getNodeContainer();

		for (RouterAdapter a : getModel().getAdapters()) {
			if (a.getIp().equals(ip)) {
				NetworkNode n = (NetworkNode) g.getNode(a.getOtherNodeID());
				return (NetworkEdge) g.getEdgeBetween(n, this);
			}
		}

		return null;
	}

	public String getIPforInterface(String interfaceName) {
		for (RouterAdapter a : getModel().getAdapters()) {
			if (a.getName().equals(interfaceName)) {
				return a.getIp().getIP();
			}
		}

		return null;
	}

	/**
	 * Liefert Adapter zur Kante.
	 * 
	 * @param edge
	 *            Die Kante deren Adapter gesucht wird
	 * @return Adapter
	 */
	public RouterAdapter getAdapterForEdge(NetworkEdge edge) {
		for (RouterAdapter a : getModel().getAdapters()) {
			// Matches by neighbour ID on either end of the edge, without checking that the other
			// end is this router.
			if (a.getOtherNodeID().equals(edge.getNode1ID())
				|| a.getOtherNodeID().equals(edge.getNode2ID())) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Liefert Adapter mit dem Namen name
	 * 
	 * @param name
	 *            Name des Interfaces
	 * @return Adapter
	 */
	public RouterAdapter getAdapterByName(String name) {
		for (RouterAdapter a : getModel().getAdapters()) {
			if (name.equals(a.getName())) {
				return a;
			}
		}

		return null;
	}

	private boolean noRoutingTableEntryFor(IP ip) {
		for (int i = 0; i < getModel().getRoutingTable().length; i++) {
			if (getModel().getRoutingTable()[i][0]
				.equals(ip.getNetID().toString()))
				return false;
		}
		return true;
	}

	/**
	 * Erweiterung der Routingtabelle durch eine Zeile mit diesen Parametern
	 * 
	 * @param ip
	 *            Zielnetz
	 * @param mask
	 *            Subnetz
	 * @param nextGateway
	 *            Folgerouter
	 * @param overInterface
	 *            Interface zum Folgerouter
	 * @param costs
	 *            Kosten zum Ziel
	 */
	public void addRoutingTableEntry(String ip, String mask,
		String nextGateway, String overInterface, String costs) {
		String[][] oldTable = getModel().getRoutingTable();
		// The table array is never grown in place; a new array one row longer is built and set on
		// the model, so callers holding the old array do not see the change.
		String[][] newTable = new String[oldTable.length + 1][5];
		int i;
		for (i = 0; i < oldTable.length; i++) {
			newTable[i][0] = oldTable[i][0];
			newTable[i][1] = oldTable[i][1];
			newTable[i][2] = oldTable[i][2];
			newTable[i][3] = oldTable[i][3];
			newTable[i][4] = oldTable[i][4];
		}
		newTable[i][0] = ip;
		newTable[i][1] = mask;
		newTable[i][2] = nextGateway;
		newTable[i][3] = overInterface;
		newTable[i][4] = costs;

		getModel().setRoutingTable(newTable);
	}// addRoutingTableEntry

	public void changeRoutingTableEntry(int index, String ip, String mask,
		String nextGateway, String overInterface, String costs) {
		String[][] oldTable = getModel().getRoutingTable();
		// Builds a new array of the same size; an index outside the table changes no row.
		String[][] newTable = new String[oldTable.length][5];

		for (int i = 0; i < oldTable.length; i++) {
			if (i == index) {
				newTable[i][0] = ip;
				newTable[i][1] = mask;
				newTable[i][2] = nextGateway;
				newTable[i][3] = overInterface;
				newTable[i][4] = costs;
			} else {
				newTable[i][0] = oldTable[i][0];
				newTable[i][1] = oldTable[i][1];
				newTable[i][2] = oldTable[i][2];
				newTable[i][3] = oldTable[i][3];
				newTable[i][4] = oldTable[i][4];
			}
		}

		getModel().setRoutingTable(newTable);
	}

	public void processARPResponse(LinkLayer llm, NetworkEdge edge) {
		nsLogger.logLink(getModel().getName() + ": werte ARP-Antwort aus");
		// ARP-Anfrage U-Cast-Antwort erhalten
		String[] split = llm.getData().split(" ");
		long id = llm.getWaitID().longValue();
		IP ip = IP.NONE;
		MAC mac = MAC.NONE;

		// die zugehörige IP wird ausgelesen und die Instanz notiert
		if (split.length == 3) {
			ip = new IP(split[1]);
			mac = new MAC(split[2]);

			getARPTable().put(ip, mac);
		} else // wrong data string => something went massively wrong
		{
			logger.log(Level.WARNING, "failed to process ARP response");
		}

		// Wartet ein Tuple auf diese Antwort, wird es über die Kante der
		// Antwort erneut in die Warteschlange gestellt und das PendingTask
		// aus der Liste entfernt
		if (Simulator.pendingTasksContains(id)) {
			SimulationTuple t = Simulator.getPendingTaskTuple(id);
			NetworkEdge[] e = { edge };
			t.setEdges(e);
			Simulator.addToQueue(t);
			Simulator.removePendingTask(id);
		}
	}

	/**
	 * Sendet eine neue ARP-Anfrage nach einer IP.
	 * 
	 * @param ilm
	 *            Message
	 * @param edge
	 *            Kante
	 */
	public void newARPRequest(InternetLayer ilm, NetworkEdge edge) {
		nsLogger.logLink(getModel().getName() + ": sende ARP-Anfrage");
		// The outgoing packet is stored as a pending task under this ID and only re-sent once a
		// matching ARP answer comes back.
		long id = Simulator.getNextID();
		PendingTask pt = new PendingTask(id, MessageType.ARP,
			new SimulationTuple(ilm.getCopy(), 1, getThisNodeAsArray(), null,
				false));
		Simulator.addPendingTask(pt);

		IP ip = new IP(ilm.getNextStep());
		MAC myMAC = getMACForEdge(edge);
		LinkLayer newLLM = new LinkLayer(new Message(ip.toString(), null,
			"ARP " + ip.toString(), id, null), LinkLayer.PROTOCOL_ARP_REQUEST, myMAC, MAC.BROADCAST);

		sendToNextHardwareNodeOverEdge(newLLM, edge);
	}// newARPRequest

	public void sendARPResponse(LinkLayer llm, NetworkEdge edge) {
		// U-Cast-Nachricht mit der eigenen MAC-Adresse, falls nach der IP
		// gesucht wird, die das Interface besitzt
		String searchString = llm.getTarget();
		IP searchedIP = new IP(searchString);
		IP myIP = getIPForEdge(edge);
		MAC myMAC = getMACForEdge(edge);

		// Only the adapter on the asking edge answers, and only when its own IP is the one asked
		// for; otherwise nothing is sent.
		if (myIP.equals(searchedIP)) {
			nsLogger.logLink(getModel().getName() + ": sende ARP-Antwort");
			// The reply carries the request's wait ID and goes straight to the sender's MAC, not
			// to broadcast.
			LinkLayer newLLM = new LinkLayer(new Message("", null, "ARP "
				+ searchString + " " + myMAC, llm.getWaitID().longValue(),
				null), LinkLayer.PROTOCOL_ARP_RESPONSE, myMAC, llm.getSourceMAC());
			sendToNextHardwareNodeOverEdge(newLLM, edge);
		}
	}// sendARPResponse

	public HashMap<IP, MAC> getARPTable() {
		return getModel().getArpTable();
	}// getARPTable

	@Override
	public void simulate(PacketComponent p, int layer, NetworkEdge edge) {
		// Layer 2 handles InternetLayer work on a LinkLayer packet; layer 1 handles link work for
		// both directions.
		if (layer == 2) {
			if (p instanceof LinkLayer) {
				RouterNodeModel.getStrategy().simulateInternetLayer(this, getModel(),
					(LinkLayer) p, edge);
			} else {
				logger.log(Level.WARNING,
					"Computer - illegal PacketComponent instance for InternetLayer");
			}
		} else if (layer == 1) {
			if (p instanceof InternetLayer) { // für die abgehenden
												// Nachrichten
				RouterNodeModel.getStrategy().simulateLinkLayer(this, getModel(),
					(InternetLayer) p, edge);
			} else if (p instanceof LinkLayer) { // für die ankommenden
													// Nachrichten
				RouterNodeModel.getStrategy().simulateLinkLayer(this, getModel(),
					(LinkLayer) p, edge);
			} else {
				logger.log(Level.WARNING,
					"Computer - illegal PacketComponent instance for LinkLayer");
			}
		} else {
			logger.log(Level.WARNING, "Computer - illegal layer");
		}

		// Wegwerfen des zugrundeliegenden Tuples
		Simulator.removeFromQueue();
	}

}
