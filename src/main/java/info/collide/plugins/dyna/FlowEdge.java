package info.collide.plugins.dyna;

import info.collide.graph.SimpleDirectedEdge;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A flow edge between a stock and a rate: from a stock to a rate the rate drains the stock, from
 * a rate to a stock it fills it. Drawn thicker than an info edge.
 */
public class FlowEdge extends SimpleDirectedEdge {

    public FlowEdge() {
	this(new FlowEdgeModel());
    }

    public FlowEdge(FlowEdgeModel model) {
	super(model);
    }

    public FlowEdge(boolean createModel) {
	super(false);
	if (createModel) {
	    model = new FlowEdgeModel();
	}
    }

    protected void drawEdge(Graphics2D g, Rectangle[] r) {
	// Width 3 is set before super draws, so line and head are drawn thick; an info edge keeps the
	// default stroke.
	g.setStroke(new BasicStroke(3f));
	super.drawEdge(g, r);
    }
}
