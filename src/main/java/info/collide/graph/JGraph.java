package info.collide.graph;

import info.collide.awareness.Overviewable;
import info.collide.awareness.UIChangeListener;
import info.collide.graph.concurrency.ConcurrencyStrategy;
import info.collide.graph.concurrency.NoControl;
import info.collide.graph.dnd.DnDHandler;
import info.collide.graph.dnd.DragImageHandler;
import info.collide.graph.event.EdgeEvent;
import info.collide.graph.event.GraphListener;
import info.collide.graph.event.GraphSyncListener;
import info.collide.graph.event.LocalActionVetoManager;
import info.collide.graph.event.LocalEdgeEvent;
import info.collide.graph.event.LocalNodeEvent;
import info.collide.graph.event.NeighborEvent;
import info.collide.graph.event.NodeEvent;
import info.collide.graph.event.NodeListener;
import info.collide.graph.event.SyncStateChangeListener;
import info.collide.graph.layout.GraphLayout;
import info.collide.graph.util.EdgeFactory;
import info.collide.graph.util.JGraphLayout;
import info.collide.graph.util.NodeFactory;
import info.collide.graph.xml.NodeInfo;
import info.collide.locale.LocalizedMessage;
import info.collide.mm.core.Transaction;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncMap;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.modelling.Layer;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupActivator;
import info.collide.popup.action.EraseEdges;
import info.collide.popup.action.RemoveNode;
import info.collide.swing.RubberBox;
import info.collide.swing.SwingUtility;
import info.collide.util.ActionType;
import info.collide.util.SpaceList;
import info.collide.util.UniqueID;
import info.collide.xml.XMLRootElement;
import info.collide.xml.XMLSerializable;
import info.collide.xml.XMLWritable;
import info.collide.xml.helpers.XMLBoolean;
import info.collide.xml.parsers.BindingParser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * JGraph is a graph drawing panel based on {@link javax.swing.JLayeredPane JLayeredPane}.
 * All nodes are of type {@link info.collide.graph.Node Node}.
 * With JGraph you can add {@link info.collide.graph.Edge Edges},
 * edges are defined with a start node ({@link info.collide.graph.Edge#setNode1(Node) setNode1(Node)}) and with a end node ({@link info.collide.graph.Edge#setNode2(Node) setNode2(Node)}).
 * With {@link info.collide.graph.JGraph#addEdge(Edge) addEdge(Edge)} the edge is added to the graph.
 * <p>
 * Nodes can be moved with drag'n'drop.
 */
public class JGraph extends JLayeredPane implements NodeContainer, EdgeContainer,
		SyncListener, XMLSerializable, Printable, XMLRootElement, Overviewable, Synchronizable, Layer {

	private static final Logger log = Logger.getLogger("info.collide.graph");
	private static final String CSTR = "JGraph";

	public static final String ID = "$Id: JGraph.java,v 1.20 2013-05-08 13:04:14 devuser Exp $";
	public static final String VERSION = "$Revision: 1.20 $";
	public static final String DTD_PUBLIC_ID = "-//SPIRITEAM//DTD GRAPH 1.0 //EN";
	public static final String DTD_SYSTEM_ID = "http://www.graph-dtd.example/dtd/graph.dtd";

	/** Initial Position of drop node*/
	protected static final int X_START = 8;
	/** Position increase for each new node */
	protected static final int X_STEP = 30;
	/** Initial Position of drop node*/
	protected static final int Y_START = 8;
	/** Position increase for each new node */
	protected static final int Y_STEP = 30;

	/** the space between two nodes if they are horizontally in line*/
	protected static final int H_NODE_SPACE = 4;
	/** max width an component shall take  */
	protected static int WIDTH_BREAK = 340;

	/** Static constant to specify that nodes can be moved. */
	public static final int MOVE_ALLOWED = 1;
	/** Static constant to specify that nodes can be copied. */
	public static final int COPY_ALLOWED = 2;
	/** Static constant to specify that nodes can be dropped. */
	public static final int PASTE_ALLOWED = 4;
	/** Static constant to specify that nodes can be deleted. */
	public static final int DELETE_ALLOWED = 8;

	/** Static constant to specify the selection mode (only one node can be selected at a time) */
	public static final int SINGLE_SELECTION = 0;
	/** Static constant to specify the selection mode (more than one node can be selected at a time) */
	public static final int MULTIPLE_SELECTION = 1;

	/**
	 * Mode for a readonly mode (no writing allowed). This is equivalent
	 * to use the bit values instead: 0
	 */
	public static final int STATIC_MODE = 0;
	/**
	 * Mode for copy only. Equivalent to the bit combination: 
	 * <code>COPY_ALLOWED</code>.
	 * */
	public static final int COPYONLY_MODE = 2;
	/**
	 * Mode for copy-move operation. Equivalent to the bit combination: <code>COPY_ALLOWED | MOVE_ALLOWED</code>.
	 * */
	public static final int COPYMOVE_MODE = 3;
	/**
	 * Mode for full interactive mode without deleting. Equivalent to the bit combination: 
	 * <code>COPY_ALLOWED | MOVE_ALLOWED | PASTE_ALLOWED</code>.
	 * */
	public static final int COPYMOVEPASTE_MODE = 7;
	/**
	 * JGraph mode that allows full interaction with the users. This is equivalent to the bit-combination: <code>COPY_ALLOWED | MOVE_ALLOWED | PASTE_ALLOWED | DELETE_ALLOWED</code>
	 */
	public static final int COPYMOVEPASTEDELETE_MODE = 15;
	/** SynchronizationState when not coupled */
	public static final int SYNC_NONE = 0;

	/** SynchronizationState when partially coupled */
	public static final int SYNC_PARTIAL = 1;

	/** SynchronizationState when completely coupled */
	public static final int SYNC_FULL = 2;

	private Vector<Node> nodes;
	private Vector<Edge> edges;
	private UniqueID uid;
	private Node[] nodeArray;
	private Edge[] edgeArray;
	private NodeFactory nodeFactory;
	private EdgeFactory edgeFactory;
	private Hashtable<Node, Vector<Edge>> nodeToEdgeVector;

	protected Point nextLocation;


	private DnDHandler dndHandler;
	private DragImageHandler dragImageHandler;
	private boolean dragMovementEventEnabled;
	private boolean copyByDefault = false;
	private HashMap<Node, Point> lastLocation;
	private boolean draggedNodeStickyState;

	private int selectionMode;
	private int interactionMode;
	private SelectionHandler selectionHandler;
	private StickyHandler stickyHandler;
	private PropertyListener nodePrpListener;
	private NodeChangeListener changeListener;
	private ChildComponentListener componentListener;
	private List listenerList;
	private Vector uiListenerList;
	private Vector graphSyncListeners;
	private GeometryHandler geometryHandler;
	private RubberBox rubberBox;
	private Node sizingNode;
	private boolean autoNodeResizing;
	private boolean rubberBoxResizeEventEnabled;
	private RubberBoxPropertyListener rubberBoxListener;
	private int maxHeight;
	private Client mm;
	private SyncLabel name;
	private SyncMap map;
	private Client formerMm;
	private NoControl concurrencyStrategy;

	private Hashtable nodesToChange;
	private Thread positionChanger;

	private SpaceList acceptChain = new SpaceList();
	private SpaceList denyChain = new SpaceList();
	private boolean acceptDenyAccept = true;
	private Vector forbiddenCycles = new Vector<ForbiddenCycleRule>();
	private Vector patternRules = new Vector<PatternRule>();
	private LocalizedMessage noLoopMessage = new LocalizedMessage(
			"This edge type does not support loops!", "Dieser Kantentyp unterstuetzt keine Schleifen!",
			"This edge type does not support loops!");

	private Vector actionTypes = new Vector<ActionType>();
	protected JPopupMenu popupMenu;
	private PopupActivator popupActivator;
	private Object paletteHandler;
	private boolean nodePopupsEnabled = true;
	private AlgorithmHandler algorithmHandler;


	/**
	 * Working state of paintChildren. These fields are overwritten on every paint and hold nothing
	 * meaningful between paints.
	 */
	private EdgeComponent[] eCompos;
	private Edge thisEdge;
	private Enumeration edgeEnum;
	private JComponent compo;
	private Point fromAbsLocation = new Point();
	private Point toAbsLocation = new Point();
	private Point direction = new Point();
	private Point compoLocation = new Point();
	private Point2D.Double orthonorm = new Point2D.Double();

	private GraphLayout graphLayout;

	private int objectID = (int) (Math.random() * 1000000);

	private boolean paintDrag = true;
	private Rectangle graphRect;

	private SyncInspector syncInspector = new DefaultSyncInspector();
	private SyncInspector recentSyncInspector = new DefaultSyncInspector();

	private int syncState = SYNC_NONE;
	
	private Vector syncStateListener = new Vector();

	private Vector<InteractionModeListener> interactionModeListeners;
	private Vector<LocalActionVetoManager> localActionVetoManagers;
	protected UniqueID movementGroupID;

	/**
	 * Creates new graph.
	 */
	public JGraph() {
		super();

		Handler ch = new ConsoleHandler();
		ch.setLevel(Level.FINEST);

		log.addHandler(ch);
		log.setLevel(Level.WARNING);

		interactionModeListeners = new Vector<InteractionModeListener>();
		setLayout(new JGraphLayout());
		setOpaque(false);
		nodesToChange = new Hashtable();
		nodes = new Vector<Node>();
		edges = new Vector<Edge>();
		nodeToEdgeVector = new Hashtable<Node, Vector<Edge>>();
		nodeFactory = new NodeFactory();
		edgeFactory = new EdgeFactory();
		listenerList = new ArrayList();
		graphSyncListeners = new Vector();
		selectionMode = SINGLE_SELECTION;
		setSelectionHandler(new SingleSelectionModel());
		interactionMode = COPYMOVEPASTEDELETE_MODE;
		prepareNextLocation(null);
		dndHandler = new DnDHandler(this);
		dragImageHandler = dndHandler.getDragImageHandler();
		nodePrpListener = new PropertyListener(this);
		changeListener = new NodeChangeListener();
		componentListener = new ChildComponentListener();
		uiListenerList = new Vector();
		sizingNode = null;
		rubberBox = null;
		rubberBoxListener = new RubberBoxPropertyListener();
		autoNodeResizing = true;
		maxHeight = 0;
		popupActivator = new PopupActivator(this);
		addPopupAction(new RemoveNode(true));
		addPopupAction(new EraseEdges());
		// popupActivator must exist before this call.
		setPopupEnabled(true);
		algorithmHandler = new AlgorithmHandler(this);
		graphRect = null;
		setConcurrencyStrategy(new NoControl());
		localActionVetoManagers = new Vector<LocalActionVetoManager>();

	}

	/**
	 * Rebuilds the graph from XML. All interaction is allowed while loading so that removals and
	 * adds are not blocked, then the saved mode is restored and overridden by the "mode" attribute
	 * if present.
	 */
	public void configureByXML(Element element) {
		this.uid = new UniqueID(element.getAttribute("id"));

		//save the interaction mode
		int oldmode = this.getInteractionMode();
		//allow all interaction during loading
		this.setInteractionMode(COPYMOVEPASTEDELETE_MODE);

		//remove all nodes
		removeNodes();

		try {
			String visible = element.getAttribute("visible");
			if (visible.equals("false"))
				setVisible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		NodeList children = element.getChildNodes();
		boolean nodesLoaded = false;
		boolean edgesLoaded = false;
		for (int i = 0; i < children.getLength(); i++) {
			// The first ARRAY holding NodeInfo elements supplies the nodes. The first ARRAY
			// without any falls through and is read as the edge array.
			if ((children.item(i).getNodeName().equals("ARRAY")) && (!nodesLoaded)) {
				NodeList nodeInfos = children.item(i).getChildNodes();
				for (int j = 0; j < nodeInfos.getLength(); j++) {
					if (nodeInfos.item(j).getNodeName().equals("NodeInfo")) {
						NodeInfo nodeInfo = new NodeInfo();
						nodeInfo.configureByXML((Element) nodeInfos.item(j));
						// NodeInfo entries missing a node or a point are skipped.
						if (nodeInfo.node != null && nodeInfo.point != null) {
							this.addNode(nodeInfo.node, nodeInfo.point);
						}
						nodesLoaded = true;
					}
				}
				// an array with nodes is not an edge array
				if (nodesLoaded)
					continue;
				nodesLoaded = true;

			}

			if ((children.item(i).getNodeName().equals("ARRAY")) && (!edgesLoaded)) {
				try {
					BindingParser parser = new BindingParser();

					NodeList edgeList = children.item(i).getChildNodes();

					for (int j = 0; j < edgeList.getLength(); j++) {
						if (edgeList.item(j) instanceof Element) {
							try {
								// Elements that are not SimpleEdges are skipped. Edges the rules
								// reject are printed and skipped.
								SimpleEdge edge = (SimpleEdge) parser.createObject((Element) edgeList.item(j));
								edgesLoaded = true;
								try {
									if (edge != null)
										this.addEdge(edge);
								} catch (EdgeNotAllowedException ex) {
									ex.printStackTrace();
								}

							} catch (ClassCastException cce) {
								// not an edge, ignore
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		//restore the interaction mode
		this.setInteractionMode(oldmode);

		// A missing attribute yields an empty string, so no branch matches and the restored mode
		// stays. "copypaste" maps to full mode, matching writeXMLAttributes.
		try {
			String mode = element.getAttribute("mode");
			if (mode.equals("bitwise")) {
				int intMode = Integer.valueOf(element.getAttribute("bitmode")).intValue();
				this.setInteractionMode(intMode);
			}
			else if (mode.equals("copymove"))
				this.setInteractionMode(COPYMOVE_MODE);
			else if (mode.equals("copyonly"))
				this.setInteractionMode(COPYONLY_MODE);
			else if (mode.equals("copypaste"))
				this.setInteractionMode(COPYMOVEPASTEDELETE_MODE);
			else if (mode.equals("static"))
				this.setInteractionMode(STATIC_MODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Client getClient() {
		return mm;
	}

	public SyncLabel getLabel() {
		return name;
	}

	public boolean isResizing() {
		return rubberBox != null && rubberBox.isResizing();
	}

	public boolean isEmpty() {
		return nodes.isEmpty();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (geometryHandler != null)
			geometryHandler.paintGrid(this, g);
	}

	/**
	 * Besides painting, this repositions every edge component on each paint, so component
	 * locations follow node moves without separate listeners.
	 */
	public void paintChildren(Graphics g) {
		super.paintChildren(g);
		if (paintDrag) {
			dragImageHandler.paintDragImage(g);
		}
		edgeEnum = edges.elements();
		while (edgeEnum.hasMoreElements()) {
			thisEdge = (Edge) edgeEnum.nextElement();
			eCompos = thisEdge.getEdgeComponents();
			Node n1 = getNodeByID(thisEdge.getNode1ID());
			Node n2 = getNodeByID(thisEdge.getNode2ID());

			if (eCompos != null) {
				for (int i = 0; i < eCompos.length; i++) {
					EdgeComponent eCompo = eCompos[i];
					compo = eCompo.getComponent();

					// A loop edge (both endpoints the same node) has no direction vector. Its
					// components are placed by the edge itself, relative to the edge view's origin
					// and centred on the returned point.
					if (thisEdge.getNode1ID().equals(thisEdge.getNode2ID())
							&& thisEdge instanceof LoopSupportingEdge) {
						Point pos = ((LoopSupportingEdge) thisEdge).edgeComponentPositionInLoop(eCompo.getPosition(), eCompo
								.getNormal());

						Dimension compoSize = compo.getSize();
						Point edgeOffset = thisEdge.getEdgeView().getLocation();
						compo.setLocation(edgeOffset.x + pos.x - compoSize.width / 2, edgeOffset.y + pos.y
								- compoSize.height / 2);
					}
					else if (!thisEdge.getNode1ID().equals(thisEdge.getNode2ID())) {
						// Node centres are taken from the views' bounds. The halves are integer
						// divisions, so a width of 51 gives an offset of 25.
						fromAbsLocation.setLocation(n1.getUI().getX() + Math.round(n1.getUI().getWidth() / 2), n1.getUI().getY()
								+ Math.round(n1.getUI().getHeight() / 2));
						toAbsLocation.setLocation(n2.getUI().getX() + Math.round(n2.getUI().getWidth() / 2), n2.getUI().getY()
								+ Math.round(n2.getUI().getHeight() / 2));

						direction.setLocation(Math.round(toAbsLocation.x - fromAbsLocation.x),
								Math.round(toAbsLocation.y - fromAbsLocation.y));
						// orthonorm is the direction rotated by a quarter turn and scaled to
						// length 1: (dy/len, -dx/len).
						orthonorm.x = direction.y / direction.distance(0, 0);
						orthonorm.y = direction.x * -1 / direction.distance(0, 0);
						// Places the component at a fraction getPosition() along the
						// centre-to-centre line, offset sideways by getNormal() pixels along the
						// unit perpendicular, then centres it on that point. Example: centres
						// (100,50) and (200,50), position 0.5, normal 10, component 20x10.
						// Direction is (100,0) and orthonorm is (0,-1), which gives x =
						// 100+50-0-10 = 140 and y = 50+0+10-5 = 55.
						compoLocation.setLocation(Math.round(fromAbsLocation.getX() + direction.getX() * eCompos[i].getPosition()
								- orthonorm.x * eCompos[i].getNormal() - compo.getWidth() / 2), Math.round(fromAbsLocation.getY()
								+ direction.getY() * eCompos[i].getPosition() - orthonorm.y * eCompos[i].getNormal()
								- compo.getHeight() / 2));

						compo.setLocation(compoLocation);
					}
				}
			}
		}
	}

	/**
	 * Paints the graph without the drag image.
	 * 
	 * @param g
	 *            Graphics object for painting
	 */
	public void paintForOverview(Graphics g) {
		// The drag image is suppressed only for this one paint.
		setPaintDrag(false);
		printAll(g);
		setPaintDrag(true);
	}

	public void setMinimumSize(Dimension minimumSize) {
		// With the graph's own layout, the minimum size is handed to the layout instead of the
		// component.
		LayoutManager lmgr = getLayout();
		if (lmgr instanceof JGraphLayout) {
			((JGraphLayout) lmgr).setMinimumLayoutSize(minimumSize);
		} else {
			super.setMinimumSize(minimumSize);
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		dndHandler.setDragEnabled(enabled);
		setPopupEnabled(enabled);
	}

	public void setNodeFactory(NodeFactory nodeFactory) {
		NodeFactory old = this.nodeFactory;
		this.nodeFactory = nodeFactory;
		firePropertyChange("nodeFactory", old, nodeFactory);
	}

	public NodeFactory getNodeFactory() {
		return this.nodeFactory;
	}

	/**
	 * Adds a new node to the graph.
	 * This is done by calling {@link #addNode(Node, java.awt.Point) addNode(Node, java.awt.Point)} with
	 * a special point which is calculated by {@link #prepareNextLocation(Node) prepareNextLocation(Node)}.
	 * @param node
	 *            {@link Node Node} to add
	 */
	public void addNode(Node node) {
		addNode(node, nextLocation);
		prepareNextLocation(node);
	}

	/*
	 *  (non-Javadoc)
	 * @see Dropable#dropData(java.lang.Object, java.awt.Point)
	 */
	public void dropData(Object data, Point location) {
		// Nodes from one drop are laid out left to right with a 4 px gap. The Point passed in is
		// advanced in place. Example: location (50,20) and widths 80 and 60 put the second node at
		// x 134.
		Node[] nodes = nodeFactory.createNodes(data);
		if (nodes != null && nodes.length > 0) {
			for (int i = 0; i < nodes.length; i++) {
				dropNode(nodes[i], location);
				location.x += nodes[i].getUI().getWidth() + H_NODE_SPACE;
			}
		}
	}

	public void dropNode(Node node, Point location, UniqueID groupID) {
		// Every dropped node gets a new UID and creation time, so a drop never collides with an
		// existing node.
		node.setID(new UniqueID());
		node.setCreationTime((new Date()).getTime());
		addNode(node, location, groupID, true);
	}

	public void dropNode(Node node, Point location) {
		dropNode(node, location, null);
	}

	/**
	 * Adds a node unless a veto manager refuses. When coupled and the inspector allows it, the add
	 * is handed to the concurrency strategy instead of being performed here.
	 */
	public void addNode(Node node, Point location, UniqueID groupID, boolean repaint) {
		if (groupID == null) {
			groupID = new UniqueID();
		}
		//fire the local veto event
		if (fireNodeAddEvent(node)) {

			// The clamped location is applied before both the local and the synchronized add.
			location = checkAndCorrectNodePosition(node, location);
			if (sync() && syncInspector.checkForSync(node)) {
				concurrencyStrategy.addNodeSynchronized(node, location, groupID);
				if (node instanceof AbstractNode) {
					AbstractNode abstractNode = (AbstractNode) node;
					// After the strategy has taken the add, the passed instance is detached from
					// the client.
					abstractNode.leave();
				}
			}
			else {
				addNodeInternal(node, location);
			}
			checkSyncState();
		}
		// The drag image is hidden even when the add was vetoed.
		if (repaint)
			this.repaint();

		dndHandler.getDragImageHandler().hideDragImage();
	}

	/**
	 * Adds a new node to the graph.
	 * 
	 * @param node
	 *            {@link Node Node} to add
	 * @param location
	 *            Absolute location of the node in the graph
	 */
	public void addNode(Node node, Point location) {
		addNode(node, location, null, true);
	}

	/**
	 * Returns the instance that is in the graph with this node's UID, which may differ from the
	 * argument. When coupled it polls the node array for up to five seconds until the server's
	 * echo has put such an instance there; it returns null if none is present by then.
	 */
	public Node addNodeReturning(Node node, Point location) {
		this.addNode(node, location);
		UniqueID uid = node.getUID();
		Node en = null;
		boolean found = false;
		long deadline = System.currentTimeMillis() + (sync() ? 5000 : 0);
		while (!found) {
			Node[] nodeArray = this.getNodeArray();
			for (Node tmpNode : nodeArray) {
				if (tmpNode.getUID().equals(uid)) {
					en = tmpNode;
					found = true;
					break;
				}
			}
			if (!found) {
				if (System.currentTimeMillis() >= deadline)
					break;
				try {
					Thread.sleep(20);
				} catch (InterruptedException ex) {
					break;
				}
			}
		}
		return en;
	}

	/**
	 * Adds locally without veto or position correction, then also announces the node to the client
	 * when coupled.
	 */
	public void addNodeForced(Node node, Point location) {
		addNodeInternal(node, location);
		if (sync()) {
			concurrencyStrategy.addNodeSynchronized(node, location);
		}
	}

	/**
	 * Ignores a node already present, by equals or by a valid UID. New nodes without a valid UID
	 * get one after the pattern rules have passed.
	 */
	protected void addNodeInternal(Node node, Point location) {
		if (nodes.contains(node)) {
			log.fine("JGraph.addNodeInternal() Node " + node + " added twice");
			return;
		}
		if (node.getUID().isValid() && containsNode(node.getUID())) {
			log.fine("JGraph.addNodeInternal() Id of node " + node + " does already exist.");
			return;
		}

		// The node is put into the list before the pattern rules run, so rules that inspect the
		// graph see it. On a match it is taken out again and an error dialog is shown.
		nodes.addElement(node);

		node.setNodeContainer(this);
		PatternRule prule;
		for (int i = 0; i < patternRules.size(); i++) {
			prule = (PatternRule) patternRules.elementAt(i);
			if (prule.matchesTo(this, node)) {
				invalidate();
				getParent().validate();
				repaint();

				SwingUtility.showExceptionDialog(getTopLevelAncestor(), new EdgeNotAllowedException(null, prule
						.getMessage()), false);
				nodes.removeElement(node);
				return;
			}
		}
		// The cached node array is dropped only after the rules have passed, because a rejected
		// node leaves the list unchanged.
		nodeArray = null;

		if (node.getUID().isInvalid()) {
			node.setID(new UniqueID());
		}

		node.addPropertyChangeListener(nodePrpListener);
		node.addChangeListener(changeListener);
		Component view = (Component) node.getUI();
		// Index 0 places the view in front of the other children in its layer.
		add(view, 0);
		if (node instanceof GraphListener)
			addGraphListener((GraphListener) node);
		node.setPopupEnabled(nodePopupsEnabled);
		view.setLocation(location);
		view.addComponentListener(componentListener);
		if (isShowing()) {
			view.invalidate();
			validate();
		}
		dndHandler.addNode(node);
		fireNodeEvent(node, 1);
		// Event id 1 is added, 2 removed, 3 moved. A geometry adjustment here counts as a move and
		// is also sent to the client when coupled.
		if (geometryHandler != null && geometryHandler.adjustOnMove(node.getUI())) {
			geometryHandler.adjust(node);
			fireNodeEvent(node, 3);

			if (sync()) {
				writeLocation(node, node.getUI().getLocation());
			}
		}
		// lastLocation exists only after init, join or merge.
		if (lastLocation != null && node.getUI() != null && node.getUI().getLocation() != null) {
			lastLocation.put(node, node.getUI().getLocation());
		}
		
		// Graph sync listeners receive separate events with id 0.
		for (int i = 0; i < graphSyncListeners.size(); i++) {
			GraphSyncListener l = (GraphSyncListener) graphSyncListeners.elementAt(i);
			l.nodeAdded(new NodeEvent(this, 0, node));
			}
	}

	/**
	 * Swaps a node's view in place. Popups and drag support are detached from the old view and
	 * attached to the new one at the same location.
	 */
	public void replaceView(AbstractNode node, JComponent newView) {
		node.setPopupEnabled(false);
		dndHandler.removeNode(node);
		JComponent oldView = node.getUI();
		Point oldLocation = oldView.getLocation();
		remove(oldView);
		add(newView);
		node.setView(newView);
		newView.setLocation(oldLocation);
		newView.addComponentListener(componentListener);
		if (isShowing()) {
			newView.invalidate();
			validate();
		}
		dndHandler.addNode(node);
		node.setPopupEnabled(true);
	}

	/**
	 * Moves all edges of oldNode to newNode. Edges are detached before removeNode, because
	 * removing the node would otherwise delete them with it.
	 */
	public void replaceNode(Node oldNode, Node newNode) throws EdgeNotAllowedException {
		Vector associatedEdges = new Vector();

		// Iterates backwards because removeEdge may shrink the edge list during the loop.
		for (int i = edges.size() - 1; i >= 0; i--) {
			Edge e = edges.elementAt(i);
			if (e.getNode1ID().equals(oldNode.getUID())) {
				removeEdge(e);
				associatedEdges.addElement(e);
				e.setNode1(newNode);
			}
			else if (e.getNode2ID().equals(oldNode.getUID())) {
				removeEdge(e);
				associatedEdges.addElement(e);
				e.setNode2(newNode);
			}
		}

		addNode(newNode, oldNode.getUI().getLocation());
		// This removal is still subject to DELETE_ALLOWED and the veto managers, so oldNode can
		// remain.
		removeNode(oldNode);

		for (int i = 0; i < associatedEdges.size(); i++) {
			Edge e = (Edge) associatedEdges.elementAt(i);
			addEdge(e);
		}
	}

	public void removeNodes() {
		int nodeCount = nodes.size();
		// Bounded by the starting count, because removeNode may leave the first node in place
		// (vetoed, or DELETE_ALLOWED not set).
		for (int i = 0; i < nodeCount && nodes.size() > 0; i++)
			removeNode(nodes.firstElement());
	}

	public void removeNode(Node node, UniqueID groupID) {

		if ((interactionMode & DELETE_ALLOWED) == 0)
			return;
		removeNodeUnconditional(node, groupID);

	}

	@Override
	public void removeNode(Node node) {
		if (this.fireNodeDeleteEvent(node)) {
			removeNode(node, null);
		}
		repaint();
	}
	
	/**
	 * Ignores the interaction mode and the veto managers. Edges go first, then the view, then the
	 * node itself, locally or through the strategy when the node is synchronized.
	 */
	public void removeNodeUnconditional(Node node, UniqueID groupID) {
		
		if (!contains(node))
			return;
		
		if(groupID == null) {
			groupID = new UniqueID();
		}

		removeEdgesOfNode(node, groupID);
		remove(node.getUI());
		repaint(node.getUI().getBounds());
		// When coupled the node must be an AbstractNode.
		if (sync()&&(((AbstractNode) node).isSynchronized())) {
			concurrencyStrategy.removeNodeSynchronized(map.getLabel(node), node, this, groupID);
		}
		else {
			removeNodeInternal(node);
		}
		checkSyncState();
		
		
	}

	public void removeNodeUnconditional(Node node) {
		removeNodeUnconditional(node, null);
	}

	/**
	 * When coupled the removal goes through the strategy and the map. Otherwise, if a former
	 * client exists, the node's current label (or, failing that, every label from its history) is
	 * deleted there. The node is always removed locally as well.
	 */
	public void removeNodeForced(Node node) {
		if (!contains(node))
			return;
		// Despite bypassing the veto managers, this still requires DELETE_ALLOWED.
		if ((interactionMode & DELETE_ALLOWED) == 0)
			return;
		if (sync()) {
			concurrencyStrategy.removeNodeSynchronized(map.getLabel(node), node, this);
			map.remove(node);
		}
		else if (formerMm != null) {
			if (map.getLabel(node) != null) {
				formerMm.deleteObject(map.getLabel(node), false);
			}
			else {
				SyncLabel[] labelMap = map.getLabelsFromHistory(node);
				for (int i = 0; i < labelMap.length; i++) {
					formerMm.deleteObject(labelMap[i], false);
				}
			}
		}
		removeNodeInternal(node);

	}

	/**
	 * Does nothing unless DELETE_ALLOWED is set. It removes without events to veto managers and
	 * without client calls.
	 */
	protected void removeNodesInternal() {
		if ((interactionMode & DELETE_ALLOWED) == 0)
			return;
		while (nodes.size() > 0) {
			removeNodeInternal(nodes.firstElement());
		}
	}

	/**
	 * Throws IllegalArgumentException for a node not in the graph. Its edges are not touched here.
	 */
	private void removeNodeInternal(Node node) {
		if (!nodes.contains(node))
			throw new IllegalArgumentException("Node not found");

		nodes.removeElement(node);
		nodeArray = null;
		node.removeChangeListener(changeListener);
		node.removePropertyChangeListener(nodePrpListener);
		node.setNodeContainer(null);
		if (node instanceof GraphListener)
			removeGraphListener((GraphListener) node);

		node.getUI().removeComponentListener(componentListener);
		remove(node.getUI());
		dndHandler.removeNode(node);
		fireNodeEvent(node, 2);
		
		for (int i = 0; i < graphSyncListeners.size(); i++) {
			GraphSyncListener l = (GraphSyncListener) graphSyncListeners.elementAt(i);
			l.nodeRemoved(new NodeEvent(this, 0, node));
			}
	}

	/**
	 * Finds and returns the node with the given UniqueID.
	 * 
	 * @param id
	 *            UniqueID to find
	 * @return {@link Node Node} with this UniqueID
	 * @throws IllegalArgumentException
	 *             Thrown if someone tries to request a node which does not exist in the graph
	 * @see UniqueID UniqueID
	 */
	public Node getNode(UniqueID id) {
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.elementAt(i);
			if (node.getUID().equals(id)) {
				return node;
			}
		}
		throw new IllegalArgumentException("Node not found");
	}

	/**
	 * Returns whether the node with the given UniqueID is contained in this graph.
	 * 
	 * @param id
	 *            UniqueID to search for
	 * @return true if the node is in this graph
	 */
	public boolean containsNode(UniqueID id) {
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.elementAt(i);
			if (node.getUID().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the graph contains the given node.
	 * 
	 * @param node
	 *            Node to search for
	 * @return true if the node is in the graph
	 */
	public boolean contains(Node node) {
		return nodes.contains(node);
	}

	/**
	 * Returns the first hit in insertion order, not the node painted on top. p is in graph
	 * coordinates.
	 */
	public Node getNodeAtPosition(Point p) {
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.elementAt(i).getUI().getBounds().contains(p)) {
				return nodes.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Returns the nodes as a Node-Array.
	 * 
	 * @return Node array
	 * @see info.collide.graph.JGraph#getNodeVector()
	 */
	public Node[] getNodeArray() {
		// The array is cached and shared between callers. It is rebuilt after any node is added or
		// removed, so callers must not modify it.
		if (nodeArray == null) {
			int n = nodes.size();
			nodeArray = new Node[n];
			for (int i = 0; i < n; i++) {
				nodeArray[i] = nodes.elementAt(i);
			}
		}
		return nodeArray;
	}

	/**
	 * Returns the nodes as a Vector.
	 * 
	 * @return Node vector
	 */
	public Vector<Node> getNodeVector() {
		return (Vector) nodes.clone();
	}

	public Vector getSelectedNodes() {
		Vector v = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.elementAt(i).isSelected())
				v.addElement(nodes.elementAt(i));
		}
		return v;
	}

	public Node getNodeByID(UniqueID id) {
		for (int i = 0; i < nodes.size(); i++) {
			Node n = nodes.elementAt(i);
			if (n.getUID().equals(id))
				return n;
		}
		return null;
	}

	private Node[] getNodesByIDs(UniqueID[] id) {
		Node[] n = new Node[id.length];
		for (int i = 0; i < id.length; i++) {
			n[i] = getNodeByID(id[i]);
		}
		return n;
	}

	public Rectangle[] getBoundsForNodes(UniqueID[] nodeIds) {
		Rectangle[] r = new Rectangle[nodeIds.length];
		for (int j = 0; j < nodeIds.length; j++)
			 {
				Node node = getNodeByID(nodeIds[j]);
				if (node != null) {
					r[j] = node.getUI().getBounds();
				}
				else {
					r[j] = null;
				}
			}
		return r;
	}

	/**
	 * Get all the neighbors of a {@link info.collide.graph.Node Node node}.
	 * 
	 * @param node
	 *            Node to search for neighbors
	 * @return NodeEdge array with all the neighbors
	 */
	public NodeEdge[] getNeighbors(Node node) {
		// Returns one entry per edge end that is not this node. A loop edge therefore contributes
		// nothing.
		Vector v = new Vector();
		Vector ev = nodeToEdgeVector.get(node);
		if (ev == null || ev.isEmpty())
			return new NodeEdge[0];

		for (int i = 0; i < ev.size(); i++) {
			Edge edge = (Edge) ev.elementAt(i);
			Node[] nodes = getNodesByIDs(edge.getNodeIDs());
			for (int j = 0; j < nodes.length; j++) {
				if (!nodes[j].equals(node))
					v.add(new NodeEdge(nodes[j], edge));
			}
		}
		return (NodeEdge[]) v.toArray(new NodeEdge[0]);
	}

	/**
	 * Use this method to set the node which can be resized with a rubber box.
	 * Only one node might be resized. No rubber box is shown if the node is
	 * not resizeable or the interaction mode is static or copy only.
	 * 
	 * @see Node#isResizeable()
	 * @param sizingNode
	 *            Node to resize
	 */
	public void setSizingNode(Node sizingNode) {
		// Any previous rubber box is torn down first. A new one is only made for a resizeable
		// node, and only when the mode is neither STATIC_MODE nor COPYONLY_MODE.
		this.sizingNode = sizingNode;
		if (rubberBox != null) {
			remove(rubberBox);
			dndHandler.removeComponent(rubberBox);
			repaint(rubberBox.getBounds());
			rubberBox.dispose();
			rubberBox.removePropertyChangeListener(rubberBoxListener);
			rubberBox = null;
		}
		if (sizingNode != null && sizingNode.isResizeable() && interactionMode != STATIC_MODE
				&& interactionMode != COPYONLY_MODE) {
			rubberBox = new RubberBox(sizingNode.getUI());
			add(rubberBox, 0);
			dndHandler.addComponent(rubberBox);
			toFront(sizingNode.getUI());
			rubberBox.relocate();
			repaint(rubberBox.getBounds());
			rubberBox.addPropertyChangeListener(rubberBoxListener);
		}
	}

	/** Returns the current sizing {@link info.collide.graph.Node Node} */
	public Node getSizingNode() {
		return sizingNode;
	}

	/**
	 * Sets the property automatically resize {@link info.collide.graph.Node Nodes} when they are
	 * selected.
	 * 
	 * @param autoNodeResizing
	 *            <code>true</code> if the next selected {@link info.collide.graph.Node Node} should be
	 *            automatically resized, set in this case the property sizingNode
	 * @see #getSizingNode()
	 * @see #setSizingNode(Node)
	 */
	public void setAutoNodeResizing(boolean autoNodeResizing) {
		if (autoNodeResizing != this.autoNodeResizing) {
			this.autoNodeResizing = autoNodeResizing;
			firePropertyChange("autoNodeResizing", !autoNodeResizing, autoNodeResizing);
		}
	}

	/** Returns the current autoNodeResizing status */
	public boolean isAutoNodeResizing() {
		return autoNodeResizing;
	}

	/**
	 * Brings the given node at the front of the graph.
	 * 
	 * @param node
	 *            Node to bring to front
	 */
	public void toFront(Node node) {
		Component view = (Component) node.getUI();
		toFront(view);
		repaint(view.getBounds());
	}

	/**
	 * Removing and re-adding at index 0 moves the component to the front of its layer.
	 */
	protected void toFront(Component c) {
		remove(c);
		add(c, 0);
	}

	/**
	 * Sends the given node at the back of the graph.
	 * 
	 * @param node
	 *            Node to send to back
	 */
	public void toBack(Node node) {
		Component view = (Component) node.getUI();
		toBack(view);
		repaint(view.getBounds());
	}

	/**
	 * Index -1 appends, which puts the component at the back of its layer.
	 */
	protected void toBack(Component c) {
		remove(c);
		add(c, -1);
	}

	/**
	 * Calculates the new location for the next {@link info.collide.graph.Node Node}.
	 */
	protected void prepareNextLocation(Node node) {

		// First call (from the constructor) only places the start point 8,8 inside the visible
		// area. Later calls step by 30,30 and wrap.
		Rectangle visible = getVisibleRect();
		if (nextLocation == null) {
			nextLocation = new Point(visible.x + X_START, visible.y + Y_START);
			return;
		}

		if (node == null)
			return;
		nextLocation.x += X_STEP;
		nextLocation.y += Y_STEP;

		if (node.getUI().getHeight() > maxHeight)
			maxHeight = node.getUI().getHeight();

		// Wraps to a new row below the tallest node placed since the last wrap. Example: a visible
		// width of 400 with x at 398 gives 428 > 400, so x returns to 8 and y grows by maxHeight +
		// 30.
		if (nextLocation.x + X_STEP > visible.x + visible.width) {
			nextLocation.x = visible.x + X_START;
			nextLocation.y += maxHeight + Y_STEP;

			maxHeight = 0;
		}
		// Once the next step would leave the visible height, placement restarts at the top-left
		// start point.
		if (nextLocation.y + Y_STEP > visible.y + visible.height) {
			nextLocation.x = visible.x + X_START;
			nextLocation.y = visible.y + Y_START;
		}

	}

	/**
	 * Set an {@link info.collide.graph.util.EdgeFactory EdgeFactory}.
	 * 
	 * @param newFactory
	 *            EdgeFactory
	 * @see EdgeFactory
	 */
	public void setEdgeFactory(EdgeFactory newFactory) {
		EdgeFactory oldFactory = edgeFactory;
		edgeFactory = newFactory;
		firePropertyChange("edgeFactory", oldFactory, newFactory);
	}

	/**
	 * Gets the graph's {@link info.collide.graph.util.EdgeFactory EdgeFactory}.
	 * 
	 * @return EdgeFactory or <code>null</code> if none exists.
	 * @see EdgeFactory
	 */
	public EdgeFactory getEdgeFactory() {
		return edgeFactory;
	}

	/**
	 * Switch the edges addEdge mode between acceptDenyAccepted and
	 * denyAcceptDeny.
	 * 
	 * @param b
	 *            true if acceptDenyAccept otherwise denyAcceptDeny
	 */
	public void switchAcceptDenyAccept(boolean b) {
		this.acceptDenyAccept = b;
	}

	/**
	 * Checks if the edge is allowed according to the current rules.
	 * Throws an EdgeNotAllowedException if a rule forbids the edge.
	 *
	 * @param edge  Edge to check
	 * @return      the weight of the matching accept rule, or 0 if no accept rule matched
	 */
	private int isEdgeAllowed(Edge edge) throws EdgeNotAllowedException {

		// Loops are only allowed for LoopSupportingEdge edges; every other loop is rejected here.
		if (edge.getNode1ID().equals(edge.getNode2ID())) {
			if (!(edge instanceof LoopSupportingEdge)) {
				throw new EdgeNotAllowedException(edge, this.noLoopMessage.getMessage());
			}
		}
		EdgeRule rule = new EdgeRule(getNodeByID(edge.getNode1ID()), getNodeByID(edge.getNode2ID()), edge, -1, "");
		int result;
		if (acceptDenyAccept) {
			result = acceptDenyAccept(rule);
		}
		else {
			result = denyAcceptDeny(rule);
		}
		//	Test for forbidden cycles
		ForbiddenCycleRule frule;
		// A forbidden cycle exists if the end node already reaches the start node over the rule's
		// edge and node types. Adding this edge would then close the cycle.
		for (int i = 0; i < forbiddenCycles.size(); i++) {
			frule = (ForbiddenCycleRule) forbiddenCycles.elementAt(i);
			if (algorithmHandler.areNodesConnected(getNodeByID(edge.getNode2ID()), getNodeByID(edge.getNode1ID()), edge, frule
					.getEdges(), frule.getNodes())) {
				throw new EdgeNotAllowedException(edge, frule.getMessage());
			}
		}
		//	Test pattern rules, if rules have been given by user
		PatternRule prule;
		if (patternRules.size() > 0) {
			// The edge is inserted into the lists without a view so that pattern rules can match
			// against it. It is always taken out again, and each rule's table is cleared after it
			// runs.
			addEdgeTemporarily(edge);
			for (int i = 0; i < patternRules.size(); i++) {
				prule = (PatternRule) patternRules.elementAt(i);
				if (prule.matchesTo(this, edge)) {
					removeTemporalEdge(edge);
					prule.clearTable();
					throw new EdgeNotAllowedException(edge, prule.getMessage());
				}
				prule.clearTable();
			}
			removeTemporalEdge(edge);
		}
		return result;
	}

	/**
	 * This is the default acceptDenyAccept mode addEdge algorithm
	 * 1. Compare a new rule with the elements in acceptChain
	 *      (+) check for limitation; if exceeded forbidden
	 * 2. Compare a new rule with the elements in denyChain
	 *      (+) forbidden
	 * 3. permitted
	 *
	 * @param rule Rule to check
	 * @return weight of the matching rule in acceptChain, 0 if no rule matched
	 */
	private int acceptDenyAccept(EdgeRule rule) throws EdgeNotAllowedException {
		int i;
		// The first matching accept rule decides, and the deny chain is only consulted when no
		// accept rule matches. A rule's weight is the number of parallel edges of this exact class
		// allowed between the pair. Example: weight 2 with 2 such edges already present rejects
		// the edge.
		for (i = 0; i < acceptChain.size(); i++) {
			if (((EdgeRule) acceptChain.get(i)).equals(rule)) {
				//	Now check if limitations are fulfilled. If yes no new connection can be instantiated
				Vector v = getEdgesBetween(rule.getStartNode(), rule.getEndNode(), rule.getEdge());
				if (v.size() >= ((EdgeRule) acceptChain.get(i)).getWeight())
					throw new EdgeNotAllowedException(rule.getEdge(), ((EdgeRule) acceptChain.get(i)).getMessage());
				testLimit((EdgeRule) acceptChain.get(i), rule);
				return ((EdgeRule) acceptChain.get(i)).getWeight();
			}
		}

		for (i = 0; i < denyChain.size(); i++) {
			if (((EdgeRule) denyChain.get(i)).equals(rule)) {
				throw new EdgeNotAllowedException(rule.getEdge(), ((EdgeRule) denyChain.get(i)).getMessage());
			}
		}
		return 0;
	}

	/**
	 * This is the default denyAcceptDeny mode addEdge algorithm
	 * 1. Compare a new rule with the elements in denyChain
	 *      (+) connection is forbidden by rule
	 * 2. Compare a new rule with the elements in acceptChain
	 *      (+) check for limitation; if exceeded forbidden
	 * 3. permitted
	 *
	 * @param rule Rule to check
	 * @return weight of the matching rule in acceptChain, 0 if no rule matched
	 */
	private int denyAcceptDeny(EdgeRule rule) throws EdgeNotAllowedException {
		int i;
		// Same checks, with the deny chain taking precedence over the accept chain.
		for (i = 0; i < denyChain.size(); i++) {
			if (((EdgeRule) denyChain.get(i)).equals(rule)) {
				throw new EdgeNotAllowedException(rule.getEdge(), ((EdgeRule) denyChain.get(i)).getMessage());
			}
		}

		for (i = 0; i < acceptChain.size(); i++) {
			if (((EdgeRule) acceptChain.get(i)).equals(rule)) {
				//	Now check if limitations are fulfilled. If yes no new connection can be instantiated
				Vector v = getEdgesBetween(rule.getStartNode(), rule.getEndNode(), rule.getEdge());
				if (v.size() >= ((EdgeRule) acceptChain.get(i)).getWeight())
					throw new EdgeNotAllowedException(rule.getEdge(), ((EdgeRule) acceptChain.get(i)).getMessage());
				testLimit((EdgeRule) acceptChain.get(i), rule);
				return ((EdgeRule) acceptChain.get(i)).getWeight();
			}
		}
		return 0;
	}

	private void testLimit(EdgeRule ruleFromList, EdgeRule newRule) throws EdgeNotAllowedException {
		// A limit of -1 disables the check. Otherwise the count starts at the limit and drops for
		// each existing same-class edge counted; reaching 0 rejects the edge. Example: limitFrom 3
		// allows the third outgoing edge of the class but rejects the fourth, and a limit of 0
		// rejects every edge.
		if (ruleFromList.getLimitFrom() > -1) {
			int count = ruleFromList.getLimitFrom();
			Node fromNode = newRule.getStartNode();
			Edge edge = newRule.getEdge();
			NodeEdge[] neighbors = this.getNeighbors(fromNode);
			for (int i = 0; i < neighbors.length && count > 0; i++) {
				// An edge is outgoing here when the node is its first ID, and incoming in the next
				// block when the node is its second ID.
				if ((neighbors[i].edge.getClass().toString().equals(edge.getClass().toString()))
						&& (neighbors[i].edge.getNodeIDs()[0].equals(fromNode.getUID())))
					count--;
			}
			if (count <= 0)
				throw new EdgeNotAllowedException(newRule.getEdge(), ruleFromList.getLimitMessage());
		}
		if (ruleFromList.getLimitTo() > -1) {
			int count = ruleFromList.getLimitTo();
			Node toNode = newRule.getEndNode();
			Edge edge = newRule.getEdge();
			NodeEdge[] neighbors = this.getNeighbors(toNode);
			for (int i = 0; i < neighbors.length && count > 0; i++) {
				if ((neighbors[i].edge.getClass().toString().equals(edge.getClass().toString()))
						&& (neighbors[i].edge.getNodeIDs()[1].equals(toNode.getUID())))
					count--;
			}
			if (count <= 0)
				throw new EdgeNotAllowedException(newRule.getEdge(), ruleFromList.getLimitMessage());
		}
		// limitCount counts the same-class edges between the two nodes as returned by
		// getEdgesBetween.
		if (ruleFromList.getLimitCount() > -1) {
			int count = ruleFromList.getLimitCount();
			Node fromNode = newRule.getStartNode();
			Node toNode = newRule.getEndNode();
			Edge edge = newRule.getEdge();
			Vector edges = this.getEdgesBetween(toNode, fromNode);
			for (int i = 0; i < edges.size() && count > 0; i++) {
				Edge e = (Edge) edges.elementAt(i);
				if (e.getClass().toString().equals(edge.getClass().toString()))
					count--;
			}
			if (count <= 0)
				throw new EdgeNotAllowedException(newRule.getEdge(), ruleFromList.getLimitMessage());
		}

	}

	/**
	 * Add a new action to the supported actions
	 */
	public void addActionTypes(ActionType a) {
		actionTypes.add(a);
	}

	/**
	 * Adds all given actions to the supported actions
	 */
	public void addActionTypes(Vector a) {
		actionTypes.addAll(a);
	}

	/**
	 * Get all the supported actionTypes
	 */
	public Vector getActionTypes() {
		return actionTypes;
	}

	/**
	 * Adds an edge rule to the accept chain or to the deny chain.
	 * 
	 * @param rule EdgeRule to add
	 * @param accept True to add to the accept chain, false to add to the deny chain
	 */
	public void addRule(EdgeRule rule, boolean accept) {
		if (accept) {
			acceptChain.add(rule);
		}
		else {
			denyChain.add(rule);
		}
	}

	/**
	 * Add a rule to the Graph
	 */
	public void addRule(EdgeRule rule) {
		// Weight above 0 goes to the accept chain. A weight of 0 or less makes a deny rule.
		if (rule.getWeight() > 0) {
			addRule(rule, true);
		}
		else {
			addRule(rule, false);
		}
	}

	/** Add a new Rule prohibiting Cycles to the Edge set */
	public void addRule(ForbiddenCycleRule rule) {
		forbiddenCycles.addElement(rule);
	}

	/** Add a new rule for patterns to the system */
	public void addRule(PatternRule rule) {
		patternRules.addElement(rule);
	}

	/** Adds an {@link info.collide.graph.Edge Edge} to the graph.
	* @param edge  Edge to add
	*/
	public void addEdge(Edge edge) throws EdgeNotAllowedException {
		// A vetoed edge is dropped silently, but the graph is repainted either way.
		if(this.fireEdgeAddEvent(edge)){
			addEdge(edge, true);
		}
		repaint();
	}
	
	public void addEdge(Edge edge, boolean mustRevalidate) throws EdgeNotAllowedException {
		addEdge(edge, mustRevalidate, null);
	}

	/**
	 * Adds an {@link info.collide.graph.Edge Edge} to the graph.
	 * 
	 * @param edge
	 *            Edge to add
	 * @param mustRevalidate
	 *            <code>true</code> if the edge view should be revalidated
	 * @param groupID
	 *            group ID for the synchronized action
	 */
	public void addEdge(Edge edge, boolean mustRevalidate, UniqueID groupID) throws EdgeNotAllowedException {
		// check if the edge is allowed
		if (isEdgeAllowed(edge) == -1) {
			throw new EdgeNotAllowedException(edge, "JGraph.addEdge(Edge): EdgeNotAllowedException");
		}

		// The edge is synchronized only when both endpoints are. getNode throws if an endpoint is
		// missing from the graph.
		if (sync()
				&& (getNode(edge.getNode1ID()).isSynchronized() && getNode(edge.getNode2ID()).isSynchronized())) {
			concurrencyStrategy.addEdgeSynchronized(edge, groupID);
		}
		else
			addEdgeInternal(edge, mustRevalidate);

	}

	/**
	 * Adds only the bookkeeping (lists and adjacency), with no view, listeners or events. It must
	 * be paired with removeTemporalEdge.
	 */
	private void addEdgeTemporarily(Edge edge) {

		Node[] enodes = getNodesByIDs(edge.getNodeIDs());
		for (int i = 0; i < enodes.length; i++) {
			if (!nodes.contains(enodes[i]))
				throw new IllegalArgumentException("Node of Edge not found");

			Vector v = nodeToEdgeVector.get(enodes[i]);
			if (v == null) {
				v = new Vector<Edge>();
				nodeToEdgeVector.put(enodes[i], v);
			}

			v.add(edge);
		}

		edges.addElement(edge);
		edgeArray = null;

		edge.setEdgeContainer(this);

	}

	private void removeTemporalEdge(Edge edge) {
		if (!edges.contains(edge))
			throw new IllegalArgumentException("Edge not found");

		Node[] enodes = getNodesByIDs(edge.getNodeIDs());

		for (int i = 0; i < enodes.length; i++) {
			Vector v = nodeToEdgeVector.get(enodes[i]);
			v.remove(edge);
		}

		edges.removeElement(edge);
		edgeArray = null;
	}

	/**
	 * Every endpoint must already be in the graph, or IllegalArgumentException is thrown. No rule
	 * check or veto happens here.
	 */
	private void addEdgeInternal(Edge edge, boolean mustrevalidate) {
		Node[] enodes = getNodesByIDs(edge.getNodeIDs());
		for (int i = 0; i < enodes.length; i++) {
			if (!nodes.contains(enodes[i]))
				throw new IllegalArgumentException("Node of Edge not found: " + edge);

			Vector v = nodeToEdgeVector.get(enodes[i]);
			if (v == null) {
				v = new Vector<Edge>();
				nodeToEdgeVector.put(enodes[i], v);
			}
			v.add(edge);
		}
		edges.addElement(edge);
		edgeArray = null;

		edge.setEdgeContainer(this);
		add(edge.getEdgeView(), null, -1);

		// Components and view placement are skipped for a loop edge that does not support loops.
		if (!isLoopEdge(enodes) || (edge instanceof LoopSupportingEdge)) {
			// add components to graph
			EdgeComponent eCompos[] = edge.getEdgeComponents();
			if (eCompos != null) {
				for (int p = 0; p < eCompos.length; p++) {
					JComponent compo = eCompos[p].getComponent();
					setLayer(compo, eCompos[p].getLayer());
					add(compo);
				}
			}
			if (edge.getEdgeView().getParent() != null) {
				edge.getEdgeView().getParent().remove(edge.getEdgeView());
			}

			add(edge.getEdgeView(), null, -1);
			// The edge view is re-added and sent to the back of its layer, so that edges are
			// painted below nodes of the same layer.
			moveToBack(edge.getEdgeView());

		}

		if (isShowing() && mustrevalidate) {
			edge.getEdgeView().invalidate();
			validate();
		}

		edge.getEdgeView().addComponentListener(componentListener);
		dndHandler.addEdge(edge);
		fireEdgeEvent(edge, 1);

		// Each endpoint that is a NodeListener is told about the edge and the other endpoint. This
		// assumes exactly two node IDs per edge.
		for (int i = 0; i < enodes.length; i++) {
			if (enodes[i] instanceof NodeListener) {
				NeighborEvent event;
				if (i == 0)
					event = new NeighborEvent(this, 1, enodes[1], edge, getNeighbors(enodes[i]));
				else
					event = new NeighborEvent(this, 1, enodes[0], edge, getNeighbors(enodes[i]));
				((NodeListener) enodes[i]).edgeAdded(event);
			}
		}
		for (int i = 0; i < graphSyncListeners.size(); i++) {
			GraphSyncListener l = (GraphSyncListener) graphSyncListeners.elementAt(i);
			l.edgeAdded(new EdgeEvent(this, 0, edge));
			}
	}

	private boolean isLoopEdge(Node[] nodes) {
		
		Node n1 = nodes[0];
		Node n2 = nodes[1];

		return n1.getUID().equals(n2.getUID());
	}

	/**
	 * Locks the UI of both endpoints, writes the edge under the graph label, and unlocks again,
	 * all in one transaction, so other clients see the three steps together.
	 */
	private void addEdgeSynchronizedTransaction(Edge edge) {
		UniqueID[] nodeIDs = edge.getNodeIDs();
		Transaction t = new Transaction();
		for (int i = 0; i < nodeIDs.length; i++) {
			Node node = getNodeByID(nodeIDs[i]);
			if (node instanceof AbstractNode) {
				t.execAction(((AbstractNode) node).getLabel(), "lockUI", new XMLBoolean(true));
			}
		}
		if (edge instanceof SimpleEdge) {
			SyncTree tree = new SyncTree(mm.newChildLabel(this.getLabel()), (Serializable) edge.getEdgeModel());
			t.writeSyncTree(tree);
		}
		for (int i = 0; i < nodeIDs.length; i++) {
			Node node = getNodeByID(nodeIDs[i]);
			if (node instanceof AbstractNode) {
				t.execAction(((AbstractNode) node).getLabel(), "lockUI", new XMLBoolean(false));
			}
		}
		getClient().performTransaction(t);

	}

	/**
	 * When coupled the removal always goes through the strategy, whatever the sync state of the
	 * endpoints. Locally it throws for an edge not in the graph.
	 */
	public void removeEdge(Edge edge) {
		if (sync()) {
			concurrencyStrategy.removeEdgeSynchronized(map.getLabel(edge), edge, this);
		}
		else
			removeEdgeInternal(edge);
	}

	public void removeEdge(Edge edge, UniqueID groupID) {
		if (sync()) {
			concurrencyStrategy.removeEdgeSynchronized(map.getLabel(edge), edge, this, groupID);
		}
		else
			removeEdgeInternal(edge);
	}

	/**
	 * Removes the edge between two given {@link info.collide.graph.Node nodes} from the graph.
	 * 
	 * @param node1
	 *            Start node
	 * @param node2
	 *            End node
	 */
	public void removeEdgeBetween(Node node1, Node node2) {
		Edge edge = getEdgeBetween(node1, node2);
		if (edge == null)
			throw new IllegalArgumentException("Edge not found");
		if(fireEdgeDeleteEvent(edge)){
			removeEdge(edge);
		}
		repaint();
	}

	protected void removeEdgeInternal(Edge edge) {
		if (!edges.contains(edge))
			throw new IllegalArgumentException("Edge not found");

		Node[] enodes = getNodesByIDs(edge.getNodeIDs());

		int i = 0;
		for (i = 0; i < enodes.length; i++) {
			Vector v = nodeToEdgeVector.get(enodes[i]);
			v.remove(edge);
		}

		edges.removeElement(edge);
		edgeArray = null;

		remove(edge.getEdgeView());
		// remove components from graph
		EdgeComponent eCompos[] = edge.getEdgeComponents();
		if (eCompos != null) {
			for (int p = 0; p < eCompos.length; p++) {
				JComponent compo = eCompos[p].getComponent();
				remove(compo);
			}
		}
		repaint(edge.getEdgeView().getBounds());
		edge.getEdgeView().removeComponentListener(componentListener);
		dndHandler.removeEdge(edge);
		fireEdgeEvent(edge, 2);

		for (i = 0; i < enodes.length; i++) {
			if (enodes[i] instanceof NodeListener) {
				NeighborEvent event;
				if (i == 0)
					event = new NeighborEvent(this, 2, enodes[1], edge, getNeighbors(enodes[i]));
				else
					event = new NeighborEvent(this, 2, enodes[0], edge, getNeighbors(enodes[i]));
				((NodeListener) enodes[i]).edgeRemoved(event);
			}
		}
		for (i = 0; i < graphSyncListeners.size(); i++) {
			GraphSyncListener l = (GraphSyncListener) graphSyncListeners.elementAt(i);
			l.edgeRemoved(new EdgeEvent(this, 0, edge));
			}
	}

	protected void removeEdgeSynchronizedTransaction(Edge edge) {
		UniqueID[] nodeIDs = edge.getNodeIDs();
		Transaction t = new Transaction();
		for (int i = 0; i < nodeIDs.length; i++) {
			Node node = getNodeByID(nodeIDs[i]);
			if (node instanceof AbstractNode) {
				t.execAction(((AbstractNode) node).getLabel(), "lockUI", new XMLBoolean(true));
			}
		}
		if (edge instanceof SimpleEdge) {
			t.deleteObject(((SimpleEdge) edge).getLabel());
		}
		for (int i = 0; i < nodeIDs.length; i++) {
			Node node = getNodeByID(nodeIDs[i]);
			if (node instanceof AbstractNode) {
				t.execAction(((AbstractNode) node).getLabel(), "lockUI", new XMLBoolean(false));
			}
		}
		getClient().performTransaction(t);

	}

	/**
	 * Removes all {@link info.collide.graph.Edge edges} from the graph that are connected
	 * with the given {@link info.collide.graph.Node Node}.
	 */
	public void removeEdgesOfNode(Node node, UniqueID groupID) {
		Vector v = nodeToEdgeVector.get(node);
		if (v == null) {
			return;
		}
		// v is the live adjacency list. The loop ends only because each removal takes the edge out
		// of it.
		while (v.size() > 0) {
			removeEdge((Edge) v.firstElement(), groupID);
		}
	}

	/**
	 * Checks whether the graph contains the given edge.
	 * 
	 * @param edge
	 *            Edge to be checked for
	 * @return <code>true</code> if the edge is contained in the graph
	 */
	public boolean contains(Edge edge) {
		return edges.contains(edge);
	}

	/**
	 * Returns the edges as an {@link info.collide.graph.Edge Edge} array.
	 * 
	 * @return Edge array
	 * @see info.collide.graph.JGraph#getEdgeVector()
	 */
	public Edge[] getEdgeArray() {
		if (edgeArray == null) {
			int n = edges.size();
			edgeArray = new Edge[n];
			for (int i = 0; i < n; i++) {
				edgeArray[i] = edges.elementAt(i);
			}
		}
		return edgeArray;
	}

	/**
	 * Returns the live list, or null if the node never had an edge.
	 */
	public Vector getEdgeArray(Node node) {
		return nodeToEdgeVector.get(node);
	}

	/**
	 * Returns the edges as a Vector.
	 * 
	 * @return Edge vector
	 */
	public Vector<Edge> getEdgeVector() {
		return (Vector) edges.clone();
	}

	/**
	 * Searches and returns the edge between two {@link info.collide.graph.Node nodes}.
	 * 
	 * @param node1
	 *            First node
	 * @param node2
	 *            Second node
	 * @return Edge or <code>null</code> if no edge is found
	 * @see info.collide.graph.EdgeContainer#getEdgeBetween(info.collide.graph.Node,
	 *      info.collide.graph.Node)
	 */
	public Edge getEdgeBetween(Node node1, Node node2) {
		int i;
		// Directed edges from node1 to node2 are preferred. The second pass accepts any edge
		// touching both nodes, including a directed edge running the other way.
		for (i = 0; i < edges.size(); i++) {
			Edge edge = edges.elementAt(i);
			if (edge instanceof DirectedEdge) {
				Node n1 = getNodeByID(((DirectedEdge) edge).getFromID());
				Node n2 = getNodeByID(((DirectedEdge) edge).getToID());
				if (n1.getUID().equals(node1.getUID()) && n2.getUID().equals(node2.getUID())) {
					return edge;
				}
			}
		}

		for (i = 0; i < edges.size(); i++) {
			Edge edge = edges.elementAt(i);
			if (edge.contains(node1) && edge.contains(node2))
				return edge;
		}
		return null;
	}

	public Vector<Edge> getEdgesFrom(Node node1) {
		Vector<Edge> v = new Vector<Edge>();
		for (int i = 0; i < edges.size(); i++) {
			Edge edge = edges.elementAt(i);
			if (edge instanceof DirectedEdge) {
				Node n1 = getNodeByID(((DirectedEdge) edge).getFromID());
				if (n1.getUID().equals(node1.getUID())) {
					v.addElement(edge);
				}
			}
			else {
				Node n1 = getNodeByID(edge.getNode1ID());
				Node n2 = getNodeByID(edge.getNode2ID());
				if (n1.getUID().equals(node1.getUID()) || n2.getUID().equals(node1.getUID()))
					v.addElement(edge);
			}
		}
		return v;
	}

	public Vector<Edge> getEdgesTo(Node node1) {
		// Searches the graph that owns node1, which may be a different graph from this one.
		JGraph graph = (JGraph) node1.getNodeContainer();
		Vector<Edge> edges = graph.getEdgeVector();
		Vector<Edge> v = new Vector<Edge>();
		for (int i = 0; i < edges.size(); i++) {
			Edge edge = edges.elementAt(i);
			if (edge instanceof DirectedEdge) {

				Node n2 = graph.getNodeByID(((DirectedEdge) edge).getToID());
				if (n2.getUID().equals(node1.getUID())) {
					v.addElement(edge);
				}
			}
			else {
				Node n1 = graph.getNodeByID(edge.getNode1ID());
				Node n2 = graph.getNodeByID(edge.getNode2ID());
				if (n1.getUID().equals(node1.getUID()) || n2.getUID().equals(node1.getUID()))
					v.addElement(edge);
			}
		}
		return v;
	}

	public Vector<Edge> getAllEdgesWith(Node node1) {
		Vector<Edge> v = new Vector<Edge>();
		for (int i = 0; i < edges.size(); i++) {
			Edge edge = edges.elementAt(i);
			if (edge.contains(node1))
				v.addElement(edge);
		}
		return v;
	}

	/**
	 * Check if there is an {@link info.collide.graph.Edge edge} from <code>node1</code> to <code>node2</code>.
	 * The direction is only important for {@link info.collide.graph.DirectedEdge directedEdge}.
	 * 
	 * @param node1
	 *            first involved {@link info.collide.graph.Node}
	 * @param node2
	 *            second involved {@link info.collide.graph.Node}
	 * @return vector containing the edges.
	 */
	public Vector<Edge> getEdgesBetween(Node node1, Node node2) {
		Vector<Edge> v = new Vector<Edge>();
		for (int i = 0; i < edges.size(); i++) {
			Edge edge = edges.elementAt(i);
			if (edge instanceof DirectedEdge) {
				Node n1 = getNodeByID(((DirectedEdge) edge).getFromID());
				Node n2 = getNodeByID(((DirectedEdge) edge).getToID());
				if (n1.getUID().equals(node1.getUID()) && n2.getUID().equals(node2.getUID())) {
					v.addElement(edge);
				}
			}
			else {
				if (edge.contains(node1) && edge.contains(node2))
					v.addElement(edge);
			}
		}
		return v;
	}

	public Vector<Edge> getAllEdgesBetween(Node node1, Node node2) {
		Vector<Edge> v = new Vector<Edge>();
		for (int i = 0; i < edges.size(); i++) {
			Edge edge = edges.elementAt(i);
			if (edge.contains(node1) && edge.contains(node2))
				v.addElement(edge);
		}
		return v;
	}

	/**
	 * Check if there is an {@link info.collide.graph.Edge edge} with the same {@link java.lang.Class Class} from
	 * <code>node1</code> to <code>node2</code>. The direction is only important for
	 * {@link info.collide.graph.DirectedEdge directedEdge}.
	 * 
	 * @param node1
	 *            first involved {@link info.collide.graph.Node}
	 * @param node2
	 *            second involved {@link info.collide.graph.Node}
	 * @param e
	 *            sample {@link info.collide.graph.Edge edge}
	 * @return vector containing the edges.
	 */
	public Vector<Edge> getEdgesBetween(Node node1, Node node2, Edge e) {
		Vector<Edge> v = this.getEdgesBetween(node1, node2);
		for (int i = v.size() - 1; i >= 0; i--) {
			// Only edges of exactly the sample's class are kept; subclasses do not match.
			if (!v.elementAt(i).getClass().toString().equals(e.getClass().toString())) {
				v.removeElementAt(i);
			}
		}
		return v;
	}

	/**
	 * Returns whether there is an edge between the two given
	 * {@link info.collide.graph.Node nodes}.
	 * 
	 * @param node1
	 *            First node to be checked
	 * @param node2
	 *            Second node to be checked
	 * @return <code>true</code> if there is an edge between
	 */
	public boolean containsEdgeBetween(Node node1, Node node2) {
		return getEdgeBetween(node1, node2) != null;
	}

	/**
	 * Use to register another {@link info.collide.graph.SelectionHandler SelectionHandler}.
	 * 
	 * @param selectionHandler
	 *            SelectionHandler to set
	 * @see SelectionHandler
	 */
	public void setSelectionHandler(SelectionHandler selectionHandler) {
		SelectionHandler old = this.selectionHandler;
		if (old != null) {
			old.detachFromGraph();
		}
		this.selectionHandler = selectionHandler;
		if (selectionHandler != null) {
			selectionHandler.attachToGraph(this);
		}
		firePropertyChange("selectionHandler", old, selectionHandler);
	}

	/**
	 * Returns the graph's {@link info.collide.graph.SelectionHandler SelectionHandler}.
	 * 
	 * @return SelectionHandler
	 * @see info.collide.graph.SelectionHandler
	 */
	public SelectionHandler getSelectionHandler() {
		return selectionHandler;
	}

	/**
	 * Use to register another {@link info.collide.graph.StickyHandler StickyHandler}.
	 * 
	 * @param stickyHandler
	 *            {@link info.collide.graph.StickyHandler StickyHandler} to set
	 * @see StickyHandler
	 */
	public void setStickyHandler(StickyHandler stickyHandler) {
		StickyHandler old = this.stickyHandler;
		if (old != null) {
			old.detachFromGraph();
		}
		this.stickyHandler = stickyHandler;
		if (stickyHandler != null) {
			stickyHandler.attachToGraph(this);
		}
		firePropertyChange("stickyHandler", old, stickyHandler);
	}

	/**
	 * Returns the graph's {@link info.collide.graph.StickyHandler StickyHandler}.
	 * 
	 * @return StickyHandler
	 * @see info.collide.graph.StickyHandler
	 */
	public StickyHandler getStickyHandler() {
		return stickyHandler;
	}

	/**
	 * Use to register another {@link info.collide.graph.GeometryHandler GeometryHandler}.
	 * 
	 * @param geometryHandler
	 *            {@link info.collide.graph.GeometryHandler GeometryHandler} to set
	 * @see GeometryHandler
	 */
	public void setGeometryHandler(GeometryHandler geometryHandler) {
		GeometryHandler old = this.geometryHandler;
		this.geometryHandler = geometryHandler;
		// Repaints only when either the old or the new handler paints a grid.
		if (geometryHandler != null && geometryHandler.isPaintGridEnabled() || old != null && old.isPaintGridEnabled()) {
			repaint();
		}
		firePropertyChange("geometryHandler", old, geometryHandler);
	}

	/**
	 * Returns the graph's {@link info.collide.graph.GeometryHandler GeometryHandler}.
	 * 
	 * @return GeometryHandler
	 * @see info.collide.graph.GeometryHandler
	 */
	public GeometryHandler getGeometryHandler() {
		return geometryHandler;
	}

	/**
	 * Clamps the node into the graph first. Without a geometry handler every move counts; with
	 * one, only moves that it adjusts fire a move event.
	 */
	protected void handleNodeMovement(Node node) {
		node.getUI().setLocation(checkAndCorrectNodePosition(node, node.getUI().getLocation()));
		if (geometryHandler == null) {
			fireNodeEvent(node, 3);

		}
		else if (geometryHandler.adjustOnMove(node.getUI())) {
			geometryHandler.adjust(node);
			fireNodeEvent(node, 3);
		}

		Point nodePosition = node.getUI().getLocation();

		// When coupled the node must be an AbstractNode. Its location is then queued for the
		// client; otherwise it is only recorded.
		if (sync() && (((AbstractNode) node).isSynchronized())) {
			writeLocation(node, nodePosition);
			} else {
			if (lastLocation != null)
			lastLocation.put(node, nodePosition);
			}
	}

	/**
	 * Use this method to set the interaction mode of the graph. This mode
	 * determines the operations allowed on the graph: {@link #MOVE_ALLOWED},
	 * {@link #COPY_ALLOWED}, {@link #PASTE_ALLOWED} or {@link #DELETE_ALLOWED} can
	 * be combined with the logical-or operator (e.g.
	 * <code>MOVE_ALLOWED | COPY_ALLOWED</code>).
	 * 
	 * @see info.collide.graph.dnd.DnDHandler
	 */
	public void setInteractionMode(int interactionMode) {
		if (this.interactionMode != interactionMode) {
			this.interactionMode = interactionMode;
			// COPY_ALLOWED controls dragging out, PASTE_ALLOWED controls dropping in, and
			// MOVE_ALLOWED controls moving. DELETE_ALLOWED is checked by the removal methods.
			dndHandler.setDragEnabled((interactionMode & COPY_ALLOWED) != 0);
			dndHandler.setDropEnabled((interactionMode & PASTE_ALLOWED) != 0);
			dndHandler.setMoveEnabled((interactionMode & MOVE_ALLOWED) != 0);
			fireInteractionModechanged(interactionMode);
		}
	}

	/** fire the modes*/
	private void fireInteractionModechanged(int interactionMode) {
		for (InteractionModeListener l : interactionModeListeners) {
			l.interactionModeChanged(interactionMode, this);
		}
	}

	
	/**
	 * Fire vetoable node add event.
	 * 
	 * @param node
	 *            the node
	 * @return true, if successful
	 */
	private boolean fireNodeAddEvent(Node node) {
		for (LocalActionVetoManager listener : localActionVetoManagers) {
			if (!listener.allowAddNode(new LocalNodeEvent(this, 0, node))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fire vetoable node delete event.
	 * 
	 * @param node
	 *            the node
	 * @return true, if successful
	 */
	private boolean fireNodeDeleteEvent(Node node) {
		for (LocalActionVetoManager listener : localActionVetoManagers) {
			if (!listener.allowDeleteNode(new LocalNodeEvent(this, 0, node))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fire vetoable edge add event.
	 * 
	 * @param edge
	 *            the edge
	 * @return true, if successful
	 */
	private boolean fireEdgeAddEvent(Edge edge) {
		for (LocalActionVetoManager listener : localActionVetoManagers) {
			if (!listener.allowAddEdge(new LocalEdgeEvent(this, 0, edge))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Fire vetoable edge delete event.
	 * 
	 * @param edge
	 *            the edge
	 * @return true, if successful
	 */
	private boolean fireEdgeDeleteEvent(Edge edge) {
		for (LocalActionVetoManager listener : localActionVetoManagers) {
			if (!listener.allowDeleteEdge(new LocalEdgeEvent(this, 0, edge))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Used for specifying a proxy graph for drag&drop operations.
	 */
	public void setProxyGraph(JGraph jGraph) {
		if (jGraph != null) {
			dndHandler.setProxyDnDHandler(jGraph.getDnDHandler());
		}
		else {
			dndHandler.setProxyDnDHandler(null);
		}
	}

	public DnDHandler getDnDHandler() {
		return dndHandler;
	}

	public Object getPaletteHandler() {
		return paletteHandler;
	}

	public void setPaletteHandler(Object paletteHandler) {
		Object old = this.paletteHandler;
		this.paletteHandler = paletteHandler;
		firePropertyChange("paletteHandler", old, paletteHandler);
	}

	/**
	 * This method is called when a drag operation is started.
	 * 
	 * @param node
	 *            Node that initiated the dnd operation
	 */
	public void dragStarted(Node node) {

		if (node == sizingNode && rubberBox != null)
			rubberBox.setVisible(false);

		toFront(node);
		// Only one saved sticky state exists, so a single drag at a time is assumed.
		if (graphLayout != null) {
			draggedNodeStickyState = node.isSticky();
			node.setSticky(true);
		}
	}

	/**
	 * This method is called when a drag operation is ended.
	 * 
	 * @param node
	 *            Node that initiated the dnd operation
	 * @param local
	 *            if the mode is not local, then the node can be removed here
	 */
	public void dragEnded(Node node, boolean local) {
		if (graphLayout != null) {
			node.setSticky(draggedNodeStickyState);

		}
		repaint(node.getUI().getBounds());
		// With drag movement events enabled, componentMoved has already handled every step, so the
		// final move is only handled here otherwise.
		if (local && !dragMovementEventEnabled) {
			handleNodeMovement(node);

			Vector v = (Vector) nodeToEdgeVector.get(node);
			if (v != null) {
				for (int i = 0; i < v.size(); i++) {
					fireEdgeEvent((Edge) v.elementAt(i), 3);
				}
			}
		}
		if (local && node == sizingNode && rubberBox != null)
			rubberBox.setVisible(true);

		// a node dragged to another graph is moved, unless copying is the default
		if (!local && (interactionMode == COPYMOVEPASTEDELETE_MODE) && !copyByDefault) {
			removeNode(node);
		}
	}

	public void setDefaultOperationCopy(boolean copyByDefault) {
		this.copyByDefault = copyByDefault;
	}

	public boolean isDefaultOperationCopy() {
		return copyByDefault;
	}

	/**
	 * Returns the Node associated with the node view.
	 */
	public Node viewToNode(Component view) {
		return dndHandler.viewToNode(view);
	}

	/**
	 * Set the sync inspector
	 */
	public void setSyncInspector(SyncInspector si) {
		this.syncInspector = si;
	}

	public SyncInspector getSyncInspector() {
		return syncInspector;
	}

	/**
	 * Remove the Syncronisation Inspector. This restores the default inspector.
	 */

	public void removeSyncInspector() {
		syncInspector = new DefaultSyncInspector();
	}

	/**
	 * Adds a new node property change listener.
	 * 
	 * @param listener
	 *            Node property change listener to add
	 */
	public void addNodePropertyChangeListener(PropertyChangeListener listener) {
		nodePrpListener.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a node property change listener.
	 * 
	 * @param listener
	 *            Node property change listener to remove
	 */
	public void removeNodePropertyChangeListener(PropertyChangeListener listener) {
		nodePrpListener.removePropertyChangeListener(listener);
	}

	/**
	 * Adds a {@link info.collide.graph.event.GraphListener graph listener}.
	 * 
	 * @param listener
	 *            GraphListener to add
	 * @see info.collide.graph.event.GraphListener
	 */
	public void addGraphListener(GraphListener listener) {
		listenerList.add(listener);
	}

	/**
	 * Removes a {@link info.collide.graph.event.GraphListener graph listener}.
	 * 
	 * @param listener
	 *            GraphListener to remove
	 * @see info.collide.graph.event.GraphListener
	 */
	public void removeGraphListener(GraphListener listener) {
		listenerList.remove(listener);
	}
	
	/**
	 * Adds a {@link info.collide.graph.event.LocalActionVetoManager}.
	 * 
	 * @param listener
	 *            LocalActionVetoManager to add
	 * @see info.collide.graph.event.LocalActionVetoManager
	 */
	public void addLocalActionVetoListener(LocalActionVetoManager listener){
		localActionVetoManagers.add(listener);
	}
	
	/**
	 * Removes a {@link info.collide.graph.event.LocalActionVetoManager}.
	 * 
	 * @param listener
	 *            LocalActionVetoManager to remove
	 * @see info.collide.graph.event.LocalActionVetoManager
	 */
	public void removeLocalActionVetoListener(LocalActionVetoManager listener){
		localActionVetoManagers.remove(listener);
	}
	
	

	/**
	 * Adds a {@link info.collide.graph.event.GraphSyncListener graph sync listener}.
	 * 
	 * @param listener
	 *            GraphSyncListener to add
	 * @see info.collide.graph.event.GraphSyncListener
	 */
	public void addGraphSyncListener(GraphSyncListener listener) {
		graphSyncListeners.add(listener);
	}

	/**
	 * Removes a {@link info.collide.graph.event.GraphSyncListener graph sync listener}.
	 * 
	 * @param listener
	 *            GraphSyncListener to remove
	 * @see info.collide.graph.event.GraphSyncListener
	 */
	public void removeGraphSyncListener(GraphSyncListener listener) {
		graphSyncListeners.remove(listener);
	}

	protected void fireNodeEvent(Node node, int id) {
		fireUIChange();

		NodeEvent event = null;

		// The ArrayList is iterated directly, so listeners must not add or remove graph listeners
		// while being notified. One event instance is shared by all listeners.
		synchronized (this) {
			Iterator iterator = listenerList.iterator();
			while (iterator.hasNext()) {
				GraphListener listener = (GraphListener) iterator.next();
				if (listener != null) {
					if (event == null)
						event = new NodeEvent(this, id, node);

					switch (id) {
						case 1:
							listener.nodeAdded(event);
							break;
						case 2:
							listener.nodeRemoved(event);
							break;
						case 3:
							listener.nodeMoved(event);
							break;
						default:
							System.err.println("JGraph.fireNodeEvent: id " + id + " not handled!");
					}
				}
			}
		}
	}

	protected void fireEdgeEvent(Edge edge, int id) {
		fireUIChange();

		EdgeEvent event = null;

		synchronized (this) {
			Iterator iterator = listenerList.iterator();
			while (iterator.hasNext()) {
				GraphListener listener = (GraphListener) iterator.next();
				if (listener != null) {
					if (event == null)
						event = new EdgeEvent(this, id, edge);
					switch (id) {
						case 1:
							listener.edgeAdded(event);
							break;
						case 2:
							listener.edgeRemoved(event);
							break;
						case 3:
							listener.edgeMoved(event);
							break;
						default:
							System.err.println("JGraph.fireEdgeEvent: id " + id + " not handled!");
					}
				}
			}
		}
	}

	public void addUIChangeListener(UIChangeListener l) {
		if (!uiListenerList.contains(l))
			uiListenerList.add(l);
	}

	public boolean removeUIChangeListener(UIChangeListener l) {
		return uiListenerList.remove(l);
	}

	private void fireUIChange() {
		if (!uiListenerList.isEmpty()) {
			Iterator iter = uiListenerList.iterator();
			while (iter.hasNext()) {
				UIChangeListener element = (UIChangeListener) iter.next();
				element.uIChanged();
			}
		}
	}

	/**
	 * Specifies if node movement events should also be fired during drag
	 * movements.
	 * 
	 * @param enabled
	 *            True node move events should be fired during drag operations
	 */
	public void setDragMovementEventEnabled(boolean enabled) {
		dragMovementEventEnabled = enabled;
	}

	/**
	 * Checks if node move events are fired during drag movements.
	 */
	public boolean isDragMovementEventEnabled() {
		return dragMovementEventEnabled;
	}

	/**
	 * Specifies if node change events should also be fired during resizing.
	 * 
	 * @param enabled
	 *            True if node move events should be fired during resizing.
	 */
	public void setRubberBoxResizeEventEnabled(boolean enabled) {
		rubberBoxResizeEventEnabled = enabled;
	}

	/**
	 * Checks if node move events are fired during resize
	 * operations.
	 */
	public boolean isRubberBoxResizeEventEnabled() {
		return rubberBoxResizeEventEnabled;
	}

	/**
	 * This implements the Printable interface and provides direct printing of a
	 * JGraph as a single page.
	 */
	public int print(Graphics g, PageFormat format, int index) throws PrinterException {
		if (index > 0) {
			return NO_SUCH_PAGE;
		}
		// Shifts to the printable area before painting. Only page 0 exists, and an unsized graph
		// prints nothing.
		g.translate((int) format.getImageableX(), (int) format.getImageableY());
		if (getWidth() == 0 || getHeight() == 0) {
			return NO_SUCH_PAGE;
		}
		paint(g);

		System.gc();
		return PAGE_EXISTS;
	}

	/**
	 * Simple method used to print from a {@link javax.swing.JScrollPane JScrollPane}.
	 * 
	 * @param g2d
	 *            Graphics2D object to use for printing
	 */
	public void paintForPrinting(Graphics2D g2d) {
		// The graph stays non-opaque after this call.
		setOpaque(false);
		paintChildren(g2d);
	}

	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement(CSTR);
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}
	
	public void writeToXMLTree(Document parentDocument) {
		Element element = parentDocument.createElement(CSTR);
		parentDocument.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
  }

	public void writeXMLAttributes(Element element) {
		element.setAttribute("id", getID());
		element.setAttribute("alt_classname", this.getClass().getName());
		if (isVisible())
			element.setAttribute("visible", "true");
		else
			element.setAttribute("visible", "false");

		// Only four modes have names. Any other combination, including COPYMOVEPASTE_MODE, is
		// written as "bitwise" with the number.
		if (interactionMode == COPYMOVE_MODE) {
			element.setAttribute("mode", "copymove");
		}
		else if (interactionMode == COPYONLY_MODE) {
			element.setAttribute("mode", "copyonly");
		}
		else if (interactionMode == COPYMOVEPASTEDELETE_MODE) {
			element.setAttribute("mode", "copypaste");
		}
		else if (interactionMode == STATIC_MODE) {
			element.setAttribute("mode", "static");
		}
		else {
			element.setAttribute("mode", "bitwise");
			element.setAttribute("bitmode", Integer.toString(interactionMode));
		}
	}

	public void writeXMLChildren(Element element) {
		// The node array is written only when there are nodes. configureByXML relies on this to
		// treat a first ARRAY without NodeInfo children as the edge array.
		if (nodes.size() > 0) {
			Element array = element.getOwnerDocument().createElement("ARRAY");
			element.appendChild(array);
			for (int i = 0; i < nodes.size(); i++) {
				Node node1 = nodes.elementAt(i);
				createNodeInfo(node1, array);
			}
		}
		if (edges.size() > 0) {
			Element array = element.getOwnerDocument().createElement("ARRAY");
			element.appendChild(array);
			for (int i = 0; i < edges.size(); i++) {
				Edge edge = edges.elementAt(i);
				if (edge instanceof XMLWritable) {
					((XMLWritable) edge).writeToXMLTree(array);
				}
				else {
					System.err.println("ERROR: JGraph.writeXMLChildren: Coudn't write DOM node for " + edge);
				}
			}
		}
	}

	/**
	 * Each NodeInfo holds the node's own XML followed by its location.
	 */
	private void createNodeInfo(Node node, Element parent) {
		Element nodeInfo = parent.getOwnerDocument().createElement("NodeInfo");
		parent.appendChild(nodeInfo);
		if (node instanceof XMLWritable) {
			((XMLWritable) node).writeToXMLTree(nodeInfo);
		}
		else {
			System.err.println("ERROR: JGraph.createNodeInfo: Coudn't write DOM node for " + node);
		}

		info.collide.xml.helpers.Point point = new info.collide.xml.helpers.Point(node.getUI().getLocation());
		point.writeToXMLTree(nodeInfo);
	}

	public void setConcurrencyStrategy(ConcurrencyStrategy newStrategy) {
		// Only NoControl strategies are accepted. Anything else is rejected, and the current
		// strategy is kept.
		if (newStrategy == null || !(newStrategy instanceof NoControl)) {
			System.out
					.println("JGraph.setConcurrencyStrategy: newStrategy == null || !(newStrategy instanceof NoControl); keeping the old one.");
			return;
		}
		concurrencyStrategy = (NoControl) newStrategy;
		concurrencyStrategy.setMMClient(mm, name);
	}

	public ConcurrencyStrategy getConcurrencyStrategy() {
		return concurrencyStrategy;
	}

	/**
	 * Coupled exactly while a client is set; leave() clears it.
	 */
	public boolean sync() {
		return mm != null;
	}

	public SyncTree init(Client mm, SyncLabel parentLabel) {
		return init(mm, parentLabel, SyncTree.DUMMY);
	}

	/**
	 * Builds the tree that publishes this graph: a new label under parentLabel, one location
	 * subtree per Synchronizable node, and one subtree per Synchronizable edge.
	 */
	public SyncTree init(Client mm, SyncLabel parentLabel, Object object) {
		this.mm = mm;
		name = mm.newChildLabel(parentLabel);
		concurrencyStrategy.setMMClient(mm, name);
		// The inspector in use is saved for leave() and replaced by the default one while coupled.
		recentSyncInspector = syncInspector;
		setSyncInspector(new DefaultSyncInspector());
		SyncTree tree = new SyncTree(name, object);
		map = new SyncMap();
		lastLocation = new HashMap<Node, Point>();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.elementAt(i);
			if (node instanceof Synchronizable) {
				tree.addChild(initNode(node));
			}
		}
		for (int i = 0; i < edges.size(); i++) {
			Edge edge = edges.elementAt(i);
			if (edge instanceof Synchronizable) {
				tree.addChild(initEdge(edge));
			}
		}
		// The graph listens for remote changes only after its own tree is complete.
		mm.addSyncListener(name, this);
		syncState = SYNC_FULL;
		return tree;
	}

	/**
	 * Loads the graph from a client tree. Children whose object is a Point are nodes; all other
	 * children are held back as edges until every node exists, because edges look up their
	 * endpoints by UID.
	 */
	public void join(Client mm, SyncTree tree) {
		LinkedList edgeStorage = new LinkedList();
		this.mm = mm;
		name = tree.getLabel();
		recentSyncInspector = syncInspector;
		setSyncInspector(new DefaultSyncInspector());
		concurrencyStrategy.setMMClient(mm, name);
		map = new SyncMap();
		ListIterator l = tree.elements();
		lastLocation = new HashMap<Node, Point>();
		// Local content is cleared only when DELETE_ALLOWED is set. Otherwise existing nodes
		// remain next to the joined ones.
		removeNodesInternal();
		SyncTree syncTreeEntry;
		Point location;
		if (l != null) {
			while (l.hasNext()) {
				syncTreeEntry = (SyncTree) l.next();
				if ((syncTreeEntry.getObject() instanceof Point)
						|| (syncTreeEntry.getObject() instanceof info.collide.xml.helpers.Point)) {
					if (syncTreeEntry.getObject() instanceof Point)
						location = (Point) syncTreeEntry.getObject();
					else
						location = (Point) ((info.collide.xml.helpers.Point) syncTreeEntry.getObject()).getValue();
					SyncTree child = syncTreeEntry.getFirstChild();
					Node[] nodes = nodeFactory.createNodes(child.getObject());
					if (nodes == null) {
						SwingUtility.showErrorDialog(this, "Error", "Node Class for " + child.getObject() + "not found",
								false);
						// An unknown node class stops reading further entries. Edge entries
						// collected before this point are still processed below.
						break;
					}
					for (int i = 0; i < nodes.length; i++) {
						addNodeInternal(nodes[i], location);
					}
					// Only the first created node is mapped to the label and joined to the client.
					// Further nodes from the same model are added locally only.
					map.put(syncTreeEntry.getLabel(), nodes[0]);
					if (nodes[0] instanceof Synchronizable) {
						((Synchronizable) nodes[0]).join(mm, child);
					}
					else {
						System.err.println("JGraph.join: Node not synchronizable (" + nodes[0].getClass() + ")!");
					}
				}
				else {
					edgeStorage.add(syncTreeEntry);
				}
			}
		}

		ListIterator it = edgeStorage.listIterator();
		Edge edge;
		while (it.hasNext()) {
			syncTreeEntry = (SyncTree) it.next();

			if (syncTreeEntry.getObject() instanceof SimpleEdgeModel) {
				SimpleEdgeModel model = (SimpleEdgeModel) syncTreeEntry.getObject();
				edge = edgeFactory.createEdge(model);
				// getNode throws IllegalArgumentException if an endpoint UID is not in the graph.
				edge.setNode1(getNode(model.getNodes()[0]));
				edge.setNode2(getNode(model.getNodes()[1]));
				addEdgeInternal(edge, true);
				map.put(syncTreeEntry.getLabel(), edge);
				if (edge instanceof Synchronizable) {
					((Synchronizable) edge).join(mm, syncTreeEntry);
				}
				else {
					System.err.println("JGraph.join: Edge not synchronizable (" + edge.getClass() + ")!");
				}
			}
		}
		mm.addSyncListener(tree.getLabel(), this);
		syncState = SYNC_FULL;
	}

	public void leave() {
		setSyncInspector(recentSyncInspector);
		mm.removeSyncListener(name, this);
		// The former client is kept so that removeNodeForced can still delete this graph's objects
		// from it after leaving.
		formerMm = mm;
		mm = null;

		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.elementAt(i);
			if (node instanceof Synchronizable) {
				((Synchronizable) node).leave();
			}
			else {
				log.warning("JGraph.leave: Node not synchonizable (" + node.getClass() + ")!");
			}
		}
		for (int i = 0; i < edges.size(); i++) {
			Edge edge = edges.elementAt(i);
			if (edge instanceof Synchronizable) {
				((Synchronizable) edge).leave();
			}
			else {
				log.warning("JGraph.leave: Edge not synchonizable (" + edge.getClass() + ")!");
			}
		}
		syncState = SYNC_NONE;
		concurrencyStrategy.setMMClient(null, null);

	}

	/**
	 * A node is published as two levels: a label holding its location as a Point, and below it the
	 * node's own tree.
	 */
	private SyncTree initNode(Node node) {
		SyncLabel label = mm.newChildLabel(name);
		map.put(label, node);
		SyncTree tree = new SyncTree(label, new info.collide.xml.helpers.Point(node.getUI().getLocation()));
		tree.addChild(((Synchronizable) node).init(mm, label));
		return tree;
	}

	private SyncTree initEdge(Edge edge) {
		SyncTree tree = ((Synchronizable) edge).init(mm, name);
		map.put(tree.getLabel(), edge);
		return tree;
	}

	/**
	 * serverPreferred takes the model and location from the tree. Otherwise the local model and
	 * location are written back to the client under the location label.
	 */
	private void joinNode(Node node, Client mm, SyncTree tree, boolean serverPreferred) {
		if (serverPreferred) {
			Point p;
			if (tree.getObject() instanceof info.collide.xml.helpers.Point)
				p = (Point) ((info.collide.xml.helpers.Point) tree.getObject()).getValue();
			else
				p = (Point) tree.getObject();
			if (node != null && node instanceof Synchronizable) {
				((Synchronizable) node).join(mm, tree.getFirstChild());
				if (!map.contains(tree.getLabel()))
					map.put(tree.getLabel(), node);
				updateLocalNodeModel(node, tree.getFirstChild().getObject());
				localMove(node, p);
			}
		}
		else {
			if (node != null && node instanceof Synchronizable) {
				((Synchronizable) node).join(mm, tree.getFirstChild());
				if (!map.contains(tree.getLabel()))
					map.put(tree.getLabel(), node);
				mm.changeObject(tree.getFirstChild().getLabel(), node.getModel(), true);
				info.collide.xml.helpers.Point x = new info.collide.xml.helpers.Point(node.getUI().getLocation());
				SyncLabel l = tree.getLabel();
				if (mm instanceof ExtendedCouplingClient) {
					UndoProperties properties = new UndoProperties();
					properties.setUndoAction("setLocation");
					properties.setUndoArgument(new info.collide.xml.helpers.Point(lastLocation.get(node)));
					((ExtendedCouplingClient) mm).execAction(l, "setLocation", x, true, properties);
				}
				else {
					mm.execAction(l, "setLocation", x, true);
				}
			}
		}
	}

	public void joinEdge(Edge edge, Client mm, SyncTree tree, boolean serverPreferred) {
		Serializable s;
		if (serverPreferred)
			s = (Serializable) tree.getObject();
		else
			s = (Serializable) edge.getEdgeModel();
		if (tree.getObject() instanceof SimpleEdgeModel) {
			if (edge instanceof Synchronizable) {
				((Synchronizable) edge).join(mm, tree);
				mm.changeObject(tree.getLabel(), s, true);
			}
		}
	}

	private void updateLocalNodeModel(Node node, Object o) {
		if (node instanceof SyncListener) {
			SyncEvent event = new SyncEvent(2, new SyncLabel(""), o, "localChange");
			((SyncListener) node).objectChanged(event);
		}
	}

	/**
	 * Couples one node: it gets a new label if it has none yet, else it joins its existing tree.
	 * Edges to already synchronized neighbours are then written or joined; edges to unsynchronized
	 * neighbours stay local.
	 */
	public void coupleNode(Node node, boolean serverPreferred) {
		if (map.getLabel(node) == null) {
			SyncTree tree = initNode(node);
			mm.writeSyncTree(tree, false);
		}
		else {
			joinNode(node, mm, mm.readSyncTree(map.getLabel(node)), serverPreferred);
		}
		Vector v = getAllEdgesWith(node);
		if (v != null) {
			Iterator iter = v.iterator();
			AbstractNode n;
			while (iter.hasNext()) {
				Edge edge = (Edge) iter.next();
				// The other endpoint must be an AbstractNode in this graph; getNode throws if it
				// is missing.
				if (edge.getNode1ID().equals(node.getUID()))
					n = (AbstractNode) getNode(edge.getNode2ID());
				else
					n = (AbstractNode) getNode(edge.getNode1ID());
				if (n.isSynchronized() && map.getLabel(edge) == null) {
					mm.writeSyncTree(initEdge(edge), false);
				}
				else if (n.isSynchronized() && map.getLabel(edge) != null) {
					joinEdge(edge, mm, mm.readSyncTree(map.getLabel(edge)), serverPreferred);
				}
			}
		}
		checkSyncState();
		for (int i = 0; i < graphSyncListeners.size(); i++) {
			GraphSyncListener l = (GraphSyncListener) graphSyncListeners.elementAt(i);
			l.nodeSynchronized(this, node);
			}
			
	}

	public void uncoupleNode(Node node) {
		((Synchronizable) node).leave();
		// This is the live adjacency list, and every edge in it is cast to Synchronizable.
		Vector v = getEdgeArray(node);
		if (v != null) {
			Iterator iter = v.iterator();
			while (iter.hasNext()) {
				((Synchronizable) iter.next()).leave();
			}
		}
		checkSyncState();
		for (int i = 0; i < graphSyncListeners.size(); i++) {
			GraphSyncListener l = (GraphSyncListener) graphSyncListeners.elementAt(i);
			l.nodeUnsynchronized(this, node);
			}
	}
	
	/**
	 * Recomputes the coupling state. Without a client it is SYNC_NONE. An empty graph, or one with
	 * every node synchronized, is SYNC_FULL, and anything in between is SYNC_PARTIAL. For example,
	 * 3 nodes with 2 synchronized give SYNC_PARTIAL.
	 */
	private void checkSyncState() {

		int oldSyncState = syncState;
		int syncedNodeCount = 0;
		AbstractNode element;

		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			try {
				// A node that is not an AbstractNode fails this cast. The exception is printed and
				// the node counts as unsynchronized.
				element = (AbstractNode) iter.next();
				if (element.isSynchronized()) {
					log.finest(element.getClass().toString() + "is synchronized!");
					syncedNodeCount++;
				}
			} catch (Exception e) {
				e.printStackTrace();
				}
		}

		if (mm == null)
		{
			syncState = SYNC_NONE;
		}
		else if ((syncedNodeCount == nodes.size()) && (nodes.size() > 0) || (nodes.size() == 0))
		{
			syncState = SYNC_FULL;
		}
		else
		{
			syncState = SYNC_PARTIAL;
		}
		// Listeners hear only actual state changes.
		if (oldSyncState != syncState)
			{
					notifySyncStateListener(syncState);
			}
			
		// In the partial state each synchronized node view carries a SyncIC marker and
		// unsynchronized ones carry none. In the other two states every marker is removed.
		if (syncState == SYNC_PARTIAL) {

			for (Iterator iter = nodes.iterator(); iter.hasNext();) {
				Node node = (Node) iter.next();
				Object o = node.getUI();
				if (node instanceof AbstractNode && o instanceof AbstractView) {
					AbstractView view = (AbstractView) o;
					if (((AbstractNode) node).isSynchronized() && view.getInfoComponent(SyncIC.class) == null) {
						view.addInfoComponent(new SyncIC(view));
						continue;
					}

					if (!((AbstractNode) node).isSynchronized()) {
						InfoComponent ic = view.getInfoComponent(SyncIC.class);

						if (ic != null)
							view.removeInfoComponent(ic);
						continue;
					}
				} else 
					log.info("\nThe Graph is partially coupled, but it could not be visualised because\nsome Node Views are not Subclass of AbstractView:\n" + node.getClass().toString());
				}
		} 
		else if ((syncState == SYNC_FULL) || (syncState == SYNC_NONE)) {
				
					for (Iterator iter = nodes.iterator(); iter.hasNext();) {
						Node node = (Node) iter.next();
						Object o = node.getUI();
						if (node instanceof AbstractNode && o instanceof AbstractView) {
							AbstractView view = (AbstractView) o;
				
							InfoComponent ic = view.getInfoComponent(SyncIC.class);

							if (ic != null)
								view.removeInfoComponent(ic);
					} 
				}
		} 
	}
	
	public int getSyncState() {
		return syncState;
	}

	/**
	 * Reports a conflict when any node in the server tree has a UID already present here.
	 */
	public boolean checkForConflict(Client mm, SyncTree tree) {
		boolean conflict = false;
		ListIterator l = tree.elements();
		if (l != null) {
			while (l.hasNext()) {
				SyncTree t = (SyncTree) l.next();
				if ((t.getObject() instanceof Point) || (t.getObject() instanceof info.collide.xml.helpers.Point)) {
					Node[] nodes = nodeFactory.createNodes(t.getFirstChild().getObject());
					if (nodes != null) {
						for (int i = 0; i < nodes.length; i++) {
							Node testNode = null;
							try {
								testNode = getNode(nodes[i].getUID());
								conflict = true;
								break;
							}
							catch (IllegalArgumentException e) {
							}
						}
					}
				}
			}
		}
		return conflict;
	}

	/**
	 * Replaces the graph with the server tree and then re-adds the former local content with fresh
	 * UIDs. The local nodes therefore never clash with server nodes, but they are added as new
	 * objects.
	 */
	public void simpleMerge(Client mm, SyncTree tree) {
		this.mm = mm;
		name = tree.getLabel();
		Node[] localNodes = new Node[getNodeVector().size()]; //backup of the local nodes and edges
		Point[] nodePoints = new Point[getNodeVector().size()]; //corresponding node positions
		for (int i = 0; i < getNodeVector().size(); i++) {
			localNodes[i] = getNodeVector().elementAt(i);
			nodePoints[i] = getNodeVector().elementAt(i).getUI().getLocation();
		}
		Edge[] localEdges = new Edge[getEdgeVector().size()];
		for (int i = 0; i < getEdgeVector().size(); i++) {
			localEdges[i] = getEdgeVector().elementAt(i);
		}
		// The client is cleared first so that removeNodes deletes only locally. Removal still
		// depends on DELETE_ALLOWED and on the veto managers.
		this.mm = null;
		removeNodes();
		join(mm, tree);

		for (int i = 0; i < localNodes.length; i++) {
			UniqueID oldID = localNodes[i].getUID();
			UniqueID newID = new UniqueID();
			// Each local node gets a new UID. Edges referring to the old UID are rewired to the
			// node. Since the new UIDs are fresh, a rewired edge cannot match a later node's old
			// UID.
			localNodes[i].setID(newID);
			addNode(localNodes[i], nodePoints[i]);
			for (int j = 0; j < localEdges.length; j++) {
				if (localEdges[j].getNode1ID().equals(oldID)) {
					localEdges[j].setNode1(localNodes[i]);
				}
				if (localEdges[j].getNode2ID().equals(oldID)) {
					localEdges[j].setNode2(localNodes[i]);
				}
			}
		}
		// Edges go through the full addEdge path, including veto, rules and sync. Rejected edges
		// are silently dropped.
		for (int i = 0; i < localEdges.length; i++) {
			try {
				addEdge(localEdges[i]);
			}
			catch (EdgeNotAllowedException e) {
			}
		}
		concurrencyStrategy.setMMClient(mm, name);
	}

	/**
	 * Like simpleMerge, but the local nodes and edges are added internally. They are neither sent
	 * to the client nor checked against the rules, and they stay unsynchronized until coupled.
	 */
	public void mergeLocal(Client mm, SyncTree tree) {
		this.mm = mm;
		name = tree.getLabel();
		Node[] localNodes = new Node[getNodeVector().size()]; //backup of the local nodes and edges
		Point[] nodePoints = new Point[getNodeVector().size()]; //corresponding node positions
		for (int i = 0; i < getNodeVector().size(); i++) {
			localNodes[i] = getNodeVector().elementAt(i);
			nodePoints[i] = getNodeVector().elementAt(i).getUI().getLocation();
		}
		Edge[] localEdges = new Edge[getEdgeVector().size()];
		for (int i = 0; i < getEdgeVector().size(); i++) {
			localEdges[i] = getEdgeVector().elementAt(i);
		}
		this.mm = null;
		removeNodes();

		// join() replaces the sync inspector, so it is restored afterwards
		SyncInspector x = this.getSyncInspector();

		// join swaps in a default inspector, so the one saved above is put back straight after.
		join(mm, tree);
		this.setSyncInspector(x);

		for (int i = 0; i < localNodes.length; i++) {
			UniqueID oldID = localNodes[i].getUID();
			UniqueID newID = new UniqueID();
			localNodes[i].setID(newID);
			addNodeInternal(localNodes[i], nodePoints[i]);
			for (int j = 0; j < localEdges.length; j++) {
				if (localEdges[j].getNode1ID().equals(oldID)) {
					localEdges[j].setNode1(localNodes[i]);
				}
				if (localEdges[j].getNode2ID().equals(oldID)) {
					localEdges[j].setNode2(localNodes[i]);
				}
			}
		}
		for (int i = 0; i < localEdges.length; i++) {
			try {
				// Any failure while re-adding a local edge, such as a missing endpoint, drops that
				// edge and continues.
				addEdgeInternal(localEdges[i], false);
			}
			catch (Exception e) {
			}
		}
		concurrencyStrategy.setMMClient(mm, name);
		checkSyncState();
	}

	/**
	 * Merges a server tree into the local graph. It runs in four steps: read the server nodes and
	 * edges, push local-only nodes, resolve nodes present on both sides, then resolve edges. It
	 * returns false if any edge had to be dropped because the rules rejected it.
	 */
	public boolean merge(Client mm, SyncTree tree, boolean serverPreferred) {
		boolean error = false;
		this.mm = mm;
		name = tree.getLabel();
		ListIterator l = tree.elements();
		Vector serverNodes = new Vector();
		Vector serverEdges = new Vector();
		Vector serverNodesPos = new Vector();
		Vector serverNodesTrees = new Vector();
		Vector serverEdgesTrees = new Vector();
		HashMap serverNodesMap = new HashMap();
		if (l != null) {
			while (l.hasNext()) {
				SyncTree t = (SyncTree) l.next();
				if ((t.getObject() instanceof Point) || (t.getObject() instanceof info.collide.xml.helpers.Point)) {
					Node[] nodes = nodeFactory.createNodes(t.getFirstChild().getObject());
					if (nodes != null) {
						for (int i = 0; i < nodes.length; i++) {
							serverNodes.add(nodes[i]);
							serverNodesMap.put(nodes[i].getUID().toString(), nodes[i]);
							Point location;
							if (t.getObject() instanceof Point)
								location = (Point) t.getObject();
							else
								location = (Point) ((info.collide.xml.helpers.Point) t.getObject()).getValue();
							serverNodesPos.add(location);
							serverNodesTrees.add(t.getFirstChild());
						}
					}
				}
				else if (t.getObject() instanceof SimpleEdgeModel) {
					SimpleEdgeModel model = (SimpleEdgeModel) t.getObject();
					Edge edge = edgeFactory.createEdge(model);
					serverEdges.add(edge);
					serverEdgesTrees.add(t);
				}
			}
		}

		// Local nodes whose UID is not in the server tree are written to the server as new nodes,
		// together with their current location.
		Vector newLocalNodes = new Vector();
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			Node node = (Node) iter.next();
			if (!serverNodesMap.containsKey(node.getUID().toString())) {
				newLocalNodes.add(node);
				if (node instanceof Synchronizable) {
					mm.writeSyncTree(initNode(node));
					writeLocation(node, node.getUI().getLocation());
				}
			}
		}

		// Server nodes unknown locally are added and taken out of the three parallel lists. The
		// i-- keeps the index on the entry that moved into the freed slot. What remains afterwards
		// are nodes present on both sides.
		for (int i = 0; i < serverNodes.size(); i++) {
			Node node = (Node) serverNodes.elementAt(i);
			if (getNodeByID(node.getUID()) == null) {
				addNodeInternal(node, (Point) serverNodesPos.elementAt(i));
				if (node instanceof Synchronizable) {
					((Synchronizable) node).join(mm, (SyncTree) serverNodesTrees.elementAt(i));
					// Node labels in the map are the label of the enclosing location tree, which
					// is the parent of the node's own tree.
					map.put(((SyncTree) serverNodesTrees.elementAt(i)).getLabel().getParentLabel(), node);
				}
				serverNodes.remove(i);
				serverNodesPos.remove(i);
				serverNodesTrees.remove(i);
				i--;
			}
		}
		mm.addSyncListener(name, this);
		Node node, toReplace, newNode;
		Point serverPos;
		SyncTree nodeTree;
		// For nodes on both sides, serverPreferred pushes the server's model and location into the
		// client. Otherwise the local model and the local location are pushed.
		for (int i = 0; i < serverNodes.size(); i++) {
			node = (Node) serverNodes.elementAt(i);
			serverPos = (Point) serverNodesPos.elementAt(i);
			nodeTree = (SyncTree) serverNodesTrees.elementAt(i);

			if (serverPreferred) {
				toReplace = getNodeByID(node.getUID());
				if (toReplace != null && toReplace instanceof Synchronizable) {
					((Synchronizable) toReplace).join(mm, nodeTree);
					if (!map.contains(nodeTree.getLabel().getParentLabel()))
						map.put(nodeTree.getLabel().getParentLabel(), toReplace);
					mm.changeObject(nodeTree.getLabel(), node.getModel(), true);
					info.collide.xml.helpers.Point p = new info.collide.xml.helpers.Point(serverPos);
					SyncLabel label = nodeTree.getLabel().getParentLabel();
					if (mm instanceof ExtendedCouplingClient) {
						UndoProperties properties = new UndoProperties();
						properties.setUndoAction("setLocation");
						properties.setUndoArgument(new info.collide.xml.helpers.Point(lastLocation.get(node)));
						((ExtendedCouplingClient) mm).execAction(label, "setLocation", p, true, properties);
					}
					else {
						mm.execAction(label, "setLocation", p, true);
					}
				}
			}
			else {
				newNode = getNodeByID(node.getUID());
				if (newNode != null && newNode instanceof Synchronizable) {
					((Synchronizable) newNode).join(mm, nodeTree);
					if (!map.contains(nodeTree.getLabel().getParentLabel()))
						map.put(nodeTree.getLabel().getParentLabel(), newNode);
					mm.changeObject(nodeTree.getLabel(), newNode.getModel(), true);
					info.collide.xml.helpers.Point p = new info.collide.xml.helpers.Point(newNode.getUI().getLocation());
					SyncLabel label = nodeTree.getLabel().getParentLabel();
					if (mm instanceof ExtendedCouplingClient) {
						UndoProperties properties = new UndoProperties();
						properties.setUndoAction("setLocation");
						properties.setUndoArgument(new info.collide.xml.helpers.Point(lastLocation.get(node)));
						((ExtendedCouplingClient) mm).execAction(label, "setLocation", p, true, properties);
					}
					else {
						mm.execAction(label, "setLocation", p, true);
					}
				}
			}
		}

		// Edges are matched by creation time plus both node IDs, not by object identity or label.
		// Local edges with no server match are collected here.
		boolean equal;
		Vector newLocalEdges = new Vector();
		for (Iterator iter = edges.iterator(); iter.hasNext();) {
			Edge localEdge = (Edge) iter.next();
			SimpleEdgeModel localModel = (SimpleEdgeModel) localEdge.getEdgeModel();
			equal = false;
			Edge serverEdge;
			SimpleEdgeModel serverModel;
			for (Iterator iter2 = serverEdges.iterator(); iter2.hasNext();) {
				serverEdge = (Edge) iter2.next();
				serverModel = (SimpleEdgeModel) serverEdge.getEdgeModel();
				if ((serverModel.getCreationTime() == localModel.getCreationTime())
						&& serverModel.getNodeID1().equals(localModel.getNodeID1())
						&& serverModel.getNodeID2().equals(localModel.getNodeID2())) {
					equal = true;
					break;
				}
			}
			if (!equal) {
				newLocalEdges.add(localEdge);
			}
		}

		Vector newServerEdges = new Vector();
		Vector newServerEdgesTrees = new Vector();
		HashMap localEdgesMap = new HashMap();
		for (int i = 0; i < serverEdges.size(); i++) {
			Edge serverEdge = (Edge) serverEdges.elementAt(i);
			SimpleEdgeModel serverModel = (SimpleEdgeModel) serverEdge.getEdgeModel();
			equal = false;
			Edge localEdge;
			SimpleEdgeModel localModel;
			for (Iterator iter2 = edges.iterator(); iter2.hasNext();) {
				localEdge = (Edge) iter2.next();
				localModel = (SimpleEdgeModel) localEdge.getEdgeModel();
				if ((serverModel.getCreationTime() == localModel.getCreationTime())
						&& serverModel.getNodeID1().equals(localModel.getNodeID1())
						&& serverModel.getNodeID2().equals(localModel.getNodeID2())) {
					equal = true;
					// Keys are positions in serverEdges after the unmatched entries are removed. A
					// key is only written for an entry that stays, and later removals happen at
					// higher positions, so they never shift it.
					localEdgesMap.put(new Integer(i), localEdge);
					break;
				}
			}
			if (!equal) {
				newServerEdges.add(serverEdge);
				newServerEdgesTrees.add(serverEdgesTrees.elementAt(i));
				// Unmatched server edges move to newServerEdges. The i-- compensates for the
				// removal, as in the node pass.
				serverEdges.remove(i);
				serverEdgesTrees.remove(i);
				i--;
			}
		}
		SyncTree edgeTree;
		Edge edge, localEdge, serverEdge;
		// For each matched edge, the local instance joins the server tree, and the preferred
		// side's model is written to the client.
		for (int i = 0; i < serverEdges.size(); i++) {
			serverEdge = (Edge) serverEdges.elementAt(i);
			localEdge = (Edge) localEdgesMap.get(new Integer(i));
			edgeTree = (SyncTree) serverEdgesTrees.elementAt(i);
			if (localEdge instanceof Synchronizable) {
				((Synchronizable) localEdge).join(mm, edgeTree);
				map.put(edgeTree.getLabel(), localEdge);
			}
			if (serverPreferred) {
				mm.changeObject(edgeTree.getLabel(), (Serializable) serverEdge.getEdgeModel(), true);
			}
			else {
				mm.changeObject(edgeTree.getLabel(), (Serializable) localEdge.getEdgeModel(), true);
			}
		}

		// Local-only edges are taken out first and re-added below, so they go through the path
		// chosen by serverPreferred.
		for (int i = 0; i < newLocalEdges.size(); i++) {
			removeEdgeInternal((Edge) newLocalEdges.elementAt(i));
		}

		// With the server preferred, server edges are added unchecked. Local edges then go through
		// addEdge, where the rules (and sync) apply, and a rejection marks the merge as failed.
		if (serverPreferred) {
			for (int i = 0; i < newServerEdges.size(); i++) {
				edge = (Edge) newServerEdges.elementAt(i);
				addEdgeInternal(edge, false);
				if (edge instanceof Synchronizable) {
					((Synchronizable) edge).join(mm, (SyncTree) newServerEdgesTrees.elementAt(i));
					map.put(((SyncTree) newServerEdgesTrees.elementAt(i)).getLabel(), edge);
				}
			}
			for (int i = 0; i < newLocalEdges.size(); i++) {
				edge = (Edge) newLocalEdges.elementAt(i);
				try {
					addEdge(edge);
				}
				catch (EdgeNotAllowedException e) {
					error = true;
				}
			}
		}
		else {
			// With local preferred, local edges are added unchecked. Server edges are checked
			// against the rules, and rejected ones are deleted from the server.
			for (int i = 0; i < newLocalEdges.size(); i++) {
				edge = (Edge) newLocalEdges.elementAt(i);
				addEdgeInternal(edge, false);
			}
			for (int i = 0; i < newServerEdges.size(); i++) {
				edge = (Edge) newServerEdges.elementAt(i);
				boolean allowed;
				try {
					allowed = isEdgeAllowed(edge) != -1;
				}
				catch (Exception e) {
					allowed = false;
					error = true;
				}
				if (allowed) {
					addEdgeInternal(edge, false);
					if (edge instanceof Synchronizable) {
						((Synchronizable) edge).join(mm, (SyncTree) newServerEdgesTrees.elementAt(i));
						map.put(((SyncTree) newServerEdgesTrees.elementAt(i)).getLabel(), edge);
					}
				}
				else {
					mm.deleteObject(((SyncTree) newServerEdgesTrees.elementAt(i)).getLabel());
					error = true;
				}
			}
			SyncTree newTree;
			// Local-only edges are written to the server as children of the graph label.
			for (int i = 0; i < newLocalEdges.size(); i++) {
				edge = (Edge) newLocalEdges.elementAt(i);
				if (edge instanceof Synchronizable) {
					newTree = ((Synchronizable) edge).init(mm, name);
					mm.writeSyncTree(newTree, false);
				}
			}
		}
		revalidate();
		concurrencyStrategy.setMMClient(mm, name);
		return !error;
	}

	/**
	 * Handles remote creation. A tree rooted in a Point creates nodes at that location, and a tree
	 * holding a SimpleEdgeModel creates an edge between existing nodes.
	 */
	public void objectCreated(SyncEvent event) {
		//REQUEST TO CREATE NODE
		if (event.getObject() instanceof SyncTree) {
			if (((SyncTree) event.getObject()).getObject() instanceof Point
					|| ((SyncTree) event.getObject()).getObject() instanceof info.collide.xml.helpers.Point) {

				SyncTree t = (SyncTree) event.getObject();
				SyncTree child = t.getFirstChild();
				Node[] nodes = nodeFactory.createNodes(child.getObject());
				Point p;
				for (int i = 0; i < nodes.length; i++) {
					if (t.getObject() instanceof Point)
						p = (Point) t.getObject();
					else
						p = (Point) ((info.collide.xml.helpers.Point) t.getObject()).getValue();
					addNodeInternal(nodes[i], p);
				}
				// As in join, only the first created node is mapped and joined.
				map.put(t.getLabel(), nodes[0]);
				if (nodes[0] instanceof Synchronizable) {
					((Synchronizable) nodes[0]).join(mm, child);
				}
				else {
					System.err.println("JGraph.objectCreated: Node not synchonizable(" + nodes[0].getClass() + ")!");
				}
			}
			//REQUEST TO CREATE EDGE
			else if (((SyncTree) event.getObject()).getObject() instanceof SimpleEdgeModel) {
				SimpleEdgeModel model = (SimpleEdgeModel) ((SyncTree) event.getObject()).getObject();
				Edge edge = edgeFactory.createEdge(model);

				// Both endpoints must already be in the graph; getNode throws otherwise.
				edge.setNode1(getNode(model.getNodes()[0]));
				edge.setNode2(getNode(model.getNodes()[1]));
				map.put(event.getLabel(), edge);
				addEdgeInternal(edge, true);
				if (edge instanceof Synchronizable) {
					((Synchronizable) edge).join(mm, (SyncTree) event.getObject());
				}
				else {
					System.err.println("JGraph.objectCreated: Edge not synchonizable(" + edge.getClass() + ")!");
				}
			}
		}
	}

	public void objectChanged(SyncEvent event) {
	}

	/**
	 * Remote deletions remove locally only and are not sent back. The map entry is dropped whether
	 * the label held a node or an edge.
	 */
	public void objectDeleted(SyncEvent event) {
		//REQUEST TO DELETE NODE
		if (event.getObject() instanceof SyncTree) {
			if (map.getObject(event.getLabel()) instanceof Node) {
				Node node = (Node) map.getObject(event.getLabel());
				removeNodeInternal(node);

			}
			//REQUEST TO DELETE EDGE
			else if (map.getObject(event.getLabel()) instanceof Edge) {
				Edge edge = (Edge) map.getObject(event.getLabel());
				removeEdgeInternal(edge);
			}
			map.remove(event.getLabel());
			repaint();
		}
	}

	/**
	 * Only setLocation is handled, and it is ignored for nodes currently uncoupled. Both Point
	 * types are accepted.
	 */
	public void actionExecuted(SyncActionEvent event) {
		if (event.getAction().equals("setLocation")) {
			Node node = (Node) map.getObject(event.getLabel());
			if (((AbstractNode) node).isSynchronized()) {
				Point p;
				if (event.getObject() instanceof info.collide.xml.helpers.Point)
					p = (Point) ((info.collide.xml.helpers.Point) event.getObject()).getValue();
				else
					p = (Point) event.getObject();
				localMove(node, p);
			}
		}
	}

	private void localMove(Node node, Point p) {
		// Records the new point before moving the view. The componentMoved that setLocation fires
		// reaches writeLocation, which then finds the point unchanged and sends nothing back.
		lastLocation.put(node, p);
		node.getUI().setLocation(p);
		// Edge views attached to the node are invalidated so that the validate below relays them
		// out to the new endpoint position.
		Vector v = (Vector) nodeToEdgeVector.get(node);
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				((Edge) v.elementAt(i)).getEdgeView().invalidate();
			}
			validate();
		}
	}

	private void writeLocation(Node node, Point location) {
		// Skips the send when the node already stands at the last location known to the client.
		// This is what stops a position received from the client from being echoed back by the
		// componentMoved that setLocation triggers.
		Point p = lastLocation.get(node);
		if (p != null && p.equals(location)) {
			return;
		}
		location = checkAndCorrectNodePosition(node, location);
		// Queues the corrected location by node. A newer move of the same node overwrites the
		// queued one before the sender thread picks it up.
		nodesToChange.put(node, location);
		if (positionChanger == null) {
			// Starts the single background sender on the first queued move; the thread is created
			// once per graph and then loops forever. Every 100 ms it sends one setLocation per
			// queued node, so only the newest position since the last pass goes out. For example,
			// five moves of one node within 100 ms become a single action carrying the fifth
			// point.
			positionChanger = new Thread() {
				public void run() {
					Enumeration en;
					while (true) {
						en = nodesToChange.keys();
						while (en.hasMoreElements()) {
							Node n = (Node) en.nextElement();
							SyncLabel l = map.getLabel(n);
							// Nodes with no client or no label yet are left in the queue and
							// retried on the next pass, 100 ms later.
							if (mm == null || l == null)
								continue;
							// The entry is taken out only when it is about to be sent, so a move
							// queued while this one is being sent stays queued for the next pass.
							Point currentLocation = (Point) nodesToChange.remove(n);
							info.collide.xml.helpers.Point p = new info.collide.xml.helpers.Point(currentLocation);
							if (mm instanceof ExtendedCouplingClient) {
								UndoProperties properties = new UndoProperties();
								properties.setUndoAction("setLocation");
								// The undo argument is the location before this move. lastLocation
								// is only advanced after the action has been issued.
								properties.setUndoArgument(new info.collide.xml.helpers.Point(lastLocation.get(n)));
								// add node movement group ID to allow undoing whole movements restricted to this groupID
								if (movementGroupID != null)
									properties.setGroupID(movementGroupID);
								((ExtendedCouplingClient) mm).execAction(l, "setLocation", p, false, properties);
							}
							else {
								mm.execAction(l, "setLocation", p, false);
							}
							lastLocation.put(n, currentLocation);
						}
						try {
							Thread.sleep(100);
						}
						catch (InterruptedException ie) {
						}
					}
				}
			};
			positionChanger.start();
		}
	}

	//POPUPS///////////////////////////////////////////////////////////
	/** Get the base PopupMenu of {@link info.collide.graph.JGraph}
	@see PopupAction */
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	/** Add an {@link info.collide.popup.PopupAction} to the {@link JPopupMenu}.
	
	@see PopupAction */
	public void addPopupAction(PopupAction a) {
		// The menu is created on first use. The constructor adds the remove-node and erase-edges
		// actions.
		if (popupMenu == null)
			popupMenu = new JPopupMenu();
		a.setJGraph(this);
		popupMenu.add(a);
	}

	/** Enable/Disable popup manually. Standard is enabled.
	@see PopupActivator */
	public void setPopupEnabled(boolean enabled) {
		// The property event is fired before the activator changes.
		if (popupActivator.isPopupEnabled() != enabled) {
			firePropertyChange("popupEnabled", !enabled, enabled);
			popupActivator.setPopupEnabled(enabled, this);
		}
	}

	/** Enable/Disable popup manually for the graph and its nodes
	@see PopupActivator */
	public void setPopupEnabledRecursively(boolean enabled) {
		setPopupEnabled(enabled);
		setNodePopupsEnabled(enabled);
	}

	/** Enable/Disable popup manually for nodes
	@see PopupActivator 
	@see Node#setPopupEnabled(boolean enabled)
	*/
	public void setNodePopupsEnabled(boolean enabled) {
		// Existing nodes are updated only on a change. Nodes added later take the current flag in
		// addNodeInternal.
		if (enabled != nodePopupsEnabled) {
			Enumeration e = nodes.elements();
			while (e.hasMoreElements()) {
				((Node) e.nextElement()).setPopupEnabled(enabled);
			}
			nodePopupsEnabled = enabled;
		}
	}

	public boolean areNodePopupsEnabled() {
		return nodePopupsEnabled;
	}

	/**
	 * return true if the Popup is enabled
	 */
	public boolean isPopupEnabled() {
		return popupActivator.isPopupEnabled();
	}
		/**
		 * Deep copy by a serialization round trip. Everything reachable must be Serializable, and
		 * null is returned on any failure.
		 */
		public static Object duplicateSerializable(Serializable seri) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream os = new ObjectOutputStream(baos);
				os.writeObject(seri);
				ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
				return is.readObject();
			} catch (Exception e) {
				System.err.println("Failed to duplicate object");
				e.printStackTrace();
			}
			return null;
		}
		/* (non-Javadoc)
		 * @see info.collide.graph.NodeContainer#duplicate(info.collide.graph.Node)
		 */
		public void duplicate(Node node) {
			// The copy is offset by 10,10 and goes through dropData, so it gets a new UID.
			Point newLocation = new Point(node.getUI().getLocation());
			newLocation.translate(10, 10);
			Object nodeModel = JGraph.duplicateSerializable(node.getModel());
			this.dropData(nodeModel, newLocation);
		}

	class NodeChangeListener implements ChangeListener {

		/**
		 * Returns two parallel vectors: neighbours that are NodeListeners, and the edge that links
		 * each one to the node.
		 */
		public Vector[] getListenerNeighbors(Node node) {
			Vector v_n = new Vector();
			Vector v_e = new Vector();
			Vector ev = (Vector) nodeToEdgeVector.get(node);
			if (ev == null || ev.isEmpty())
				return new Vector[] { v_n, v_e };
			for (int i = 0; i < ev.size(); i++) {
				Edge edge = (Edge) ev.elementAt(i);
				Node[] nodes = getNodesByIDs(edge.getNodeIDs());
				for (int j = 0; j < nodes.length; j++) {
					if ((nodes[j] instanceof NodeListener) && !nodes[j].equals(node)) {
						v_n.add(nodes[j]);
						v_e.add(edge);
						}
					}
			}
			return new Vector[] { v_n, v_e };
		}
		
		public void stateChanged(ChangeEvent e) {
			fireUIChange();

			Node node = ((Node) e.getSource());
			Vector vectors[] = getListenerNeighbors(node);
			for (int i = 0; i < vectors[0].size(); i++) {
				Node nnode = (Node) vectors[0].elementAt(i);
				Edge edge = (Edge) vectors[1].elementAt(i);
				NeighborEvent event = new NeighborEvent(this, 3, node, edge, getNeighbors(nnode));
				// A failing neighbour is printed and does not stop notification of the others.
				try {
					((NodeListener) nnode).stateChanged(event);
				}
				catch (Exception ex) {
					System.err.println(ex.getMessage());
				}
			}
		}
	}

	class PropertyListener extends PropertyChangeSupport implements PropertyChangeListener {

		PropertyListener(Object bean) {
			super(bean);
		}

		public void propertyChange(PropertyChangeEvent e) {
			fireUIChange();

			Node node = (Node) e.getSource();
			// With auto resizing, selecting a resizeable node makes it the sizing node, and
			// deselecting the sizing node clears it.
			if (autoNodeResizing && e.getPropertyName().equals("selected")) {
 
				if (node.isResizeable() && node.isSelected())
					setSizingNode(node);
				else if (sizingNode != null && !sizingNode.isSelected())
					setSizingNode(null);
			}
			// The node's own event is forwarded unchanged, so listeners see the node as its
			// source.
			firePropertyChange(e);
		}
	}

	class RubberBoxPropertyListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent e) {
			fireUIChange();

			// The end of a resize is handled once here, unless per-step resize events are enabled.
			if (e.getPropertyName().equals("resizing") && !((Boolean) e.getNewValue()).booleanValue()
					&& !rubberBoxResizeEventEnabled) {
				handleNodeMovement(sizingNode);
			}
		}
	}

	class ChildComponentListener extends ComponentAdapter {

		public void componentMoved(ComponentEvent e) {
			fireUIChange();

			Node node = dndHandler.viewToNode(e.getComponent());
			// Moves are handled here only outside drags and resizes, unless the matching per-step
			// event flag is on.
			if (node != null && (!dndHandler.isDragging() || dragMovementEventEnabled)
					&& (!isResizing() || rubberBoxResizeEventEnabled)) {
				handleNodeMovement(node);

			}
			Edge edge = dndHandler.viewToEdge(e.getComponent());
			if (edge != null & (!dndHandler.isDragging() || dragMovementEventEnabled)
					&& (!isResizing() || rubberBoxResizeEventEnabled)) {
				fireEdgeEvent(edge, 3);
			}
			// The rubber box follows its node when the node is moved outside a resize.
			if (node != null && node == sizingNode && !isResizing() && rubberBox != null) {
				rubberBox.relocate();

			}
		}
	}

	//GRAPHLAYOUT////////////////////////////////////////////////////////
	public void setGraphLayout(GraphLayout graphLayout) {
		this.graphLayout = graphLayout;
	}

	public GraphLayout getGraphLayout() {
		return graphLayout;
	}

	public String toString() {
		return "ID" + objectID;
	}

	public SyncMap getMap() {
		return map;
	}

	public Collection getGraphs() {
		Vector v = new Vector(1);
		v.add(this);
		return v;
	}

	public void setPaintDrag(boolean b) {
		paintDrag = b;
	}

	/**
	 * 
	 * @see Overviewable#getContentBounds()
	 */
	public Rectangle getContentBounds() {
		// Union of all node bounds, or null for an empty graph.
		if (nodes.isEmpty())
			return null;

		Iterator iter = nodes.iterator();
		Rectangle bounds = ((Node) iter.next()).getUI().getBounds();
		while (iter.hasNext()) {
			bounds.add(((Node) iter.next()).getUI().getBounds());
		}

		return bounds;
	}

	/**
	 * Returns the size needed to show all nodes, measured from the origin.
	 */
	public Dimension getBoundSize() {
		Dimension d;
		Rectangle r = getContentBounds();
		if (r == null) {
			d = new Dimension(0, 0);
		}
		else {
			d = r.getSize();
			// Adds the origin offset, so a content area of (30,40,100,50) needs 130x90.
			d.width += r.x;
			d.height += r.y;
		}
		return d;
	}

	/**
	 * @see #setInteractionMode(int)
	 * */
	public int getInteractionMode() {
		return interactionMode;
	}

	private void notifySyncStateListener(int syncState){
		Iterator iter = syncStateListener.iterator();
		while (iter.hasNext()) {
			SyncStateChangeListener listener = (SyncStateChangeListener) iter.next();
			listener.syncStateChanged(syncState);
			}
	}

  /**
   * Add a SyncStateChangeListener
   * */
  
  public void addSyncStateChangeListener(SyncStateChangeListener listener) {
  	this.syncStateListener.add(listener);
  }
	
	/**
	 * Unregister a  SyncStateChangeListener
	 * */
	public void removeSyncStateChangeListener(SyncStateChangeListener listener) {
		this.syncStateListener.remove(listener);
	}

	/** Returns the unique identifier of this graph
	 * @see Synchronizable
	 * @see UniqueID
	*/
  public String getID() {
    if(uid == null){
      uid = new UniqueID();
    }
    return uid.toString();
  }
	
  
  /** Adds a InteractionModeListener, which is called when the InteractionMode was changed.
  @see #setInteractionMode(int)
   */
 	public void addInteractionModeListener(InteractionModeListener l){
 		interactionModeListeners.add(l);
 	}
 	
 	/** Delete a already registered InteractionModeListener.
 	 * @see InteractionModeListener
 	 * @see #setInteractionMode(int)
  
 	 * @param l the Listener
  */
 	public void removeInteractionModeListener(InteractionModeListener l){
 		interactionModeListeners.remove(l);
  }
 	
 	/**
 	 * This Method checks if a Node will be partially within the Graph, when it is painted at this Position.
 	 * If it is partially out of the Graph 20 Pixel width and 10 Pixel Height is set free
 	 * @param node - the Node which is added
 	 * @param location - The Location where the Node will be added
 	 * @return Location Point of the correct Node Position
 	 */
 	
 	private Point checkAndCorrectNodePosition(Node node, Point location) {
 		
 		// Keeps 10 px free on the left and top and 10 px on the right, measured from the node.
 		// Example: graph 500x400, node 100x50, so it needs 120x60. The point (-5,450) becomes
 		// (10,340).
 		int bound = 10;	
 		
 		int nodeWidth = node.getUI().getWidth();
 		int nodeHeight = node.getUI().getHeight();
 		
 		int neededNodeWidth = nodeWidth+(2*bound);
 		int neededNodeHeight = nodeHeight+bound;
 		
 		// a node that has not been laid out yet has no size, leave its position unchanged
 		if (nodeWidth == 0 && nodeHeight == 0) {
 			return location;
 		}
 		// check if Node fits into the area, if not, leave the position unchanged
 		if (getWidth() - (neededNodeWidth) < 0 || getHeight() - (neededNodeHeight) < 0) {
 			return location;
 		}
 		
 		// The given Point is changed in place and also returned, so callers see their own Point
 		// moved.
 		if (location.x < 0) { location.x = bound; }
 		if (location.y < 0) { location.y = bound; }
 		if (location.x > getWidth() - (neededNodeWidth)) { location.x = getWidth() - (neededNodeWidth); }
 		if (location.y > getHeight() - (neededNodeHeight)) { location.y = getHeight() - (neededNodeHeight); }
 		
 		return location;
 	}
 	
 	/**
 	 * Get the JComponent of the Graph
 	 * 
 	 */
 	public JComponent getJComponent() {
 		return this;
 	}
 	
/* (non-Javadoc)
 * @see Dropable#afterPaste()
 */
 	public void afterPaste() {
 		revalidate();
 		repaint();
 		
 	}
 	
 	/**
 	 * This ID is used to associate actions to each other. Actions which belong to the same movement (e.g. multiple selection, drag)
 	 * should get the same ID. This allows to undo the whole movement.
 	 * @param groupID
 	 */
 	public void setMovementGroupID(UniqueID groupID) {
 		this.movementGroupID = groupID;
 	}

}
