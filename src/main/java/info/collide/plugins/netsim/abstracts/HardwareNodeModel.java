/*
 * Adds an ARP table, mapping IP to MAC, to every hardware node model. The XML methods only
 * delegate, so the table is neither saved nor restored and starts empty after loading.
 */
package info.collide.plugins.netsim.abstracts;

import info.collide.plugins.netsim.simulation.IP;
import info.collide.plugins.netsim.simulation.MAC;

import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The abstract HardwareNodeModel represents a not software-router.
 */
public abstract class HardwareNodeModel extends NetworkNodeModel implements Serializable {
	private static final long serialVersionUID = 100L;
	/**
	 * Each model has its own table. Lookups depend on IP's equals and hashCode.
	 */
	private HashMap<IP, MAC> arpTable = new HashMap<IP, MAC>();

	@Override
	public void configureByXML(Element elem) {
		super.configureByXML(elem);
	}

	@Override
	public void writeXMLAttributes(Element elem) {
		super.writeXMLAttributes(elem);
	}

	/**
	 * Returns the live map, so puts made by callers, such as ARP responses, change this model's
	 * table directly.
	 */
	public HashMap<IP, MAC> getArpTable() {
		return arpTable;
	}

	/**
	 * Sets the arpTable.
	 * 
	 * @param arpTable
	 *            the new arpTable
	 */
	public void setArpTable(HashMap<IP, MAC> arpTable) {
		this.arpTable = arpTable;
	}
}
