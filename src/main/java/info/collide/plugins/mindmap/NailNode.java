/*
 * Node that shows its text pane in the upper part of a light-blue JPanelNail panel. The default
 * and model constructors build the view at once. The boolean constructor only creates a model if
 * asked and leaves view null until initView runs.
 */
package info.collide.plugins.mindmap;

import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.graph.TextNode;
import info.collide.swing.JPanelNail;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;

/**
 * Extended node. Designed to use for decisions.
 */
public class NailNode extends TextNode
{

    private JPanelNail view;
    private int linewidth = 2;

    /**
     * Constructor: Create new decision node with a default model.
     */
    public NailNode()
    {
        this(new NailNodeModel());
    }

    public NailNode(NailNodeModel model)
    {
        super(model);
        initView();
    }

    public NailNode(boolean createModel)
    {
        super(false);
        if (createModel)
        {
            model = new NailNodeModel();
        }
    }

    public void initView()
    {
        super.initView();

        // The colour is reset on every call, but the panel is built only the first time, while
        // view is null.
        color = new Color(153, 201, 249);
        if (this.view == null)
        {
            this.textPane.setBackground(color);
            // create new nail object
            view = new JPanelNail(textPane, linewidth, color);

            // change the offset of the panel
            view.setLayout(new BorderMinimizeLayout(linewidth + view.getXOffset(), linewidth
                    + view.getYOffset()));
            // With linewidth 2 the layout offsets above are 2 plus the panel's own X and Y
            // offsets, and the text pane goes at NORTH.
            view.add(textPane, BorderLayout.NORTH);
            // Keeps the panel's current position and sizes it to its preferred size.
            view.setBounds(view.getX(), view.getY(), view.getPreferredSize().width, view
                    .getPreferredSize().height);
        }
    }

    public JComponent getUI()
    {
        return view;
    }
}
