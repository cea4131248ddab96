package info.collide.plugins.dyna;

import java.awt.Color;

/**
 * A stock: a level that its flow edges fill (from a rate into the stock) and drain (from the
 * stock to a rate) by the values of the rates in each step. Its settings give the initial value a
 * reset brings back.
 */
public class StockNode extends DynaNode {

    public StockNode() {
	this(new StockModel());
    }

    public StockNode(StockModel model) {
	super(model);
	initView();
    }

    public StockNode(boolean createModel) {
	super(false);
	if (createModel) {
	    model = new StockModel();
	}
    }

    protected Color getColor() {
	return new Color(255, 255, 150);
    }
    /**
     * Holds the new value from doStep to finishStep, so during doStep every node still sees this
     * stock's old value.
     */
    private double next;

    protected boolean hasSettableValue() {
	return true;
    }

    public void applySettings(String name, double value) {
	((StockModel) getModel()).setInitialValue(value);
	((StockModel) getModel()).setValue(value);
	super.applySettings(name, value);
    }

    public void reset() {
	StockModel m = (StockModel) getModel();
	m.setValue(m.getInitialValue());
	changed();
    }

    public void doStep() {
	next = getValue();
	java.util.List<DynaNode> in = getNeighbors(FlowEdge.class, true);
	for (int i = 0; i < in.size(); i++) {
	    // Each rate counts once per edge: value 50, inflow rate 10 and outflow rate 5 give 55.
	    next += in.get(i).getValue();
	}
	java.util.List<DynaNode> out = getNeighbors(FlowEdge.class, false);
	for (int i = 0; i < out.size(); i++) {
	    next -= out.get(i).getValue();
	}
    }

    public void finishStep() {
	((DynaModel) getModel()).setValue(next);
	changed();
    }
}
