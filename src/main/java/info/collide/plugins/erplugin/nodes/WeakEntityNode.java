/*
 * Keeps a weak entity's label in a WeakEntityNodeModel and shows it in a WeakEntityNodeView. Key
 * releases in the view push the text into the model and propagate it. Sync events swap in the
 * received model and update the view only when the text differs. The view is built in initView, so
 * nodes made with the boolean constructor have no UI until that is called.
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
 * The node that holds model and view of a weak entity
 */
public class WeakEntityNode extends AbstractNode implements KeyListener {

    /**
     * Null until initView; getUI, updateBorder and objectChanged all allow for that.
     */
    private WeakEntityNodeView view;

    public WeakEntityNode() {
        this(new WeakEntityNodeModel());
    }

    public WeakEntityNode(WeakEntityNodeModel model) {
        super(model);
        initView();
    }

    /**
     * Builds no view and adds no key listener. When createModel is true, the model field is set to
     * a new WeakEntityNodeModel after the super constructor has run.
     */
    public WeakEntityNode(boolean createModel) {
        super(createModel);
        if (createModel) {
            this.model = new WeakEntityNodeModel();
        }
    }

    @Override
    public void initView() {
        // Casts the model, so only a WeakEntityNodeModel may be used here.
        view = new WeakEntityNodeView(((WeakEntityNodeModel) model).getText());
        view.addKeyListener(this);
        // Needs the view to exist, which is why it follows its creation.
        updateBorder();
        super.initView();
    }

    @Override
    public JComponent getUI() {
        return view;
    }

    protected void updateBorder() {
        // Returns early for a node whose view has not been built.
        if (getUI() == null) {
            return;
        }
        if (selected) {
            // While selected the node uses the ENTITY custom border; otherwise the shared
            // deselected border.
            Border customBorder = new NodeCustomBorder(NodeCustomBorder.NodeBorder.ENTITY);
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
        ((WeakEntityNodeModel) model).setText(view.getText());
        propagateModel();
    }

    public void keyTyped(KeyEvent evt) {
    }

    @Override
    public void objectChanged(SyncEvent e) {
        // The received object becomes the new model, and the cast throws if it is another type.
        model = (WeakEntityNodeModel) e.getObject();
        // The view is left untouched when it already shows the synced text or has not been built.
        if (view != null && !view.getText().equals(((WeakEntityNodeModel) model).getText())) {
            view.setText(((WeakEntityNodeModel) model).getText());
        }
    }
}
