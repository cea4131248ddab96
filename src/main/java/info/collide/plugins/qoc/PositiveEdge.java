/*
 * Evaluation edge backed by a PositiveEdgeModel; its only behaviour of its own is the colour it
 * picks for a weight.
 */
package info.collide.plugins.qoc;

import info.collide.graph.Node;

import java.awt.Color;

public class PositiveEdge extends EvaluationEdge {

    public PositiveEdge() {
        this(new PositiveEdgeModel());
    }

    public PositiveEdge(PositiveEdgeModel model) {
        super(model);
    }

    public PositiveEdge(Node node1, Node node2) {
        super(new PositiveEdgeModel(node1.getUID(), node2.getUID()));
    }

    public PositiveEdge(boolean createModel) {
        super(false);
        if (createModel)
            model = new PositiveEdgeModel();
    }

    /**
     * Weight 100 gives (0, 222, 0) and weight 0 gives (200, 222, 200); above 100 the red and blue
     * parts go negative, which Color rejects.
     */
    protected Color computeColor(int weight) {
        int tmp = 100 - weight;
        tmp *= 2;
        return new Color(tmp, 0xDE, tmp);
    }
}
