/*
 * Stores a node's name and numeric value in the "name" and "value" XML attributes.
 */
package info.collide.plugins.dyna;

import info.collide.graph.AbstractModel;

import org.w3c.dom.Element;

/**
 * Base model of the system dynamics nodes: a name and the current value.
 */
public class DynaModel extends AbstractModel {

    private String name = "";

    private double value = 0;

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public double getValue() {
	return value;
    }

    public void setValue(double value) {
	this.value = value;
    }

    public void configureByXML(Element element) {
	super.configureByXML(element);
	name = element.getAttribute("name");
	// A value that does not parse, such as a missing one, keeps the old value, 0 for a new model.
	try {
	    value = Double.parseDouble(element.getAttribute("value"));
	} catch (NumberFormatException e) {
	}
    }

    public void writeXMLAttributes(Element element) {
	super.writeXMLAttributes(element);
	element.setAttribute("name", name);
	// Java's double text, so 3 becomes "3.0", which parseDouble reads back.
	element.setAttribute("value", "" + value);
    }
}
