/*
 * Ties an entity model to its view. initView builds the view from the model's text and listens to
 * its keys; each key release copies the text into the model and propagates it, and objectChanged
 * takes in a synced model and updates the view. The border changes with selection. Because of the
 * boolean constructor, view may be null, and updateBorder and objectChanged both check for that.
 */
package info.collide.plugins.erplugin.nodes;

import info.collide.graph.AbstractNode;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.erplugin.NodeCustomBorder;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * The node that holds model and view of an entity
 */
public class EntityNode extends AbstractNode implements KeyListener {

    /**
     * Null until initView runs.
     */
    private EntityNodeView view;

    public EntityNode() {
        this(new EntityNodeModel());
    }

    public EntityNode(EntityNodeModel model) {
        super(model);
        // The model constructors build the view at once.
        initView();
    }

    public EntityNode(boolean createModel) {
        // This path does not call initView, so the view stays null until initView is called
        // separately.
        super(createModel);
        if (createModel) {
            this.model = new EntityNodeModel();
        }
    }

    @Override
    public void initView() {
        view = new EntityNodeView(((EntityNodeModel) model).getText());
        // The listener reaches the view's text field through the view's addKeyListener.
        view.addKeyListener(this);
        // The border is set before the inherited initView runs.
        updateBorder();
        super.initView();
    }

    @Override
    public JComponent getUI() {
        return view;
    }

    protected void updateBorder() {
        if (getUI() == null) {
            return;
        }
        // A selected entity gets a new entity border on each call; otherwise it gets the shared
        // default border.
        if (selected) {
            Border customBorder = new NodeCustomBorder(NodeCustomBorder.NodeBorder.ENTITY);
            getUI().setBorder(customBorder);
        } else {
            getUI().setBorder(DEFAULT_BORDER_DESELECTED);
        }
    }

    /**
     * Only key release is handled, once the text field already holds the new text.
     */
    public void keyPressed(KeyEvent evt) {
    }

    /**
     * stores the edited text in the model and sends it to the session
     */
    public void keyReleased(KeyEvent evt) {
        ((EntityNodeModel) model).setText(view.getText());
        propagateModel();
    }

    public void keyTyped(KeyEvent evt) {
    }

    @Override
    public void objectChanged(SyncEvent e) {
        // The incoming object replaces the model. It must be an EntityNodeModel, otherwise the
        // cast throws.
        model = (EntityNodeModel) e.getObject();
        // The view is only rewritten when its text differs from the incoming text, and not at all
        // while no view exists.
        if (view != null && !view.getText().equals(((EntityNodeModel) model).getText())) {
            view.setText(((EntityNodeModel) model).getText());
        }
    }
}
