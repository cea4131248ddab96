/*
 * Base model that stores a node's name and initialized flag and round-trips them through the XML
 * attributes "name" and "initialized". It also holds one static packet-loss ratio shared by every
 * node.
 */
package info.collide.plugins.netsim.abstracts;

import info.collide.graph.AbstractModel;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * The abstract NodeModel represents a node.
 * 
 */
public abstract class NetworkNodeModel extends AbstractModel implements
		Serializable {
	private static final long serialVersionUID = 100L;

	private String name;
	private boolean initialized = false;
	/**
	 * Static, so one value applies to all nodes. NetworkNode drops a message on an imperfect cable
	 * when rnd.nextInt(lostRatio) is 0. With the default of 10, that is about one message in ten.
	 */
	private static int lostRatio = 10;

	@Override
	public void configureByXML(Element elem) {
		super.configureByXML(elem);
		try {
			setName(elem.getAttribute("name"));
			// parseBoolean yields true only for "true", ignoring case. Any other value, or no
			// attribute, gives false.
			setInitialized(Boolean.parseBoolean(elem
					.getAttribute("initialized")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void writeXMLAttributes(Element elem) {
		super.writeXMLAttributes(elem);
		elem.setAttribute("name", getName());
		elem.setAttribute("initialized", String.valueOf(isInitialized()));
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets the name of a node.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public static int getLostRatio() {
		return lostRatio;
	}

	/**
	 * The value must be positive, because Random.nextInt throws an IllegalArgumentException for
	 * zero or negative bounds when a message is sent.
	 */
	public static void setLostRatio(int lostRatio) {
		NetworkNodeModel.lostRatio = lostRatio;
	}
}
