package info.collide.plugins.netsim.simulation;

/** 
 * global enum to determine which packets shall be received by the user-view-instances
 */
public enum MessageType {
	/** Messages that shall be received by BrowserNode*/
	BROWSER,
	/** ping-packets */
	PING,
	/** Address Resolution Protocol */
	ARP,
	/** Nameserver requests */
	NS,
	/** TCP packets */
	TCP,
	/** ACK packets */
	ACK,
	/** Open Shortest Path First Packets */
	OSPF
}
