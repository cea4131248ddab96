package info.collide.freestyler.swing;

import info.collide.archive.metadata.PaletteController;
import info.collide.awareness.Overviewable;
import info.collide.awareness.UIChangeListener;
import info.collide.draw.StrokeDrawingArea;
import info.collide.draw.StrokeDrawingAreaModel;
import info.collide.frames.FrameController;
import info.collide.frames.FrameControllerPointer;
import info.collide.frames.GraphApplication;
import info.collide.frames.TransparentLayer;
import info.collide.freestyler.coupling.PageModel;
import info.collide.freestyler.draw.MoveStrokeDrawingArea;
import info.collide.freestyler.graph.NodeJGraph;
import info.collide.freestyler.graph.NodeMultiSelectionModel;
import info.collide.freestyler.interfaces.standard.DrawToolbar;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.graph.Edge;
import info.collide.graph.EdgeRule;
import info.collide.graph.ForbiddenCycleRule;
import info.collide.graph.ImageModel;
import info.collide.graph.ImageNode;
import info.collide.graph.JGraph;
import info.collide.graph.Rule;
import info.collide.graph.SingleSelectionModel;
import info.collide.mm.core.CouplingClient;
import info.collide.mm.core.MmClient;
import info.collide.mm.core.MmServer;
import info.collide.mm.jabber.JabberClient;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.swing.LayeredContainer;
import info.collide.user.User;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;
import info.collide.xml.parsers.BindingParser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * N-layer composer for a FreeStyler page.
 * <p>
 * Holds any number of graph layers ({@link NodeJGraph}) and stroke layers
 * ({@link MoveStrokeDrawingArea}) on top of a static, not manually editable
 * background graph.
 * <p>
 * Can be written to and configured from XML and synchronized in coupled sessions.
 */
public class NLayerComposer extends LayeredContainer 
		implements Printable, SyncListener, XMLSerializable, Overviewable, Cloneable, FrameControllerPointer, Synchronizable {

	private boolean doActionExecuted = true;
	private static final long serialVersionUID = 8794244621194407363L;
	
	/**
	 * Default logger.
	 */
	private static final Logger log = Logger.getLogger("info.collide.freestyler");
	private int currentCompression;
	private CouplingClient mm;

	/**
	 * Reference to the root FreeStyler frame controller.
	 */
	protected FreeStyler freeStyler;
	

	/**
	 * Indicates whether the viewport rectangle should be marked in the overview. 
	 * Only true if out of bounds of the viewport.
	 */
	private boolean paintViewportForOverview;
	private Stroke viewPortStroke;
	private Vector<UIChangeListener> uiChangeListenerList;
	{
		// Dashed outline for the viewport in the overview: 4 pixels wide, round caps, with 50
		// pixels drawn and 50 left blank in turn.
		viewPortStroke = new BasicStroke(4,BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 10, new float[] {50, 50}, 1);
		uiChangeListenerList = new Vector<UIChangeListener>();
	}

	private Vector<JComponent> currentComponents;

	private static final int BACKGROUND_LAYER_INDEX = 0;
	/**
	 * The front, special and transparent layers sit just below DRAG_LAYER, in that order from
	 * bottom to top. Ordinary layers use their index in currentComponents, so they stay below
	 * these as long as there are fewer layers than FRONT_LAYER_INDEX.
	 */
	private static final int FRONT_LAYER_INDEX = DRAG_LAYER - 3;
	private static final int SPECIAL_LAYER_INDEX = DRAG_LAYER - 2;
	private static final int TRANSPARENT_LAYER_INDEX = DRAG_LAYER - 1;
	private Vector<StrokeDrawingArea> strokeDrawingAreas;
	private Vector<JGraph> jgraphs;
	private Component specialLayerComponent;
	private NodeJGraph backgroundGraph;
	private NewListener newListener;

	private SyncLabel rootLabel;
	private SyncTree root;

	private SyncLabel pageSyncLabel = null;
	private TransparentLayer transparentLayer = null;

	private PageModel pageModel;
	private boolean nestedComposer;

	
	public NLayerComposer() {
		pageModel = new PageModel();
		setName("");
		specialLayerComponent = null;
		backgroundGraph = null;
		
		setNestedComposer(false);
		strokeDrawingAreas = new Vector<StrokeDrawingArea>();
		jgraphs = new Vector<JGraph>();		
		
		currentComponents = new Vector<JComponent>();
		setOpaque(true);
		setBackground(Color.WHITE);
	}
	
	/**
	 * Create a composer with n number of layers
	 * and with the layer order from top to bottom as follows:
	 * ..., StrokeDrawingArea2, GRAPH2, StrokeDrawingArea1, GRAPH1, BackGroundGraph
	 * 
	 * @param freeStyler
	 * @param graphLayerAmount
	 * @param strokeLayerAmount
	 */
	public NLayerComposer(FreeStyler freeStyler, int graphLayerAmount, int strokeLayerAmount) {
		this();
		JGraph graph = null;
		for (int i = 0; i < graphLayerAmount; i++) {
			graph = new NodeJGraph(freeStyler);
			graph.setBackground(Color.WHITE);
			graph.setOpaque(false);
			jgraphs.add(graph);
		}
		
		MoveStrokeDrawingArea strokeArea = null;
		for (int i = 0; i < strokeLayerAmount; i++) {
			strokeArea = new MoveStrokeDrawingArea();
			strokeArea.setBackground(Color.white);
			strokeArea.setOpaque(false);
			strokeDrawingAreas.add(strokeArea);
		}
		
		backgroundGraph = new NodeJGraph(freeStyler);
		backgroundGraph.setInteractionMode(0);
		backgroundGraph.setBackground(Color.WHITE);
		backgroundGraph.setOpaque(false);
		jgraphs.add(backgroundGraph);
		
		// set initial layer sequence
		currentComponents = getDefaultayerStructure();
		addNewListener();
		initLayers();
		
		// graph and strokeArea still hold the last layer created in the loops above, so that layer
		// becomes the active one.
		if(graphLayerAmount > 0 && FreeStylerProperties.isGraphLayerOnTop()) {
			toFront(graph);
		} else if (strokeLayerAmount > 0){
			toFront(strokeArea);
		}
		setFreeStyler(freeStyler);
	}
	
	public NLayerComposer(FreeStyler freeStyler, NodeJGraph graph1, MoveStrokeDrawingArea msda1, NodeJGraph graph2, MoveStrokeDrawingArea msda2) {
		this();
		
		if (graph1 == null) {
			graph1 = new NodeJGraph(freeStyler);
			graph1.setBackground(Color.WHITE);
			graph1.setOpaque(false);
		}
		jgraphs.add(graph1);

		// add second Graph
		if(graph2 != null) {
			jgraphs.add(graph2);
		} else if (FreeStylerProperties.isFillToFiveLayers()){
			NodeJGraph j = new NodeJGraph(freeStyler);
			j.setBackground(Color.WHITE);
			j.setOpaque(false);
			jgraphs.add(j);
		}
		
		// add strokedrawing area
		if (msda1 != null) {
			strokeDrawingAreas.add(msda1);
		} else {
			MoveStrokeDrawingArea m = new MoveStrokeDrawingArea();
			m.setBackground(Color.white);
			m.setOpaque(false);
			strokeDrawingAreas.add(m);
			msda1 = m;
		}
		
		// add second strokedrawing layer
		if (msda2 != null) {
			strokeDrawingAreas.add(msda2);
		} else if (FreeStylerProperties.isFillToFiveLayers()) {
			MoveStrokeDrawingArea m = new MoveStrokeDrawingArea();
			m.setBackground(Color.white);
			m.setOpaque(false);
			strokeDrawingAreas.add(m);
		}
		
		backgroundGraph = new NodeJGraph(freeStyler);
		backgroundGraph.setInteractionMode(0);       // not intended to be manually editable
		backgroundGraph.setBackground(Color.WHITE);
		backgroundGraph.setOpaque(false);
		jgraphs.add(backgroundGraph);
		
		// create layer structure
		currentComponents = getDefaultayerStructure();
		addNewListener();
		initLayers();
		
		// set visible active layer
		if (FreeStylerProperties.isGraphLayerOnTop()) {
			toFront(graph1);
		} else {
			toFront(msda1);
		}
		setFreeStyler(freeStyler);
	}
	
	/**
	 * Creates a composer with one graph layer and one stroke layer.
	 * @param freeStyler
	 */
	public NLayerComposer(FreeStyler freeStyler) {
		this(freeStyler, 1, 1);
	}
	/**
	 * Adds a component to the layered pane at topmost position.
	 * @param c
	 */
	public void addSpecialLayer(Component c) {
		removeSpecialLayer();
		add(c, -1);			
		specialLayerComponent = c;			
		setLayer(c, SPECIAL_LAYER_INDEX);  
	}
	
	/**
	 * Removes the {@link JLayeredPane} component at the topmost position.
	 */
	public void removeSpecialLayer() {
		removeSpecialLayer(specialLayerComponent);
	}
	
	/**
	 * Removes the specified {@link JLayeredPane} component.
	 * @param c The component to remove.
	 */
	public void removeSpecialLayer(Component c){
		if (specialLayerComponent != null && specialLayerComponent.equals(c)) {
			remove(specialLayerComponent);
			specialLayerComponent = null;			
		}
	}
	
	/**
	 * Returns the component currently set as special layer.
	 * @return The special layer component or null.
	 */
	public Component getSpecialLayer() {
		return specialLayerComponent;
	}

	/**
	 * @see info.collide.frames.FrameControllerPointer#getFrameController()
	 */
	@Override
	public FrameController getFrameController() {
		FrameController fc = null;
		if(freeStyler != null) {
			fc = freeStyler.getFrameController();
		}
		return fc;
	}
	
	/**
	 * Enables or disables all graphs plus stroke areas.
	 * 
	 * @param isEnabled Flag to set.
	 */
	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		for (JGraph graph : jgraphs){
			graph.setEnabled(isEnabled);
		}
		for (StrokeDrawingArea area : strokeDrawingAreas) {
			area.setEnabled(isEnabled);
		}
		super.setBackground(isEnabled ? pageModel.getBackgroundColor() : Color.GRAY);
	}
	
	/**
	 * Adds all components according to {@link #currentComponents}
	 * as Component and to the layers as specified by the currentComponents index.
	 */
	private void initLayers(){
		for (int i = 0; i < currentComponents.size(); i++){
			Component c = (Component)currentComponents.get(i);
			setLayer(c, i);
			add(c);
		}
	}
	
	/**
	 * Construct a copy of the synched object and add it to the local model.
	 * If it is a graph, register the listeners etc...
	 * @see info.collide.mm.sync.SyncListener#objectCreated(info.collide.mm.sync.SyncEvent)
	 */
	public void objectCreated(SyncEvent event) {
		SyncLabel label = event.getLabel();
		boolean interestingTreeLevel = false;
		
		if (label.getParentLabel() != null) {
			SyncLabel llabel = label.getParentLabel();
			if (llabel.getParentLabel() != null) {
				SyncLabel lllabel = llabel.getParentLabel();
				// Only labels four levels deep are handled: ROOT, then document, then page, then
				// layer. This is the layout that fillTree writes.
				if (SyncTree.ROOT.equals(lllabel.getParentLabel())) {
					interestingTreeLevel = true;
				}
			}
		}
		if (interestingTreeLevel) {
			SyncTree tree = (SyncTree) event.getObject();
			Object currentObject = tree.getObject();
			if (currentObject instanceof StrokeDrawingAreaModel) {
				// create a new StrokeDrawingArea and add it to the model
				boolean found = false;
				// Our own layers come back as create events too, so a layer whose label is already
				// known is not added a second time.
				for (int i = 0; i < strokeDrawingAreas.size() && !found; i++) {
					MoveStrokeDrawingArea area = ((MoveStrokeDrawingArea)strokeDrawingAreas.elementAt(i));
					if (area.getSyncLabel().equals(label)) {
						found = true;
					}
				}
				if (!found) {
					MoveStrokeDrawingArea drawArea = new MoveStrokeDrawingArea(); 
					addStrokeDrawingAreaInternal(drawArea);
					joinMmDrawingArea(drawArea, tree, mm);
					log.finest("added strokedrawingarea");
				}
			} else {
				// create a new Graph and add it to the model
				boolean found = false;
				for (int i = 0; i < jgraphs.size() && !found; i++) {
					NodeJGraph graph = ((NodeJGraph)jgraphs.elementAt(i));
					if (graph.getLabel().equals(label)) {
						found = true;
					}
				}
				if (!found) {
					NodeJGraph graph = null;	
					// The background graph is recognised by the "BackgroundJGraph" object that
					// init and fillTree attach to it.
					if (currentObject.toString().equals("BackgroundJGraph")) {
						graph = new NodeJGraph(freeStyler);
						backgroundGraph = graph;
						backgroundGraph.setInteractionMode(0);
						log.finest("add BackgroundGraph");
					} else {
						graph = new NodeJGraph(freeStyler);
						log.finest("added NodeJGraph");
					}
					
					addGraphInternal(graph);
					setFreeStyler(freeStyler);
					joinMmGraph(graph, tree, mm);
					log.finest("added graph");
				}
			}			
			if (freeStyler.getLayertoolbar() != null) {
				freeStyler.getLayertoolbar().update();
			}
		}
	}

	/**
	 * Updates this page with a new <code>PageModel</code>. Such events
	 * can be the following ones: 
	 * <li>A new name of the page.
	 * <li>A hyperlink to another page.
	 * <li>Changes of the background color.
	 * <p>
	 * A changed root tree makes this page rejoin the session.
	 * @param event The SyncEvent to process.
	 * @see PageModel
	 * @see info.collide.mm.sync.SyncListener#objectChanged(info.collide.mm.sync.SyncEvent)
	 */
	public void objectChanged(SyncEvent event) {
		SyncLabel label = event.getLabel();
		// pageSyncLabel is only set once a session has been created or joined, so this handler
		// depends on that having happened first.
		if(pageSyncLabel.equals(label) && event.getObject() instanceof PageModel) {
			PageModel remoteModel = (PageModel) event.getObject();
			pageModel = remoteModel;
			freeStyler.getPageComposer().getPagePane().updateTabNames();
			super.setBackground(pageModel.getBackgroundColor());
		}
		if (label.equals(SyncTree.ROOT) && (event.getObject() instanceof SyncTree)) {
			SyncTree tree = (SyncTree) event.getObject();
			// The page subtree sits two levels below the root: root, then document, then page.
			SyncTree treeToHandle = tree.getFirstChild().getFirstChild();
			// The client stays connected (leaveMM is false). Only the layers are detached and then
			// rebuilt from the new tree.
			leaveSession(false);
			joinSession(treeToHandle, mm, true);
		}
	}

	/**
	 * Removes the graph or stroke drawing area with the deleted label from the composer.
	 */
	public void objectDeleted(SyncEvent event) {
		SyncLabel label = event.getLabel();

		for (int i = 0; i < jgraphs.size(); i++) {
			JGraph graph = jgraphs.elementAt(i);
			if (graph.getLabel().equals(label)) {
				log.finest("graph deleted " + label);
				removeGraphInternal(graph);
			}
		}
		for (int i = 0; i < strokeDrawingAreas.size(); i++) {
			StrokeDrawingArea area = strokeDrawingAreas.elementAt(i);
			if (area.getSyncLabel().equals(label)) {
				log.finest("strokedrawingarea deleted " + label);
				removeStrokeDrawingAreaInternal(area);
			}
		}
		if (freeStyler.getLayertoolbar() != null) {
			freeStyler.getLayertoolbar().update();
		}
	}
	
	/**
	 * Invalidates all layers and validates this composer after a sync action.
	 */
	public void actionExecuted(SyncActionEvent event) {
		if (doActionExecuted){
			for (Iterator<JGraph> it = jgraphs.iterator(); it.hasNext();){
				it.next().invalidate();				
			}
			for (Iterator<StrokeDrawingArea> it = strokeDrawingAreas.iterator(); it.hasNext();){
				it.next().invalidate();
			}
			validate();
		}
	}
	
	/** Configures this composer by the passed xml node tree.
	 * @param  element<BR>
	 * Set up like this:
	 * <ul>
	 * <li>Children are all graph- and strokedrawinglayers
	 * in order from bottom up: bg, g1, fg1, g2, fg2 ...
	 * <li>optional LayerOrder node
	 * with
	 * <ul>
	 * <li>an id and 
	 * <li>an index
	 * attribute for each graph/stroke area child
	 * </ul>
	 * <li>optional background image
	 * </ul>
	 */
	public void configureByXML(Element element){
		
		NodeList children = element.getChildNodes();
		// Everything is rebuilt from the XML. The background graph is recreated first so that
		// static graphs and background images have a target.
		clearComposer();
		backgroundGraph = new NodeJGraph(freeStyler);
		backgroundGraph.setInteractionMode(0);       // not intended to be manually editable
		jgraphs.add(backgroundGraph);
		backgroundGraph.setSelectionHandler(new info.collide.freestyler.graph.NodeMultiSelectionModel());
		backgroundGraph.setBackground(Color.white);
		backgroundGraph.setOpaque(false);
		
		String backgroundID = element.getAttribute("background_id");
		// An empty attribute means no background id is given. In that case the first static graph
		// becomes the background.
		if (backgroundID.equals("")) {
			backgroundID = null;
		}
		
		HashMap<String, Integer> orderMap = null;
		int activeLayerIndex = -1;
		for (int i = 0; i<children.getLength(); i++){
			Node child = children.item(i);
			if (child.getNodeName().equals("PageModel")) {
				pageModel.configureByXML((Element)child);
			} else if (child.getNodeName().equals("LayerOrder")) {
				orderMap = new HashMap<String, Integer>();
				String s = ((Element)child).getAttribute("activeIndex");
				if (!s.equals("")) {
					activeLayerIndex = Integer.parseInt(s);
				}
				NodeList layerOrderNodes = child.getChildNodes();
				for (int j = 0; j<layerOrderNodes.getLength(); j++){
					if (!(layerOrderNodes.item(j) instanceof Element))
						continue;
					Element el = (Element) layerOrderNodes.item(j);
					orderMap.put(el.getAttribute("id"), Integer.parseInt(el.getAttribute("index")));
				}
			}

			if (child.getNodeName().equals("StrokeVector")
				|| child.getNodeName().equals("StrokeDrawingArea")){
				MoveStrokeDrawingArea mvStroke = new MoveStrokeDrawingArea();
				mvStroke.configureByXML((Element)child);
				strokeDrawingAreas.add(mvStroke);
				mvStroke.setBackground(Color.white);
				mvStroke.setOpaque(false);
				
			} else if (child.getNodeName().equals("NodeJGraph")
					|| child.getNodeName().equals("JGraph")){
				
				// A static graph becomes the background only when no background_id is given or its
				// id matches. Any other static graph is added as an ordinary layer.
				if (((Element)child).getAttribute("mode").equals("static")
					&& (backgroundID == null || ((Element)child).getAttribute("id").equals(backgroundID))) {

					if (((Element)child).getAttribute("mode").equals("static")) {
						backgroundGraph.configureByXML((Element)child);
						backgroundGraph.setVisible(true);
					}
				} else {
					NodeJGraph graph = new NodeJGraph(freeStyler);
					graph.configureByXML((Element)child);
					if (((Element)child).getAttribute("mode").equals("static")) {
						graph.setInteractionMode(15);
					}
					jgraphs.add(graph);
					graph.setSelectionHandler(new SingleSelectionModel());
					graph.setBackground(Color.white);
					graph.setOpaque(false);
 				}
			} else if (child.getNodeName().equals("BackgroundJGraph")) {
				backgroundGraph.configureByXML((Element)child);

			} else if (child.getNodeName().equals("BackgroundImage")) {
				// A missing or unparsable size leaves w or h at 0, and then no image node is
				// created.
				int w = 0;
				int h = 0;
				try {
					w = Integer.parseInt(((Element)child).getAttribute("width"));
					h = Integer.parseInt(((Element)child).getAttribute("height"));
				} catch (Exception e) {
					// has no size, no node will be created
				}
				if (w != 0 && h != 0) {
					Element imagenode = element.getOwnerDocument().
							createElement("ImageNode");
					Element dimension = element.getOwnerDocument().
							createElement("Dimension");
					dimension.setAttribute("w", String.valueOf(w));
					dimension.setAttribute("h", String.valueOf(h));
					Element image = element.getOwnerDocument().
							createElement("Image");
					image.setAttribute("encoding", "base64");
					image.setAttribute("format", "binary");
					Node n = ((Element)child).getElementsByTagName("Picture").item(0);
					// appendChild moves the text node out of the Picture element rather than
					// copying it.
					image.appendChild(n.getFirstChild());
					imagenode.appendChild(dimension);
					imagenode.appendChild(image);
					
					ImageModel im = new ImageModel();
					im.configureByXML(imagenode);
					ImageNode in = new ImageNode(im);
					backgroundGraph.addNode(in);
				}
			}
		}
		if (orderMap == null) {
			log.fine("No order of layers given. Using default order");
			currentComponents = getDefaultayerStructure(); // default order
		} else {
			log.fine("Restoring order of "+orderMap.values().size()+" layers...");
			// The array is sized by the number of LayerOrder entries. Every graph and stroke area
			// id must have an entry, and every index must be below that count.
			JComponent[] comps = new JComponent[orderMap.values().size()];
			for (JGraph graph : jgraphs) {
				int index = orderMap.get(graph.getID());
				comps[index] = graph;
			}
			for (StrokeDrawingArea area: strokeDrawingAreas) {
				int index = orderMap.get(area.getID()); 
				comps[index] = (JComponent) area;
			}
			currentComponents = new Vector<JComponent>();
			for (int i = 0; i<comps.length; i++) {
				currentComponents.add(comps[i]);
			}
		}
		initLayers();
		// activeIndex is a position in currentComponents, and toFront expects a layer number.
		// These match because initLayers has just set layer i for position i.
		if (activeLayerIndex != -1) {
			toFront(activeLayerIndex);
		} else {
			toFrontAsOnANewPage();
		}
		
		setBackground(pageModel.getBackgroundColor());
		addNewListener();
	}

	/**
	 * Method for clearing all strokedrawingarea 
	 * and graphs and the layers, etc.
	 */
	private void clearComposer(){
		backgroundGraph = null;
		jgraphs.clear();
		strokeDrawingAreas.clear();
		currentComponents.clear();
		pageModel.clearLinkVector();
		removeAll();
	}
	
	/** Create a xml mapping of members.
	 * @see info.collide.xml.XMLSerializable#writeToXMLTree(Element)
	 *
	 */
	@Override
	public void writeToXMLTree(Element parent){
		Element element = parent.getOwnerDocument().createElement("Workspace");
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/**
	 * Write all xml attributes that should be written to the first (root) element.
	 * @param thisnode Node to write the attributes to.
	 */
	public void writeXMLAttributes(Element thisnode){
		thisnode.setAttribute(
				"alt_classname",
				getClass().getName());
	}
	
	
	/** Write all xml children to the passed first (root) element.
	 * @param nlayerc
	 */
	public void writeXMLChildren(Element nlayerc){
		pageModel.writeToXMLTree(nlayerc);
		// write graph order
		Element layerOrder = nlayerc.getOwnerDocument().createElement("LayerOrder");
		nlayerc.appendChild(layerOrder);
		for (int i = 0; i < currentComponents.size(); i++) {
			Component c = currentComponents.get(i);
			Element orderEl = nlayerc.getOwnerDocument().createElement("Layer");
			String id = "";
			if (c instanceof JGraph) {
				id = ((JGraph)c).getID();
			} else if (c instanceof StrokeDrawingArea) {
				id = ((StrokeDrawingArea)c).getID();
			}
			orderEl.setAttribute("id", id);
			orderEl.setAttribute("index", Integer.toString(i));
			// The layer at FRONT_LAYER_INDEX is saved under its position in the order, so
			// configureByXML can bring it to the front again.
			if (getLayer(c) == FRONT_LAYER_INDEX) {
				layerOrder.setAttribute("activeIndex", Integer.toString(i));
			}
			layerOrder.appendChild(orderEl);
		}
		// This requires a background graph. Its id is how configureByXML tells the background
		// apart from other static graphs.
		nlayerc.setAttribute("background_id", backgroundGraph.getID());
		
		// write strokevector, write graphs
		Iterator<StrokeDrawingArea> it = strokeDrawingAreas.iterator();
		while (it.hasNext()) {
			StrokeDrawingArea area = it.next();
			area.writeToXMLTree(nlayerc);
		}
		Iterator<JGraph> it1 = jgraphs.iterator();
		while (it1.hasNext()) {
			(it1.next()).writeToXMLTree(nlayerc);
		}
	}
	
	/**
	 * Acquires the bounding rectangle containing all Nodes and Strokes of this composer.
	 * <br><b><i>If the content exceeds the visible rectangle, the result also contains the visible rectangle.</i></b>
	 * 
	 * @return the Bounds of all components or null.
	 */
	@Override
	public Rectangle getContentBounds() {
		Rectangle resultRec = null;
		Rectangle temp = null;
		Vector<Overviewable> v = new Vector<Overviewable>();
		v.addAll(strokeDrawingAreas);
		v.addAll(jgraphs);
		Iterator<Overviewable> iter = v.iterator();
		while(iter.hasNext()){
			temp = iter.next().getContentBounds();
			if(temp != null) {
				if (resultRec != null) {
					resultRec.add(temp);					
				} else {
					resultRec = temp;
				}
			}
		}
		// if in overview do paint viewport borders
		//  (if content rect is out of viewport)
		Rectangle viewPort = getVisibleRect();
		// When the content is not fully visible, the viewport is added to the bounds, and
		// paintForOverview then draws the viewport outline.
		if(resultRec != null && !viewPort.contains(resultRec)){
			resultRec.add(viewPort);
			paintViewportForOverview = true;
		} else {
			paintViewportForOverview = false;
		}
		
		return resultRec;
	}
	
	public Client getClient(){
		return mm;
	}
	
	/**
	 * Paints all layers and the viewport borders, if the bounds of the composer are bigger than
	 * the visible rectangle of this composer.
	 * 
	 * @param g the Graphics to paint in.
	 */
	@Override
	public void paintForOverview(Graphics g) {
		// layers paint
		Vector<Overviewable> v = new Vector<Overviewable>();
		v.addAll(strokeDrawingAreas);
		v.addAll(jgraphs);
		Iterator<Overviewable> iter = v.iterator();
		while(iter.hasNext()){
			iter.next().paintForOverview(g);
		}
		
		// viewport paint
		if(paintViewportForOverview){
			((Graphics2D)g).setStroke(viewPortStroke);
			Rectangle r = getVisibleRect();
			g.setColor(Color.RED);
			g.drawRect(r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * Register the passed change listener with all layers and notify
	 * all registered listeners on viewport changes.
	 * @param l
	 */
	@Override
	public void addUIChangeListener(UIChangeListener l) {
		Vector<Overviewable> v = new Vector<Overviewable>();
		v.addAll(strokeDrawingAreas);
		v.addAll(jgraphs);
		Iterator<Overviewable> iter = v.iterator();
		while(iter.hasNext()){
			iter.next().addUIChangeListener(l);
		}
		uiChangeListenerList.add(l);
		if(getScrollPane() != null){
			// Every call adds one more viewport listener. Each of these notifies all registered UI
			// listeners.
			getScrollPane().getViewport().addChangeListener(new ChangeListener(){
				@Override
				public void stateChanged(ChangeEvent e) {
					Iterator<UIChangeListener> iter = 
						uiChangeListenerList.iterator();
					while(iter.hasNext()){
						iter.next().uIChanged();
				    }
				}
			});
		}
	}

	/**
	 * Unregister the passed change listener.
	 * @param l The listener to remove.
	 * @see #addUIChangeListener(UIChangeListener)
	 * @return Whether the listener was removed.
	 */
	@Override
	public boolean removeUIChangeListener(UIChangeListener l) {
		Vector<Overviewable> v = new Vector<Overviewable>();
		v.addAll(strokeDrawingAreas);
		v.addAll(jgraphs);
		Iterator<Overviewable> iter = v.iterator();
		while(iter.hasNext()){
			iter.next().removeUIChangeListener(l);
		}
		uiChangeListenerList.remove(l);
		return true;
	}

	/**
	 * Returns the full list of {@link info.collide.graph.JGraph} with this composer in its original stacking order including the background graph.
	 * @see #getAllEditableJGraphs()
	 * @return Collection of all {@link info.collide.graph.JGraph}
	 */
	public Collection<JGraph> getGraphs(){
		return jgraphs;
	}
	
	/**
	 * Initializes the page by setting the corresponding {@link FreeStyler#pagecomposer}
	 * as {@link info.collide.graph.PaletteHandler} to all
	 * {@link info.collide.graph.JGraph}
	 * and sets the current compression level for all
	 * {@link info.collide.draw.StrokeDrawingArea}.
	 * @param freeStyler 
	 * @param ph  PaletteHandler to use
	 * @param currentCompression   Stroke Compression rate
	 */
	public void initPage(FreeStyler freeStyler, GraphApplication ph, int currentCompression) {
		this.freeStyler = freeStyler;
		this.currentCompression = currentCompression;
		Dimension pageSize = getBoundSize();
		
		// The page is never smaller than COMPOSER_SIZE, even when the content bounds are smaller.
		pageSize.width = Math.max(pageSize.width, freeStyler.COMPOSER_SIZE.width);
		pageSize.height = Math.max(pageSize.height, freeStyler.COMPOSER_SIZE.height);
		setPreferredSize(pageSize);
		Iterator<JGraph> it = jgraphs.iterator();
		while (it.hasNext()) {
			JGraph graph = it.next();
			graph.setPaletteHandler(freeStyler.pagecomposer);
			freeStyler.pagecomposer.setGraphAssociations(graph);
			((NodeJGraph)graph).setFreeStyler(freeStyler);
			graph.addGraphListener(new PaletteController(this));
		} 
		Iterator<StrokeDrawingArea> it1 = strokeDrawingAreas.iterator();
		while (it1.hasNext()) {
			MoveStrokeDrawingArea sa = (MoveStrokeDrawingArea) it1.next();
			sa.setPageComposer(freeStyler.pagecomposer);
			sa.setCompression(currentCompression);
		}
	}
	
	/** 
	 * Sets the specified freestyler and initializes the page with it.
	 * Passing null only clears the reference.
	 */
	public void setFreeStyler(FreeStyler freeStyler) {
		if (freeStyler != null) {
			initPage(freeStyler, freeStyler.pagecomposer, freeStyler.pagecomposer.getStrokeCompression());
		} else {
			this.freeStyler = null;
		}
	}
	
	/**
	 * Changes thickness of all {@link info.collide.draw.StrokeDrawingArea}s.
	 * @param thickness New thickness.
	 */
	public void setThickness(float thickness) {
		Iterator<StrokeDrawingArea> it = strokeDrawingAreas.iterator();
		while (it.hasNext()) {
			MoveStrokeDrawingArea sa = (MoveStrokeDrawingArea) it.next();
			sa.setThickness(thickness);
		}
	}
	
	/**
	 * Returns the topmost {@link info.collide.draw.StrokeDrawingArea} 
	 * of all registered ones.
	 * <p>
	 * <b>Topmost</b> is only True, if all {@link info.collide.graph.JGraph} 
	 * and all {@link info.collide.draw.StrokeDrawingArea} are removed/not overlapping, 
	 * because the LayeredPane does not centralize children with the same index/layer.
	 * @return The topmost strokedrawingarea or null if it was not found.
	 */
	public MoveStrokeDrawingArea getStrokeDrawingArea() {
		MoveStrokeDrawingArea result = null;
		// Only layers above lowestLayer() count. When two layers share a level, the first one in
		// the list is kept.
		int currenthighest = lowestLayer();
		Iterator<StrokeDrawingArea> it = strokeDrawingAreas.iterator();
		while (it.hasNext()) {
			MoveStrokeDrawingArea sa = (MoveStrokeDrawingArea) it.next();
			int current = JLayeredPane.getLayer(sa);
			if (current > currenthighest) {
				currenthighest = current;
				result = sa;
			}
		}
		return result;
	}

	/**
	 * Returns the {@link info.collide.draw.StrokeDrawingArea} which 
	 * is attached to the passed layer.
	 * @param index
	 * @return The maybe found {@link info.collide.draw.StrokeDrawingArea} at the passed layer.
	 */
	public MoveStrokeDrawingArea getStrokeDrawingArea(int index) {
		MoveStrokeDrawingArea result = null;
		try {
			// Returns null when the first component in that layer is not a MoveStrokeDrawingArea.
			result = (MoveStrokeDrawingArea) getComponentsInLayer(index)[0];
		} catch(ClassCastException cce) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Gets a collection of all {@link info.collide.draw.StrokeDrawingArea}.
	 * @return Collection of all {@link info.collide.draw.StrokeDrawingArea}.
	 */
	public Vector<StrokeDrawingArea>  getAllStrokeDrawingAreas() {
		return strokeDrawingAreas;
	}

	
	/**
	 * Gets a collection of all visible {@link MoveStrokeDrawingArea}
	 * @return Collection of all visible {@link MoveStrokeDrawingArea}
	 */
	public Vector<MoveStrokeDrawingArea> getVisibleMoveStrokeDrawingAreas() {
		Vector<MoveStrokeDrawingArea> visibleAreas = new Vector<MoveStrokeDrawingArea>(strokeDrawingAreas.size());
		for (StrokeDrawingArea area : strokeDrawingAreas) {
			if (area.isVisible()) {
				visibleAreas.add((MoveStrokeDrawingArea) area);
			}
		}
		return visibleAreas;
	}
	
	
	/**
	 * Returns the topmost {@link info.collide.graph.JGraph}
	 * of all registered ones.
	 * <b>Actually not entirely true!</b> <p>
	 * <b>Topmost</b> is only True, if all {@link info.collide.graph.JGraph}
	 * and all {@link info.collide.draw.StrokeDrawingArea} are removed/not overlapping, 
	 * because the LayeredPane does not centralize children with the same index/layer.
	 * If none is above the lowest layer, the last graph other than the background graph is returned.
	 * @return The {@link NodeJGraph} currently at the top or null.
	 */
	public NodeJGraph getGraph() {
		NodeJGraph result = null;
		int currenthighest = lowestLayer();
		Iterator<JGraph> it = jgraphs.iterator();
		while (it.hasNext()) {
			NodeJGraph sa = (NodeJGraph) it.next();
			int current = JLayeredPane.getLayer(sa);
			if (current > currenthighest) {
				currenthighest = current;
				result = sa;
			}
		}
		
		// When no graph is above the lowest layer, the last non-background graph in list order is
		// returned.
		if(result == null && jgraphs != null){
			Iterator<JGraph> iter = jgraphs.iterator();
			while(iter.hasNext()){
				JGraph g = iter.next();
				if(!g.equals(backgroundGraph)) result = (NodeJGraph) g;
			}
		}
		return result;
	}

	/**
	 * Retrieve the current transparent layer. Usually this layer is used to 
	 * capture particulary Mouse Events and may use as Drag&Drop marker, as in 
	 * edge mode.
	 *  
	 * @return The transparent layers of this composer.
	 */
	public TransparentLayer getTransparentLayer(){
		return transparentLayer;
	}
	
	/**
	 * Returns the {@link NodeJGraph} which 
	 * is attached to the given layer.
	 * @param index
	 * @return The maybe found {@link NodeJGraph} at the given layer.
	 */
	public NodeJGraph getGraph(int index) {
		NodeJGraph result = null;
		try {
			result = (NodeJGraph) getComponentsInLayer(index)[0];
		} catch(ClassCastException cce) {
			result = null;
		}
		return result;
	}

	/**
	 * Returns the current layer of a {@link info.collide.graph.JGraph} with the highest layer level.
	 * @return Layer of the graph at the front.
	 */
	public int getGraphLayer() {
		if (jgraphs == null || jgraphs.isEmpty()) return -1;
		int currenthighest = lowestLayer();
		Iterator<JGraph> it = jgraphs.iterator();
		while (it.hasNext()) {
			JGraph sa = it.next();
			if (backgroundGraph != null && sa.equals(backgroundGraph)) continue;
			int current = getLayer(sa);
			if (current > currenthighest) {
				currenthighest = current;
			}
		}
		return currenthighest;
	}

	/**
	 * The current layer of the topmost {@link MoveStrokeDrawingArea}.
	 * @return Layer of the topmost {@link MoveStrokeDrawingArea}.
	 */
	public int getStrokeLayer() {
		if (strokeDrawingAreas == null || strokeDrawingAreas.isEmpty()) return -1;
		int currenthighest = lowestLayer();
		Iterator<StrokeDrawingArea> it = strokeDrawingAreas.iterator();
		while (it.hasNext()) {
			MoveStrokeDrawingArea sa = (MoveStrokeDrawingArea) it.next();
			int current = getLayer(sa);
			if (current > currenthighest) {
				currenthighest = current;
			}
		}
		return currenthighest;
	}

	/**
	 * Attempts to return the highest layeres used by the passed class.
	 * 
	 * @return The highest layer used by the specified class or -1.
	 */
	public int getLayer(Class theClass){
		Vector<JComponent> v = new Vector<JComponent>();
		v.addAll(strokeDrawingAreas);
		v.addAll(jgraphs);
		int result = -1;
		int current;
		Iterator<JComponent> iter = v.iterator();
		while(iter.hasNext()){
			Component c = (Component)iter.next();
			if (theClass.isInstance(c) && (result != highestLayer())) {
				current = getLayer(c);
				if (result < current) result = current;
			}
		}
		return result;
	}
	
	/**
	 * Get all {@link info.collide.graph.JGraph} drawing graphs.
	 * For MoveStrokeDrawingareas, use {@link #getAllStrokeDrawingAreas}.
	 * @return A Vector containing all {@link info.collide.graph.JGraph} objects associated
	 * with the FreeStyler.
	 */
	public Vector<JGraph> getAllJGraphs() {
		return jgraphs;
	}	
	
	/**
	 * Collects all JGraph currently visible. For all components, use {@link #getAllJGraphs}.
	 * @return visible graphs in users current view
	 */
	public Vector<JGraph> getVisibleGraphs() {
		Vector<JGraph> visibleGraphs = new Vector<JGraph>(jgraphs.size());
		for (JGraph g : jgraphs) {
			if (g.isVisible()) {
				visibleGraphs.add(g);
			}
		}
		return visibleGraphs;
	}
	
	/**
	 * Returns all {@link info.collide.graph.JGraph} displayed in this 
	 * FreeStyler. Contrary to {@link #getAllJGraphs}, this
	 * doesn't return the static background layer.
	 * 
	 * @return A Vector containing all editable {@link info.collide.graph.JGraph} objects
	 * associated with the FreeStyler.
	 */
	public Vector<JGraph> getAllEditableJGraphs() {
		Vector<JGraph> result = new Vector<JGraph>(getAllJGraphs().size());
		Iterator<JGraph> it = this.getAllJGraphs().iterator();
		while (it.hasNext()) {
			NodeJGraph graph = (NodeJGraph) it.next();
			if (backgroundGraph != null && graph.equals(backgroundGraph)) continue;
			result.add(graph);
		}
		return result;
	}
	
	/** 
	 * Returns the static background JGraph instance for this pagecomposer.
	 */
	public NodeJGraph getBackgroundLayer() {
		return backgroundGraph;
	}
	
	/**
	 * Checks whether the passed layer is a {@link info.collide.draw.StrokeDrawingArea}.
	 * @param index
	 * @return boolean which indicates success.
	 */
	public boolean isStrokeDrawingArea(int index) {
		if (strokeDrawingAreas == null || strokeDrawingAreas.isEmpty()) {
			return false;
		} else {
			Iterator<StrokeDrawingArea> it = this.strokeDrawingAreas.iterator();
			while (it.hasNext()) {
				Component c = (Component) it.next();
				if (getLayer(c) == index) {
					return true;
				}			
			}
			return false;
		}
	}
	
	/**
	 * Checks whether the passed layer is a {@link info.collide.graph.JGraph}.
	 * @param index
	 * @return boolean which indicates success.
	 */
	public boolean isJGraph(int index) {
		if (jgraphs == null || jgraphs.isEmpty()) {
			return false;
		} else {
			Iterator<JGraph> it = this.jgraphs.iterator();
			while (it.hasNext()) {
				Component c = (Component) it.next();
				if (getLayer(c) == index) {
					return true;
				}			
			}
			return false;
		}
	}

	/**
	 * Checks whether the passed layer is a background {@link info.collide.graph.JGraph}.
	 * @param index
	 * @return boolean which indicates success.
	 */
	public boolean isBackgroundLayer(int index) {
		if (backgroundGraph == null || jgraphs == null || jgraphs.isEmpty()) {
			return false;
		} else {
			Iterator<JGraph> it = this.jgraphs.iterator();
			while (it.hasNext()) {
				Component c = (Component) it.next();
				if (getLayer(c) == index && c.equals(backgroundGraph)) {
					return true;
				}			
			}
			return false;
		}
	}

	/**
	 * Checks whether the passed component is a background layer.
	 * @param c
	 * @return boolean which indicates success.
	 */
	public boolean isBackgroundLayer(Component c) {
		if (backgroundGraph == null){
			return false;
		} else {
			return c.equals(backgroundGraph);
		}
	}
	
	/**
	 * Checks whether this composer holds exactly one component.
	 * 
	 * @return <code>true</code> if it is empty.
	 */
	public boolean isEmpty() {
		// true when exactly one component is present, not when there are none.
		return getComponentCount() == 1;
	}

	public boolean hasNodesOrStrokes(){
		return hasNodes() || hasStrokes();
	}
	
	public boolean hasStrokes(){
		for (StrokeDrawingArea sda : strokeDrawingAreas){
			if (!sda.isEmpty()){
				return true;
			}
		}
		return false;
	}
	
	public boolean hasNodes(){
		for (JGraph graph : jgraphs){
			if (!graph.isEmpty()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears all strokes and nodes of all layers of this NLayerComposer, including the background graph.
	 */
	public void clearContent()
	{
		clearStrokesInAllLayers();
		clearNodesInAllLayers();
	}

	/**
	 * Clears all strokes from all registered layers from this NLayerComposer
	 */
	public void clearStrokesInAllLayers()
	{
		if (strokeDrawingAreas == null || strokeDrawingAreas.isEmpty()) {
		} else {
			Iterator<StrokeDrawingArea> it = this.strokeDrawingAreas.iterator();
			while (it.hasNext()) {
				StrokeDrawingArea sa = it.next();
				sa.deleteStrokes();
			}
		}
	}

	/**
	 * Clears all nodes from all registered layers from this NLayerComposer
	 */
	public void clearNodesInAllLayers()
	{
		if (jgraphs == null || jgraphs.isEmpty()) {
		} else {
			Iterator<JGraph> it = this.jgraphs.iterator();
			while (it.hasNext()) {
				JGraph sa = it.next();
				sa.removeNodes();
			}
		}
	}

	/**
	 * Clears all nodes and returns all graphs included in this n-layer composer.
	 * @return collection of all grapsh included in this n-layer composer
	 * @see #clearNodesInAllLayers()
	 */
	public Vector<JGraph> getClearNodesInAllLayers()
	{
		clearNodesInAllLayers();
		return jgraphs;
	}

	/**
	 * Structure the layers as follows from bottom up (where gi = JGraph, stdi = StrokeDrawingArea):<br>
	 * bgg, g<sub>1</sub>, std<sub>1</sub>, g<sub>2</sub>, std<sub>2</sub> ...<br>
	 * @return Structured layers in vector
	 */
	public Vector<JComponent> getDefaultayerStructure() {
		Vector<JComponent> result = new Vector<JComponent>();
		if(backgroundGraph != null) result.add(backgroundGraph);
		Iterator<StrokeDrawingArea> strokeArea = strokeDrawingAreas.iterator();
		Iterator<JGraph> it = (jgraphs.iterator());
		while (it.hasNext()) {
			NodeJGraph graph = (NodeJGraph) it.next();
			// Graphs with interaction mode 0 are skipped because the background was already added
			// at position 0. The next graph takes that slot. Example: jgraphs [g1, bg] with one
			// stroke area gives bg, g1, s1.
			if (graph.getInteractionMode() != 0) {
				result.add(graph);
			} else if (it.hasNext()) {
				graph = (NodeJGraph) it.next();
				if (graph.getInteractionMode() != 0) {
					result.add(graph);
				}
			}
			if (strokeArea.hasNext()) {
				result.add((MoveStrokeDrawingArea) strokeArea.next());
			}
		}
		// Stroke areas left over after the graphs run out are stacked on top.
		while (strokeArea.hasNext()) {
			result.add((MoveStrokeDrawingArea) strokeArea.next());
		}
		return result;
	}

	/**
	 * Returns the currently set structure of the layers.
	 * @return Actual layer structure.
	 */
	public Vector<JComponent> getCurrentLayerStructure(){
		return currentComponents;
	}

	/**
	 * Returns the position of the passed component in the layer structure of this composer.
	 * @param component
	 * @return Position of the passed component in the layer structure of this composer.
	 */
	public int getCurrentLayerPosition(Component component) {
		return currentComponents.indexOf(component);
	}

	/**
	 * Reset layer objects like graph, strokedrawingarea and sort by layer.
	 * This is above the resetColors which just reset the colors.
	 * 
	 * @see #resetColors()
	 */
	public void resetLayerObjects(){
		// reset layers
		removeAll();
		currentComponents = getDefaultayerStructure();
		Iterator it = currentComponents.iterator();
		while(it.hasNext()){
			Component c = (JComponent)it.next();
			c.setVisible(true);			
		}
		initLayers();
	}	
	
	/**
	 * Reset Colors.
	 * If this is called, all current selected colors will be thrown away. This means that if
	 * you now want to change the color of the StrokeDrawingAreas you have to make new color choices like you
	 * would have done if you started a new drawing. 
	 */
	public void resetColors(){
		for (StrokeDrawingArea area : strokeDrawingAreas){
			area.setForeground(DrawToolbar.DEFAULTCOLOR);	
			area.setThickness(4f);
		}
		if (freeStyler.getDrawtoolbar() != null){
			freeStyler.getDrawtoolbar().update();
		}
	}
	
	/**
	 * Moves a layer (component).
	 * @param sourceIndex
	 * @param targetIndex
	 */
	public void moveLayer(int sourceIndex, int targetIndex) {
		// The component is removed first, so targetIndex counts positions after the removal. All
		// layers are then renumbered so that layer equals position.
		JComponent toBeMoved = currentComponents.remove(sourceIndex);
		currentComponents.insertElementAt(toBeMoved, targetIndex);
		
		for (int i = 0; i < currentComponents.size(); i++) {
			JComponent c = currentComponents.get(i);
			setLayer(c, i);
		}
		
		if (freeStyler.getLayertoolbar() != null) {
			freeStyler.getLayertoolbar().update();
		}
	}
	
	/**
	 * Sets the passed layer to front and the (if set)
	 * former topmost component to the previously set layer.
	 * An active edge mode is restored if the new front is an editable graph.
	 * @param currentPosition
	 */
	public void toFront(int currentPosition) {
		removeSpecialLayer();
		// leaveEdgeMode sets transparentLayer to null, so the old overlay is kept here to restore
		// edge mode afterwards.
		TransparentLayer tlayerBackup = transparentLayer;
		leaveEdgeMode();
		Component newFront = getComponentsInLayer(currentPosition)[0];
		Component oldFront = null;
		if (getComponentsInLayer(FRONT_LAYER_INDEX).length > 0) {
			oldFront = getComponentsInLayer(FRONT_LAYER_INDEX)[0];
		}
		
		// same Layer?
		if(oldFront == newFront) {
			return;
		}
		
		if (oldFront != null) {
			// The previous front layer goes back to the layer number of its position in the order.
			int i = currentComponents.indexOf(oldFront);
			setLayer(oldFront, i);
		}
		setLayer(newFront, FRONT_LAYER_INDEX);
		try {
			((Layer) newFront).putToFront();
		} catch (ClassCastException cce) {
			log.severe(cce.toString());
		}
		// Edge mode only continues when the new front is an editable graph. For a stroke area, the
		// draw toolbar is refreshed instead.
		if (tlayerBackup != null && newFront instanceof JGraph && newFront != backgroundGraph) {
			setEdgeMode(tlayerBackup.getEdgeType(), (PageComposer) tlayerBackup.getWorkspaceManager(), tlayerBackup.isOnce());			
		} else if (newFront instanceof StrokeDrawingArea
					&& freeStyler != null
					&& freeStyler.getDrawtoolbar() != null) {
			freeStyler.getDrawtoolbar().update();
		}
	}

	public void backgroundLayerToBackground() {
		if (backgroundGraph != null)
		setLayer(backgroundGraph, BACKGROUND_LAYER_INDEX);
	}
	
	/**
	 * Inverts the visibility state of a layer. Does <b>not</b> do 'validate()', 'repaint()' or the like.
	 * @param index Layer of the component in a LayeredContainer.
	 * @return Result, which is true if the new state is visible.
	 */
	public boolean changeVisibleState(int index) {
		Component c = getComponentsInLayer(index)[0];
		c.setVisible(!c.isVisible());
		return c.isVisible();
	}
	
	/**
	 * Returns a Vector of Strings designating linked pages.
	 * @return Vector of Strings.
	 */
	public Vector<String> getLinkVector() {
		return pageModel.getLinkVector();
	}
	
	/**
	 * Sets the linkVector to a value. Removes any links if value is null.
	 * @param vector a Vector of Strings with references to pages.
	 */
	public void setLinkVector(Vector<String> vector) {
		if (vector == null) {
			pageModel.clearLinkVector();
		} else {
			pageModel.setLinkVector(vector);
			if (!vector.isEmpty()) {
				setName(pageModel.getPageName());
			}
		}
	}
	
	/**
	 * Returns true if this page is in a session with other pages/composer-instances
	 */
	public boolean isCoupled() {
		   if (mm != null) { 
			   return mm.inSession();
		   } else {
			   return false;
		   }
	}
	
	/**
	 * Creates a session on this page with the specified host for other pages/composer-instances to connect to.
	 * @param  parent  the parent for dialogs
	 * @param  serverHostName  the server to register at
	 */
	public boolean createSession(Component parent, String serverHostName) {
		return createSession(parent, serverHostName, -1, null);
	}

	/**
	 * Creates a session on this page with the specified host for other pages/composer-instances to connect to.
	 * @param  parent  the parent for dialogs
	 * @param  serverHostName  the server to register at
	 * @param serverPort configurable server port
	 */
	public boolean createSession(Component parent, String serverHostName, int serverPort) {
		return createSession(parent, serverHostName, serverPort, null);
	}
		
	/**
	 * Creates a session on this page with the specified host for other pages/composer-instances to connect to.
	 * @param  parent  the parent for dialogs
	 * @param  serverHostName  the server to register at
	 */
	public boolean createSession(Component parent, String serverHostName, int serverPort, String sName) {
		log.finest("Given Raw Session Name: "+sName);
		// If the host or the session name is missing, a dialog asks for both. Cancelling it ends
		// the call with false.
		if (serverHostName == null   ||  sName == null) {
			FSCoupleDialog dialog;
			if (serverHostName != null) {
				if (freeStyler.userInterface.getFrame() instanceof JFrame) {
					dialog = new FSCoupleDialog(freeStyler.userInterface.getFrame(), true, serverHostName, false);
				} else {
					dialog = new FSCoupleDialog(true, serverHostName, false);
				}
			} else {
				dialog = new FSCoupleDialog(freeStyler.userInterface.getFrame(), true, false);
			}
			dialog.setVisible(true);
			if (!dialog.isOK()){
				return false;
			}
			serverHostName = dialog.getServerName();
			sName = dialog.getSessionName();
		}
		// A port of 0 or below falls back to the registry port.
		if (serverPort <= 0) serverPort = MmServer.SERVER_REGISTRY_PORT;
		String username = User.getInstance().getUserName();
		if (username == null) {
			username = JOptionPane.showInputDialog(FreeStylerProperties.langBundle().getString("username")+"?");
		}
		try 
		{
			if(FreeStylerProperties.getSelectedCouplingMode().equals("jabber"))
			{
				mm = new JabberClient(serverHostName, username, serverPort);
			}
			else
			{
				mm = new MmClient(serverHostName, username, serverPort);
			}
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
		SyncLabel session = null;
		try
		{
			// create a new session
			log.finest("Current Raw Session Name: "+sName);
			if(sName != null) {
				session = new SyncLabel(sName);
				mm.createSession(session,true);			
				fillTree(sName); 
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, ex.getMessage());
			return false;
		}
		
		log.finest("Name of Session:"+session);
		setFirstNameOfComposer(session.toString());
		return true;
	}
	
	/**
	 * Builds the shared tree: ROOT ("FreeStyler"), then document, then page (the session name),
	 * then one child per layer. Graphs with mode 0 are labelled "BackgroundJGraph".
	 */
	private SyncLabel fillTree(String sName) throws RemoteException, UnknownHostException {
		rootLabel = SyncTree.ROOT;
		String applicationObject = new String("FreeStyler");
		root = new SyncTree(SyncTree.ROOT, applicationObject);
		
		SyncLabel documentLabel = mm.newChildLabel(SyncTree.ROOT);
		String documentObject = new String("unknown document");
		SyncTree documentTree = new SyncTree(documentLabel, documentObject);
		
		SyncLabel pageLabel = mm.newChildLabel(documentLabel);
		String pageObject = new String(sName);
		SyncTree pageTree = new SyncTree(pageLabel, pageObject);

		for (Iterator<JGraph> it = getAllJGraphs().iterator(); it.hasNext();) {
			JGraph graph = it.next();
			log.finest(graph.getClass().toString());
			SyncLabel graphLabel = pageLabel;
			SyncTree graphTree = null;
			if (graph.getInteractionMode() == 0) {
				graphTree = graph.init(mm, graphLabel, new SyncLabel("BackgroundJGraph"));
			} else {
				graphTree = graph.init(mm, graphLabel);
			}
			pageTree.addChild(graphTree);
			graph.invalidate();
		}

		for (Iterator<StrokeDrawingArea> it = getAllStrokeDrawingAreas().iterator(); it.hasNext();) {
			StrokeDrawingArea area = it.next();
			SyncLabel areaLabel = pageLabel;
			SyncTree areaTree = area.init(mm, areaLabel);
			pageTree.addChild(areaTree);
			area.invalidate();
			// The parent is validated once, after the last area.
			if (!it.hasNext()) {
				area.getParent().validate();				
			}
		}
		
		documentTree.addChild(pageTree);
		root.addChild(documentTree);
		mm.addSyncListener(SyncTree.ROOT, this);
		mm.addSyncListener(documentLabel, this);
		mm.addSyncListener(pageLabel, this);
		pageSyncLabel = pageLabel;
		// The tree is written only after the listeners for root, document and page are registered.
		mm.writeSyncTree(root);
		setFirstNameOfComposer(sName);
		return rootLabel;
	}
	
	/**
	 * If there is a session with the specified name in the session-list, joins it.
	 * @param  parent the parent for dialogs
	 * @param  serverHostName the server that has the searched session
	 */
	public boolean joinSession(Component parent, String serverHostName) {
		return joinSession(parent, serverHostName, -1, null);
	}

	/**
	 * If there is a session with the specified name in the session-list, joins it.
	 * @param  parent the parent for dialogs
	 * @param  serverHostName the server that has the searched session
	 * @param serverPort configurable server port
	 */
	public boolean joinSession(Component parent, String serverHostName, int serverPort) {
		return joinSession(parent, serverHostName, serverPort, null);
	}
	/**
	 * If there is a session with the specified name in the session-list, joins it.
	 * @param  parent the parent for dialogs
	 * @param  serverHostName the server that has the searched session
	 * @param serverPort configurable server port
	 * @param sessionName the session that is likely to be in the specified session-list
	 */
	public boolean joinSession(Component parent, String serverHostName, int serverPort, String sessionName) {
		try {
			SyncLabel session = determineServerAndSession(parent, serverHostName, serverPort, sessionName, true);

			// join to a session
			if (session == null)
				return false;
			if (sessionName == null) {
				sessionName = session.toString();
			}
			mm.joinSession(session, true);
			internalJoinSession(sessionName);
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.toString());
			return false;
		}

		return true;
	}

	
	/**
	 * If this session is empty, create a session tree and put it into the session
	 * Otherwhise get the root node and fill the root node.
	 * @param sessionName
	 * @throws RemoteException
	 * @throws UnknownHostException
	 */
	private void internalJoinSession(String sessionName)
			throws RemoteException, UnknownHostException {
		// read the root node
		SyncTree rootTree = mm.readSyncTree(SyncTree.ROOT);
		
		SyncTree tree = rootTree;
		
		// if session was empty, fill tree
		if (tree == null) {
			// An empty session gets this page's tree, which is then read back from the server.
			fillTree(sessionName);
			log.info("Session was empty! Putting myself into session " + sessionName);
			rootTree = mm.readSyncTree(SyncTree.ROOT);
			tree = rootTree;
		}
		
		boolean enhancedTreeLayout = false;
		Object applicationObject = tree.getObject();
		if (applicationObject instanceof String
				&& ((String)applicationObject).equals("FreeStyler")) {
			enhancedTreeLayout = true;
		}
		if (enhancedTreeLayout) {
			// In the "FreeStyler" layout the page subtree is two levels down.
			tree = rootTree.getFirstChild().getFirstChild();
		}
		joinSession(tree, mm);
		// Incoming messages are processed only after the local layers have joined the tree.
		mm.startProcessingMessages();
	}

	
	
	private SyncLabel determineServerAndSession(Component parent, String serverHostName, int serverPort, 
			String sessionName, boolean interactive) {
		
		// failed to give some servername?
		if( interactive && (serverHostName == null   ||   sessionName == null) ) { 
			// if so, show FSCoupleDialog to specify
			FSCoupleDialog dialog;
			if (serverHostName != null) {
				if (freeStyler.userInterface.getFrame() instanceof JFrame) {
					dialog = new FSCoupleDialog(freeStyler.userInterface.getFrame(), false, serverHostName, false);
				} else {
					dialog = new FSCoupleDialog(false, serverHostName, false);
				}
			} else if (freeStyler.userInterface.getFrame() instanceof JFrame) {
				dialog = new FSCoupleDialog(freeStyler.userInterface.getFrame(), false, false);
			} else {
				dialog = new FSCoupleDialog(false, false);
			}
			dialog.setVisible(true);
			if (!dialog.isOK()){
				return null;
			}
			serverHostName = dialog.getServerName();
			sessionName = dialog.getSessionName();
			
			dialog.leave();
		}
				
		String username = User.getInstance().getUserName();
		if (username == null) {
			username = JOptionPane.showInputDialog("Please enter a name", "anonymousFreeStylist");
		}
		if (serverPort <= 0) serverPort = MmServer.SERVER_REGISTRY_PORT;
		try {
			if(FreeStylerProperties.getSelectedCouplingMode().equals("jabber")) {
				mm = new JabberClient(serverHostName, username, serverPort, true);
			} else {
				mm = new MmClient(serverHostName, username, serverPort);
			}
		
			// Returns null when no session has exactly the given name.
			SyncLabel[] sessions = new SyncLabel[0];
			SyncLabel session = null;
	
			sessions = mm.getSessions();
			for (int j = 0; j < sessions.length; j++) {
				if (sessions[j].toString().equals(sessionName)) {
					session = sessions[j];
				}
			}

			return session;
			
		} catch (RemoteException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
			return null;
			
		} catch (NotBoundException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
			return null;
			
		} catch (UnknownHostException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
			return null;
		}
	}
	
	/**
	 * If there is a session with the passed name in the session-list, joins it.
	 * @param serverHostName Server to join a session on.
	 * @param sessionName
	 */
	public void joinSession(String serverHostName, String sessionName) {
		joinSession(serverHostName, -1, sessionName);
	}

	/**
	 * If there is a session with the passed name in the session-list, joins it.
	 * @param serverHostName Server to join a session on.
	 * @param serverPort Port of the server.
	 * @param sessionName
	 */
	public void joinSession(String serverHostName, int serverPort, String sessionName) {
		try {
			SyncLabel session = determineServerAndSession(null, serverHostName, serverPort, sessionName, false);

			// join to a session
			if (session == null)
				return;
			mm.joinSession(session, true);
			
			internalJoinSession(sessionName);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (RemoteException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		} 
	}
	/**
	 * Joins to a session with the specified metamodel synchTree
	 * Fills the PageComposer with its graphs and strokeDrawingAreas
	 * @param  tree  a SynchTree
	 * @param  mm  a MmClient
	 */
	public void joinSession(SyncTree tree, CouplingClient mm) {
		joinSession(tree, mm, false);
	}
	
	/**
	 * Joins to a session with the specified metamodel synchTree
	 * Fills the PageComposer with its graphs and strokeDrawingAreas
	 * @param tree    SyncTree instance 
	 * @param  mm  MmClient instance
	 */
	public void joinSession(SyncTree tree, CouplingClient mm, boolean rejoin) {
		this.mm = mm;
		SyncLabel session = mm.getSessionLabel();
		// clearComposer empties the lists, so the loops below create one layer for each subtree.
		clearComposer();
		Vector<SyncTree> graphSyncTrees = new Vector<SyncTree>();
		Vector<SyncTree> strokeAreaSyncTrees = new Vector<SyncTree>();	

		try {
			pageSyncLabel = tree.getLabel();
			mm.addSyncListener(pageSyncLabel, this);
		} catch (Exception ex) {
			System.err.println("Problems with joining session!");
			ex.printStackTrace();			
		}
		
		for (int i = 0; i < tree.getChildCount(); i++) {
			SyncTree currentTree = tree.childAt(i);
			Object currentObject = currentTree.getObject();
			if (currentObject instanceof StrokeDrawingAreaModel) {
				strokeAreaSyncTrees.add(currentTree);
			} else {
				graphSyncTrees.add(currentTree);			
			}
		}
		
		// create n JGraphs, where n is the number of Graph trees in the meta meta model
		boolean graphAdded = false;
		for (int i = jgraphs.size(); i < graphSyncTrees.size(); i++) {
			NodeJGraph newGraph;
			if(((SyncLabel)(graphSyncTrees.elementAt(i)).getObject()).toString().equals("BackgroundJGraph")	) {
				newGraph = new NodeJGraph(freeStyler);
				backgroundGraph = newGraph;
				backgroundGraph.setInteractionMode(0);
				log.finest("add BackgroundGraph");
			} else {
				newGraph = new NodeJGraph(freeStyler);
				log.finest("added NodeJGraph");
			}
			addGraphInternal(newGraph);
			graphAdded = true;
		}
		
		if (graphAdded) {
			// a background graph joined after another graph shares its layer: it goes behind it
			backgroundLayerToBackground();
			setFreeStyler(freeStyler);
		}
		
		// create n StrokeDrawingAreas, where n is  the number of StrokeDrawingArea trees in the meta meta model
		for (int i = strokeDrawingAreas.size(); i < strokeAreaSyncTrees.size(); i++) {
			MoveStrokeDrawingArea newMoveStrokeArea = new MoveStrokeDrawingArea();
			addStrokeDrawingAreaInternal(newMoveStrokeArea);
			log.finest("added StrokeDrawingArea");
		}

	
		// Graphs are paired with subtrees by position, so both must be in the same order and have
		// the same count.
		Iterator<JGraph> jgraphIterator = getAllJGraphs().iterator();
		for (Iterator<SyncTree> it1 = graphSyncTrees.iterator(); it1.hasNext();) {
			joinMmGraph((NodeJGraph) jgraphIterator.next(), it1.next(), mm);
		}
		
		Iterator<StrokeDrawingArea> strokeAreasIterator = getAllStrokeDrawingAreas().iterator();
		for (Iterator<SyncTree> it1 = strokeAreaSyncTrees.iterator(); it1.hasNext();) {
			joinMmDrawingArea((MoveStrokeDrawingArea) strokeAreasIterator.next(), it1.next(), mm);
		}
		
		// clearComposer took the front layer away: it is chosen again as for a new page
		toFrontAsOnANewPage();
		
		if (freeStyler.getLayertoolbar() != null) {
			freeStyler.getLayertoolbar().update();
		}
		
		setFirstNameOfComposer(session.toString());
		
		
	}
	
	/**
	 * Deletes all nodes and edges of the graph and 
	 * initializes it with a the stored tree version.
	 * @param graph
	 * @param tree
	 * @param mm
	 */
	private void joinMmGraph(NodeJGraph graph, SyncTree tree,
							CouplingClient mm) {
		tree.getLabel();
		graph.deleteAllNodes();
		graph.join(mm, tree);
		graph.invalidate();
		graph.getParent().validate();
	}

	/**
	 * Deletes all strokes of the StrokeDrawingArea and 
	 * initializes it with a the stored tree version.
	 * @param msda
	 * @param tree
	 * @param mm
	 */
	private void joinMmDrawingArea(MoveStrokeDrawingArea msda,
										SyncTree tree, CouplingClient mm) {
		tree.getLabel();
		msda.deleteStrokes();
		msda.join(mm, tree);
		msda.invalidate();
		msda.getParent().validate();
	}
		
	/**
	 * Leaves a previously joined metamodel session.
	 */
	public void leaveSession() {
		leaveSession(true);
	}
	
	/**
	 * @param leaveMM Whether the CouplingClient should leave the session.
	 */
	public void leaveSession(boolean leaveMM) {
		if(mm == null) return;
		
		try {
			Iterator<JGraph> it = getAllJGraphs().iterator();
			while (it.hasNext()) {
				JGraph graph = it.next();
				graph.leave();
				mm.removeSyncListener(graph.getLabel(), this);
			}
	
			Iterator<StrokeDrawingArea> it1 = getAllStrokeDrawingAreas().iterator();
			while (it1.hasNext()) {
				StrokeDrawingArea sda = it1.next();
				sda.leave();
				mm.removeSyncListener(sda.getSyncLabel(), this);
			}
	
			if (leaveMM) {
				mm.leaveSession();
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex);
		}
		// Without leaving the client, only the page listener is dropped and mm stays set for a
		// rejoin. Leaving the client clears mm.
		if (!leaveMM) {
			mm.removeSyncListener(pageSyncLabel, this);			
		}
		if(leaveMM){
			mm = null;
		}
	}

	/**
	 * Returns the MMClient of this page, maybe null.
	 * @return MMClient
	 */
	public CouplingClient getMmClient() {
		return mm;
	}
	
	/**
	 * Add a rule to the NodeJGraphs of the NLayerComposer
	 * @param rule Rule that should be added to the NodeJGraph(s)
	 */
	public void addRule(Rule rule) {
		
		for (java.util.Iterator<JGraph> it = jgraphs.iterator(); it.hasNext();) {
			JGraph jgraph = it.next();
			if (rule instanceof EdgeRule) {
				jgraph.addRule((EdgeRule)rule);
			} else if (rule instanceof ForbiddenCycleRule) {
				jgraph.addRule((ForbiddenCycleRule)rule);
			}
		}
	}

	
	/**
	 * Add a ruleSet to the NodeJGraphs of the NLayerComposer
	 * @param rules Array of rules that should be added to the NodeJGraph(s)
	 */
	public void addRuleSet(Rule[] rules) {
		for (int j = 0; j < rules.length; j++) {
			addRule(rules[j]);
		}
	}

	/**
	 * Takes all Nodes and Strokes and combines their bounds
	 * to a size of at least 620x460 plus a margin of 20.
	 * @return The size containing all page elements.
	 */
	public Dimension getBoundSize(){
		double maxx = 620;
		double maxy = 460;
		
		Iterator<JGraph> it = jgraphs.iterator();
		while (it.hasNext()) {
			JGraph graph = it.next();
			info.collide.graph.Node[] nodes = graph.getNodeArray();
			for(int j = 0; j < nodes.length; j++) {
				java.awt.Rectangle r = nodes[j].getUI().getBounds();
				maxx = Math.max(maxx, r.getMaxX());
				maxy = Math.max(maxy, r.getMaxY());
			}
		}
		Iterator<StrokeDrawingArea> it1 = strokeDrawingAreas.iterator();
		while (it1.hasNext()) {
			MoveStrokeDrawingArea sa = (MoveStrokeDrawingArea) it1.next();
			if (sa != null && sa.getStrokes() != null) {
				java.util.Enumeration<info.collide.draw.Stroke> strokes = sa.getStrokes().elements();
				while (strokes.hasMoreElements()) {
					info.collide.draw.Stroke s = strokes.nextElement();
					java.awt.Rectangle r = s.getBounds();
					maxx = Math.max(maxx, r.getMaxX());
					maxy = Math.max(maxy, r.getMaxY());
				}
			}
		}
		
		// A margin of 20 is added. Example: content reaching 700 by 300 gives 720 by 480, since
		// the height is raised to the minimum of 460 first.
		return new Dimension((int)Math.ceil(maxx+20), (int)Math.ceil(maxy+20));
	}

	
	/**
	 * Changes cursor of all graphs to a specific value
	 * @param c Cursor to set.
	 */
	public void changeGraphCursor(Cursor c){
		Vector<JGraph> jgraphs = getAllJGraphs();
		

		int length = jgraphs.size();
	
		for (int i = 0; i < length; i++) {
			JGraph jgraph = (NodeJGraph) jgraphs.get(i);
			jgraph.setCursor(c);
		}
		
	}
	
	/**
	 * Sets the compression value of all StrokeLayers to compression.
	 * @param compression Compression value to set.
	 */
	public void setStrokeCompression(int compression){
		Vector<StrokeDrawingArea> strokelayers = getAllStrokeDrawingAreas();
		int length = strokelayers.size();
		
		for (int i = 0; i < length; i++) {
			MoveStrokeDrawingArea sa = (MoveStrokeDrawingArea) strokelayers.get(i);
			sa.setCompression(compression);
		}
		
	}
	
	/**
	 * Retrieves the <code>FreeStyler</code> instance,
	 * hosting this composer.
	 * @return Hosting FreeStyler or null, if not yet set.
	 */
	public FreeStyler getFreeStyler() {
		return freeStyler;
	}	
	
	/** Puts the graph or the stroke layer in front, as the setting for new pages says. */
	private void toFrontAsOnANewPage() {
		if (FreeStylerProperties.isGraphLayerOnTop()) {
			toFront(getGraph());
		} else {
			toFront(getStrokeLayer());
		}
	}

	/**
	 * Looks upstairs which is the nearest <code>JScrollPane</code>
	 * in the view hierarchie.
	 * 
	 * @return the next <code>JScrollPane</code> over this page composer
	 */
	public JScrollPane getScrollPane() {
		for( Component component = this; !(component instanceof JFrame); 
			 component = (component.getParent())) {
			if( component == null) {
				return null;
			} else if( component instanceof JScrollPane) {
				return (JScrollPane)component;
			}
		}
		return null;
	}
	
	public void toFront(Component layer) {
		toFront(getLayer(layer));
	}

	/**
	 * Get the id of this composer.
	 * @return id
	 */
	public String getID() {
		return pageModel.getID();
	}

	/**
	 * Set id of this composer.
	 * @param id
	 */
	public void setID(String id) {
		pageModel.setID(id);
	}

	
	/**
	 * Get a deep copy of this composer.
	 * @return a new composer as a copy.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		NLayerComposer newNL = new NLayerComposer(freeStyler);
		try {
			Element root = (new BindingParser()).newDocument().createElement("root");
			this.writeToXMLTree(root);
			// The copy is made by writing this page to XML and reading it back into the new
			// composer.
			newNL.configureByXML((Element) root.getChildNodes().item(0));
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return newNL;
	}
	
	/**
	 * Retrieve the "first name of the composer", which is the current pagename.
	 * @return The name of the this page.
	 */
	public String getFirstNameOfComposer() {
		return pageModel.getPageName();
	}

	/**
	 * Sets the "first name" of the composer.
	 */
	public void setFirstNameOfComposer(String name) {
		setFirstNameOfComposer(name, null);
	}
	
	public void setFirstNameOfComposer(String name, UniqueID undoGroup) {
		// Only a real change of name is stored and propagated.
		if(name != null && !name.equals(pageModel.getPageName())){
			pageModel.setPageName(name);
            propagateModelUpdate(undoGroup);          
		}
	}
	
	/**
	 * Add a target to the list of linked pages for this page.
	 * @param string name of the page to link to
	 */
	public boolean addNameToComposer(String string) {
		return addNameToComposer(string, false, false);
	}

	
	/**
	 * Add a target to the list of linked pages for this page.
	 * @param name name of the page to link to
	 * @param force Whether the link should be forced, even if the name duplicates a name yet contained in the list.
	 * @param synchronize 
	 */	
	public boolean addNameToComposer(String name, boolean force, boolean synchronize) {
		boolean changed = false;
		if (force) {
			pageModel.addToLinkVector(name);
			changed = true;
		} else {
			changed = pageModel.addToLinkVectorWithCutOff(name);
		}
		if (changed) {
			freeStyler.getPageComposer().getPagePane().updateTabNames();
			if(synchronize){
				propagateModelUpdate();
			}
		}
		return changed;
	}
	/**
	 * Adds a {@link info.collide.graph.JGraph} to this nlayer and repaints it.
	 * @see #removeGraph()
	 * @see #addStrokeDrawingArea()
	 * @see #removeStrokeDrawingArea()
	 * @return added graph
	 */
	public NodeJGraph addGraph() {
		NodeJGraph graph = new NodeJGraph(freeStyler);
		graph.setBackground(Color.WHITE);
		graph.setOpaque(false);
		graph.setPaletteHandler(freeStyler.pagecomposer);
		freeStyler.pagecomposer.setGraphAssociations(graph);
		
		graph.setFreeStyler(freeStyler);
		
		graph.addGraphListener(new PaletteController(this));
		
		addGraphInternal(graph);
		toFront(graph);
		
		if (freeStyler.getLayertoolbar() != null) {
			freeStyler.getLayertoolbar().update();
		}
		
		if (isCoupled())
		{
			SyncTree graphTree = graph.init(mm, pageSyncLabel);
			mm.writeSyncTree(graphTree);
			graph.invalidate();
		}
		return graph;
	}
	
	/**
	 * Internal method to join with graph.
	 */
	private void addGraphInternal(NodeJGraph graph){
		jgraphs.add(graph);
		if(graph == backgroundGraph){
			// The background always goes to position and layer 0. Other graphs go on top of the
			// order.
			currentComponents.insertElementAt(graph, 0);
			graph.setLayer(graph, 0);
		} else {
			currentComponents.add(graph);
			// The new graph's layer number equals its position in the order.
			graph.setLayer(graph, currentComponents.size() - 1);
		}
		add(graph);
		propagateNLayerComposerEvent(new NLayerComposerEvent(this, graph, NLayerComposerEvent.GRAPH_ADDED));
	}

	/**
	 * Removes the currently topmost Graph from this page.
	 * @see #removeGraph()
	 * @see #addStrokeDrawingArea()
	 * @see #removeStrokeDrawingArea()
	 */
	public void removeGraph() {
		JGraph graph = getGraph();
		if (graph != null) {
			removeGraphInternal(graph);
			
			if (freeStyler.getLayertoolbar() != null) {
				freeStyler.getLayertoolbar().update();
			}
			
			if (this.isCoupled()) {
				mm.deleteObject(graph.getLabel());
			}
		}
	}
	
	/**
	 * Internal method to remove a graph.
	 */
	private void removeGraphInternal(JGraph graph){
		jgraphs.remove(graph);
		currentComponents.remove(graph);
		remove(graph);
		propagateNLayerComposerEvent(new NLayerComposerEvent(this, graph, NLayerComposerEvent.GRAPH_REMOVED));
	}

	/**
	 * Adds a MoveStrokeDrawingArea to the layeredpane.
	 * Existant nodes and strokes stay the same.
	 * @see #addGraph()
	 * @see #removeGraph()
	 * @see #removeStrokeDrawingArea()
	 * @see info.collide.freestyler.draw.MoveStrokeDrawingArea
	 * @return The added StrokeDrawingArea.
	 */
	public MoveStrokeDrawingArea addStrokeDrawingArea() {
		MoveStrokeDrawingArea drawArea = new MoveStrokeDrawingArea();
		drawArea.setBackground(Color.white);
		drawArea.setOpaque(false);
		drawArea.setPageComposer(freeStyler.pagecomposer);
		drawArea.setCompression(currentCompression);
		
		addStrokeDrawingAreaInternal(drawArea);
		toFront(drawArea);
		
		if (freeStyler.getLayertoolbar() != null) {
			freeStyler.getLayertoolbar().update();
		}
		
		if (isCoupled()) {
			SyncTree areaTree = drawArea.init(mm, pageSyncLabel);
			mm.writeSyncTree(areaTree);
			drawArea.invalidate();
		}
		
		return drawArea;
	}
	/**
	 * Internal method to join with strokearea.
	 */
	private void addStrokeDrawingAreaInternal(MoveStrokeDrawingArea drawArea){
		strokeDrawingAreas.add(drawArea);
		currentComponents.add(drawArea);
		setLayer(drawArea, currentComponents.size() - 1);
		add(drawArea);
		propagateNLayerComposerEvent(new NLayerComposerEvent(this, drawArea, NLayerComposerEvent.DRAWINGAREA_ADDED));
	}

	/**
	 * Removes the currently topmost MoveStrokeDrawingArea from the layeredpane.
	 * Existant nodes and strokes stay the same.
	 * @see #addGraph()
	 * @see #removeStrokeDrawingArea()
	 * @see #removeGraph()
	 */
	public void removeStrokeDrawingArea() {
		StrokeDrawingArea area = getStrokeDrawingArea();
		if (area != null) {
			removeStrokeDrawingAreaInternal(area);
			if (freeStyler.getLayertoolbar() != null) {
				freeStyler.getLayertoolbar().update();
			}
			if (isCoupled()) {
				mm.deleteObject(area.getSyncLabel());
			}
		}
	}
	
	/**
	 * Internal method to remove a strokearea.
	 */
	private void removeStrokeDrawingAreaInternal(StrokeDrawingArea area){
		strokeDrawingAreas.remove(area);
		currentComponents.remove(area);
		remove(area);
		propagateNLayerComposerEvent(new NLayerComposerEvent(this, area, NLayerComposerEvent.DRAWINGAREA_REMOVED));
	}
	
	/**
	 * Registers a new listener on all graphs and stroke drawing areas
	 * that marks the document as changed.
	 */
	private void addNewListener() {
		newListener = new NewListener();
		
		for (int i = 0; i < jgraphs.size(); i++){
			((NodeJGraph) jgraphs.elementAt(i)).addUIChangeListener(newListener);
		}
		
		for (int i = 0; i < strokeDrawingAreas.size(); i++){
			strokeDrawingAreas.elementAt(i).addUIChangeListener(newListener);
		}
		
	}
	
	private void removeNewListener() 
	{       
		for (int i = 0; i < jgraphs.size(); i++){
			((NodeJGraph) jgraphs.elementAt(i)).removeUIChangeListener(newListener);
		}
		
		for (int i = 0; i < strokeDrawingAreas.size(); i++){
			strokeDrawingAreas.elementAt(i).removeUIChangeListener(newListener);
		}
	}
	
	private class NewListener implements UIChangeListener{
		@Override
		public void uIChanged() {
			// Any change in a layer marks the document as changed.
			if(freeStyler!=null) freeStyler.setUnchangedDocument(false);
		}
	}

	/**
	 * Printable interface method, scales composer to fit page
	 */
	@Override
	public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException {
	      	       
		g.translate((int)format.getImageableX(), (int)format.getImageableY());
		int wPage = (int)format.getImageableWidth();
		int hPage = (int)format.getImageableHeight();
		Dimension boundaries = getBoundSize();
		int w = boundaries.width;
		int h = boundaries.height;
		// Scaled uniformly to fit the page. Example: a 500 by 700 imageable area and 1000 by 1000
		// content give a factor of 0.5.
		if ((w == 0) || (h == 0)) return NO_SUCH_PAGE;
		double fx = (double)wPage/w;
		double fy = (double)hPage/h;
		fx = Math.min(fx, fy);
		((Graphics2D)g).scale(fx,fx);
		paint(g);
		System.gc();
		return PAGE_EXISTS;
	}
	
	/**
	 * Sets edge mode. The following steps are done:
	 * 1. Leave any previous edge mode
	 * 2. Add transparent layer over the current top graph and set it to front
	 * 3. Make the current top graph non-interactive
	 * @param e  Edge model to use for the next edges
	 * @param composer  PageComposer used to display context menu at doubleclick
	 * @param once  True: context menu on next click + one edge insertion only; False: multiple edges insertion with defined mode
	 *@see info.collide.frames.TransparentLayer
	 */	
	public void setEdgeMode(Edge e, PageComposer composer, boolean once) 
	{
		leaveEdgeMode();
		JGraph graph = getGraph();
		// The overlay covers the current top graph and takes its mouse input while edge mode is
		// active.
		transparentLayer = new TransparentLayer(graph);
		transparentLayer.addMouseListener(transparentLayer);
		transparentLayer.addMouseMotionListener(transparentLayer);
		transparentLayer.setSize(graph.getSize());		
		
		if (once) transparentLayer.setEdgeTypeOnce(e, composer);
		else transparentLayer.setEdgeType(e);
		transparentLayer.setOpaque(false);
		add(transparentLayer);
		setLayer(transparentLayer, TRANSPARENT_LAYER_INDEX);
		graph.setInteractionMode(0);
	}
	
	/**
	 * Leaves active edge mode. The following steps are done:
	 * 1. Changes interaction mode of current top graph
	 * 2. Removes the current transparent layer
	 *@see info.collide.frames.TransparentLayer
	 */
	public void leaveEdgeMode() {
		TransparentLayer tLayer = transparentLayer;
		if (tLayer != null) {
			JGraph graph = tLayer.getGraph();
			// Interaction mode 15 is given back to the graph the overlay was attached to.
			graph.setInteractionMode(15);
			remove(tLayer);
			tLayer.removeMouseListener(tLayer);
			tLayer.removeMouseMotionListener(tLayer);
			transparentLayer = null;
		}
	}
	
	public SyncLabel getLabel() {
		return pageSyncLabel;
	}

	public void propagateModelUpdate(){
		propagateModelUpdate(null);
	}
	public void propagateModelUpdate(UniqueID undoGroup){
        if(isCoupled()){
            // send change event
        	if (mm instanceof ExtendedCouplingClient) {
        		UndoProperties properties = new UndoProperties();
        		if (undoGroup != null) {
            		properties.setGroupID(undoGroup);
        		}
        		((ExtendedCouplingClient)mm).changeObject(pageSyncLabel, pageModel, properties);
        	} else {
        		mm.changeObject(pageSyncLabel, pageModel);
        	}
        }
    }

	public SyncTree init(Client client, SyncLabel parentLabel) {
		mm = (CouplingClient)client;
		String pageName = pageModel.getPageName();
		// A page without a name takes the session label as its name.
		if (pageName.equals("")) {
			pageName = client.getSessionLabel().toString();
		}
		pageModel.setPageName(pageName);
		setFirstNameOfComposer(pageName);

		SyncLabel pageLabel = client.newChildLabel(parentLabel);
		SyncTree pageTree = new SyncTree(pageLabel, pageModel);		

		for (Iterator<JGraph> it = getAllJGraphs().iterator(); it.hasNext();) {
			JGraph graph = it.next();
			SyncTree graphTree = null;
			if (graph.getInteractionMode() == 0) {
				graphTree = graph.init(mm, pageLabel, new SyncLabel("BackgroundJGraph"));
			} else {
				graphTree = graph.init(mm, pageLabel);
			}
			pageTree.addChild(graphTree);
			graph.invalidate();
		}

		for (Iterator<StrokeDrawingArea> it = getAllStrokeDrawingAreas().iterator(); it.hasNext();) {
			StrokeDrawingArea area = it.next();
			SyncLabel areaLabel = pageLabel;
			SyncTree areaTree = area.init(mm, areaLabel);
			pageTree.addChild(areaTree);
			area.invalidate();
			if (!it.hasNext()) {
				area.getParent().validate();				
			}
		}

		mm.addSyncListener(pageLabel, this);
		pageSyncLabel = pageLabel;
		return pageTree;
	}


	public void join(Client client, SyncTree tree) {
		CouplingClient couplingClient = (CouplingClient)client;
		client.addSyncListener(tree.getLabel(), this);
		PageModel remoteModel = null;
		if (tree.getObject() instanceof PageModel) {
			remoteModel = (PageModel) tree.getObject();
		}
		joinSession(tree, couplingClient, false);
		// The remote page model replaces the local one only after joinSession has rebuilt the
		// layers.
		pageModel = remoteModel;
		if (pageModel.getBackgroundColor() != null && !pageModel.getBackgroundColor().equals(getBackground())) {
			super.setBackground(pageModel.getBackgroundColor());
		}
	}


	public void leave() {
		leaveSession(false);
		mm = null;
	}


	public void setNestedComposer(boolean nestedMode) {
		this.nestedComposer = nestedMode;
	}

	public boolean isNestedComposer() {
		return nestedComposer;
	}
	
	public Vector<info.collide.modelling.Layer> getLayer() {
		Vector<info.collide.modelling.Layer> layer = new Vector<info.collide.modelling.Layer>();
		Iterator graphIt = getAllJGraphs().iterator();
		while(graphIt.hasNext()) {
			info.collide.modelling.Layer l = (JGraph) graphIt.next();
			layer.add(l);
		}
		Iterator areaIt = getAllStrokeDrawingAreas().iterator();
		while (areaIt.hasNext()) {
			info.collide.modelling.Layer l = (StrokeDrawingArea) areaIt.next();
			layer.add(l);
		}
		return layer;
	}
	
	@Override
	public void setSize(Dimension size) {
		super.setSize(size);
	}
	
	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		Color pageColor = pageModel.getBackgroundColor(); 
		// The model is updated and shared only when the color differs from the stored one.
		if (pageColor == null 
				|| (pageColor != null && !pageColor.equals(color))) {
			pageModel.setBackgroundColor(color);
			propagateModelUpdate();
		}
	}
	
	public PageModel getPageModel() {
		return pageModel;
	}

	private final Object nlcListenerLock = new Object();
	private LinkedList<NLayerComposerListener> nlcListeners = new LinkedList<NLayerComposerListener>();
	public void addNLayerComposerListener(NLayerComposerListener listener) {
		synchronized (nlcListenerLock) {
			nlcListeners.add(listener);
		}
	}
	
	public void removeNLayerComposerListener(NLayerComposerListener listener) {
		synchronized (nlcListenerLock) {
			nlcListeners.remove(listener);
		}
	}
	
	private void propagateNLayerComposerEvent(NLayerComposerEvent event) {
		// Event ids map to callbacks: 1001 graph added, 1002 graph removed, 1003 drawing area
		// added, 1004 drawing area removed.
		synchronized (nlcListenerLock) {
			for (NLayerComposerListener listener : nlcListeners) {
				if (event.getID() == NLayerComposerEvent.DRAWINGAREA_ADDED) {
					listener.drawingareaAdded(event);
				} else if (event.getID() == NLayerComposerEvent.DRAWINGAREA_REMOVED) {
					listener.drawingareaRemoved(event);
				} else if (event.getID() == NLayerComposerEvent.GRAPH_ADDED) {
					listener.graphAdded(event);
				} else if (event.getID() == NLayerComposerEvent.GRAPH_REMOVED) {
					listener.graphRemoved(event);
				}
			}
		}
	}
}
