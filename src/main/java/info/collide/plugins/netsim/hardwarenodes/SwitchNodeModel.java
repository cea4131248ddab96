/*
 * Holds a switch's data for the network simulator: its MAC, a table mapping MACs to node IDs, and
 * a count that all instances share. The MAC is read from and written to the "mac" attribute of an
 * XML element. configureByXML and writeXMLAttributes each call the base class first, so the base
 * attributes are handled before the MAC.
 */
package info.collide.plugins.netsim.hardwarenodes;

import info.collide.plugins.netsim.abstracts.HardwareNodeModel;
import info.collide.plugins.netsim.simulation.MAC;
import info.collide.util.UniqueID;

import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Element;

public class SwitchNodeModel extends HardwareNodeModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private MAC mac; // MAC Adress of the Switch
	/**
	 * Keyed by MAC, so putting an address that is already present replaces its ID.
	 */
	private HashMap<MAC, UniqueID> sat = new HashMap<MAC, UniqueID>(); // Switching Address Table
	/**
	 * Static, so it is one value for all switches; in this class only its setter changes it.
	 */
	private static int numberOfSwitches = 0;
	
	
	@Override
	public void configureByXML(Element elem) {
		super.configureByXML(elem);
		
		// A missing or malformed "mac" attribute is only printed, and the MAC keeps its previous
		// value, which may be null.
		try {
			setMAC(new MAC(elem.getAttribute("mac")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void writeXMLAttributes(Element elem) {
		super.writeXMLAttributes(elem);
		// getMAC() must be non-null here, so a switch needs a MAC before it is written out.
		elem.setAttribute("mac", getMAC().toString());
	}

	public MAC getMAC() {
		return mac;
	}

	public void setMAC(MAC mac) {
		this.mac = mac;
	}

	public HashMap<MAC, UniqueID> getSat() {
		return sat;
	}

	public void setSat(HashMap<MAC, UniqueID> sat) {
		this.sat = sat;
	}

	public static int getNumberOfSwitches() {
		return numberOfSwitches;
	}

	public static void setNumberOfSwitches(int numberOfSwitches) {
		SwitchNodeModel.numberOfSwitches = numberOfSwitches;
	}
	
}
