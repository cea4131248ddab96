package info.collide.plugins.dyna;

import java.awt.Color;

/**
 * A rate: the flow per step through its flow edges. It is the product of the values of the nodes
 * joined to it by info edges (a constant 10 gives 10, a constant 0.1 and a stock 50 give 5); a
 * rate without such inputs flows 0. It is computed at the start of a step from the values of the
 * step before, and on a reset after the other nodes are reset.
 */
public class RateNode extends DynaNode {

    public RateNode() {
	this(new RateModel());
    }

    public RateNode(RateModel model) {
	super(model);
	initView();
    }

    public RateNode(boolean createModel) {
	super(false);
	if (createModel) {
	    model = new RateModel();
	}
    }

    protected Color getColor() {
	return new Color(180, 255, 180);
    }

    /**
     * Computes the rate from its inputs.
     */
    protected void compute() {
	java.util.List<DynaNode> inputs = getNeighbors(InfoEdge.class, true);
	// The product starts at 1, or 0 without inputs: a constant 0.1 and a stock 50 give 5.
	double rate = inputs.isEmpty() ? 0 : 1;
	for (int i = 0; i < inputs.size(); i++) {
	    rate *= inputs.get(i).getValue();
	}
	((DynaModel) getModel()).setValue(rate);
    }

    public void reset() {
	// Reads the neighbours' current values, so a correct start rate needs the other nodes reset
	// first.
	compute();
	changed();
    }

    public void prepareStep() {
	// Runs before any doStep, and stocks only take their new value in finishStep, so the rate
	// comes from the step before.
	compute();
    }

    public void finishStep() {
	changed();
    }
}
