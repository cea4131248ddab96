/*
 * Keeps an ImageModel and a ScaledIcon view in step and shares those changes through a sync
 * client. Constructors build the model from a file, URL, byte array or BufferedImage, build the
 * view only when the model has an image, and add rotation and flip popup actions. A local edit
 * goes through the same three steps each time: update the model, copy the model's value to the
 * view, and, when synchronized, send the new value with execAction. An ExtendedCouplingClient also
 * gets the old value as undo data. Remote actions come in through actionExecuted, which writes the
 * model first and then the view. The view field is used by most methods, so initView has to run
 * before any of them.
 */
package info.collide.graph;

import info.collide.graph.dnd.DragImage;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.popup.action.ImageNodeFlipAction;
import info.collide.popup.action.ImageNodeRotationAction;
import info.collide.swing.ScaledIcon;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLBoolean;
import info.collide.xml.helpers.XMLInteger;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Node that shows an ImageModel through a ScaledIcon and sends size, rotation and flip changes to
 * the sync client.
 */
public class ImageNode extends AbstractNode implements DragImage, SyncListener, Synchronizable,
        ComponentListener {

    /**
     * Stays null until initView runs. getModel, init, actionExecuted, componentResized, rotate and
     * flip all use it without a null check.
     */
    protected ScaledIcon view;

    /**
     * The default model has no image and a 0 by 0 size, so this node gets no view.
     */
    public ImageNode() {
        this(new ImageModel());
    }

    /**
     * This constructor and the two below create a new UniqueID for each node.
     */
    public ImageNode(File file) throws IOException, FileNotFoundException {
        this(file, new UniqueID());
    }

    public ImageNode(String filename) throws IOException, FileNotFoundException {
        this(filename, new UniqueID());
    }

    public ImageNode(URL url) throws IOException, FileNotFoundException {
        this(url, new UniqueID());
    }

    /**
     * The string is opened as a File, and input that no image reader can decode ends in an
     * IOException from the model.
     */
    public ImageNode(String filename, UniqueID id) throws IOException, FileNotFoundException {
        this(new ImageModel(filename, id));
    }

    /**
     * The model stores url.toString() through setFilename, which keeps only the part from the last
     * backslash on.
     */
    public ImageNode(URL url, UniqueID id) throws IOException, FileNotFoundException {
        this(new ImageModel(url, id));
    }

    public ImageNode(File file, UniqueID id) throws IOException, FileNotFoundException {
        this(new ImageModel(file, id));
    }

    public ImageNode(ImageModel model) {
        super(model);
        // The view is only built when an image exists; getUI then returns null, and getModel and
        // init would throw.
        if (model.getImage() != null) {
            initView();
        }
        // Negative angles are passed unchanged, and rotate maps them into 0 to 359, so -45 becomes
        // 315.
        addPopupAction(new ImageNodeRotationAction(45));
        addPopupAction(new ImageNodeRotationAction(90));
        addPopupAction(new ImageNodeRotationAction(180));
        addPopupAction(new ImageNodeRotationAction(-90));
        addPopupAction(new ImageNodeRotationAction(-45));
        addPopupAction(new ImageNodeFlipAction(true));
        addPopupAction(new ImageNodeFlipAction(false));
    }

    /**
     * A null image makes the model constructor throw, so no node is created.
     */
    public ImageNode(BufferedImage img, UniqueID id) {
        this(new ImageModel(img, id));
    }

    /**
     * Bytes that cannot be decoded make the model's size lookup throw before any popup action is
     * added.
     */
    public ImageNode(byte[] data, UniqueID id) {
        this(new ImageModel(data, id));
    }

    /**
     * The dimension comes from the caller, so undecodable bytes give a node with a null image and
     * no view.
     */
    public ImageNode(byte[] data, Dimension dim, UniqueID id) {
        this(new ImageModel(data, dim, id));
    }

    /**
     * Adds a smaller popup set than the model constructor, without the 45 degree rotations.
     */
    public ImageNode(boolean createModel) {
        // This constructor never calls initView. A caller that passes false also has to supply the
        // model before any method that reads this.model.
        super(false);
        if (createModel) {
            model = new ImageModel();
        }
        addPopupAction(new ImageNodeRotationAction(90));
        addPopupAction(new ImageNodeRotationAction(180));
        addPopupAction(new ImageNodeRotationAction(-90));
        addPopupAction(new ImageNodeFlipAction(true));
        addPopupAction(new ImageNodeFlipAction(false));
    }

    public void initView() {
        // The null check makes repeated calls do nothing, so the listener is added only once.
        if (view == null) {
            view = new ScaledIcon(new ImageIcon(((ImageModel) this.model).getImage()));
            view.setSize(((ImageModel) this.model).getSize());
            // The stored size is applied before the rotation, and this uses the NoResize rotation
            // call, while rotate and actionExecuted use setRotationStatus.
            view.setRotationStatusNoResize(((ImageModel) this.model).getRotationStatus());
            view.setFlipVertical(((ImageModel) this.model).isFlipVertical());
            view.setFlipHorizontal(((ImageModel) this.model).isFlipHorizontal());
            // The node listens to its own view, so resizing the view reaches componentResized.
            view.addComponentListener(this);
            updateBorder();
            setResizeable(true);
        }
    }

    /**
     * Copies the current view size into the model before handing the model out.
     */
    public AbstractModel getModel() {
        ((ImageModel) this.model).setSize(view.getSize());
        return this.model;
    }

    public JComponent getUI() {
        return view;
    }

    /**
     * Gives the model's unchanged image, with none of the stored rotation or flips applied.
     */
    public Image getDragImage() {
        return ((ImageModel) this.model).getImage();
    }

    public SyncTree init(Client client, SyncLabel parentLabel) {
        ((ImageModel) this.model).setSize(view.getSize());
        // The view size is written into the model before super.init runs.
        return super.init(client, parentLabel);
    }

    /**
     * This handler does nothing; this node acts only on named actions in actionExecuted.
     */
    public void objectChanged(SyncEvent event) {
    }

    public void actionExecuted(SyncActionEvent event) {
        // Remote changes update the model first and then copy the stored value to the view, so
        // both stay the same.
        if (event.getAction().equals("setSize")) {
            ((ImageModel) this.model)
                    .setSize((Dimension) ((info.collide.xml.helpers.Dimension) event.getArgument())
                            .getValue());
            // The model has just been set to this size, so the componentResized this may cause
            // sees equal sizes and sends nothing.
            view.setSize(((ImageModel) this.model).getSize());
        } else if (event.getAction().equals("setRotationStatus")) {
            ((ImageModel) this.model).setRotationStatus((XMLInteger) event.getArgument());
            // The model only reduces the value mod 360, so a remote -90 is kept as -90 before it
            // reaches the view.
            view.setRotationStatus(((ImageModel) this.model).getRotationStatus());
        } else if (event.getAction().equals("setFlipVertical")) {
            ((ImageModel) this.model).setFlipVertical((XMLBoolean) event.getArgument());
            view.setFlipVertical(((ImageModel) this.model).isFlipVertical());
        } else if (event.getAction().equals("setFlipHorizontal")) {
            ((ImageModel) this.model).setFlipHorizontal((XMLBoolean) event.getArgument());
            view.setFlipHorizontal(((ImageModel) this.model).isFlipHorizontal());
        }
        // This runs after every action, including action names that none of the branches matched.
        view.invalidate();
        if (view.getParent() != null) {
            view.getParent().validate();
        }
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Only sends an update when the size really changed, which keeps remote setSize calls from
     * echoing back.
     */
    public void componentResized(ComponentEvent e) {
        // Dimension.equals compares width and height, so a resize event that keeps the same size
        // is ignored.
        if (!view.getSize().equals(((ImageModel) this.model).getSize())) {
            // setSize replaces the model's Dimension reference instead of changing it, so
            // oldDimension keeps the old width and height.
            Dimension oldDimension = ((ImageModel) this.model).getSize();
            ((ImageModel) this.model).setSize(view.getSize());
            if (this.isSynchronized()) {
                // Both branches send a new Dimension copy of the stored size, and only the
                // extended client also gets the old size for undo.
                if (this.getClient() instanceof ExtendedCouplingClient) {
                    UndoProperties properties = new UndoProperties();
                    properties.setUndoAction("setSize");
                    // The old size is copied so that later changes to the model cannot alter the
                    // undo value.
                    properties.setUndoArgument(new info.collide.xml.helpers.Dimension(new Dimension(oldDimension)));
                    ((ExtendedCouplingClient) this.getClient())
                            .execAction(
                                    this.getLabel(),
                                    "setSize",
                                    new info.collide.xml.helpers.Dimension(new Dimension(((ImageModel) this.model).getSize())),
                                    false,
                                    properties);
                } else {
                    // A plain client is told the new size only, so it gets no undo data.
                    this.getClient().execAction(this.getLabel(), "setSize",
                            new info.collide.xml.helpers.Dimension(new Dimension(((ImageModel) this.model).getSize())), false);
                }
            }
        }
    }

    protected String getNodeValue() {
        // For a filename "\a.png" rotated by 90 this gives "\a.png90".
        return ((ImageModel) this.model).getFilename() + ((ImageModel) this.model).getRotationStatus();
    }

    /**
     * Rotate the ImageNode with degrees.
     *
     * @param degrees
     *                The degrees to rotate.
     */
    public void rotate(int degrees) {
        // Brings any input into 0 to 359, for example -90 becomes 270 and 450 becomes 90.
        degrees = degrees % 360;
        // normalize to a positive angle
        if (degrees < 0) {
            degrees += 360;
        }

        // The undo argument is the rotation from before this change.
        int oldRotation = ((ImageModel) this.model).getRotationStatus();
        ((ImageModel) this.model).setRotationStatus((((ImageModel) this.model)
                .getRotationStatus() + degrees) % 360);
        // With a stored rotation of 270 and a call to rotate(180), the model gets (270 + 180) %
        // 360 = 90, and the view is set to 90.
        view.setRotationStatus(((ImageModel) this.model).getRotationStatus());
        // A node that is not synchronized changes only its own model and view.
        if (isSynchronized()) {
            if (getClient() instanceof ExtendedCouplingClient) {
                UndoProperties properties = new UndoProperties();
                properties.setUndoAction("setRotationStatus");
                properties.setUndoArgument(new XMLInteger(oldRotation));
                ((ExtendedCouplingClient) getClient())
                        .execAction(
                                getLabel(),
                                "setRotationStatus",
                                new XMLInteger(((ImageModel) this.model).getRotationStatus()),
                                false,
                                properties);
            } else {
                getClient().execAction(getLabel(), "setRotationStatus",
                        new XMLInteger(((ImageModel) this.model).getRotationStatus()), false);
            }
        }
        // The repaint runs whether or not the change was sent to the client.
        view.repaint();
    }

    /**
     * Flip the ImageNode.
     *
     * @param horizontal
     *                true to toggle the horizontal flip, false to toggle the vertical flip.
     */
    public void flip(boolean horizontal) {
        // Each call toggles one axis and sends the new absolute value, with the old value kept for
        // undo.
        if (horizontal == true) {
            // The value is read before the toggle because it becomes the undo argument.
            boolean oldHorizontalFlip = ((ImageModel) this.model).isFlipHorizontal();

            ((ImageModel) this.model).setFlipHorizontal(!((ImageModel) this.model)
                    .isFlipHorizontal());
            view.setFlipHorizontal(((ImageModel) this.model).isFlipHorizontal());
            if (isSynchronized()) {
                if (getClient() instanceof ExtendedCouplingClient) {
                    UndoProperties properties = new UndoProperties();
                    properties.setUndoAction("setFlipHorizontal");
                    properties.setUndoArgument(new XMLBoolean(oldHorizontalFlip));
                    ((ExtendedCouplingClient) getClient())
                            .execAction(
                                    getLabel(),
                                    "setFlipHorizontal",
                                    new XMLBoolean(((ImageModel) this.model).isFlipHorizontal()),
                                    false,
                                    properties);
                } else {
                    getClient().execAction(getLabel(), "setFlipHorizontal",
                            new XMLBoolean(((ImageModel) this.model).isFlipHorizontal()), false);
                }
            }
        } else {
            // The vertical branch mirrors the horizontal one: read the old value, toggle the
            // model, copy it to the view, then send.
            boolean oldVerticalFlip = ((ImageModel) this.model).isFlipVertical();

            ((ImageModel) this.model).setFlipVertical(!((ImageModel) this.model).isFlipVertical());
            view.setFlipVertical(((ImageModel) this.model).isFlipVertical());
            if (isSynchronized()) {
                if (getClient() instanceof ExtendedCouplingClient) {
                    UndoProperties properties = new UndoProperties();
                    properties.setUndoAction("setFlipVertical");
                    properties.setUndoArgument(new XMLBoolean(oldVerticalFlip));
                    ((ExtendedCouplingClient) getClient())
                            .execAction(
                                    getLabel(),
                                    "setFlipVertical",
                                    new XMLBoolean(((ImageModel) this.model).isFlipVertical()),
                                    false,
                                    properties);
                } else {
                    getClient().execAction(getLabel(), "setFlipVertical",
                            new XMLBoolean(((ImageModel) this.model).isFlipVertical()), false);
                }
            }
        }
    }
}
