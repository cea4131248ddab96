/*
 * Holds an end node's MAC address, its IP address with subnet mask, and its gateway IP, and
 * carries them to and from XML element attributes after the superclass handles the rest. The end
 * node reads these to decide whether to send straight to a target or through the gateway.
 */
package info.collide.plugins.netsim.abstracts;

import info.collide.plugins.netsim.simulation.IP;
import info.collide.plugins.netsim.simulation.MAC;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * The EndNodeModel represents a non-routing-computer.
 */
public class EndNodeModel extends HardwareNodeModel implements Serializable {

	private static final long serialVersionUID = 100L;
	private MAC mac;
	private IP ip;
	private IP gateway;

	@Override
	public void configureByXML(Element elem) {
		super.configureByXML(elem);
		// Any exception from the MAC or IP constructors is printed and swallowed. Fields set
		// before the failure keep their new values, and later ones keep their old values.
		try {
			setMAC(new MAC(elem.getAttribute("mac")));
			setIP(new IP(elem.getAttribute("ip"), elem.getAttribute("mask")));
			setGateway(new IP(elem.getAttribute("gateway")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void writeXMLAttributes(Element elem) {
		super.writeXMLAttributes(elem);
		// The address and mask go into separate attributes so that configureByXML can rebuild the
		// IP with the two-argument constructor. The gateway is written without a mask. All three
		// fields must be set first, because each getter's result is dereferenced here.
		elem.setAttribute("ip", getIP().getIP());
		elem.setAttribute("mask", getIP().getMask());
		elem.setAttribute("mac", getMAC().toString());
		elem.setAttribute("gateway", getGateway().getIP());
	}

	public MAC getMAC() {
		return mac;
	}

	public void setMAC(MAC mac) {
		this.mac = mac;
	}

	public IP getIP() {
		return ip;
	}

	/**
	 * Sets the IP of the EndNode.
	 * 
	 * @param ip
	 *            the new IP
	 */
	public void setIP(IP ip) {
		this.ip = ip;
	}

	public IP getGateway() {
		return gateway;
	}

	/**
	 * Sets the Gateway of the EndNode.
	 * 
	 * @param gateway
	 *            the new Gateway
	 */
	public void setGateway(IP gateway) {
		this.gateway = gateway;
	}
}
