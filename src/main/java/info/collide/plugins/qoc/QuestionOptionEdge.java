/*
 * Simple edge whose model is a QuestionOptionEdgeModel, drawn as a thick black straight line.
 */
package info.collide.plugins.qoc;

import info.collide.graph.Node;
import info.collide.graph.SimpleEdge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public class QuestionOptionEdge extends SimpleEdge {

    public QuestionOptionEdge() {
        this(new QuestionOptionEdgeModel());
    }

    public QuestionOptionEdge(QuestionOptionEdgeModel newModel) {
        super(newModel);
    }

    public QuestionOptionEdge(Node node1, Node node2) {
        this(new QuestionOptionEdgeModel(node1.getUID(), node2.getUID()));
    }

    /**
     * With false, no model is created and model is left as the superclass set it.
     */
    public QuestionOptionEdge(boolean createModel) {
        super(false);
        if (createModel)
            model = new QuestionOptionEdgeModel();
    }

    protected void drawEdge(Graphics2D g, Rectangle[] r) {
        g.setColor(new Color(0, 0, 0));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(5f));
        // Joins the centres of the two rectangles using integer halving; for example, a box at
        // (10, 20) of size 41 by 30 has its centre at (30, 35).
        g.drawLine(r[0].x + r[0].width / 2, r[0].y + r[0].height / 2, r[1].x + r[1].width / 2, r[1].y + r[1].height / 2);
    }
}
