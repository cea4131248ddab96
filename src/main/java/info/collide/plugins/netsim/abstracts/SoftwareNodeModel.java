/*
 * Model base for software nodes. It adds no state, and its XML methods only delegate to
 * NetworkNodeModel's handling of the name and initialized flag.
 */
package info.collide.plugins.netsim.abstracts;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * The abstract SoftwareNodeModel represents a software-router node.
 */
public abstract class SoftwareNodeModel extends NetworkNodeModel implements
		Serializable {
	private static final long serialVersionUID = 100L;

	@Override
	public void configureByXML(Element elem) {
		super.configureByXML(elem);
	}

	@Override
	public void writeXMLAttributes(Element elem) {
		super.writeXMLAttributes(elem);
	}
}
