package info.collide.plugins.dyna;

import org.w3c.dom.Element;

/**
 * Model of a StockNode: besides the current value the initial value it is reset to.
 */
public class StockModel extends DynaModel {

    /**
     * Kept apart from value so that reset can bring the start back.
     */
    private double initialValue = 0;

    public double getInitialValue() {
	return initialValue;
    }

    public void setInitialValue(double initialValue) {
	this.initialValue = initialValue;
    }

    public void configureByXML(Element element) {
	super.configureByXML(element);
	try {
	    // A missing or unreadable initial value keeps the current one, 0 for a new model.
	    initialValue = Double.parseDouble(element.getAttribute("initialValue"));
	} catch (NumberFormatException e) {
	}
    }

    public void writeXMLAttributes(Element element) {
	super.writeXMLAttributes(element);
	element.setAttribute("initialValue", "" + initialValue);
    }
}
