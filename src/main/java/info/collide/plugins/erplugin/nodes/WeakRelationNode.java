/*
 * Ties a WeakRelationNodeModel to a WeakRelationNodeView and keeps their text in step in both
 * directions. On each key release in the view's text area, the text is copied into the model and
 * propagateModel is called. objectChanged takes the model delivered by a SyncEvent and pushes its
 * text into the view. The border switches between a relation-style border and the default
 * deselected one, depending on the inherited selected flag.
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
 * The node that holds model and view of a weak relation node
 */
public class WeakRelationNode extends AbstractNode implements KeyListener {

    // instance fields
    private WeakRelationNodeView view;

    public WeakRelationNode() {
        this(new WeakRelationNodeModel());
    }

    public WeakRelationNode(WeakRelationNodeModel model) {
        super(model);
        initView();
    }

    /**
     * Unlike the other constructors, this one does not call initView, so the view stays null until
     * initView runs; updateBorder returns early when getUI is null.
     */
    public WeakRelationNode(boolean createModel) {
        super(createModel);
        if (createModel) {
            this.model = new WeakRelationNodeModel();
        }
    }
	/* (non-Javadoc)
	 * @see info.collide.graph.AbstractNode#initView()
	 */
    @Override
    public void initView() {
        view = new WeakRelationNodeView(((WeakRelationNodeModel) model).getText());
        view.addKeyListener(this);
        view.setAllowPaintingOverInsets(true);
        // Must run after the view is created, because updateBorder reaches the view through getUI.
        updateBorder();
        super.initView();
    }

    @Override
    public JComponent getUI() {
        return view;
    }

    protected void updateBorder() {
        Border customBorder = new NodeCustomBorder(NodeCustomBorder.NodeBorder.RELATION);

        if (getUI() == null) {
            return;
        }
        if (selected) {
            getUI().setBorder(customBorder);

        } else {
            getUI().setBorder(DEFAULT_BORDER_DESELECTED);
        }
    }
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent evt) {
	}

	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent evt) {
		((WeakRelationNodeModel) model).setText(view.getText());
		propagateModel();
	}

	@Override
	public void objectChanged(SyncEvent e) {
		// The model is replaced by the synchronized object rather than updated; if the object is
		// not a WeakRelationNodeModel, the cast throws ClassCastException.
		model = (WeakRelationNodeModel) e.getObject();
		view.setText(((WeakRelationNodeModel) model).getText());
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent evt) {
		
	}
}
