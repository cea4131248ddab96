package info.collide.graph;

import info.collide.checker.Checkable;
import info.collide.graph.event.NeighborEvent;
import info.collide.graph.event.NodeListener;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupActivator;
import info.collide.util.UniqueID;
import info.collide.util.Utility;
import info.collide.xml.XMLSerializable;
import info.collide.xml.parsers.BindingParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base class of the graph's nodes. It keeps the model, the popup menu, the
 * listeners and the synchronization state; subclasses build the view in
 * {@link #initView()} and return it from {@link #getUI()}.
 *
 * <p>The identity (UID, ID, creation time) is always read through
 * {@link #getModel()}, as some nodes hand out another model than the field.</p>
 */
public abstract class AbstractNode implements Node, Synchronizable, SyncListener, NodeListener,
        XMLSerializable, Checkable {

    /** Border of a node that is not selected. */
    public static Border DEFAULT_BORDER_DESELECTED = BorderFactory.createEmptyBorder();

    /** Border of a selected node. */
    public static Border DEFAULT_BORDER_SELECTED = BorderFactory.createLineBorder(new Color(0, 0, 160), 2);

    /** The model of this node; subclasses cast it to their own type. */
    protected AbstractModel model;

    /** The node's popup menu; exists from the constructor on. */
    protected JPopupMenu popupMenu;

    /** Selection state, read by subclasses in updateBorder. */
    protected boolean selected = false;

    private boolean sticky = false;
    private boolean resizeable = false;
    private NodeContainer nodeContainer;
    private PopupActivator popupActivator;
    private boolean popupEnabled = true;
    private JComponent popupComponent;
    private JComponent view;
    private Vector changeListeners = new Vector();
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    private Client client;
    private SyncLabel label;

    /**
     * Creates a node with an empty AbstractModel.
     */
    public AbstractNode() {
        this(true);
    }

    /**
     * Creates a node with the given model.
     *
     * @param model the model of the node
     */
    public AbstractNode(AbstractModel model) {
        this(false);
        this.model = model;
    }

    /**
     * Creates a node with the given ID.
     *
     * @param id the unique ID of the new node
     */
    public AbstractNode(UniqueID id) {
        this(new AbstractModel(id));
    }

    /**
     * Creates a node, optionally without a model (subclasses then set their
     * own). No view is built here; subclasses call {@link #initView()}.
     *
     * @param createModel true to create an empty AbstractModel
     */
    public AbstractNode(boolean createModel) {
        if (createModel) {
            model = new AbstractModel();
        }
        popupMenu = new JPopupMenu();
        popupActivator = new PopupActivator(this);
    }

    // ---------------------------------------------------------------- view

    /**
     * Hook for subclasses, which build their view first and then call this.
     * It attaches the popup activator to the view once it exists; calling it
     * again does no harm.
     */
    public void initView() {
        attachPopup();
    }

    /**
     * Returns the view set by {@link #setView(JComponent)}; subclasses holding
     * their own view override this.
     */
    public JComponent getUI() {
        return view;
    }

    /**
     * Sets the view returned by the default {@link #getUI()}.
     */
    public void setView(JComponent view) {
        this.view = view;
    }

    /**
     * Repaints the view after a change of the model.
     */
    public void updateUI() {
        if (getUI() != null) {
            getUI().revalidate();
            getUI().repaint();
        }
    }

    /**
     * Sets the border of the view according to the selection state.
     */
    protected void updateBorder() {
        if (getUI() == null) {
            return;
        }
        getUI().setBorder(selected ? DEFAULT_BORDER_SELECTED : DEFAULT_BORDER_DESELECTED);
    }

    public void paintElement(Graphics2D g) {
        JComponent ui = getUI();
        if (ui == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(ui.getX(), ui.getY());
        ui.paint(g2);
        g2.dispose();
    }

    public Rectangle getBounds() {
        return getUI() == null ? new Rectangle() : getUI().getBounds();
    }

    // ---------------------------------------------------------------- model and identity

    public AbstractModel getModel() {
        return model;
    }

    public void setModel(AbstractModel model) {
        this.model = model;
    }

    /**
     * Sends the current model to the other clients, if synchronized.
     */
    public void propagateModel() {
        if (isSynchronized()) {
            getClient().changeObject(getLabel(), getModel(), false);
        }
    }

    public void setID(UniqueID id) {
        getModel().setID(id);
    }

    public UniqueID getUID() {
        return getModel().getUID();
    }

    public String getID() {
        return getModel().getID();
    }

    public void setCreationTime(long ms) {
        getModel().setCreationTime(ms);
    }

    public long getCreationTime() {
        return getModel().getCreationTime();
    }

    // ---------------------------------------------------------------- state

    /**
     * Sets the selection state, updates the border and fires the
     * "selected" property change with this node as source.
     */
    public void setSelected(boolean selected) {
        boolean old = this.selected;
        this.selected = selected;
        updateBorder();
        propertySupport.firePropertyChange("selected", old, selected);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSticky(boolean sticky) {
        boolean old = this.sticky;
        this.sticky = sticky;
        propertySupport.firePropertyChange("sticky", old, sticky);
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setResizeable(boolean resizeable) {
        this.resizeable = resizeable;
    }

    public boolean isResizeable() {
        return resizeable;
    }

    public void setNodeContainer(NodeContainer container) {
        this.nodeContainer = container;
    }

    public NodeContainer getNodeContainer() {
        return nodeContainer;
    }

    /**
     * The neighbours of this node in its graph, or null if it is in none.
     */
    public NodeEdge[] getNeighbors() {
        if (!(nodeContainer instanceof JGraph)) {
            return null;
        }
        return ((JGraph) nodeContainer).getNeighbors(this);
    }

    // ---------------------------------------------------------------- listeners

    public void addChangeListener(ChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Tells the change listeners (the graph among them) that this node changed.
     */
    public void fireChangeEvent() {
        ChangeEvent e = new ChangeEvent(this);
        Object[] l = changeListeners.toArray();
        for (int i = 0; i < l.length; i++) {
            ((ChangeListener) l[i]).stateChanged(e);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(propertyName, listener);
    }

    public void edgeAdded(NeighborEvent e) {
    }

    public void edgeRemoved(NeighborEvent e) {
    }

    public void stateChanged(NeighborEvent e) {
    }

    // ---------------------------------------------------------------- popup

    public void setPopupEnabled(boolean enabled) {
        popupEnabled = enabled;
        if (enabled) {
            attachPopup();
        } else if (popupComponent != null) {
            popupActivator.setPopupEnabled(false, popupComponent);
            popupComponent = null;
        }
    }

    /**
     * Puts the popup activator on the current view, if popups are enabled.
     */
    private void attachPopup() {
        if (!popupEnabled || getUI() == null || popupComponent == getUI()) {
            return;
        }
        if (popupComponent != null) {
            popupActivator.setPopupEnabled(false, popupComponent);
        }
        popupComponent = getUI();
        popupActivator.setPopupEnabled(true, popupComponent);
    }

    public void setPopupMenu(JPopupMenu popup) {
        popupMenu = popup != null ? popup : new JPopupMenu();
    }

    public void addPopupAction(PopupAction action) {
        action.setNode(this);
        popupMenu.add(action);
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    // ---------------------------------------------------------------- synchronization

    public Client getClient() {
        return client;
    }

    public SyncLabel getLabel() {
        return label;
    }

    public boolean isSynchronized() {
        return client != null && label != null;
    }

    public SyncTree init(Client client, SyncLabel parent) {
        this.client = client;
        label = client.newChildLabel(parent);
        client.addSyncListener(label, this);
        return new SyncTree(label, getModel());
    }

    public void join(Client client, SyncTree tree) {
        this.client = client;
        label = tree.getLabel();
        client.addSyncListener(label, this);
    }

    public void leave() {
        if (client != null && label != null) {
            client.removeSyncListener(label, this);
        }
        client = null;
    }

    public void objectCreated(SyncEvent e) {
    }

    /**
     * Adopts the model another client sent.
     */
    public void objectChanged(SyncEvent e) {
        if (e.getObject() instanceof AbstractModel) {
            model = (AbstractModel) e.getObject();
            updateUI();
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
        if (executeAction(getModel(), e)) {
            updateUI();
        }
    }

    /**
     * Calls the model's one-argument method named like the action with the
     * action's argument; nodes and edges share it.
     * @return whether the model has such a method
     */
    static boolean executeAction(Object model, SyncActionEvent e) {
        Object arg = e.getArgument();
        if (model == null || e.getAction() == null) {
            return false;
        }
        Method[] methods = model.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            if (methods[i].getName().equals(e.getAction()) && types.length == 1
                    && (arg == null || Utility.isIndirectAssignableTo(arg.getClass(), types[0]))) {
                try {
                    methods[i].invoke(model, new Object[] { arg });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- checker

    /**
     * The node's content for rule checks: id, type and value.
     */
    public Map getContent() {
        Map m = new Hashtable();
        m.put("id", getID());
        m.put("type", getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1));
        m.put("value", String.valueOf(getNodeValue()));
        return m;
    }

    /**
     * The value of this node for {@link #getContent()}; the short class name
     * unless a subclass knows better.
     */
    protected String getNodeValue() {
        return getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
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
                AbstractModel target = null;
                if (model != null && tagOf(model).equals(child.getTagName())) {
                    target = model;
                } else {
                    // some nodes hand out another model than the field (DotNode)
                    try {
                        AbstractModel m = getModel();
                        if (m != null && tagOf(m).equals(child.getTagName())) {
                            target = m;
                        }
                    } catch (RuntimeException ex) {
                        // no view yet to read the model from
                    }
                }
                if (target != null) {
                    target.configureByXML(child);
                } else {
                    try {
                        Object o = new BindingParser().createObject(child);
                        if (o instanceof AbstractModel) {
                            setModel((AbstractModel) o);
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

    /**
     * The element name an object writes: its class name without the package,
     * nested classes after a '.' (as AbstractModel writes them).
     */
    private static String tagOf(Object o) {
        String tag = o.getClass().getName();
        return tag.substring(tag.lastIndexOf(".") + 1).replace('$', '.');
    }

    public void writeToXMLTree(Element parent) {
        Element element = parent.getOwnerDocument().createElement(tagOf(this));
        parent.appendChild(element);
        writeXMLAttributes(element);
        writeXMLChildren(element);
    }

    public void writeXMLAttributes(Element element) {
        element.setAttribute("package", getClass().getName().substring(0, getClass().getName().lastIndexOf(".")));
    }

    public void writeXMLChildren(Element element) {
        getModel().writeToXMLTree(element);
    }
}
