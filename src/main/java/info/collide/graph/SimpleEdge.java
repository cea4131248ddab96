package info.collide.graph;

import info.collide.checker.Checkable;
import info.collide.graph.event.EdgeListener;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.modelling.Layer;
import info.collide.modelling.LayerElement;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;
import info.collide.xml.parsers.BindingParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An undirected edge drawn as a straight line between the centres of its two
 * nodes. The edge is its own view; its ends live in the model.
 */
public class SimpleEdge extends JComponent implements Edge, PreferredBounds, Synchronizable,
        SyncListener, XMLSerializable, LayerElement, Checkable {

    /** space around the node bounds, so that lines at the border are not cut */
    private static final int MARGIN = 2;

    protected SimpleEdgeModel model;
    protected EdgeContainer edgeContainer;
    protected Client client;
    protected SyncLabel myLabel;

    private Vector edgeListeners = new Vector();
    private Rectangle[] nodeRectsField;

    /**
     * Create a new edge with an empty model.
     */
    public SimpleEdge() {
        this(new SimpleEdgeModel());
    }

    /**
     * Create a new edge with the given model.
     */
    public SimpleEdge(SimpleEdgeModel model) {
        this.model = model;
        setOpaque(false);
    }

    /**
     * Create a new edge between node1 and node2.
     */
    public SimpleEdge(Node node1, Node node2) {
        this(new SimpleEdgeModel(node1.getUID(), node2.getUID()));
    }

    /**
     * Create an edge, optionally without a model (used when the model is
     * restored from XML).
     */
    public SimpleEdge(boolean createModel) {
        setOpaque(false);
        if (createModel) {
            model = new SimpleEdgeModel();
        }
    }

    /**
     * Hook for subclasses that build components for the edge.
     */
    public void initView() {
        setOpaque(false);
    }

    // ---------------------------------------------------------------- ends

    public UniqueID[] getNodeIDs() {
        return model.getNodes();
    }

    public UniqueID getNode1ID() {
        return model.getNodeID1();
    }

    public UniqueID getNode2ID() {
        return model.getNodeID2();
    }

    public Node getNode1() {
        return edgeContainer == null ? null : edgeContainer.getNodeByID(getNode1ID());
    }

    public Node getNode2() {
        return edgeContainer == null ? null : edgeContainer.getNodeByID(getNode2ID());
    }

    public void setNodes(Node[] nodes) {
        setNode1(nodes[0]);
        setNode2(nodes[1]);
    }

    public void setNode1(Node node) {
        model.setNode1(node.getUID());
    }

    public void setNode2(Node node) {
        model.setNode2(node.getUID());
    }

    public boolean contains(Node n) {
        return n.getUID().equals(getNode1ID()) || n.getUID().equals(getNode2ID());
    }

    public Object getEdgeModel() {
        return model;
    }

    public JComponent getEdgeView() {
        return this;
    }

    public EdgeComponent[] getEdgeComponents() {
        return new EdgeComponent[0];
    }

    public void setEdgeContainer(EdgeContainer graph) {
        this.edgeContainer = graph;
    }

    public EdgeContainer getEdgeContainer() {
        return edgeContainer;
    }

    /**
     * The layer (graph) the edge is in, or null.
     */
    public Layer getLayer() {
        return edgeContainer instanceof Layer ? (Layer) edgeContainer : null;
    }

    public String getID() {
        return model.getID();
    }

    public UniqueID getUID() {
        model.getID();
        return model.getUID();
    }

    // ---------------------------------------------------------------- listeners

    public void addEdgeListener(EdgeListener el) {
        if (!edgeListeners.contains(el)) {
            edgeListeners.add(el);
        }
    }

    public void removeEdgeListener(EdgeListener el) {
        edgeListeners.remove(el);
    }

    /**
     * Tells the edge listeners that this edge changed.
     */
    public void fireChangeEvent() {
        ChangeEvent e = new ChangeEvent(this);
        Object[] l = edgeListeners.toArray();
        for (int i = 0; i < l.length; i++) {
            ((EdgeListener) l[i]).stateChanged(e);
        }
    }

    // ---------------------------------------------------------------- geometry and painting

    /**
     * The union of both node bounds.
     */
    public Rectangle getPreferredBounds() {
        if (edgeContainer == null) {
            return getBounds();
        }
        Rectangle[] r = edgeContainer.getBoundsForNodes(getNodeIDs());
        if (r[0] == null || r[1] == null) {
            return getBounds();
        }
        Rectangle b = r[0].union(r[1]);
        b.grow(MARGIN, MARGIN);
        return b;
    }

    /**
     * The bounds of both nodes in the edge's own coordinates, or null if a
     * node is missing.
     */
    public Rectangle[] getNodeRectangles() {
        if (edgeContainer == null) {
            return null;
        }
        Rectangle[] r = edgeContainer.getBoundsForNodes(getNodeIDs());
        if (r[0] == null || r[1] == null) {
            return null;
        }
        Point p = getLocation();
        r[0].translate(-p.x, -p.y);
        r[1].translate(-p.x, -p.y);
        return r;
    }

    /**
     * Keeps node bounds for painting an edge whose nodes are gone (cut edges).
     */
    public void setNodeRectsField(Rectangle[] rects) {
        this.nodeRectsField = rects;
    }

    public Rectangle[] getNodeRectsField() {
        return nodeRectsField;
    }

    protected void paintComponent(Graphics g) {
        Rectangle[] r = getNodeRectangles();
        if (r == null) {
            r = nodeRectsField;
        }
        if (r == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(getForeground() != null ? getForeground() : Color.black);
        drawEdge(g2, r);
    }

    /**
     * Draws the edge between the two node rectangles.
     */
    protected void drawEdge(Graphics2D g, Rectangle[] r) {
        g.drawLine((int) r[0].getCenterX(), (int) r[0].getCenterY(), (int) r[1].getCenterX(),
                (int) r[1].getCenterY());
    }

    public void paintElement(Graphics2D g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(getX(), getY());
        paintComponent(g2);
        g2.dispose();
    }

    // ---------------------------------------------------------------- checker

    public Map getContent() {
        Map m = new Hashtable();
        m.put("id", getID());
        m.put("type", getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1));
        m.put("value", String.valueOf(getEdgeValue()));
        return m;
    }

    /**
     * The value of this edge for {@link #getContent()}: its short class name.
     */
    protected String getEdgeValue() {
        return getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
    }

    // ---------------------------------------------------------------- synchronization

    public Client getClient() {
        return client;
    }

    public SyncLabel getLabel() {
        return myLabel;
    }

    public SyncTree init(Client client, SyncLabel parent) {
        this.client = client;
        myLabel = client.newChildLabel(parent);
        client.addSyncListener(myLabel, this);
        return new SyncTree(myLabel, model);
    }

    public void join(Client client, SyncTree tree) {
        this.client = client;
        myLabel = tree.getLabel();
        client.addSyncListener(myLabel, this);
    }

    public void leave() {
        if (client != null && myLabel != null) {
            client.removeSyncListener(myLabel, this);
        }
        client = null;
    }

    public void objectCreated(SyncEvent e) {
    }

    /**
     * Adopts the model another client sent.
     */
    public void objectChanged(SyncEvent e) {
        if (e.getObject() instanceof SimpleEdgeModel) {
            model = (SimpleEdgeModel) e.getObject();
            repaint();
            fireChangeEvent();
        }
    }

    public void objectDeleted(SyncEvent e) {
    }

    /**
     * Calls the model's one-argument method named like the action (e.g.
     * "lockUI") with the action's argument.
     */
    public void actionExecuted(SyncActionEvent e) {
        if (AbstractNode.executeAction(model, e)) {
            repaint();
        }
    }

    // ---------------------------------------------------------------- XML

    /**
     * Restores the model from the first child element and builds the view.
     */
    public void configureByXML(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                Element child = (Element) children.item(i);
                String tag = model == null ? "" : model.getClass().getName();
                if (tag.substring(tag.lastIndexOf(".") + 1).equals(child.getTagName())) {
                    model.configureByXML(child);
                } else {
                    try {
                        Object o = new BindingParser().createObject(child);
                        if (o instanceof SimpleEdgeModel) {
                            model = (SimpleEdgeModel) o;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
        }
        initView();
    }

    public void writeToXMLTree(Element parent) {
        String tag = getClass().getName();
        Element element = parent.getOwnerDocument().createElement(tag.substring(tag.lastIndexOf(".") + 1));
        parent.appendChild(element);
        writeXMLAttributes(element);
        writeXMLChildren(element);
    }

    public void writeXMLAttributes(Element element) {
        element.setAttribute("package", getClass().getName().substring(0, getClass().getName().lastIndexOf(".")));
    }

    public void writeXMLChildren(Element element) {
        model.writeToXMLTree(element);
    }
}
