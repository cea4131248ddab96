/*
 * Counts simulation steps: doStep adds one to the value, finishStep shows and sends it, and reset
 * sets it to zero at once.
 */
package info.collide.plugins.dyna;

import java.awt.Color;

/**
 * A clock: its value is the number of steps since the last reset.
 */
public class ClockNode extends DynaNode {

    public ClockNode() {
	this(new ClockModel());
    }

    public ClockNode(ClockModel model) {
	super(model);
	initView();
    }

    public ClockNode(boolean createModel) {
	super(false);
	if (createModel) {
	    model = new ClockModel();
	}
    }

    protected Color getColor() {
	return new Color(200, 200, 255);
    }

    public void reset() {
	((DynaModel) getModel()).setValue(0);
	changed();
    }

    public void doStep() {
	DynaModel m = (DynaModel) getModel();
	// The new count is shown only in finishStep, after every node has done this phase.
	m.setValue(m.getValue() + 1);
    }

    public void finishStep() {
	changed();
    }
}
