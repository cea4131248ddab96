package info.collide.plugins.dyna;

import java.awt.Color;

/**
 * A constant: a value set in its settings, which rates read through info edges.
 */
public class ConstNode extends DynaNode {

    public ConstNode() {
	this(new ConstModel());
    }

    public ConstNode(ConstModel model) {
	super(model);
	initView();
    }

    public ConstNode(boolean createModel) {
	super(false);
	if (createModel) {
	    model = new ConstModel();
	}
    }

    protected Color getColor() {
	return new Color(255, 220, 150);
    }

    protected boolean hasSettableValue() {
	return true;
    }

    public void applySettings(String name, double value) {
	((DynaModel) getModel()).setValue(value);
	super.applySettings(name, value);
    }
}
