package info.collide.plugins.discuss;

import info.collide.graph.AbstractModel;
import info.collide.graph.AbstractNode;
import info.collide.graph.Edge;
import info.collide.graph.event.NeighborEvent;
import info.collide.graph.event.NodeListener;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.plugins.functions.IconShape;
import info.collide.plugins.functions.NestedShape;
import info.collide.swing.AutoShrinkTextEditor;
import info.collide.util.UniqueID;

import java.awt.BasicStroke;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A default implementation for shaped nodes. The nodes have a shape,
 * implemented as {@link Area} (e.g. a rectangle with rounded corners)
 * and an optional icon. Furthermore, the implemented node has a text
 * field. The shape and the icon can be set via
 * {@link #setShapeInfo(ImageIcon, Point, Area, Rectangle, BasicStroke)}.
 * If one does not bother to specify the shape, then a rectangular shape
 * with rounded corners is used. The same holds for the icon: by default,
 * the node does not display an icon.
 */
public abstract class ShapedNode
        extends AbstractNode implements ComponentListener, Synchronizable,
        SyncListener, ChangeListener, NodeListener {

    /** 
     * The default shape: a rectangle with round corners.
     */
    public static final Area ROUNDRECT =
        new Area(new RoundRectangle2D.Float(0, 0, 100, 100, 32, 32));
    /**
     * Default rectangle for the client area.
     */
    public static final Rectangle ROUNDRECT_CLIENTRECT =
        new Rectangle(7, 7, 86, 86);
    /**
     * Default stroke.
     */
    public static final BasicStroke ROUNDRECT_STROKE = new BasicStroke(2.0F,
            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    /** 
     * The class, which implements the shaped region (this is our view...) 
     */
    protected NestedShape view;
    /** 
     * The text editor. 
     */
    protected AutoShrinkTextEditor editor;
    /** 
     * The multiuser connection client. 
     */
    protected Client mm;

    /**
     * The label of this node in the {@link info.collide.mm.sync.SyncTree}. 
     */
    protected SyncLabel name;
    
    private Vector /** of {@link Edge} */ edges = new Vector();


    /**
     * Default constructor. Creates a new model instance.
     */
    public ShapedNode() {
        // The no-argument constructor delegates through the one-argument model constructor, so it
        // ends up in the full constructor with all shape parameters null.
        this(new ShapedNodeModel()); // default: create new model
    }

    /**
     * Constructor specifying an initial text. Creates a new model
     * instance.
     */
    public ShapedNode(String text) {
        // Icon, location, outline, client rectangle and stroke are passed as null; the full
        // constructor ignores them anyway.
        this(new ShapedNodeModel(text), null, null, null, null, null);
    }

    /**
     * Constructor specifying an {@link ShapedNodeModel}. 
     */
    public ShapedNode(ShapedNodeModel model) {
        this(model, null, null, null, null, null);
    }

    /**
     * Constructor specifying an {@link ShapedNodeModel}. The shape
     * parameters are not applied here; the view is created by
     * {@link #initView()}.
     * 
     * @param model the {@link ShapedNodeModel}
     */
    public ShapedNode(ShapedNodeModel model, ImageIcon icon, Point location,
            Area outline, Rectangle clientRect, BasicStroke stroke) {
        // The model must be in place before initView(), because the editor is seeded from the
        // model's text.
        super(model);

        // Only the editor is created here; no shape view is built, so getUI() returns null until
        // setShapeInfo() or a subclass assigns view.
        initView();
    }

    /**
     * Constructor specifying an initial text. Creates a new model instance.
     */
    public ShapedNode(String text, ImageIcon icon, Point location, Area outline,
            Rectangle clientRect, BasicStroke stroke) {
        this(new ShapedNodeModel(text), icon, location, outline, clientRect,
                stroke);
    }

    /**
     * Constructor specifying the initial text and the unique ID for the new
     * model.
     */
    public ShapedNode(String text, UniqueID newID, ImageIcon icon,
            Point location, Area outline, Rectangle clientRect,
            BasicStroke stroke) {
        this(new ShapedNodeModel(text, newID), icon, location, outline,
                clientRect, stroke);
    }

    /**
     * Clean constructor for "deep" subclasses. Creates a model only
     * if set to <code>true</code>.
     */
    public ShapedNode(boolean createModel) {
        // Passing false to the superclass keeps it from creating its own model; initView() is not
        // called on this path either.
        super(false);

        if (createModel)
            model = new ShapedNodeModel();
    }

    /**
     * Creates the editor text component.
     */
    public void initView() {
        // The guard keeps a second call from creating a second editor and registering this node
        // twice as component and change listener.
        if (editor == null) {
            editor = new AutoShrinkTextEditor(((ShapedNodeModel) model).getText());
            editor.setOpaque(false);
            editor.setSize(editor.getPreferredSize());
            // Resize events from the editor drive componentResized(), which refits the shape to
            // the text size.
            editor.addComponentListener(this);
            editor.addChangeListener(this);
        }
        // The editor is created before the superclass step, so anything it runs can already use
        // the editor.
        super.initView();
    }

    /**
     * Updates the UI representation of this node (= the view). Only updates
     * the text in the editor.
     */
    public void updateUI() {
        editor.setText(((ShapedNodeModel) model).getText());
    }

    /**
     * Creates new {@link NestedShape}/{@link IconShape} instance using the
     * given shape information. If <code>icon</code> is <code>null</code>,
     * then a {@link NestedShape} instance is created, otherwise an
     * {@link IconShape} instance is created. Missing outline, client
     * rectangle or stroke are replaced by the defaults.
     * 
     * @param icon the icon to display
     * @param location see {@link IconShape#IconShape(ImageIcon, Point, Area,
     * Rectangle, BasicStroke)}
     * @param outline a plane area, specifying the shape of the node
     * @param clientRect a proposed rectangle for the client space, so that
     * it does not overlap with the icon
     * @param stroke the stroke used for the outline
     */
    protected void setShapeInfo(ImageIcon icon, Point location, Area outline,
            Rectangle clientRect, BasicStroke stroke) {
        // Null arguments fall back to the shared static defaults; these Area, Rectangle and Stroke
        // instances are shared by every node using them.
        if (outline == null)
            outline = ROUNDRECT;
        if (clientRect == null)
            clientRect = ROUNDRECT_CLIENTRECT;
        if (stroke == null)
            stroke = ROUNDRECT_STROKE;

        if (icon != null) {
            view = new IconShape(icon, location, outline, clientRect, stroke);
        } else {
            view = new NestedShape(outline, clientRect, stroke);
        }
        // The editor must already exist; setShapeInfo() before initView() throws a
        // NullPointerException here.
        view.fitTo(editor.getSize());
        // Each call builds a new view, so the editor moves into the new content pane and the old
        // view is dropped.
        view.getContentPane().add(editor);
        updateBorder();
    }


    /**
     * The text field does not call
     * {@link ShapedNodeModel#setText(String)} when the text is changed. 
     * Therefore, the string from the text field is reassigned to the model
     * when this method is called, so that it outputs a consistent model.
     */
    public AbstractModel getModel() {
        ((ShapedNodeModel) model).setText(editor.getText());
        // Reading the model has a side effect: the editor text is written into it first.
        return model;
    }


    public JComponent getUI() {
        return view;
    }

    /**
     * Is called when the text editor is resized. Changes the
     * shape of the node to fit with the new size of the text component.
     */
    public void componentResized(ComponentEvent evt) {
        // view is null if setShapeInfo() was never called, and a resize would then throw.
        view.fitTo(editor.getSize());
        // update all assigned edges:
        for (int i = 0; i < edges.size(); i++) {
            Edge e = (Edge) edges.elementAt(i);
            // Only the edge views are repainted; the edges themselves are unchanged when a node
            // resizes.
            e.getEdgeView().repaint();  // repaint necessary because nodes resized
        }
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    /**
     * @return The {@link info.collide.mm.sync.SyncTree} to store
     * the entries of this node. It only consists of one leaf,
     * the node's model, stored in <tt>getModel()</tt>.
     */
    public SyncTree init(Client mm, SyncLabel parentLabel) {
        this.mm = mm;
        // A fresh child label is made under parentLabel; join() instead reuses the label of an
        // existing tree.
        name = mm.newChildLabel(parentLabel);
        mm.addSyncListener(name, this);

        // getModel() is called, so the editor's current text is copied into the model before it is
        // shared.
        SyncTree st = new SyncTree(name, getModel());
        return st;
    }

    /**
     * Unsubscribes from the client.
     */
    public void leave() {
        // leave() before init() or join() throws a NullPointerException, since mm is still null.
        mm.removeSyncListener(name, this);
        // Clearing mm stops stateChanged() from sending further edits.
        mm = null;
    }

    /**
     * Adopt some {@link info.collide.mm.sync.SyncTree}.
     */
    public void join(Client mm, SyncTree tree) {
        this.mm = mm;
        name = tree.getLabel();
        mm.addSyncListener(name, this);
    }

    public void objectCreated(SyncEvent event) {
    }

    public void objectChanged(SyncEvent event) {
        // The remote object is the node model; its text is set without firing a change event
        // so a remote update is not sent back out again.
        editor.setTextNoEvent(((ShapedNodeModel) event.getObject()).getText());
    }

    public void objectDeleted(SyncEvent event) {
    }

    public void actionExecuted(SyncActionEvent event) {
    }


    /**
     * Is called when the text of the editor is changed.
     * Transmits the changes further to the remote clients.
     * 
     * @see info.collide.mm.sync.Client
     */
    public void stateChanged(ChangeEvent e) {
        // Before init()/join() or after leave(), edits stay local and only local listeners are
        // notified.
        if (mm != null) {
            // Sending getModel() writes the editor text into the model before it is transmitted.
            mm.changeObject(name, getModel(), false);
        }

        fireChangeEvent();
    }

    // handle events of the anchored edges, so that edge views can be properly
    // updated:

    
    /* (non-Javadoc)
     * @see info.collide.graph.event.NeighborListener#edgeAdded(info.collide.graph.event.NeighborEvent)
     */
    public void edgeAdded(NeighborEvent e) {
        // An edge added twice is stored twice and also repainted twice on resize.
        edges.addElement(e.getEdge());
    }

    /* (non-Javadoc)
     * @see info.collide.graph.event.NeighborListener#edgeRemoved(info.collide.graph.event.NeighborEvent)
     */
    public void edgeRemoved(NeighborEvent e) {
        // Vector.remove(Object) removes only the first matching entry.
        edges.remove(e.getEdge());
    }

    /* (non-Javadoc)
     * @see info.collide.graph.event.NeighborListener#stateChanged(info.collide.graph.event.NeighborEvent)
     */
    public void stateChanged(NeighborEvent e) {      
    }

}
