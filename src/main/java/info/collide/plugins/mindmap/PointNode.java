/*
 * Node without a text pane whose view is a yellow JPanelPoint. The model and boolean constructors
 * both add a separator and a Copy Node action to the popup menu. Only the model constructor builds
 * the view right away; the boolean one leaves view null until initView is called.
 */
package info.collide.plugins.mindmap;

import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.freestyler.popup.CopyAction;
import info.collide.graph.AbstractNode;
import info.collide.swing.JPanelPoint;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * A small point node to connect edges.
 */
public class PointNode extends AbstractNode
{

    private JPanelPoint view;
    private int linewidth = 2;
    private Color pointcolor = Color.yellow;

    /**
     * Constructor: Create new point node with a default model.
     */
    public PointNode()
    {
        this(new PointNodeModel());
    }

    public PointNode(PointNodeModel model)
    {
        super(model);
        initView();
        popupMenu.add(new JSeparator());
        addPopupAction(new CopyAction("Copy Node"));
    }

    public PointNode(boolean createModel)
    {
        super(false);
        if (createModel)
        {
            model = new PointNodeModel();
        }
        popupMenu.add(new JSeparator());
        addPopupAction(new CopyAction("Copy Node"));
    }

    /**
     * Initialises the GUI representation of the point node.
     */
    public void initView()
    {
        // Unlike the text nodes, the panel is built before super.initView runs, and only once,
        // while view is null.
        if (this.view == null)
        {
            view = new JPanelPoint(0, linewidth, pointcolor);

            // change the offset of the panel
            view.setLayout(new BorderMinimizeLayout(linewidth + view.getXOffset(), linewidth + 1
                    + view.getYOffset()));

            // With linewidth 2 the layout gets 2 plus the panel's X offset and 3 plus its Y
            // offset; the panel keeps its position and takes its preferred size.
            view
                    .setBounds(view.getX(), view.getY(), view.getPreferredSize().width, view
                            .getPreferredSize().height);
        }
        super.initView();
    }

    public JComponent getUI()
    {
        return view;
    }
}
