package info.collide.plugins.argumentation;

import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.graph.TextNode;
import info.collide.swing.JPanelRectangle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * Text node shown inside a panel whose coloured background frames the text, with a titled border
 * on the text pane; subclasses set the colour and title.
 */
public abstract class ArgumentationNode extends TextNode {

    /** Text for a newly created text node. */
    public static String DEFAULT_TEXT = "Node";
    
    public static String TITLE_TEXT = "Title";

    /** View for this component. */
    private JPanelRectangle view;

    private TitledBorder border;

    /** Color of the border. **/
    protected Color      borderColor = Color.orange;

    /**
     * Border line width; it also enters the layout insets, so changing it moves the text inside
     * the frame.
     */
    private int             linewidth = 2;

    
    /**
     * Create the text node.
     * 
     * @param model
     *            Data of the node to use.
     */
    public ArgumentationNode(ArgumentationNodeModel model) {
        super(model);
    }

    /**
     * Leaves the model unset; subclasses assign it when createModel is true.
     */
    public ArgumentationNode(boolean createModel) {
        super(false);
    }

    /** Method to initialise the view of the object. */
    public void initView() {
        super.initView();

        // Border and view are built only once, so repeated initView calls keep them.
        if (border == null) {
            border = new TitledBorder(TITLE_TEXT);
            Font borderFont = new Font("SansSerif", Font.PLAIN, 10);
            border.setTitleFont(borderFont);
            border.setTitleColor(Color.blue);
        }

        // Wrap the text pane in a bordered panel
        if (view == null) {
            view = new JPanelRectangle(textPane, linewidth, color, borderColor);
            // Horizontal inset is linewidth plus the panel's x offset, vertical one more than that
            // plus its y offset; with linewidth 2 and zero offsets that gives 2 and 3.
            view.setLayout(new BorderMinimizeLayout(linewidth + view.getXOffset(), linewidth + 1 + view.getYOffset()));
            view.add(textPane, BorderLayout.CENTER);
            view.setMinimumSize(new Dimension(140, 30));
            view.setBounds(view.getX(), view.getY(), view.getPreferredSize().width, view.getPreferredSize().height);
            // The background shows the border colour around the text pane.
            view.setBackground(borderColor);
            textPane.setBorder(border);
        }
    }

    public JComponent getUI() {
        return view;
    }

    /**
     * Needs initView to have run first, since view is used here.
     */
    protected void setBorderColor(Color color) {
        borderColor = color;
        view.setBackground(color);
    }

    protected void setTitleText(String text) {
        border.setTitle(text);
    }
}
