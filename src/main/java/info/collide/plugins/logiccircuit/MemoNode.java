package info.collide.plugins.logiccircuit;

import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.graph.TextNode;
import info.collide.swing.JPanelRectangle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * A text node drawn as a coloured rectangle around its text pane.
 */
public class MemoNode extends TextNode {

    /**
     * Static and mutable, so changing it affects every memo view created afterwards.
     */
    public static String DEFAULT_TEXT = "Memo";
    /**
     * the coloured rectangle, whose size depends on the textpane
     */
    private JPanelRectangle view;

    public MemoNode() {
        this(new MemoModel());
    }

    public MemoNode(MemoModel model) {
        super(model);
        initView();
    }

    /**
     * With false no view is built, so getUI() returns null until initView() is called.
     */
    public MemoNode(boolean createModel) {
        super(false);
        if (createModel) {
            model = new MemoModel();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The guard keeps repeated initView() calls from building a second rectangle and resetting
        // the text.
        if (view == null) {
            this.view = new JPanelRectangle(textPane, 2, color, borderColor);
            view.setLayout(new BorderMinimizeLayout(hGrap, vGrap));
            this.view.add(textPane, BorderLayout.CENTER);

            // set the minimum size for memonode
            this.view.setMinimumSize(new Dimension(70, 16));
            // Fits the rectangle to its preferred size while keeping the current position.
            this.view.setBounds(this.view.getX(), this.view.getY(), this.view.getPreferredSize().width, this.view.getPreferredSize().height);
            this.view.setBackground(borderColor);

            // A new view keeps the model's text and falls back to the default text only when empty.
            if (textPane.getText() == null || textPane.getText().length() == 0) {
                textPane.setText(DEFAULT_TEXT);
            }
        }

    }

    /**
     * These field initialisers run after super(model) returns, so a view built during the
     * superclass constructor would see a null colour.
     */
    protected Color borderColor = Color.orange;
    /**
     * horizontal gap around the textpane
     */
    private int hGrap = 5;
    /**
     * vertical gap around the textpane
     */
    private int vGrap = 5;	

    public JComponent getUI() {
        return view;
    }
   

}
