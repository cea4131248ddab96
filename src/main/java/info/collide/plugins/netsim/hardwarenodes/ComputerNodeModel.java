/*
 * Holds a simulated computer's addressing and runtime state: nameserver address and port, the node
 * behind each local port, open connections, a sequence counter, a growable host table and the
 * attached prompt's ID. Beyond what the superclass handles, only the nameserver and its port are
 * read from and written to XML attributes. A static counter shared by all instances numbers new
 * computers.
 */
package info.collide.plugins.netsim.hardwarenodes;

import info.collide.plugins.netsim.abstracts.EndNodeModel;
import info.collide.plugins.netsim.simulation.Connection;
import info.collide.plugins.netsim.simulation.IP;
import info.collide.plugins.netsim.simulation.Port;
import info.collide.util.UniqueID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

import org.w3c.dom.Element;

/**
 * This is the model part in the MVC pattern for the computer class.
 */
public class ComputerNodeModel extends EndNodeModel implements Serializable {
	private static final long serialVersionUID = 100L;

	private IP nameserver;
	private Port nameserverPort;
	/**
	 * A key may map to null, as the nameserver port does when a new computer is first set up.
	 */
	private HashMap<Port, UniqueID> knownPorts = new HashMap<Port, UniqueID>(); // List of Ports for incoming Packets
																				// (key = Port, value = ID of the node
																				// behind the Port)
	private LinkedList<Port> openPorts = new LinkedList<Port>();
	/**
	 * Looked up by connection ID when sending data and by the peer port when data or FIN arrives.
	 */
	private LinkedList<Connection> openConnections = new LinkedList<Connection>(); // List of all open Connections for
																					// sending messages
	private long seq;
	/**
	 * Each row is {domain name, IP}; it starts with zero rows and grows by one row per nameserver
	 * answer, through a fresh copied array.
	 */
	private String[][] hosts = new String[0][2]; // List of domain names and their IPs
	/**
	 * UID of the connected prompt node, or null when none is recorded.
	 */
	private UniqueID promptID;

	/**
	 * Static, so one count is shared by every computer and is not part of serialized state.
	 */
	private static int numberOfComputers = 0;

	/**
	 * Importer for XML nodes
	 */
	public void configureByXML(Element elem) {
		super.configureByXML(elem);

		try {
			setNameserver(new IP(elem.getAttribute("nameserver")));
			// DOM returns "" for a missing attribute, so an absent port falls back to a default
			// Port.
			if (!"".equals(elem.getAttribute("nameserverport")))
				setNameserverPort(new Port(Integer.parseInt(elem.getAttribute("nameserverport"))));
			else
				setNameserverPort(new Port());
		} catch (Exception e) {
			// A failure is printed and swallowed; if the port number fails to parse, the
			// nameserver is already set but the port keeps its old value.
			e.printStackTrace();
		}
	}

	/**
	 * Exporter for XML nodes
	 */
	public void writeXMLAttributes(Element elem) {
		super.writeXMLAttributes(elem);

		elem.setAttribute("nameserver", getNameserver().toString());
		// Stored as a plain number so configureByXML can rebuild it through new Port(int).
		elem.setAttribute("nameserverport", String.valueOf(getNameserverPort().getPortNumber()));
	}

	public IP getNameserver() {
		return nameserver;
	}

	public void setNameserver(IP nameserver) {
		this.nameserver = nameserver;
	}

	public Port getNameserverPort() {
		return nameserverPort;
	}

	public void setNameserverPort(Port nameserverPort) {
		this.nameserverPort = nameserverPort;
	}

	public HashMap<Port, UniqueID> getKnownPorts() {
		return knownPorts;
	}

	public void setKnownPorts(HashMap<Port, UniqueID> knownPorts) {
		this.knownPorts = knownPorts;
	}

	public long getSEQ() {
		return seq;
	}

	public void setSEQ(long seq) {
		this.seq = seq;
	}

	public LinkedList<Port> getOpenPorts() {
		return openPorts;
	}

	public void setOpenPorts(LinkedList<Port> openPorts) {
		this.openPorts = openPorts;
	}

	public LinkedList<Connection> getOpenConnections() {
		return openConnections;
	}

	public void setOpenConnections(LinkedList<Connection> openConnections) {
		this.openConnections = openConnections;
	}

	public String[][] getHosts() {
		return hosts;
	}

	public void setHosts(String[][] hosts) {
		this.hosts = hosts;
	}

	public static int getNumberOfComputers() {
		return numberOfComputers;
	}

	public static void setNumberOfComputers(int numberOfComputers) {
		ComputerNodeModel.numberOfComputers = numberOfComputers;
	}

	public UniqueID getPromptID() {
		return promptID;
	}

	public void setPromptID(UniqueID promptID) {
		this.promptID = promptID;
	}
}
