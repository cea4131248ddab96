/*
 * Keeps a relation's label in a RelationNodeModel and shows it in a RelationNodeView. Each key
 * release in the view writes the view's text into the model and propagates it. Each sync event
 * replaces the model and copies its text back into the view. The view exists only once initView
 * has run; until then getUI returns null and updateBorder does nothing.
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
 * The node that holds model and view of a relation
 */
public class RelationNode extends AbstractNode implements KeyListener {

    /**
     * Null until initView runs, so every use of it checks for null or runs after initView.
     */
    private RelationNodeView view;

    public RelationNode() {
        this(new RelationNodeModel());
    }

    public RelationNode(RelationNodeModel model) {
        super(model);
        initView();
    }

    /**
     * Neither builds the view nor registers the key listener; a caller must call initView before
     * the node is shown. With createModel true, a fresh RelationNodeModel replaces the model field
     * after the super constructor returns.
     */
    public RelationNode(boolean createModel) {
        super(createModel);
        if (createModel) {
            this.model = new RelationNodeModel();
        }
    }

    @Override
    public void initView() {
        // The model must already be a RelationNodeModel, or this cast throws.
        view = new RelationNodeView(((RelationNodeModel) model).getText());
        view.addKeyListener(this);
        // Comes after the view is built because updateBorder styles getUI(), which is the view.
        updateBorder();
        super.initView();
    }

    @Override
    public JComponent getUI() {
        return view;
    }

    protected void updateBorder() {
        // Guards nodes built with the boolean constructor that have not run initView yet.
        if (getUI() == null) {
            return;
        }
        if (selected) {
            Border customBorder = new NodeCustomBorder(NodeCustomBorder.NodeBorder.RELATION);
            getUI().setBorder(customBorder);
        } else {
            getUI().setBorder(DEFAULT_BORDER_DESELECTED);
        }
    }

    public void keyPressed(KeyEvent evt) {
    }

    /**
     * stores the edited text in the model and sends it to the session
     */
    public void keyReleased(KeyEvent evt) {
        ((RelationNodeModel) model).setText(view.getText());
        propagateModel();
    }

    public void keyTyped(KeyEvent evt) {
    }

    @Override
    public void objectChanged(SyncEvent e) {
        // The synced object replaces the model outright, so it must be a RelationNodeModel.
        model = (RelationNodeModel) e.getObject();
        // The text is set only when it differs, so an incoming event that matches what is already
        // shown leaves the view untouched.
        if (view != null && !view.getText().equals(((RelationNodeModel) model).getText())) {
            view.setText(((RelationNodeModel) model).getText());
        }
    }
}
