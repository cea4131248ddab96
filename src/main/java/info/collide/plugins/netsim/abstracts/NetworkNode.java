package info.collide.plugins.netsim.abstracts;

import info.collide.argunaut.remoteapi.freestylerimplementation.highlighting.Highlightable;
import info.collide.graph.AbstractModel;
import info.collide.graph.AbstractNode;
import info.collide.graph.NodeEdge;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.netsim.edges.ImperfectCableEdge;
import info.collide.plugins.netsim.logger.NetSimLogger;
import info.collide.plugins.netsim.simulation.LinkLayer;
import info.collide.plugins.netsim.simulation.PacketComponent;
import info.collide.plugins.netsim.simulation.SimulatableNode;
import info.collide.plugins.netsim.simulation.SimulationTuple;
import info.collide.plugins.netsim.simulation.Simulator;
import info.collide.plugins.netsim.simulation.TransportLayer;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.util.LinkedList;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * An abstract node-class representing every network-node
 * (router, cable, endPC).
 * 
 */
public abstract class NetworkNode extends AbstractNode implements
		SimulatableNode, Highlightable, LocaleListener {
	private static final long serialVersionUID = 100L;

	private static final Color LOST_COLOR = new Color(128, 0, 0);
	private static Random rnd = new Random();

	/** Logger for this class. */
	public static Logger logger = Logger.getLogger("info.collide.freestyler");

	/** NetSimLogger */
	public static NetSimLogger nsLogger = NetSimLogger
			.getLogger("netsimlogger");

	protected NetworkNodeView view;

	/**
	 * Constructor.
	 */
	public NetworkNode() {
		super();
	}

	/**
	 * Creates a new NetworkNode.
	 * 
	 * @param model
	 *            the model to use.
	 */
	public NetworkNode(AbstractModel model) {
		super(model);
		// Only this constructor registers the view and the locale listener; the others leave that
		// to callers.
		initView();
	}

	/**
	 * Creates a new NetworkNode.
	 * 
	 * @param createModel
	 *            If true, a new model will be created in the constructor.
	 */
	public NetworkNode(boolean createModel) {
		super(createModel);
	}

	/**
	 * Creates a new NetworkNode with a custom {@link UniqueID} - used to copy
	 * Nodes.
	 * 
	 * @param newID
	 *            The custom {@link UniqueID} of the new NetworkNode.
	 */
	public NetworkNode(UniqueID newID) {
		super(newID);
	}

	/**
	 * Gets the model object.
	 * 
	 * @return the model
	 */
	@Override
	public NetworkNodeModel getModel() {
		return (NetworkNodeModel) model;
	}

	/**
	 * Gets the NetSimLogger.
	 * 
	 * @return the NetSimLogger
	 */
	public NetSimLogger getNSLogger() {
		return nsLogger;
	}

	@Override
	public void initView() {
		super.initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);
	}

	/**
	 * Compared by identity against the node of each neighbor entry.
	 */
	private boolean isConnectedTo(NetworkNode otherNode) {
		for (NodeEdge ne : getNeighbors()) {
			if (ne.node == otherNode) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends a LinkLayerMessage to the next hardware node (router, network-cable,
	 * ...).
	 * 
	 * @param llm
	 *            the LinkLayerMessage to send
	 * @param notOver
	 *            the edge the message came in by, not sent back over (null for none)
	 */
	public void sendToNextHardwareNode(LinkLayer llm, NetworkEdge notOver) {
		LinkedList<NetworkNode> nodelist = new LinkedList<NetworkNode>();
		LinkedList<NetworkEdge> edgelist = new LinkedList<NetworkEdge>();
		PacketComponent p = llm;
		for (NodeEdge ne : getNeighbors()) {
			if (ne.edge == notOver) {
				continue;
			}
			// A packet is lost on an imperfect cable with probability 1 in lostRatio; e.g. 10
			// gives 10 percent. A lost ratio of 0 or less makes nextInt throw.
			if (ne.edge instanceof ImperfectCableEdge
					&& rnd.nextInt(NetworkNodeModel.getLostRatio()) == 0) {
				nsLogger.logLink("simuliere Paketverlust");
				((ImperfectCableEdge) ne.edge).setLostHighlighting(LOST_COLOR);
			} else if (ne.node instanceof HardwareNode) {
				nodelist.add((NetworkNode) ne.node);
				edgelist.add((NetworkEdge) ne.edge);
			}
		}
		NetworkNode[] nextNodes = new NetworkNode[nodelist.size()];
		NetworkEdge[] nextEdges = new NetworkEdge[edgelist.size()];
		for (int i = 0; i < nodelist.size(); i++) {
			nextNodes[i] = nodelist.get(i);
			nextEdges[i] = edgelist.get(i);
		}
		// If every link lost the packet or there are no hardware neighbors, nothing is queued and
		// the packet vanishes.
		if (nextNodes.length != 0) {
			Simulator.addToQueue(new SimulationTuple(p, 1, nextNodes,
					nextEdges, true));
		}
	}

	/**
	 * Sends a LinkLayerMessage to the next hardware node (router, network-cable,
	 * ...) over a specific edge.
	 * 
	 * @param llm
	 *            the LinkLayerMessage to send
	 * @param edge
	 *            the edge to forward
	 */
	public void sendToNextHardwareNodeOverEdge(LinkLayer llm, NetworkEdge edge) {
		if (edge instanceof ImperfectCableEdge
				&& rnd.nextInt(NetworkNodeModel.getLostRatio()) == 0) {
			nsLogger.logLink("simuliere Paketverlust");
			((ImperfectCableEdge) edge).setLostHighlighting(LOST_COLOR);
		} else {
			PacketComponent p = llm;
			NetworkNode nextNode = edge.getOtherNode(this);
			// Guards against an edge that is not among this node's neighbor entries.
			if (isConnectedTo(nextNode)) {
				NetworkNode[] nextNodes = { nextNode };
				NetworkEdge[] nextEdges = { edge };
				Simulator.addToQueue(new SimulationTuple(p, 1, nextNodes,
						nextEdges, true));
			} else {
				logger.log(Level.WARNING, "not connected to Node");
			}
		}
	}

	/**
	 * Sends a message to the next software node over a specific edge.
	 * 
	 * @param tlm
	 *            the TransportLayerMessage to send
	 * @param edge
	 *            the edge to forward
	 */
	public void sendToNextSoftwareNodeOverEdge(TransportLayer tlm,
			NetworkEdge edge) {
		PacketComponent p = tlm;
		NetworkNode nextNode = edge.getOtherNode(this);
		if (isConnectedTo(nextNode)) {
			NetworkNode[] nextNodes = { nextNode };
			NetworkEdge[] nextEdges = { edge };
			// Software nodes receive at layer 4 directly, with no link-layer loss simulation.
			Simulator.addToQueue(new SimulationTuple(p, 4, nextNodes,
					nextEdges, true));
		} else {
			logger.log(Level.WARNING, "not connected to Node");
		}
	}

	/**
	 * Returns all neighbouring NodeEdges as an array.
	 * 
	 * @return An array containing all neighbouring NodeEdges
	 */
	public NodeEdge[] getNodeNeighbors() {
		return getNeighbors();
	}

	/**
	 * Kleine Hilfsmethode um den View zu highlighten.
	 * 
	 * @param active
	 *            Wenn true, wird der View hervorgehoben.
	 */
	public boolean setHighlighting(boolean active) {
		// Throws if no view has been set.
		return view.setHighlighting(active);
	}

	/**
	 * Returns the View.
	 * 
	 * @return the View
	 */
	public NetworkNodeView getView() {
		return view;
	}

	/**
	 * Sets the View.
	 * 
	 * @param view
	 *            the View
	 */
	public void setView(NetworkNodeView view) {
		this.view = view;
	}

	/**
	 * Returns the View of this Node.
	 * 
	 * @return the View of this Node
	 */
	public JComponent getUI() {
		return view;
	}

	/**
	 * Simulates the corresponding OSI layer.
	 * 
	 * @param p
	 *            the PacketComponent to process
	 * @param layer
	 *            the switched layer
	 * @param edge
	 *            the left edge
	 */
	@Override
	public abstract void simulate(PacketComponent p, int layer, NetworkEdge edge);
	
	/**
	 * Is called if the locale is changed.
	 * Objects that extend this abstract class MUST implement this method.
	 * 
	 * @param event
	 *            the event object
	 */
	public abstract void localeChanged(LocaleEvent event);
	
	/**
	 * Is called if the language is changed.
	 * Objects that extend this abstract class MUST implement this method.
	 */
	public abstract void changeLanguage();
}
